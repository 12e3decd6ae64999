/*
 * Runs the upload task of an application project against a local upload server. It checks what the
 * server stored per locale, and the failure on a refused upload.
 */
package com.dalverix.android.plugin.tasks

import com.dalverix.android.plugin.AndroidProjects
import com.dalverix.stubs.UploadServer
import org.gradle.api.Project
import org.junit.After
import org.junit.Test

class UploadStringFilesTaskTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server on a free port, which
     * stopServer stops.
     */
    UploadServer server = new UploadServer(0)
    String url = "http://localhost:${server.start()}"

    @After
    void stopServer() {
        server.stop()
    }

    Project project(String auth) {
        Project project = AndroidProjects.android('com.android.application', ['com.dalverix.android.application'], """
            ext['dalverix.serverUrl'] = '${url}'
            dalverix { projectId = 'p1'; mode = 'in-app-review'; ${auth} }""")
        // colors.xml holds no string entries and is expected to be skipped; the other two files
        // give the default and de locales.
        Map<String, String> files = [
                'values/strings.xml'   : '<string name="hello">Hello</string><string-array name="days"><item>Mon</item></string-array>',
                'values/colors.xml'    : '<color name="red">#f00</color>',
                'values-de/strings.xml': '<string name="hello">Hallo</string><plurals name="apples"><item quantity="one">Apfel</item></plurals>',
        ]
        files.each { path, entries ->
            File file = new File(project.projectDir, "src/main/res/${path}")
            file.parentFile.mkdirs()
            file.text = "<resources>${entries}</resources>"
        }
        project
    }

    static void run(Project project) {
        def task = project.tasks.uploadSourceStrings
        task.actions.each { it.execute(task) }
    }

    @Test
    void uploadsTheStringFilesOfEachLocale() {
        run(project("auth { userIdentifier = 'user'; userSecret = 'secret' }"))

        assert server.store.p1.default == ['string': ['hello': 'Hello'], 'string-array': ['days': 'Mon']]
        assert server.store.p1.de == ['string': ['hello': 'Hallo'], 'plurals': ['apples': 'Apfel']]
    }

    @Test
    void failsWithTheAnswerOfARefusedUpload() {
        // Empty auth sends no Authorization header, so the server answers 401 and the first upload
        // fails the task before anything is stored.
        assert AndroidProjects.failure('GradleException') { run(project('')) } =~
                /Dalverix: Upload of .*strings\.xml refused \(401\): Missing credentials/
        assert !server.store
    }
}
