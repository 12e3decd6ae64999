/*
 * Runs the Dalverix action of processDebugManifest on its own against a hand-written merged
 * manifest, then checks the meta-data entry it adds.
 */
package com.dalverix.android.plugin.action

import com.dalverix.android.plugin.AndroidProjects
import org.gradle.api.Project
import org.junit.Test

class ManifestActionTest {

    @Test
    void writesTheConfigIntoTheManifestThatTheProcessManifestTaskWrote() {
        Project project = AndroidProjects.app("""
            projectId = 'p1'
            mode = 'context-capture'
            auth { userIdentifier = 'user'; userSecret = 'secret' }""")
        def task = project.tasks.processDebugManifest
        // The action edits AndroidManifest.xml in this folder, where the merge would have written
        // it; the test writes the file itself instead.
        File manifest = new File(task.multiApkManifestOutputDirectory.get().asFile, 'AndroidManifest.xml')
        manifest.parentFile.mkdirs()
        manifest.text = '''<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.example.app">
    <application android:label="App"><activity android:name="com.example.app.MainActivity"/></application>
</manifest>'''

        task.actions.last().execute(task)

        def application = new XmlSlurper().parse(manifest).declareNamespace(android: 'http://schemas.android.com/apk/res/android').application
        // Exactly one entry is added, and the existing activity must survive the rewrite.
        assert application.'meta-data'.size() == 1
        assert application.'meta-data'.'@android:name'.text() == 'com.dalverix.project.config'
        // The value is pinned whole, so any change to its field order or separator fails here.
        assert application.'meta-data'.'@android:value'.text() == 'p1|null|user|secret|context-capture|none|false'
        assert application.activity.'@android:name'.text() == 'com.example.app.MainActivity'
    }
}
