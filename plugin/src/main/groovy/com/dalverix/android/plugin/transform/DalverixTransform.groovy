/*
 * Acts as an Android build transform that passes the project's compiled classes through to a
 * single output directory and can also hand chosen activities to a bytecode processor. The
 * transform method gathers the directory inputs and resolves the output location. It gathers
 * activity names from the merged manifests, keeping only those whose class file sits in one of
 * those inputs. It then clears the output, copies every class file into it and each jar input
 * beside it. Only when the project's extra flag is truthy does it call the processor with the
 * activities, the inputs, the referenced inputs and the output directory.
 */
package com.dalverix.android.plugin.transform

import com.android.build.api.transform.DirectoryInput
import com.android.build.api.transform.Format
import com.android.build.api.transform.QualifiedContent
import com.android.build.api.transform.Transform
import com.android.build.api.transform.TransformException
import com.android.build.api.transform.TransformInput
import com.android.build.api.transform.TransformInvocation
import com.android.build.api.transform.TransformOutputProvider
import com.google.common.collect.ImmutableSet
import com.google.common.io.Files
import groovy.io.FileType
import org.gradle.api.Project
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging

public class DalverixTransform extends Transform {
    static final Logger logger = Logging.getLogger(DalverixTransform.class)

    private final Project project

    /**
     * Built once in the constructor and reused on every transform run.
     */
    private final ActivityProcessor processor

    public DalverixTransform(final Project project) {
        this.project = project
        processor = new BytecodeActivityProcessor(project)
    }

    @Override
    public void transform(final TransformInvocation invocation) throws TransformException, InterruptedException, IOException {
        List<DirectoryInput> directoryInputs = []
        // Keeps the directory inputs of every input, since the project's classes can arrive in
        // several, such as separate Kotlin and Java class directories
        invocation.inputs.forEach { input ->
            directoryInputs.addAll(input.directoryInputs)
        }
        logger.info("Dalverix Input: " + directoryInputs)
        // Resolved from the same name, input types, scopes and format that copyFiles uses, so both
        // write to one directory.
        final File output = getOutputFile(invocation.outputProvider)
        // Activity names are worked out from the input directories before the output is wiped and
        // refilled.
        final Set<String> activities = getActivitiesForTransform(directoryInputs)
        logger.debug("Dalverix Input: " + directoryInputs*.file*.path)
        logger.debug("Dalverix Output: " + output.path)
        // Clearing first matters because the transform is not incremental, so files left from an
        // earlier run would otherwise stay in the output.
        invocation.outputProvider.deleteAll()
        // Classes are copied unchanged before the flag is checked, so they reach the output even
        // when instrumentation is off.
        copyFiles(invocation.inputs, invocation.outputProvider)
        logger.info("Dalverix: Enabled? " + project.ext.DALVERIX_SDK_ENABLED)
        // Groovy truth applies here, so null, false, zero or an empty value all skip
        // instrumentation.
        if (project.ext.DALVERIX_SDK_ENABLED) {
            logger.info("Dalverix: Transforming classes b/c: " + project.ext.DALVERIX_SDK_ENABLED)
            processor.instrument(activities, invocation.inputs,
                    invocation.referencedInputs, output
            )
        } else {
            logger.info("Dalverix: NOT instrumenting activities")
        }
    }

    protected Set<File> findAndroidManifests() {
        final def manifestRoot = new File(project.buildDir, 'intermediates/merged_manifests')
        final Set<File> manifests = new HashSet<>()
        // Several variants can each have a merged manifest, and all of them are read.
        manifestRoot.eachFileRecurse { file ->
            if (file.name == 'AndroidManifest.xml') {
                manifests << file
            }
        }
        return manifests
    }

    protected Set<String> getActivitiesForTransform(final List<DirectoryInput> inputs) {
        final def manifests = findAndroidManifests()
        // A set, so an activity declared in more than one manifest is kept once.
        final Set<String> activities = new HashSet<>()
        manifests.each {
            file -> activities.addAll(getActivitiesNamesFromAndroidManifest(file))
        }

        // Keeps only the activities whose class file is in one of these inputs
        return activities.findResults { act ->
            String clsPath = act.replace('.', '/') + '.class'
            // For example, com.example.MainActivity is kept only if com/example/MainActivity.class
            // exists under an input directory.
            inputs.any { new File(it.file, clsPath).exists() } ? act : null
        }
    }

    protected static List<String> getActivitiesNamesFromAndroidManifest(final File manifestFile) {
        final manifest = new XmlSlurper().parse(manifestFile)
        final List<String> activities = []
        // Binding the android prefix lets the '@android:name' lookup below resolve the namespaced
        // attribute.
        manifest.declareNamespace(android: "http://schemas.android.com/apk/res/android")
        manifest.application.activity.each {
            final String name = it['@android:name']
            activities << name
        }
        return activities
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<QualifiedContent.ContentType> getInputTypes() {
        return ImmutableSet.of(QualifiedContent.DefaultContentType.CLASSES)
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<QualifiedContent.ContentType> getOutputTypes() {
        return EnumSet.of(QualifiedContent.DefaultContentType.CLASSES)
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "dalverix"
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<QualifiedContent.Scope> getScopes() {
        // Only the project's own classes are consumed, so only they must be written to the output,
        // which copyFiles does.
        return EnumSet.of(QualifiedContent.Scope.PROJECT)
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<QualifiedContent.Scope> getReferencedScopes() {
        // These scopes are read-only and reach the processor as referenced inputs; they are never
        // copied.
        return EnumSet.of(
                QualifiedContent.Scope.EXTERNAL_LIBRARIES,
                QualifiedContent.Scope.PROJECT_LOCAL_DEPS,
                QualifiedContent.Scope.SUB_PROJECTS,
                QualifiedContent.Scope.SUB_PROJECTS_LOCAL_DEPS,
                QualifiedContent.Scope.TESTED_CODE)
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isIncremental() {
        // With this false, every run receives the full inputs, which is what the deleteAll and
        // full copy in transform rely on.
        return false
    }

    private def copyFiles(Collection<TransformInput> inputs, TransformOutputProvider outputProvider) {
        inputs.each {
            // Each jar input is copied whole to its own output jar.
            it.jarInputs.each {
                def dest = outputProvider.getContentLocation(it.name, it.contentTypes, it.scopes, Format.JAR)
                dest.parentFile.mkdirs()
                Files.copy(it.file, dest)
            }
            it.directoryInputs.each {
                def dirPath = it.file.absolutePath
                it.file.eachFileRecurse(FileType.FILES){
                    logger.debug("  Copying file ${it}")
                    // The path below the input root is kept, so /a/classes/com/x/A.class under
                    // root /a/classes becomes com/x/A.class in the output.
                    def dest = new File(getOutputFile(outputProvider), it.absolutePath.substring(dirPath.length()))
                    // Parent directories are created first because the copy does not create them.
                    dest.parentFile.mkdirs()
                    Files.copy(it, dest)
                }
            }
        }
    }

    private File getOutputFile(TransformOutputProvider outputProvider) {
        return outputProvider.getContentLocation(getName(),
                getInputTypes(),
                getScopes(),
                Format.DIRECTORY)
    }

}
