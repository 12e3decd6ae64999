/*
 * Tests DalverixTransform on a project whose merged debug manifest lists activities, with classes
 * that Javassist generates before each test. Each test calls transform with hand-made inputs,
 * referenced inputs and an output provider. It then reads the output classes back through a fresh
 * class pool and lists the SDK calls they contain. The tests cover instrumenting the manifest
 * activities, copying other classes and jars, keeping an activity's own methods, the disabled flag
 * and the failure without the SDK.
 */
package com.dalverix.android.plugin.transform

import com.android.build.api.transform.DirectoryInput
import com.android.build.api.transform.Format
import com.android.build.api.transform.JarInput
import com.android.build.api.transform.TransformInput
import com.android.build.api.transform.TransformInvocation
import com.android.build.api.transform.TransformOutputProvider
import com.dalverix.android.plugin.AndroidProjects
import javassist.ClassPool
import javassist.CtClass
import javassist.CtNewMethod
import javassist.expr.ExprEditor
import javassist.expr.MethodCall
import org.gradle.api.Project
import org.junit.Before
import org.junit.Test

import java.util.jar.JarEntry
import java.util.jar.JarOutputStream

class DalverixTransformTest {
    static final File SDK = new File(System.getProperty('dalverix.review'))
    /**
     * These are the calls the three hooks insert, one each, so a class that got every hook calls
     * all three.
     */
    static final List<String> SDK_CALLS = ['com.dalverix.android.sdk.Dalverix.proxy',
                                           'com.dalverix.android.sdk.Dalverix.localizeTitle',
                                           'com.dalverix.android.sdk.proxy.MenuInflaterResolver.createMenuInflater']

    Project project
    /**
     * Field initializers run per test instance, so every test gets its own empty input and output
     * folders.
     */
    File classes = File.createTempDir('dalverix-classes', '')
    File output = File.createTempDir('dalverix-output', '')

    /** An app project with two activities in its merged manifest and their classes, plus a helper class. */
    @Before
    void compileTheApp() {
        project = AndroidProjects.app("projectId = 'p1'; mode = 'in-app-review'")
        // The transform takes activity names from this merged manifest. LibraryActivity is listed
        // even though no class for it is in any input.
        File manifest = new File(project.buildDir, 'intermediates/merged_manifests/debug/AndroidManifest.xml')
        manifest.parentFile.mkdirs()
        manifest.text = '''<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.example.app"><application>
    <activity android:name="com.example.app.MainActivity"/><activity android:name="com.example.app.MenuActivity"/>
    <activity android:name="com.example.lib.LibraryActivity"/>
</application></manifest>'''
        // The boot classpath lets the pool resolve android.app.Activity as the superclass of the
        // generated activities.
        ClassPool pool = new ClassPool(true)
        project.android.bootClasspath.each { pool.appendClassPath(it.absolutePath) }
        // MainActivity declares no methods, so all three hooks' calls are expected in it.
        pool.makeClass('com.example.app.MainActivity', pool.get('android.app.Activity')).writeFile(classes.path)
        CtClass menu = pool.makeClass('com.example.app.MenuActivity', pool.get('android.app.Activity'))
        // MenuActivity declares its own getMenuInflater and attachBaseContext, which the tests
        // expect to be left alone and extended in place.
        menu.addMethod(CtNewMethod.make('public android.view.MenuInflater getMenuInflater() { return null; }', menu))
        menu.addMethod(CtNewMethod.make('protected void attachBaseContext(android.content.Context base) { super.attachBaseContext(base); }', menu))
        menu.writeFile(classes.path)
        // Helper is not in the manifest, so it must come out copied without SDK calls.
        pool.makeClass('com.example.app.Helper').writeFile(classes.path)
    }

    static TransformInput input(File file) {
        // A directory becomes a DirectoryInput, and anything else becomes a JarInput that also
        // answers with its name, content types and scopes.
        file.isDirectory() ? [getDirectoryInputs: { [[getFile: { file }] as DirectoryInput] }, getJarInputs: { [] }] as TransformInput
                : [getDirectoryInputs: { [] }, getJarInputs: { [[getFile: { file }, getName: { file.name }, getContentTypes: { [] as Set },
                                                                  getScopes: { [] as Set }] as JarInput] }] as TransformInput
    }

