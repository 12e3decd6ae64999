/*
 * Reads the SDK version from the Dalverix-SDK-Version main attribute of the manifest found by
 * this class's own URL class loader.
 */
package com.dalverix.android.plugin

import java.util.jar.Manifest

class JarVersionProvider implements VersionProvider {
    static final String VERSION_ID = 'Dalverix-SDK-Version'
    String getVersion() {
        URLClassLoader cl = (URLClassLoader) getClass().getClassLoader()
        URL url = cl.findResource('META-INF/MANIFEST.MF')
        Manifest manifest = url.withInputStream { new Manifest(it) }
        return manifest.getMainAttributes().getValue(VERSION_ID)
    }
}
