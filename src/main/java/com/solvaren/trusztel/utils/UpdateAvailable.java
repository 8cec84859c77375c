package com.solvaren.trusztel.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * App-update check run after each background upload. The back-office client offers no version
 * call, so the check finds nothing to install.
 */
public class UpdateAvailable {

    public static class GetVersionCode extends AsyncTask<Void, Void, Void> {

        private Context context;

        public GetVersionCode(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
