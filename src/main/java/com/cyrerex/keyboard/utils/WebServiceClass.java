/*
 * Builds the server URLs from a base URL read from the keyboard.baseurl system property, with a
 * built-in default. The derived URLs are computed once when the class loads, so later changes to
 * Baseurl don't reach them.
 */
package com.cyrerex.keyboard.utils;

public class WebServiceClass {

    public static String Baseurl = System.getProperty("keyboard.baseurl", "http://themes.example/keyboard/");
    public static String photoPreviewBaseURL = Baseurl + "themes/theme_preview/";
    public static String themeBaseURL = Baseurl + "themes/theme_data/";
    public static String fonts_preview = Baseurl + "fonts/fonts_preview/";
    public static String fonts_Url = Baseurl + "fonts/fonts_data/";
    public static String zippyBaseURL = Baseurl + "themes/theme_data/compressed/";
}
