/*
 * Gives the Dalverix SDK version that the plugin adds to a project.
 */
package com.dalverix.android.plugin

interface VersionProvider {
    String getVersion()
}
