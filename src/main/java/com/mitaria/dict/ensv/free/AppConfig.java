/*
 * Constants for this edition: the package name, which the tests use to find the launcher intent,
 * and the speech locales, with Swedish as the default.
 */
package com.mitaria.dict.ensv.free;

import java.util.Locale;

/**
 * Settings of this edition of the dictionary: its package and the speech locales.
 */
public final class AppConfig
{
    public static final String PACKAGE_NAME = "com.mitaria.dict.ensv.free";

    /**
     * Locale has no Swedish constant, so this one is built from its language and country codes.
     */
    public static final Locale LOCALE_SV_SE = new Locale("sv", "SE");
    public static final Locale LOCALE_EN_US = Locale.US;
    public static final Locale LOCALE_EN_UK = Locale.UK;

    // The dictionary's target language
    public static final Locale DEFAULT_LOCALE = LOCALE_SV_SE;
}
