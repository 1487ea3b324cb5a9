/*
 * Immutable value that pairs a purchase with the PurchaseState given at construction; nothing
 * changes it afterwards.
 */
package com.belrifen.compass;

/**
 * One item bought through the store, in the state the store last reported.
 */
public class Purchase {
	private final PurchaseState state;

	public Purchase(PurchaseState state) {
		this.state = state;
	}

	public PurchaseState getState() {
		return state;
	}
}
