/*
 * The three states a Purchase can carry: purchased, canceled or refunded.
 */
package com.belrifen.compass;

public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED
}
