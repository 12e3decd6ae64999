package com.dalverix.android.plugin

import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder

/**
 * Android projects built through Gradle's API, with the build's stand-in SDK. As in a real build,
 * their build script puts the plugin on its buildscript classpath and applies it by id.
 */
class AndroidProjects {
    static final File SDK = new File('target/android-sdk').absoluteFile
    static final File PLUGIN = new File('target/classes').absoluteFile

    /** An evaluated project whose build script, after the buildscript block, is the given one. */
    static Project create(String script) {
        File dir = File.createTempDir('dalverix-project', '')
        new File(dir, 'local.properties').text = "sdk.dir=${SDK.path}\n"
        File main = new File(dir, 'src/main')
        main.mkdirs()
        new File(main, 'AndroidManifest.xml').text = '''<manifest xmlns:android="http://schemas.android.com/apk/res/android">
    <application><activity android:name="com.example.app.MainActivity"/></application>
</manifest>'''
        new File(dir, 'build.gradle').text = """
buildscript { dependencies { classpath files('${PLUGIN.path}') } }
${script}
"""
        Project project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.evaluate()
        project
    }

    static Project android(String androidPlugin, List<String> plugins, String settings) {
        create("""apply plugin: '${androidPlugin}'
android { compileSdkVersion 33; namespace 'com.example.app' }
${plugins.collect { "apply plugin: '$it'" }.join('\n')}
${settings}""")
    }

    static Project app(String dalverix) {
        android('com.android.application', ['com.dalverix.android.application'], "dalverix { ${dalverix} }")
    }

    /** The message of the first exception in the chain that the action's failure has one of the given type. */
    static String failure(String type, Closure action) {
        try {
            action()
        } catch (Throwable e) {
            for (Throwable cause = e; cause; cause = cause.cause) {
                if (cause.class.simpleName == type) {
                    return cause.message
                }
            }
            throw e
        }
        throw new AssertionError("no ${type}")
    }
}
