package com.dalverix.android.sdk.proxy;

import android.app.Activity;
import android.view.MenuInflater;

/**
 * Makes the menu inflater that instrumented activities return from getMenuInflater.
 */
public class MenuInflaterResolver
{
    public static MenuInflater createMenuInflater(final Activity activity)
    {
        return new MenuInflater(activity);
    }
}
