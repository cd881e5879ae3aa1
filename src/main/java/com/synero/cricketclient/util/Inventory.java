/*
 * Maps each owned sku to its verified purchase; an sku that isn't owned looks up as null.
 */
package com.synero.cricketclient.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that Play reports as owned, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // A second purchase with the same sku replaces the first; package-private, so only this
        // package fills it.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
