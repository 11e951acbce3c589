/*
 * Holds fixed constants: integer MAIN and PATCH values and a base64 public key string.
 */
package com.samsung.dct.retailagent;

public class ExpansionInfo {

    public final static int MAIN = 15072700;
    public final static int PATCH = 15082500; 
    public final static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
}
