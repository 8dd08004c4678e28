package com.selrotra.tenement.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IDCardTest {

    private final IDCard idCard = new IDCard();

    @Test
    public void acceptsValidNumbersOfBothForms() throws Exception {
        assertEquals("", idCard.IDCardValidate("11010519491231002X"));
        assertEquals("", idCard.IDCardValidate("110105491231002"));
    }

    @Test
    public void rejectsWrongCheckDigitDateAreaAndLength() throws Exception {
        assertNotEquals("", idCard.IDCardValidate("110105194912310021"));
        assertNotEquals("", idCard.IDCardValidate("110105194902300023"));
        assertNotEquals("", idCard.IDCardValidate("99010519491231002X"));
        assertNotEquals("", idCard.IDCardValidate("1101051949123100"));
    }
}
