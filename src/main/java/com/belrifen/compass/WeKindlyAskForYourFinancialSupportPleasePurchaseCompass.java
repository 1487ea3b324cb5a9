/*
 * Declares an empty public class with no fields or methods.
 */
package com.belrifen.compass;

public class WeKindlyAskForYourFinancialSupportPleasePurchaseCompass {
}
