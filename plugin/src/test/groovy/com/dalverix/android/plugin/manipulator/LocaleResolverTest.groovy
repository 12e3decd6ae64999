/*
 * Loads LocaleResolver from the plugin's compiled classes and checks its static map from locale to
 * language.
 */
package com.dalverix.android.plugin.manipulator

import com.dalverix.android.plugin.AndroidProjects
import org.junit.Test

class LocaleResolverTest {

    @Test
    void mapsListedLocalesToTheirLanguage() {
        def resolver = new URLClassLoader([AndroidProjects.PLUGIN.toURI().toURL()] as URL[], getClass().classLoader)
                .loadClass('com.dalverix.android.plugin.manipulator.LocaleResolver')
        assert resolver.defaultToLanguage['pt_BR'] == 'pt'
        assert resolver.defaultToLanguage['ar_IN'] == 'ar'
        // Locales that are not listed map to nothing, not to their language.
        assert resolver.defaultToLanguage['pt_PT'] == null
    }
}
