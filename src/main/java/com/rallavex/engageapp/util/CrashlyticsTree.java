/*
 * Filters Timber log calls by priority and cause. It returns early for verbose, debug and info
 * entries, for errors caused by a socket timeout, an unknown host or a connection failure, and for
 * messages shorter than 1000 characters.
 */
package com.rallavex.engageapp.util;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {

        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            return;
        }

        // Network causes are screened only at ERROR priority with a throwable attached; WARN and
        // ASSERT entries go on to the length check whatever their throwable.
        if (t != null && priority == Log.ERROR) {

            if (t instanceof SocketTimeoutException) {
                return;
            }

            if (t instanceof UnknownHostException) {
                return;
            }

            if (t instanceof ConnectException) {
                return;
            }

            if (t instanceof SocketException) {
            }
        }
        if (message != null && message.length() < 1000) {
            return;
        }


    }

}
