/*
 * Checks that the library plugin enables the SDK and the transform unless the mode is disabled,
 * and that it refuses an application project.
 */
package com.dalverix.android.plugin

import org.gradle.api.Project
import org.junit.Test

class LibraryPluginTest {
    static final List<String> PLUGINS = ['com.dalverix.android.config', 'com.dalverix.android.library']
    // The library plugin reads the mode when it is applied, so the mode is set before that.
    static final String DISABLED = "dalverix { mode = 'disabled' }\napply plugin: 'com.dalverix.android.library'"

    @Test
    void enablesTheTransformForALibraryUnlessTheModeIsDisabled() {
        Project library = AndroidProjects.android('com.android.library', PLUGINS, "dalverix { mode = 'in-app-review' }")
        assert library.ext.DALVERIX_SDK_ENABLED
        assert library.android.transforms*.name == ['dalverix']

        // Only the config plugin comes from the list; the library plugin is applied inside
        // DISABLED, after the mode is set.
        Project disabled = AndroidProjects.android('com.android.library', PLUGINS.take(1), DISABLED)
        // A disabled library leaves the property unset rather than setting it to false.
        assert !disabled.ext.has('DALVERIX_SDK_ENABLED')
        assert !disabled.android.transforms
    }

    @Test
    void refusesAProjectWithoutTheAndroidLibraryPlugin() {
        assert AndroidProjects.failure('InvalidPluginUsageException') {
            AndroidProjects.android('com.android.application', PLUGINS, '')
        } == 'Dalverix: Plugin must be applied after the com.android.library plugin'
    }
}
