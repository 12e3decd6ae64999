package com.dalverix.android.sdk;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
public class DalverixLog
{
    public static final String TAG = "Dalverix";

    public static void v(final String message)
    {
        Log.v(TAG, message);
    }

    public static void d(final String message)
    {
        Log.d(TAG, message);
    }
}
