package com.samsung.dct.retailagent.global.library;

/**
 * Int ids of XML resources. enterprise_device_admin is separate from the receiver class of a
 * similar name.
 */
public final class R$xml {
    public static final int configuration_settings = 2130968576;
    public static final int dca_main = 2130968577;
    public static final int enterprise_device_admin = 2130968578;
    public static final int reset_back_settings = 2130968579;
}
