/*
 * Stand-in for the app store's billing service (billing is not rebuilt here): it answers unpaid,
 * that is, it holds no purchases, and nothing in the app can add one.
 */
package com.belrifen.compass;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public final class PurchaseStore {
	private static final PurchaseStore instance = new PurchaseStore();

	public static PurchaseStore getInstance(Context context) {
		return instance;
	}

	public List<Purchase> getPurchases() {
		return Collections.emptyList();
	}
}
