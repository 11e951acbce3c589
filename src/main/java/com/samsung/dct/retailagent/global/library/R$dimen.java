package com.samsung.dct.retailagent.global.library;

/**
 * Int ids of dimension resources for cell width and height.
 */
public final class R$dimen {
    public static final int cell_height = 2131361793;
    public static final int cell_width = 2131361792;
}
