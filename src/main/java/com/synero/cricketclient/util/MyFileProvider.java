/*
 * Subclass of AndroidX FileProvider that adds no behavior of its own.
 */
package com.synero.cricketclient.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
