/*
 * Holds a fixed list of the SDK's own string resource ids and, when a string lookup fails, logs
 * one verbose message only for ids outside that list.
 */
package com.dalverix.android.sdk.proxy;

import com.dalverix.android.sdk.R;
import com.dalverix.android.sdk.DalverixLog;

public class DalverixResourcesUtils
{
    /**
     * Order has no effect; the array is only scanned for membership.
     */
    public static final int[] SDK_STRING_IDS = new int[]
    {
            R.string.toast_editor_disabled,
            R.string.toast_no_text,
            R.string.error_app_connection,
            R.string.in_app_feature_not_enabled,
            R.string.no_strings_on_screen,
            R.string.non_authorized_message,
            R.string.not_ready_for_capture,
            R.string.toast_starting_capture,
            R.string.wait_for_context_capture,
            R.string.making_screenshots,
            R.string.processing_screenshots,
            R.string.sending_to_server,
            R.string.toast_starting_editor,
            R.string.toast_context_upload_success,
            R.string.toast_context_upload_failed,
    };

    /**
     * A match returns with no output; any other id logs the given name and locale.
     */
    public static void handleNotFoundException(final int resId, final String resourceName, final String locale)
    {
        boolean isDalverixResource = false;
        for (int id : SDK_STRING_IDS)
        {
            if (resId == id)
            {
                isDalverixResource = true;
                // Stopping at the first match makes duplicate ids in the list harmless.
                break;
            }
        }
        if (isDalverixResource)
        {
            return;
        }
        else
        {
            DalverixLog.v(String.format("Didn't find Dalverix string %s for locale %s", resourceName, locale));
        }
    }
}
