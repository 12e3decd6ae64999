package com.dalverix.android.context.automation;

import android.app.Activity;
import android.support.test.InstrumentationRegistry;
import android.support.test.rule.ActivityTestRule;

/**
 * Prepares {@link com.dalverix.android.sdk.core.Core} prior to the requested activity launch.
 * <p/>
 * Strings are loaded by {@link DalverixInstrumentation#setUp(android.content.Context)} before the activity starts.
 *
 * @param <T> activity which should be started in test instance
 */
public class CapturingActivityTestRule<T extends Activity> extends ActivityTestRule<T> {

    public CapturingActivityTestRule(Class<T> activityClass) {
        super(activityClass);
    }

    @Override
    protected void beforeActivityLaunched() {
        super.beforeActivityLaunched();
        // This runs before the activity is created, so strings are loaded into the store before
        // the activity first shows its text.
        DalverixInstrumentation.setUp(InstrumentationRegistry.getTargetContext());
    }
}
