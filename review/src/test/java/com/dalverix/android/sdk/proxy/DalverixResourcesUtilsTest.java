/*
 * Checks, under Robolectric's captured log, that handleNotFoundException writes nothing under the
 * Dalverix tag for a string id from the SDK's own R class, but logs other missing strings.
 */
package com.dalverix.android.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.sdk.DalverixLog;
import com.dalverix.android.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DalverixResourcesUtilsTest
{
    @Test
    public void logsOnlyMissingStringsThatAreNotTheSdks()
    {
        DalverixResourcesUtils.handleNotFoundException(R.string.toast_context_upload_failed, "toast_context_upload_failed", "de");
        // No entry here means the SDK's own string was not reported.
        assertTrue(ShadowLog.getLogsForTag(DalverixLog.TAG).isEmpty());

        DalverixResourcesUtils.handleNotFoundException(0x7f0e0001, "app_title", "de");
        // The first entry must name the key and locale passed in.
        assertEquals("Didn't find Dalverix string app_title for locale de",
                ShadowLog.getLogsForTag(DalverixLog.TAG).get(0).msg);
    }
}
