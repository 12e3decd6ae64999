/*
 * The start: does the host's part of Gradle through its own API (ProjectBuilder) and runs the
 * plugin's jobs on Android projects that it writes into temp folders. The plugin jar reaches each
 * project only through its build script's buildscript classpath, as in a real build; the upload
 * server is the stand-in from stubs/, on a free local port.
 */
package com.dalverix.example

import com.android.build.api.transform.DirectoryInput
import com.android.build.api.transform.JarInput
import com.android.build.api.transform.TransformInput
import com.android.build.api.transform.TransformInvocation
import com.android.build.api.transform.TransformOutputProvider
import com.dalverix.stubs.UploadServer
import javassist.ClassPool
import javassist.expr.ExprEditor
import javassist.expr.MethodCall
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder

/**
 * Runs six numbered steps against Android projects built by ProjectBuilder and prints what the
 * Dalverix plugins did in each; steps 1 to 4 share one application project. A missing system
 * property makes new File(null) throw a NullPointerException when the class is initialized, before
 * main starts the server.
 */
class Main {
    static final File PLUGIN = new File(System.getProperty('dalverix.plugin'))
    /**
     * This jar is given to the transform in step 3 as a referenced input, and the calls that the
     * instrumentation inserts resolve against its classes.
     */
    static final File REVIEW = new File(System.getProperty('dalverix.review'))
    /**
     * Written as sdk.dir into each project's local.properties, which the Android plugin reads
     * during evaluation.
     */
    static final File SDK = new File(System.getProperty('dalverix.androidSdk'))
    static final String ANDROID = 'http://schemas.android.com/apk/res/android'
    /**
     * This is the source manifest of every project. Step 2 also writes it as the merged manifest,
     * and its two activities are the classes that step 3 copies and checks.
     */
    static final String MANIFEST = """<manifest xmlns:android="${ANDROID}" package="com.example.app"><application android:label="Example">
    <activity android:name="com.example.app.MainActivity"/><activity android:name="com.example.app.SettingsActivity"/>
</application></manifest>"""

    static void main(String[] args) {
        // Port 0 lets the system pick a free port, and start() returns the port actually bound,
        // which goes into the URL.
        UploadServer server = new UploadServer(0)
        String serverUrl = "http://localhost:${server.start()}"
        int status = 0
        try {
            run(serverUrl, server)
        } catch (Throwable e) {
            e.printStackTrace()
            // Any failure, an Error included, gives exit status 1 after its trace is printed; the
            // server is stopped in both cases.
            status = 1
        } finally {
            server.stop()
        }
        // Gradle's threads keep the JVM alive.
        System.exit(status)
    }

    /** An evaluated project whose build script applies the Android plugin, then the given script. */
    static Project project(String androidPlugin, String script, Map<String, String> files = [:]) {
        // A fresh temp folder per call keeps the projects apart, and it is not removed afterwards.
        File dir = File.createTempDir('dalverix-example', '')
        (['local.properties': "sdk.dir=${SDK.path}\n", 'src/main/AndroidManifest.xml': MANIFEST] + files).each { path, text ->
            File file = new File(dir, path)
            file.parentFile.mkdirs()
            file.text = text
        }
        // The Android plugin is applied before the given script because the Dalverix plugins
        // refuse to be applied without it.
        new File(dir, 'build.gradle').text = """buildscript { dependencies { classpath files('${PLUGIN.path}') } }
apply plugin: '${androidPlugin}'
android { compileSdkVersion 33; namespace 'com.example.app' }
${script}"""
        Project project = ProjectBuilder.builder().withProjectDir(dir).build()
        // Evaluation runs the build script and the plugins' checks, so a bad dalverix block fails
        // here, which step 6 relies on.
        project.evaluate()
        project
    }

