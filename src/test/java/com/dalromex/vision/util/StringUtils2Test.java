/*
 * Checks StringUtils2: isEmpty is true for null and "", while isBlank also counts whitespace-only
 * text as blank. prepareUrl trims both ends, turns inner spaces into %20 and passes null through.
 */
package com.dalromex.vision.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The emptiness rules the account and request checks rest on, and the URL clean-up. */
public class StringUtils2Test {

    @Test
    public void blankCountsWhitespaceButEmptyDoesNot() {
        assertTrue(StringUtils2.isEmpty(null));
        assertTrue(StringUtils2.isEmpty(""));
        // A single space is not empty, though it would be blank.
        assertFalse(StringUtils2.isEmpty(" "));
        assertTrue(StringUtils2.isBlank(" \t"));
        assertFalse(StringUtils2.isBlank(" a "));
    }

    @Test
    public void prepareUrlTrimsAndEscapesSpaces() {
        assertEquals("https://api.example/rate%20check.ashx?n=48%20600",
                StringUtils2.prepareUrl(" https://api.example/rate check.ashx?n=48 600 "));
        assertNull(StringUtils2.prepareUrl(null));
    }
}
