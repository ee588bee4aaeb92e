/*
 * Tests strings for emptiness: isInvalid trims first, so "  " is invalid, while isEmpty does not
 * trim, so "  " is not empty.
 */
package com.prisario.music.util;

public final class NameValidator {

    private NameValidator() {
    }

    /**
     * A name is invalid when it is null or blank.
     */
    public static boolean isInvalid(String name) {
        return name == null || name.trim().length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
