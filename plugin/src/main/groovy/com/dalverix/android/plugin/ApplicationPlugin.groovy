/*
 * A Gradle plugin for Android application projects that, when Dalverix is enabled, registers a
 * transform right away and leaves per-variant setup until after the project is evaluated. In that
 * later step each application variant gets a config built from its own buildVariants entry, with
 * gaps filled from the top-level dalverix block. The config is validated, and unless its mode is
 * disabled, a ManifestAction is appended to each output's process-manifest task. An
 * uploadSourceStrings task is registered once for the project.
 */
package com.dalverix.android.plugin

import com.android.build.gradle.AppPlugin
import com.android.build.gradle.api.ApplicationVariant
import com.android.build.gradle.api.BaseVariantOutput
import com.dalverix.android.plugin.action.ManifestAction
import com.dalverix.android.plugin.tasks.UploadStringFilesTask
import com.dalverix.android.plugin.transform.DalverixTransform

import java.util.regex.Matcher
import java.util.regex.Pattern

import javax.inject.Inject

import org.gradle.api.Action
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.invocation.Gradle
import org.gradle.api.tasks.StopActionException
import org.gradle.internal.reflect.Instantiator

class ApplicationPlugin extends BasePlugin implements Plugin<Project> {
    @Inject
    ApplicationPlugin(Instantiator instantiator) {
        super(instantiator)
    }

    /**
     * Matches against the string form of the command-line task requests, not the task graph, and
     * uses only the first match. For example, "assembleFreeRelease" gives group 1 "Free",
     * lowercased, plus "Release", so the result is "freeRelease". Returns null when no assemble or
     * generate task with a Release or Debug suffix is present.
     */
    private static String getCurrentBuildVariantName(Object project) {
        Gradle gradle = project.gradle
        String tskReqStr = gradle.startParameter.taskRequests.toString()
        Pattern pattern

        // tskReqStr is what is typed into the commandline, NOT ALL TASKS IN A BUILD
        if (tskReqStr.contains("assemble")) {
            pattern = Pattern.compile("assemble(\\w+)(Release|Debug)")
        } else {
            pattern = Pattern.compile("generate(\\w+)(Release|Debug)")
        }

        Matcher matcher = pattern.matcher(tskReqStr)

        if (matcher.find()) {
            return matcher.group(1).toLowerCase() + matcher.group(2)
        } else {
            println "NO MATCH FOUND"
            return null
        }
    }

    @Override
    void apply(Project project) {
        // The check runs when the plugin is applied, so the Android application plugin must
        // already be applied by then.
        if (!project.plugins.hasPlugin(AppPlugin)) {
            throw new InvalidPluginUsageException("Dalverix: Plugin must be applied after the com.android.application plugin")
        }

        this.applyConfigurationPlugin(project)
        // Evaluated once here and captured by the afterEvaluate closure below, so later changes to
        // the flag are not seen.
        Boolean enabled = this.isDalverixEnabled(project)

        if (enabled) {
            this.enableTransform(project)
        }

        // Deferred so that the dalverix and android blocks from build.gradle are populated before
        // variants are read.
        project.afterEvaluate {
            if (enabled) {
                this.addDalverix(project)
            }
        }
    }

    static void checkConfigs(Project project, DalverixConfig config) {
        // projectId is read from the project-level block, never from the per-variant config.
        // Groovy truthiness makes an empty string fail as well as null.
        if (!project.dalverix.projectId) {
            throw new StopActionException(
                    'Dalverix: You have to add non-empty projectId into dalverix closure in build.gradle file')
        }

        // Credentials are required only for modes that need them; other modes skip these checks.
        if (config.mode == DalverixConfig.Mode.CONTEXT_CAPTURE) {
            Auth auth = config.auth

            if (!auth) {
                throw new StopActionException('Dalverix: You have to add non-empty auth closure into dalverix closure in build.gradle file')
            }
            if (!auth.userIdentifier) {
                throw new StopActionException('Dalverix: You have to add non-empty userIdentifier into auth closure in build.gradle file')
            }
            if (!auth.userSecret) {
                throw new StopActionException('Dalverix: You have to add non-empty userSecret into auth closure in build.gradle file')
            }
        }

        if (config.mode == DalverixConfig.Mode.OTA_SERVING) {
            OtaServing otaServing = config.otaServing

            if (!otaServing) {
                throw new StopActionException('Dalverix: You have to add non-empty otaServing closure into dalverix closure in build.gradle file')
            }
            if (!otaServing.projectSecret) {
                throw new StopActionException('Dalverix: You have to add non-empty projectSecret into otaServing closure in build.gradle file')
            }
        }
    }

