package com.dalverix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Entry point that instrumented activities call: they attach the proxied context and show the
 * title that it returns.
 */
public class Dalverix
{
    /**
     * The context that the activity attaches in place of its base context.
     */
    public static Context proxy(final Context base, final Activity activity)
    {
        return new ContextWrapper(base);
    }

    /**
     * The title that the activity shows.
     */
    public static CharSequence localizeTitle(final Activity activity, final CharSequence title)
    {
        return title;
    }
}
