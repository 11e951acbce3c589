/*
 * Callback pair that delivers either a result object or an error string.
 */
package com.samsung.dct.sta.connection;

public interface HttpClient {

    void onReceive(Object result);
    void onError(String result);
}
