/*
 * Holds the main and patch expansion file versions, each read through ExpansionInfoUtil with 0 as
 * the default.
 */
package com.samsung.dct.sta.expansion;

import com.samsung.dct.utils.ExpansionInfoUtil;

public class ApkxVersions {

    public static final int MAIN = ExpansionInfoUtil.getStaticInt("MAIN", 0);
    public static final int PATCH = ExpansionInfoUtil.getStaticInt("PATCH", 0);

}
