/*
 * Checks the application plugin on projects evaluated through AndroidProjects. It covers the
 * per-variant config logging, the transform, the upload task, the manifest actions and the SDK
 * dependency added at first resolution. It also covers the refusals for a missing Android plugin
 * and for an incomplete config.
 */
package com.dalverix.android.plugin

import org.gradle.api.Project
import org.gradle.api.logging.LogLevel
import org.gradle.internal.logging.events.OutputEventListener
import org.junit.Test
import org.slf4j.LoggerFactory

class ApplicationPluginTest {
    static final String AUTH = "auth { userIdentifier = 'user'; userSecret = 'secret' }"

    @Test
    void configuresEnabledVariantsAndAddsTheSdkAtFirstResolution() {
        // the build runs at info level, as with --info
        def logging = LoggerFactory.ILoggerFactory
        List<String> logged = []
        logging.level = LogLevel.INFO
        logging.outputEventListener = { logged << it.toString() } as OutputEventListener
        Project project
        try {
            project = AndroidProjects.app("""
                projectId = 'p1'
                mode = 'context-capture'
                ${AUTH}
                buildVariants { release { mode = 'disabled' } }""")
        } finally {
            // Resets the level and the listener even when building the project throws.
            logging.reset()
        }
        // each variant's config is logged, without the user secret
        assert logged.findAll { it.contains('Dalverix: Config for') }.size() == 2
        assert !logged.any { it.contains("'secret'") }

        assert project.ext.DALVERIX_SDK_ENABLED
        assert project.android.transforms*.name == ['dalverix']
        assert project.tasks.findByName('uploadSourceStrings')
        // the disabled release variant gets no manifest action
        assert project.tasks.processDebugManifest.actions.size() == 2
        assert project.tasks.processReleaseManifest.actions.size() == 1

        // The SDK is not yet added before any configuration is resolved.
        assert !project.configurations.implementation.dependencies
        project.configurations.detachedConfiguration().resolve()
        assert project.configurations.implementation.dependencies.collect { "$it.group:$it.name:$it.version" } ==
                ['com.dalverix.android:review:1.0.0']
    }

    @Test
    void refusesAProjectWithoutTheAndroidApplicationPlugin() {
        // Passes only when the cause chain holds an InvalidPluginUsageException with exactly this
        // message.
        assert AndroidProjects.failure('InvalidPluginUsageException') {
            AndroidProjects.create("apply plugin: 'com.dalverix.android.application'")
        } == 'Dalverix: Plugin must be applied after the com.android.application plugin'
    }

    @Test
    void stopsEachIncompleteVariantConfigurationWithItsMessage() {
        // Each settings text maps to the message its evaluation must fail with. The check uses
        // contains because the message may carry more text around it.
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
