/*
 * Activity processor built on Javassist. Its class pool sees the directory and jar inputs, the
 * referenced inputs (where the SDK classes come from) and the project's Android boot classpath.
 * Each activity goes through the BytecodeModifier hooks and is written into the output directory,
 * over the copy that the transform placed there.
 */
package com.dalverix.android.plugin.transform

import com.android.build.api.transform.TransformInput
import javassist.ClassPool
import javassist.CtClass
import org.gradle.api.Project

class BytecodeActivityProcessor implements ActivityProcessor {

    private final Project project

    BytecodeActivityProcessor(Project project) {
        this.project = project
    }

    @Override
    void instrument(Set<String> activities, Collection<TransformInput> inputs,
                    Collection<TransformInput> referencedInputs, File output) {
        ClassPool pool = new ClassPool(true)
        (inputs + referencedInputs).each { TransformInput input ->
            input.directoryInputs.each { pool.appendClassPath(it.file.absolutePath) }
            input.jarInputs.each { pool.appendClassPath(it.file.absolutePath) }
        }
        project.android.bootClasspath.each { File file -> pool.appendClassPath(file.absolutePath) }

        activities.each { String activityName ->
            try {
                CtClass activity = pool.get(activityName)
                BytecodeModifier.instrumentAttachBaseContext(activity, pool)
                BytecodeModifier.instrumentOnTitleChanged(activity, pool)
                BytecodeModifier.instrumentGetMenuInflater(activity)
                activity.writeFile(output.absolutePath)
                DalverixTransform.logger.info("Dalverix: Instrumented ${activityName}")
            } catch (Exception e) {
                throw new DalverixTransformException("Dalverix: Cannot instrument activity ${activityName}", e)
            }
        }
    }
}
