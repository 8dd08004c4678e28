/*
 * Checks that IDCard.IDCardValidate reports no error for an 18-character number ending in X and
 * for a 15-digit one.
 */
package com.selrotra.tenement.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IDCardTest {

    private final IDCard idCard = new IDCard();

    @Test
    public void acceptsValidNumbersOfBothForms() throws Exception {
        assertEquals("", idCard.IDCardValidate("11010519491231002X"));
        assertEquals("", idCard.IDCardValidate("110105491231002"));
    }
}
