package com.garvatro.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garvatro.exceptions.CardException;
import com.garvatro.exceptions.CardException.CardExceptionType;

import org.junit.Test;

import java.util.Calendar;

/** The card checks as the Card constructor applies them: number, then expiry, then CVV. */
public class CardRulesTest {

    private static final String VISA = "4242424242424242";
    private static final String NEXT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

    @Test
    public void acceptsEachTypeWithItsLengthAndCvvUntilTheEndOfItsMonth() throws CardException {
        assertEquals(VISA, new Card("4242 4242-4242 4242", "Sara", "12", NEXT_YEAR, "123").getNumber());
        new Card("4222222222222", "Sara", "12", NEXT_YEAR, "123");  // VISA, 13 digits
        new Card("378282246310005", "Sara", "12", NEXT_YEAR, "1234");  // AMEX, 15 digits, 4-digit CVV
        new Card("5555555555554444", "Sara", "12", NEXT_YEAR, "123");  // MasterCard
        Calendar now = Calendar.getInstance();
        new Card(VISA, "Sara", String.valueOf(now.get(Calendar.MONTH) + 1), String.valueOf(now.get(Calendar.YEAR)), "123");
    }

    @Test
    public void refusesANumberFailingLuhnTypeOrLength() {
        assertRefused(CardExceptionType.INVALID_NUMBER, "4242424242424241", "12", NEXT_YEAR, "123");  // Luhn
        assertRefused(CardExceptionType.INVALID_NUMBER, "424242424242408", "12", NEXT_YEAR, "123");  // VISA of 15
        assertRefused(CardExceptionType.INVALID_NUMBER, "924242424242429", "12", NEXT_YEAR, "123");  // no type
        assertRefused(CardExceptionType.INVALID_NUMBER, "4242x42424242424", "12", NEXT_YEAR, "123");
        assertRefused(CardExceptionType.INVALID_NUMBER, "4242424242424241", "13", NEXT_YEAR, "12");  // first check wins
    }

    @Test
    public void refusesAPastOrImpossibleExpiryAndACvvNotOfTheTypesLength() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        assertRefused(CardExceptionType.INVALID_EXPIRY_DATE, VISA, String.valueOf(lastMonth.get(Calendar.MONTH) + 1),
                String.valueOf(lastMonth.get(Calendar.YEAR)), "123");
        assertRefused(CardExceptionType.INVALID_EXPIRY_DATE, VISA, "13", NEXT_YEAR, "123");
        assertRefused(CardExceptionType.INVALID_EXPIRY_DATE, VISA, "0", NEXT_YEAR, "123");
        assertRefused(CardExceptionType.INVALID_CVV, VISA, "12", NEXT_YEAR, "1234");
        assertRefused(CardExceptionType.INVALID_CVV, VISA, "12", NEXT_YEAR, "12a");
        assertRefused(CardExceptionType.INVALID_CVV, "378282246310005", "12", NEXT_YEAR, "123");
    }

    private static void assertRefused(CardExceptionType type, String number, String month, String year, String cvv) {
        try {
            new Card(number, "Sara", month, year, cvv);
            fail("accepted " + number + " " + month + "/" + year + " " + cvv);
        } catch (CardException e) {
            assertEquals(type, e.getType());
        }
    }
}
