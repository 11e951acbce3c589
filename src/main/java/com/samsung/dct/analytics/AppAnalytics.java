/*
 * Declares an empty class with no fields or methods.
 */
package com.samsung.dct.analytics;

public class AppAnalytics {
}
