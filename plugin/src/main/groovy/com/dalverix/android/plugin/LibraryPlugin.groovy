/*
 * Gradle plugin for Android library modules. It fails unless the Android library plugin is already
 * applied, then logs the configured mode and enables the transform and dependency unless the mode
 * is DISABLED.
 */
package com.dalverix.android.plugin

import com.dalverix.android.plugin.transform.DalverixTransform

import javax.inject.Inject

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.internal.reflect.Instantiator

class LibraryPlugin extends BasePlugin implements Plugin<Project> {

    @Inject
    LibraryPlugin(Instantiator instantiator) {
        super(instantiator)
    }

    @Override
    void apply(Project project) {
        // The check only sees plugins applied earlier, so the plugin order in the build script
        // matters.
        if (!project.plugins.hasPlugin(com.android.build.gradle.LibraryPlugin)) {
            throw new InvalidPluginUsageException("Dalverix: Plugin must be applied after the com.android.library plugin")
        }

        // This reads the existing dalverix extension. The class never calls
        // applyConfigurationPlugin itself.
        boolean enabled = isDalverixEnabled(project)
        DalverixTransform.logger.warn("Dalverix pre-check mode: ${project.dalverix.mode}")

        if (enabled) {
            enableTransform(project)
        }
    }
}
