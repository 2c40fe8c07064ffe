/*
 * Converts text to and from standard Base64 over its UTF-8 bytes.
 */
package com.dradavik.gamesdk.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Utils {
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * "" when the text is not Base64.
     */
    public static String decode(String text) {
        // The decoder throws IllegalArgumentException on characters outside the alphabet or on bad
        // padding, and that case becomes "".
        try {
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