    static void checkModeConfig(DalverixConfig config) {
        // A null or unlisted mode also fails, so every variant must end up with one of the four
        // modes.
        if (config.mode != DalverixConfig.Mode.DISABLED && config.mode != DalverixConfig.Mode.OTA_SERVING && config.mode != DalverixConfig.Mode.IN_APP_REVIEW && config.mode != DalverixConfig.Mode.CONTEXT_CAPTURE) {
            throw new StopActionException("Dalverix: You must specify mode value as one of disabled, ota-serving, in-app-review or context-capture")
        }
    }

    static boolean isEnabledForVariant(Project project, String variantName) {
        DalverixConfig config = project.dalverix.buildVariants.findByName(variantName)

        DalverixTransform.logger.debug("Dalverix: confguration for variant $variantName: $config")

        // A variant with no buildVariants entry counts as disabled, even if the top-level mode is
        // enabled.
        return config != null && config.mode != DalverixConfig.Mode.DISABLED
    }

    /**
     * Add Dalverix actions and tasks for android plugin
     */
    void addDalverix(Project project) {
        // Set before the variant loop so that variants without their own log level inherit NONE
        // instead of null.
        if (!project.dalverix.logLevel) {
            project.dalverix.logLevel = DalverixConfig.LogLevel.NONE
        }

        project.android.applicationVariants.each { ApplicationVariant variant ->
            DalverixConfig config = project.dalverix.buildVariants.findByName(variant.name)

            if (!config) {
                config = new DalverixConfig(variant.name, project)
            }
            // Variant-level values win. Each field falls back to the top-level value only when it
            // is unset.
            if (!config.mode) {
                config.mode = project.dalverix.mode
            }
            if (!config.logLevel) {
                config.logLevel = project.dalverix.logLevel
            }
            if (!config.otaServing) {
                config.otaServing = project.dalverix.otaServing
            }
            if (!config.auth) {
                config.auth = project.dalverix.auth
            }

            DalverixTransform.logger.info("Dalverix: Config for ${variant.name}: ${config}")

            // The mode is validated first. Disabled variants still pass through checkConfigs, so a
            // missing projectId fails even then.
            this.checkModeConfig(config)
            this.checkConfigs(project, config)

            if (config.mode == DalverixConfig.Mode.DISABLED) {
                // Returning inside the each closure skips only this variant.
                return
            }

            this.setupActions(config, variant)
        }

        // Registered once per project, whatever the variant modes are.
        project.task('uploadSourceStrings', type: UploadStringFilesTask) { task ->
            task.description 'Uploads resource files with strings, string arrays and plural strings to Dalverix dashboard'
        }
    }

    /**
     * Add a process manifest action for each output of the variant
     * @param dalverixConfig dalverix configuration
     */
    static void setupActions(DalverixConfig dalverixConfig, ApplicationVariant variant) {
        // Every output of the variant shares the same config object. Using doLast runs the action
        // after the manifest has been processed.
        variant.outputs.each { BaseVariantOutput output ->
            output.processManifestProvider.get().doLast(new ManifestAction(dalverixConfig) as Action)
            DalverixTransform.logger.warn("Dalverix: Add process manifest action to ${output.name}")
        }
    }
}
