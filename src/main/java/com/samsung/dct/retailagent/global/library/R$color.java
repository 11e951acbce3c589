package com.samsung.dct.retailagent.global.library;

/**
 * Int ids of color resources. Field names are used exactly as spelled.
 */
public final class R$color {
    public static final int red = 2131296257;
    public static final int sta_text_orage = 2131296256;
}
