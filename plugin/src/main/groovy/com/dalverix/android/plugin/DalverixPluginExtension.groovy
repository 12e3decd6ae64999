/*
 * Top-level "dalverix" extension that inherits every DalverixConfig setting, adds a project id
 * and description, and exposes the per-variant container.
 */
package com.dalverix.android.plugin

import org.gradle.api.Action
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.Project
import org.gradle.internal.reflect.Instantiator

class DalverixPluginExtension extends DalverixConfig {

    String projectId
    String description
    final NamedDomainObjectContainer<DalverixConfig> buildVariants

    DalverixPluginExtension(Instantiator instantiator,
                             NamedDomainObjectContainer<DalverixConfig> buildVariants,
                             Project project) {
        this.buildVariants = buildVariants
        // Set here because the inherited no-argument constructor leaves project null, and the
        // otaServing and auth blocks need it.
        this.project = project
    }

    /**
     * Runs the block against the shared container, so each name inside adds or configures a
     * variant.
     */
    void buildVariants(Action<? super NamedDomainObjectContainer<DalverixConfig>> action) {
        action.execute(buildVariants)
    }
}
