/*
 * Shared base for the Dalverix Gradle plugins. It fixes the SDK version once at construction, can
 * register the dalverix extension when it is missing, and wires in the review dependency and
 * bytecode transform. enableTransform runs addDependencies before it registers the transform.
 * isDalverixEnabled reads project.dalverix, so that extension must exist before it is called.
 */
package com.dalverix.android.plugin

import com.dalverix.android.plugin.transform.DalverixTransform

import org.gradle.api.Project
import org.gradle.api.artifacts.DependencyResolutionListener
import org.gradle.api.artifacts.ResolvableDependencies
import org.gradle.api.tasks.StopActionException
import org.gradle.internal.reflect.Instantiator

class BasePlugin {
    final static def COMPILE_CONFIG = 'compile'
    final static def IMPL_CONFIG = 'implementation'

    /*
     * SDK version, taken from StaticVersionProvider if present,
     * otherwise from the META-INF/MANIFEST.MF file of the jar
     */
    final String version
    final Instantiator instantiator

    BasePlugin(Instantiator instantiator) {
        def versionProvider = new JarVersionProvider()

        try {
            // The class is looked up reflectively, so builds without it still load. When it is
            // found, its no-argument instance replaces the manifest-based provider.
            Class clz = Class.forName("com.dalverix.android.plugin.StaticVersionProvider")
            versionProvider = clz.newInstance()

        } catch (ClassNotFoundException ignored) {
            //no static version provider, use jar
        }

        this.instantiator = instantiator
        this.version = versionProvider.getVersion()
    }

    void applyConfigurationPlugin(Project project) {
        try {
            // Touching the property throws MissingPropertyException only when the extension is
            // absent. Repeated calls therefore apply ProjectConfigPlugin at most once.
            project.dalverix
        } catch (MissingPropertyException ex) {
            def configPlugin = new ProjectConfigPlugin(instantiator)
            configPlugin.apply(project)
        }
    }

    void addDependencies(Project project) {
        DalverixTransform.logger.info("Dalverix: SDK version $version")

        def compileDeps = project.configurations.findByName(COMPILE_CONFIG)?.dependencies

        // A null or empty version from either provider stops the action here, before any listener
        // is added.
        if (!version) {
            throw new StopActionException("Cannot determine dalverix SDK version")
        }

        // A version of exactly '0.0.0' returns early, so no review dependency is added.
        if (version == '0.0.0') {
            DalverixTransform.logger.info("Version $version invalid, assuming test mode")
            return
        }

        //fall back to the implementation configuration when compile has no dependencies
        if (!compileDeps && project.configurations.names.contains(IMPL_CONFIG)){
            compileDeps = project.configurations.getByName(IMPL_CONFIG).dependencies
        }

        // The dependency is added lazily, at the first resolution anywhere in the build. The
        // listener then removes itself, so the dependency is added only once. For example, version
        // 1.2.3 adds com.dalverix.android:review:1.2.3.
        project.gradle.addListener(
            new DependencyResolutionListener() {
                @Override
                void beforeResolve(ResolvableDependencies resolvableDependencies) {
                    DalverixTransform.logger.warn("Dalverix: adding deps")
                    compileDeps.add(project.dependencies.create("com.dalverix.android:review:$version"))
                    project.gradle.removeListener(this)
                }

                @Override
                void afterResolve(ResolvableDependencies resolvableDependencies) {
                }
            }
        )
    }

    void enableTransform(Project project) {
        addDependencies(project)
        // This requires the Android plugin's 'android' extension on the project.
        project.android.registerTransform(new DalverixTransform(project))
        project.ext.DALVERIX_SDK_ENABLED = true
    }

    /*
     * Dalverix is enabled unless its mode is DISABLED
     */
    boolean isDalverixEnabled(Project project) {
        return !project.dalverix.mode.equals(DalverixConfig.Mode.DISABLED)
    }
}
