package com.samsung.dct.sta.model;

/**
 * The device's position in a report. Nothing fills it yet; Gson leaves it out of the JSON while null.
 */
public class Position {
}