    static Project app(String dalverix, Map<String, String> files = [:]) {
        // Wraps the given text in one dalverix block, so app("mode = 'x'") gives dalverix { mode =
        // 'x' } after the plugin is applied.
        project('com.android.application', """apply plugin: 'com.dalverix.android.application'
dalverix { ${dalverix} }""", files)
    }

    /**
     * The steps must run in this order, because step 2 uses the project of step 1 and step 4 sets
     * the server address before running the upload task.
     */
    static void run(String serverUrl, UploadServer server) {
        println '1. Application project: com.android.application, then com.dalverix.android.application'
        // Release is disabled, so only debug gets a manifest action, and the two values folders
        // give the default and de locales uploaded in step 4.
        Project app = app("""projectId = 'example-project'
    mode = 'context-capture'
    auth { userIdentifier = 'example-user'; userSecret = 'example-secret' }
    buildVariants { release { mode = 'disabled' } }""", [
                'src/main/res/values/strings.xml'   : '''<resources><string name="app_name">Example</string>
    <string-array name="planets"><item>Mercury</item><item>Venus</item></string-array>
    <plurals name="apples"><item quantity="one">%d apple</item><item quantity="other">%d apples</item></plurals></resources>''',
                'src/main/res/values-de/strings.xml': '''<resources><string name="app_name">Beispiel</string>
    <string-array name="planets"><item>Merkur</item><item>Venus</item></string-array>
    <plurals name="apples"><item quantity="one">%d Apfel</item><item quantity="other">%d Äpfel</item></plurals></resources>''',
        ])
        app.android.applicationVariants.each { variant ->
            def task = app.tasks.getByName("process${variant.name.capitalize()}Manifest")
            // Subtracts the merge task's own single action, so debug prints 1 and the disabled
            // release prints 0.
            println "   variant ${variant.name}: ${task.actions.size() - 1} Dalverix manifest action(s) on ${task.name}"
        }
        println "   DALVERIX_SDK_ENABLED: ${app.ext.DALVERIX_SDK_ENABLED}, transforms: ${app.android.transforms*.name}"
        println "   task uploadSourceStrings: ${app.tasks.uploadSourceStrings.description}"
        // Resolving any configuration, even an empty detached one, counts as the first resolution,
        // at which the plugin adds the SDK to implementation; implementation is empty before this.
        app.configurations.detachedConfiguration().resolve()
        println "   implementation after the first resolution: ${app.configurations.implementation.dependencies.collect { "${it.group}:${it.name}:${it.version}" }}"

        println '2. Dalverix action of processDebugManifest on the merged manifest'
        def processManifest = app.tasks.processDebugManifest
        // The action reads and rewrites AndroidManifest.xml in this folder. The merge itself never
        // runs here, so the source manifest is written there first.
        File merged = new File(processManifest.multiApkManifestOutputDirectory.get().asFile, 'AndroidManifest.xml')
        merged.parentFile.mkdirs()
        merged.text = MANIFEST
        // The Dalverix action is the task's last, so executing only that one skips the merge.
        processManifest.actions.last().execute(processManifest)
        def metaData = new XmlSlurper().parse(merged).declareNamespace(android: ANDROID).application.'meta-data'
        println "   ${metaData.'@android:name'} = ${metaData.'@android:value'}"

        println '3. DalverixTransform over the example activities, with the review SDK as referenced input'
        File classes = File.createTempDir('dalverix-classes', '')
        File output = File.createTempDir('dalverix-output', '')
        // Folder holding Main's compiled classes, which also holds the two example activities
        // under com/example/app.
        File activities = new File(Main.protectionDomain.codeSource.location.toURI())
        new File(classes, 'com/example/app').mkdirs()
        // Copies only the example package, so the transform's input holds the activities without
        // Main.
        new File(activities, 'com/example/app').eachFile { new File(classes, "com/example/app/${it.name}").bytes = it.bytes }
        // Every content location maps to the one output folder, whatever its name or format.
        TransformOutputProvider outputProvider = [getContentLocation: { name, types, scopes, format -> output },
                                                  deleteAll         : { output.deleteDir() }] as TransformOutputProvider
        TransformInput projectClasses = [getDirectoryInputs: { [[getFile: { classes }] as DirectoryInput] }, getJarInputs: { [] }] as TransformInput
        // The review jar is only a referenced input; it gives the class pool the SDK classes that
        // the inserted calls name.
        TransformInput sdk = [getDirectoryInputs: { [] }, getJarInputs: { [[getFile: { REVIEW }] as JarInput] }] as TransformInput
        app.android.transforms.find { it.name == 'dalverix' }.transform([getInputs          : { [projectClasses] },
                                                                          getReferencedInputs: { [sdk] },
                                                                          getOutputProvider  : { outputProvider }] as TransformInvocation)
        // A pool without the system path reads classes only from the output folder, so it sees
        // them as the transform wrote them.
        ClassPool pool = new ClassPool(false)
        pool.appendClassPath(output.path)
        ['com.example.app.MainActivity', 'com.example.app.SettingsActivity'].each { name ->
            List<String> calls = []
            pool.get(name).declaredMethods.each { method ->
                method.instrument(new ExprEditor() {
                    void edit(MethodCall call) {
                        // Keeps calls into the SDK package but drops its logging class, then
                        // strips the package, giving for example onTitleChanged ->
                        // Dalverix.localizeTitle.
                        if (call.className.startsWith('com.dalverix.android.sdk.') && !call.className.endsWith('DalverixLog')) {
                            calls << "${method.name} -> ${call.className - 'com.dalverix.android.sdk.'}.${call.methodName}".toString()
                        }
                    }
                })
            }
            println "   ${name}: ${calls.join(', ')}"
        }

        println "4. uploadSourceStrings to the upload server stand-in at ${serverUrl}"
        // The upload task reads this property only when it runs, so setting it now on the
        // evaluated project is enough.
        app.ext['dalverix.serverUrl'] = serverUrl
        def upload = app.tasks.uploadSourceStrings
        upload.actions.each { it.execute(upload) }
        // The store maps project id to locale to entry kind to entries, and only the entry names
        // are printed.
        server.store.each { projectId, locales ->
            locales.each { locale, kinds -> println "   stored for ${projectId}, ${locale}: ${kinds.collectEntries { kind, entries -> [kind, entries.keySet()] }}" }
        }

        println '5. Library project: com.android.library, com.dalverix.android.config, then com.dalverix.android.library'
        // The config plugin creates the dalverix block and the library plugin reads its mode when
        // applied, so the block sits between the two.
        Project library = project('com.android.library', """apply plugin: 'com.dalverix.android.config'
dalverix { projectId = 'example-library'; mode = 'in-app-review' }
apply plugin: 'com.dalverix.android.library'""")
        println "   DALVERIX_SDK_ENABLED: ${library.ext.DALVERIX_SDK_ENABLED}, transforms: ${library.android.transforms*.name}"
        // The plugin's classes live in the build script's class loader, not on this program's
        // class path, so the class is loaded through that loader.
        def localeResolver = library.buildscript.classLoader.loadClass('com.dalverix.android.plugin.manipulator.LocaleResolver')
        ['pt_BR', 'de_DE'].each { println "   LocaleResolver.defaultToLanguage[${it}] = ${localeResolver.defaultToLanguage[it]}" }

        println '6. A mistake the plugin checks: an empty projectId'
        try {
            Main.app("projectId = ''; mode = 'in-app-review'")
            println '   not refused'
        } catch (Exception e) {
            Throwable cause = e
            // Walks to the root cause, which holds the plugin's own message; the inequality check
            // stops on a cause that points at itself.
            while (cause.cause && cause.cause != cause) {
                cause = cause.cause
            }
            println "   refused: ${cause.message}"
        }
    }
}
