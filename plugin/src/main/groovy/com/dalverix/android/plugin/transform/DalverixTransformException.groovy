/*
 * GradleException subtype for build failures that the user can correct, carrying a message and
 * optionally the underlying cause.
 */
package com.dalverix.android.plugin.transform

import org.gradle.api.GradleException

/**
 * Exceptions thrown during build which are recoverable by the user
 */
public class DalverixTransformException extends GradleException {
    public DalverixTransformException(String message) {
        super(message)
    }

    public DalverixTransformException(String message, Throwable cause) {
        super(message, cause)
    }
}