    void transform(List<File> referenced, List<File> inputs = [classes]) {
        // A jar's content location is a file named after the jar in the output folder, while class
        // folders all map to the output folder itself.
        TransformOutputProvider provider = [getContentLocation: { name, types, scopes, format -> format == Format.JAR ? new File(output, name) : output },
                                            deleteAll         : { output.deleteDir() }] as TransformOutputProvider
        // the plugin's classes are loaded by the build script, as in a real build
        def transform = project.android.transforms.find { it.name == 'dalverix' }
        transform.transform([getInputs         : { inputs.collect { input(it) } },
                             getReferencedInputs: { referenced.collect { input(it) } },
                             getOutputProvider : { provider }] as TransformInvocation)
    }

    /** The class as the transform wrote it. */
    CtClass transformed(String className) {
        // A pool without the system path finds only what the transform wrote, not the input
        // classes.
        ClassPool pool = new ClassPool(false)
        pool.appendClassPath(output.path)
        pool.get(className)
    }

    /** The SDK methods that the class calls. */
    Set<String> sdkCalls(String className) {
        Set<String> calls = []
        // The editor only records calls and replaces nothing.
        transformed(className).instrument(new ExprEditor() {
            void edit(MethodCall call) {
                String name = "${call.className}.${call.methodName}"
                if (name in SDK_CALLS) {
                    calls << name
                }
            }
        })
        calls
    }

    @Test
    void instrumentsTheManifestActivitiesAndCopiesTheOtherClasses() {
        transform([SDK])

        assert sdkCalls('com.example.app.MainActivity') == SDK_CALLS as Set
        // an activity's own getMenuInflater stays as it is
        assert sdkCalls('com.example.app.MenuActivity') == SDK_CALLS.take(2) as Set
        assert !sdkCalls('com.example.app.Helper')
    }

    @Test
    void takesTheActivitiesAndClassesOfEveryProjectInput() {
        // MenuActivity arrives in a second class directory, as Kotlin classes do, and Helper in a jar
        File kotlinClasses = File.createTempDir('dalverix-kotlin-classes', '')
        File menu = new File(kotlinClasses, 'com/example/app/MenuActivity.class')
        menu.parentFile.mkdirs()
        // Moves MenuActivity into a second class folder.
        new File(classes, 'com/example/app/MenuActivity.class').renameTo(menu)
        File helper = new File(classes, 'com/example/app/Helper.class')
        File jar = File.createTempFile('dalverix-resources', '.jar')
        new JarOutputStream(jar.newOutputStream()).withCloseable {
            it.putNextEntry(new JarEntry('com/example/app/Helper.class'))
            it << helper.bytes
        }
        // Deleted so that Helper exists only inside the jar.
        helper.delete()
        transform([SDK], [classes, kotlinClasses, jar])

        assert sdkCalls('com.example.app.MainActivity') == SDK_CALLS as Set
        assert sdkCalls('com.example.app.MenuActivity') == SDK_CALLS.take(2) as Set
        // The jar reaches the output byte for byte, under its own name.
        assert new File(output, jar.name).bytes == jar.bytes
    }

    @Test
    void anActivitysOwnAttachBaseContextAttachesTheProxiedContextOnce() {
        transform([SDK])

        List<String> calls = []
        transformed('com.example.app.MenuActivity').getDeclaredMethod('attachBaseContext').instrument(new ExprEditor() {
            void edit(MethodCall call) { calls << call.methodName }
        })
        // The proxy call comes first, and the activity's super call stays the only
        // attachBaseContext call, so the base context is attached once.
        assert calls == ['proxy', 'attachBaseContext']
    }

    @Test
    void copiesTheClassesUnchangedWhenTheSdkIsNotEnabled() {
        // With the flag set to false, the classes must be copied as they are.
        project.ext.DALVERIX_SDK_ENABLED = false
        transform([SDK])

        assert !sdkCalls('com.example.app.MainActivity')
        assert new File(output, 'com/example/app/Helper.class').file
    }

    @Test
    void namesTheActivityThatCannotBeInstrumentedWithoutTheSdk() {
        // No referenced input means no SDK classes, so instrumenting fails. The pattern accepts
        // MainActivity or MenuActivity, whichever is tried first.
        assert AndroidProjects.failure('DalverixTransformException') { transform([]) } ==~
                /Dalverix: Cannot instrument activity com\.example\.app\.M\w+Activity/
    }
}
