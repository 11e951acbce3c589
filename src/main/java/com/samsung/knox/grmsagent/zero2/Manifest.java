/*
 * Holds one permission name as a compile-time string constant, nested under the permission class.
 */
package com.samsung.knox.grmsagent.zero2;

public final class Manifest {
    public static final class permission {
        public static final String Protection="com.samsung.dct.sta.security.Protection";
    }
}
