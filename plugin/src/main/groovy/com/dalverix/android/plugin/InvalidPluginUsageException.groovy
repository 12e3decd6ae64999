/*
 * Gradle build failure raised when the Dalverix plugin is applied out of order.
 */
package com.dalverix.android.plugin

import org.gradle.api.GradleException

class InvalidPluginUsageException extends GradleException {
    InvalidPluginUsageException(String message) {
        super(message)
    }
}
