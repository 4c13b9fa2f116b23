package com.oblarel.NewCloudApp.utils;

import java.util.regex.Pattern;

public class RegUtil {

    /**
     * True when some part of input matches regex. A null input never matches.
     */
    public static boolean regValidate(String regex, String input) {
        if (input == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(input).find();
    }
}
