/*
 * Empty class that declares no fields or methods of its own.
 */
package com.samsung.grms.analytics;

public class AppAnalytics {
}
