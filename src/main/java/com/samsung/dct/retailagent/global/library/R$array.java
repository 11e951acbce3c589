package com.samsung.dct.retailagent.global.library;

/**
 * Int ids of array resources, each looked up by its field name.
 */
public final class R$array {
    public static final int reset_back_timeout_entries = 2131230720;
    public static final int reset_back_timeout_values = 2131230721;
}
