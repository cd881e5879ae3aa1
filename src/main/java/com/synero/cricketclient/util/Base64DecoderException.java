/*
 * Checked exception that only carries a message, for Base64 decoding failures.
 */
package com.synero.cricketclient.util;

/**
 * Base64 解码错误
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String msg) {
        super(msg);
    }
}
