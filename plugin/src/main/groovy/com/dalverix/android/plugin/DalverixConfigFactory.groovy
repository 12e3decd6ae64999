/*
 * Creates a DalverixConfig for each name added to the plugin's container, passing that name and
 * the shared project to its constructor through the instantiator.
 */
package com.dalverix.android.plugin

import org.gradle.api.NamedDomainObjectFactory
import org.gradle.api.Project
import org.gradle.internal.reflect.Instantiator

class DalverixConfigFactory implements NamedDomainObjectFactory<DalverixConfig> {

    final Instantiator instantiator
    final Project project

    DalverixConfigFactory(Instantiator instantiator, Project project) {
        // Failing here surfaces a missing instantiator at construction rather than on the first
        // create.
        if (instantiator == null){
            throw new NullPointerException("instantiator required")
        }
        this.instantiator = instantiator
        this.project = project
    }

    @Override
    DalverixConfig create(String name) {
        return instantiator.newInstance(DalverixConfig.class, name, project)
    }
}
