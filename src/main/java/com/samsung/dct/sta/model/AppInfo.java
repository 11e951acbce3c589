package com.samsung.dct.sta.model;

/**
 * An application named in the analytics report. Nothing fills it yet; Gson leaves it out of the JSON while null.
 */
public class AppInfo {
}
