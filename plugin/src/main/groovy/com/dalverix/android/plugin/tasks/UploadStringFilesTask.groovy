/*
 * Uploads the main source set's resource files that hold strings, string arrays or plurals to the
 * Dalverix dashboard, one HTTP POST per file, for the project id of the dalverix block and with
 * its auth credentials. The locale is the qualifier of the values folder (values-de gives de, a
 * plain values folder gives default). The dashboard's address is the project property
 * dalverix.serverUrl. A refused upload fails the task with the server's answer.
 */
package com.dalverix.android.plugin.tasks

import com.dalverix.android.plugin.Auth
import com.dalverix.android.plugin.transform.DalverixTransform

import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.tasks.TaskAction

class UploadStringFilesTask extends DefaultTask {
    static final String SERVER_URL_PROPERTY = 'dalverix.serverUrl'

    @TaskAction
    void upload() {
        if (!project.hasProperty(SERVER_URL_PROPERTY)) {
            throw new GradleException("Dalverix: Set the project property ${SERVER_URL_PROPERTY} to the dashboard address")
        }
        String serverUrl = project.property(SERVER_URL_PROPERTY).toString()
        String projectId = project.dalverix.projectId
        Auth auth = project.dalverix.auth

        findStringFiles().each { File file, String locale ->
            URL url = new URL("${serverUrl}/projects/${URLEncoder.encode(projectId, 'UTF-8')}/strings?locale=${URLEncoder.encode(locale, 'UTF-8')}&file=${URLEncoder.encode(file.name, 'UTF-8')}")
            HttpURLConnection connection = (HttpURLConnection) url.openConnection()
            connection.requestMethod = 'POST'
            connection.doOutput = true
            connection.setRequestProperty('Content-Type', 'application/xml; charset=UTF-8')
            if (auth?.userIdentifier && auth?.userSecret) {
                String credentials = "${auth.userIdentifier}:${auth.userSecret}".bytes.encodeBase64().toString()
                connection.setRequestProperty('Authorization', "Basic ${credentials}")
            }
            connection.outputStream.withStream { it << file.bytes }

            int status = connection.responseCode
            String answer = (status < 400 ? connection.inputStream : connection.errorStream)?.getText('UTF-8')
            if (status >= 400) {
                throw new GradleException("Dalverix: Upload of ${file} refused (${status}): ${answer}")
            }
            DalverixTransform.logger.lifecycle("Dalverix: Uploaded ${file} for locale ${locale}: ${answer}")
        }
    }

    /**
     * Resource files under values folders of the main source set that hold a string, string-array
     * or plurals entry, each with its locale.
     */
    Map<File, String> findStringFiles() {
        Map<File, String> files = new TreeMap<>()
        project.android.sourceSets.main.res.srcDirs.findAll { it.directory }.each { File resDir ->
            resDir.eachDirMatch(~/values(-.+)?/) { File valuesDir ->
                String locale = valuesDir.name == 'values' ? 'default' : valuesDir.name.substring('values-'.length())
                valuesDir.eachFileMatch(~/.*\.xml/) { File file ->
                    def resources = new XmlSlurper().parse(file)
                    if (resources.children().any { it.name() in ['string', 'string-array', 'plurals'] }) {
                        files[file] = locale
                    }
                }
            }
        }
        files
    }
}
