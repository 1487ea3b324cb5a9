/*
 * Theme variant constants; InitCallback reports the chosen constant's name with each launch.
 */
package com.belrifen.compass;

/**
 * The test group an install falls into for the install-notes screen's look.
 */
public enum ThemeVariant {
	A, B, UNKNOWN
}
