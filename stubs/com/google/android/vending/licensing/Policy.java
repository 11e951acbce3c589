// Stand-in for the licensing library (its server can't be had): decides access from the server's answers.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 1;
    int NOT_LICENSED = 2;
    int RETRY = 3;

    /** Records an answer of the licence server (LICENSED, NOT_LICENSED or RETRY). */
    void processServerResponse(int response);

    /** True if the recorded answers allow the app to run. */
    boolean allowAccess();
}
