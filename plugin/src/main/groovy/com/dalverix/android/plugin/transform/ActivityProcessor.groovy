/*
 * Instruments the named activity classes found in the transform inputs and writes them into the
 * transform's output directory.
 */
package com.dalverix.android.plugin.transform

import com.android.build.api.transform.TransformInput

interface ActivityProcessor {
    void instrument(Set<String> activities, Collection<TransformInput> inputs,
                    Collection<TransformInput> referencedInputs, File output)
}
