/*
 * Gradle plugin that, when applied, registers a "dalverix" extension on the project. The
 * extension holds top-level settings plus a container of named per-variant configs, and the
 * factory builds those configs with the injected instantiator.
 */
package com.dalverix.android.plugin

import javax.inject.Inject

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.internal.reflect.Instantiator

class ProjectConfigPlugin implements Plugin<Project> {

    private static final CONFIGURATION = "dalverix"
    private final Instantiator instantiator

    @Inject
    ProjectConfigPlugin(Instantiator instantiator) {
        this.instantiator = instantiator
    }

    @Override
    void apply(Project project) {
        DalverixConfigFactory dalverixConfigFactory = new DalverixConfigFactory(instantiator, project)
        // Each name added inside buildVariants becomes a DalverixConfig built by the factory.
        def buildVariants = project.container(DalverixConfig, dalverixConfigFactory)
        project.extensions.create(CONFIGURATION, DalverixPluginExtension, instantiator, buildVariants, project)
    }

    static getCONFIGURATION() {
        return CONFIGURATION
    }

    final Instantiator getInstantiator() {
        return instantiator
    }
}
