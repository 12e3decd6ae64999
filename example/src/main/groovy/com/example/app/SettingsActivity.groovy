package com.example.app

import android.app.Activity

/** An example activity with its own onTitleChanged, which the transform extends in place. */
class SettingsActivity extends Activity {
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color)
    }
}
