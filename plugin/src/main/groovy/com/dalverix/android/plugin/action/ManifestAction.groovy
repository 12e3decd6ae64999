/*
 * Registered as a Gradle action on the Android manifest processing task, this code edits each
 * generated manifest after it is written. It parses the file, builds one meta-data element whose
 * value packs project and Dalverix settings into a pipe-separated string, appends it to the first
 * application element and writes the document back over the same file. The parser and transformer
 * are made once in the constructor and reused for every manifest.
 */
package com.dalverix.android.plugin.action

import com.android.build.gradle.tasks.ManifestProcessorTask
import com.dalverix.android.plugin.Auth
import com.dalverix.android.plugin.OtaServing
import com.dalverix.android.plugin.DalverixConfig
import com.dalverix.android.plugin.transform.DalverixTransform

import groovy.xml.dom.DOMCategory

import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.Transformer
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

import org.gradle.api.Action
import org.xml.sax.InputSource

class ManifestAction implements Action<ManifestProcessorTask> {

    DalverixConfig dalverixConfig
    /**
     * Created in the constructor and shared by every processManifestFile call.
     */
    DocumentBuilder builder
    Transformer transformer

    ManifestAction(DalverixConfig dalverixConfig) {
        def documentBuilderFactory = DocumentBuilderFactory.newInstance()
        documentBuilderFactory.setIgnoringComments(false)
        // With namespaces off, the undeclared android: prefix in the generated meta-data string
        // still parses as a plain attribute name.
        documentBuilderFactory.setNamespaceAware(false)
        documentBuilderFactory.setIgnoringElementContentWhitespace(true)
        // Do not resolve external entities while parsing manifests
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        documentBuilderFactory.setExpandEntityReferences(false)
        builder = documentBuilderFactory.newDocumentBuilder()
        transformer = TransformerFactory.newInstance().newTransformer()
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
        // The rewritten manifest has no XML declaration line.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
        this.dalverixConfig = dalverixConfig
    }

    @Override
    void execute(ManifestProcessorTask manifestProcessorTask) {
            use (DOMCategory) {
                // The manifest that the Android build's process-manifest task writes for this output.
                processManifestFile(new File(manifestProcessorTask.multiApkManifestOutputDirectory.get().asFile, "AndroidManifest.xml"), manifestProcessorTask.project)
            }
    }

    private void processManifestFile(File manifestFile, project) {
        DalverixTransform.logger.warn("Dalverix:  " + manifestFile.path)

        // A missing manifest is only logged, so the build goes on.
        if (manifestFile.exists()) {
            def manifest = builder.parse(manifestFile)
            // The meta-data string is parsed into its own small document on each call.
            def metaData = builder.parse(new InputSource(new StringReader(createMetadata(project, dalverixConfig)))).getDocumentElement()
            DalverixTransform.logger.warn("Dalverix: " + manifest)

            // A node from another document can't be appended directly, so it is deep-copied into
            // the manifest with its attributes.
            metaData = manifest.importNode(metaData, true)
            // Only the first application element receives the entry.
            manifest.getDocumentElement().getElementsByTagName('application').item(0).appendChild(metaData)
            transformer.transform(new DOMSource(manifest), new StreamResult(manifestFile))

            DalverixTransform.logger.warn("Dalverix: Modified manifest at " + manifestFile.getAbsolutePath())
        }
        else {
            DalverixTransform.logger.warn("Dalverix: Manifest doesn't exist " + manifestFile.getAbsolutePath())
        }
    }

    /**
     * Field order is projectId|projectSecret|userIdentifier|userSecret|mode|logLevel|useStage, and
     * a missing otaServing or auth writes the literal null. With projectId p1, no otaServing, no
     * auth, mode m, logLevel l and useStage false, the value is p1|null|null|null|m|l|false.
     */
    private static String createMetadata(project, DalverixConfig dalverixConfig) {
        Auth auth = dalverixConfig.auth
        OtaServing otaServing = dalverixConfig.otaServing

        String metaData = '<meta-data android:name="com.dalverix.project.config"'
        // The project id comes from the project's dalverix extension, not from dalverixConfig.
        metaData += ' android:value="' + project.dalverix.projectId
        if (otaServing) {
            metaData += '|' + otaServing.projectSecret
        }
        else {
            metaData += '|null'
        }
        if (auth) {
            metaData += '|' + auth.userIdentifier + '|' + auth.userSecret
        }
        else {
            metaData += '|null|null'
        }
        metaData += '|' + dalverixConfig.mode + '|' + dalverixConfig.logLevel + '|' + dalverixConfig.useStage + '"'
        metaData += ' />'

        metaData
    }
}
