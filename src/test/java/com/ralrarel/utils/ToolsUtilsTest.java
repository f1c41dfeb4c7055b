/*
 * Pins checkPwd: six or more characters drawn from at least two of letters, digits and symbols
 * pass. For example, "123_45" passes with the underscore as the second kind. A single kind fails
 * at any length, and so does anything under six, such as the five-character "ab123" or the empty
 * string.
 */
package com.ralrarel.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolsUtilsTest {
    private final ToolsUtils tools = new ToolsUtils();

    @Test
    public void sixOrMoreMixingTwoKindsPass() {
        assertTrue(tools.checkPwd("abc123"));
        assertTrue(tools.checkPwd("abc!@#"));
        assertTrue(tools.checkPwd("123_45"));
        assertTrue(tools.checkPwd("Ab1!xyz789"));
    }

    @Test
    public void oneKindOnlyOrShortFail() {
        assertFalse(tools.checkPwd("abcdefgh"));
        assertFalse(tools.checkPwd("12345678"));
        assertFalse(tools.checkPwd("!@#$%^&"));
        assertFalse(tools.checkPwd("ab123"));
        assertFalse(tools.checkPwd(""));
    }
}
