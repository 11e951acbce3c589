package com.samsung.dct.sta.model;

/**
 * A report that failed to be collected, stored or uploaded. Nothing fills it yet; Gson leaves it out of the JSON while null.
 */
public class ReportFailureInfo {
}
