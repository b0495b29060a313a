/*
 * Pins the phone, password and id-number checks of RegxUtils by example, using strings just inside
 * and just past each length limit.
 */
package com.solsalin.shanwo_shangjia.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegxUtilsTest {

    @Test
    public void phoneIsElevenDigitsStartingThirteenToNineteen() {
        assertTrue(RegxUtils.isPhone("13812345678"));
        // A second digit of 2 is refused.
        assertFalse(RegxUtils.isPhone("12812345678"));
        assertFalse(RegxUtils.isPhone("1381234567"));
        // Ten and twelve digits both fail, so exactly eleven are needed.
        assertFalse(RegxUtils.isPhone("138123456789"));
    }

    @Test
    public void passwordIsSixToTwentyCharactersWithoutBlanks() {
        assertTrue(RegxUtils.isPsw("abc123"));
        assertTrue(RegxUtils.isPsw("abcdefghij0123456789"));
        assertFalse(RegxUtils.isPsw("abc12"));
        assertFalse(RegxUtils.isPsw("abcdefghij01234567890"));
        assertFalse(RegxUtils.isPsw("abc 123"));
    }

    @Test
    public void idNumberNeedsItsCheckCharacter() {
        assertTrue(RegxUtils.isSfz("11010519491231002X"));
        assertTrue(RegxUtils.isSfz("11010519491231002x"));
        // Changing the last character from X to 1 fails, so the check character is verified.
        // Lower-case x is accepted.
        assertFalse(RegxUtils.isSfz("110105194912310021"));
        // A 15-digit number passes without a check character, while 16 digits fail.
        assertTrue(RegxUtils.isSfz("110105491231002"));
        assertFalse(RegxUtils.isSfz("1101051949123100"));
    }
}
