/*
 * Holds a fixed table that maps language_REGION locale codes to their bare language codes.
 */
package com.dalverix.android.plugin.manipulator

public class LocaleResolver {


    /**
     * Each language has one listed region, so "pt_BR" gives "pt"; a locale not listed has no
     * entry, and a lookup returns null.
     */
    public static final def defaultToLanguage = [
            "ar_IN": "ar",
            "zh_CN": "zh",
            "nl_NL": "nl",
            "en_US": "en",
            "fr_FR": "fr",
            "de_DE": "de",
            "pt_BR": "pt",
            "ru_RU": "ru",
            "es_MX": "es",
            "ja_JP": "ja",
            "ko_KR": "ko"];

}
