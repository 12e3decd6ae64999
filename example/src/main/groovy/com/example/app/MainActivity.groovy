package com.example.app

import android.app.Activity

/** The example app's launcher activity, which the transform instruments. */
class MainActivity extends Activity {
}
