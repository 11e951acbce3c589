package com.samsung.dct.sta.service;

import android.content.Context;
import android.os.AsyncTask;

public class DefaultProfileInstaller$InstallTask extends AsyncTask<Context, Void, Boolean> {
        /**
         * @return true if device admin is active and the retail config was initialized
         */
        @Override
        protected Boolean doInBackground(Context... params) {
            // Needs a Context as the first argument. Calling execute() with no arguments throws
            // ArrayIndexOutOfBoundsException.
            return DefaultProfileInstaller.installProfile(params[0]);

        }
    }
