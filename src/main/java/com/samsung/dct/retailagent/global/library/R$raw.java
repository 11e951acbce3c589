package com.samsung.dct.retailagent.global.library;

/**
 * Int id of a raw resource, read by field name.
 */
public final class R$raw {
    public static final int grms = 2131034112;
}
