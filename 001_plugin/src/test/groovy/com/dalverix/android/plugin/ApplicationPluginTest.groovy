package com.dalverix.android.plugin

import org.gradle.api.Project
import org.junit.Test

class ApplicationPluginTest {
    static final String AUTH = "auth { userIdentifier = 'user'; userSecret = 'secret' }"

    @Test
    void configuresEnabledVariantsAndAddsTheSdkAtFirstResolution() {
        Project project = AndroidProjects.app("""
            projectId = 'p1'
            mode = 'context-capture'
            ${AUTH}
            buildVariants { release { mode = 'disabled' } }""")

        assert project.ext.DALVERIX_SDK_ENABLED
        assert project.android.transforms*.name == ['dalverix']
        assert project.tasks.findByName('uploadSourceStrings')
        // the disabled release variant gets no manifest action
        assert project.tasks.processDebugManifest.actions.size() == 2
        assert project.tasks.processReleaseManifest.actions.size() == 1

        assert !project.configurations.implementation.dependencies
        project.configurations.detachedConfiguration().resolve()
        assert project.configurations.implementation.dependencies.collect { "$it.group:$it.name:$it.version" } ==
                ['com.dalverix.android:review:1.0.0']
    }

    @Test
    void refusesAProjectWithoutTheAndroidApplicationPlugin() {
        assert AndroidProjects.failure('InvalidPluginUsageException') {
            AndroidProjects.create("apply plugin: 'com.dalverix.android.application'")
        } == 'Dalverix: Plugin must be applied after the com.android.application plugin'
    }

    @Test
    void stopsEachIncompleteVariantConfigurationWithItsMessage() {
        [
                ("projectId = 'p1'; mode = 'none'")                                          : 'You must specify mode value as one of disabled, ota-serving, in-app-review or context-capture',
                ("projectId = ''; mode = 'in-app-review'")                                   : 'You have to add non-empty projectId into dalverix closure',
                ("projectId = 'p1'; mode = 'context-capture'")                               : 'You have to add non-empty auth closure',
                ("projectId = 'p1'; mode = 'context-capture'; auth { userIdentifier = 'u' }"): 'You have to add non-empty userSecret into auth closure',
                ("projectId = 'p1'; mode = 'ota-serving'")                                   : 'You have to add non-empty otaServing closure',
                ("projectId = 'p1'; mode = 'ota-serving'; otaServing { }")                   : 'You have to add non-empty projectSecret into otaServing closure',
                // a variant's own mode wins over the top-level one
                ("projectId = 'p1'; mode = 'in-app-review'; buildVariants { debug { mode = 'context-capture' } }"): 'You have to add non-empty auth closure',
        ].each { settings, message ->
            assert AndroidProjects.failure('StopActionException') { AndroidProjects.app(settings) }.contains(message)
        }
    }
}
