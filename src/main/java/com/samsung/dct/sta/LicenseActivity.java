/*
 * Shows the static licence layout; it has no input, state or result.
 */
package com.samsung.dct.sta;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.dct.retailagent.global.library.R;

/**
 * Shows the open-source licence text.
 */
public class LicenseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license);
    }
}
