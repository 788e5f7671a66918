/*
 * Stand-in for the payment SDK's card validator, which can't be had: the checks that
 * com.garvatro.models.Card runs on a number, an expiry date and a CVV.
 */
package com.garvatro;

import java.util.Calendar;

public class CardValidator {

    /**
     * Card types by number prefix, with the number lengths and the CVV length each takes.
     */
    public enum Cards {
        AMEX("^3[47]", new int[]{15}, 4),
        DINERSCLUB("^3(0[0-5]|[689])", new int[]{14}, 3),
        JCB("^35", new int[]{16}, 3),
        DISCOVER("^6(011|5)", new int[]{16}, 3),
        MASTERCARD("^(5[1-5]|2[2-7])", new int[]{16}, 3),
        VISA("^4", new int[]{13, 16, 19}, 3);

        final String prefix;
        final int[] lengths;
        final int cvvLength;

        Cards(String prefix, int[] lengths, int cvvLength) {
            this.prefix = prefix;
            this.lengths = lengths;
            this.cvvLength = cvvLength;
        }
    }

    /**
     * Drops spaces and dashes; a number keeps its digits only.
     */
    public static String sanitizeEntry(String entry, boolean isNumber) {
        String clean = entry == null ? "" : entry.replaceAll("[\\s-]", "");
        return isNumber ? clean.replaceAll("\\D", "") : clean;
    }

    /**
     * The type whose prefix the number starts with, or null.
     */
    public static Cards getCardType(String number) {
        String digits = sanitizeEntry(number, true);
        for (Cards card : Cards.values()) {
            if (java.util.regex.Pattern.compile(card.prefix).matcher(digits).find()) {
                return card;
            }
        }
        return null;
    }

    /**
     * A known type, a length that type takes, and a valid Luhn check digit.
     */
    public static boolean validateCardNumber(String number) {
        String digits = sanitizeEntry(number, true);
        Cards card = getCardType(digits);
        if (card == null || digits.length() != sanitizeEntry(number, false).length()) {
            return false;
        }
        boolean lengthOk = false;
        for (int length : card.lengths) {
            lengthOk |= digits.length() == length;
        }
        return lengthOk && luhn(digits);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * Month 1 to 12 and a two- or four-digit year, not before the current month.
     */
    public static boolean validateExpiryDate(String month, String year) {
        String m = sanitizeEntry(month, false);
        String y = sanitizeEntry(year, false);
        if (!m.matches("\\d{1,2}") || !(y.matches("\\d{2}") || y.matches("\\d{4}"))) {
            return false;
        }
        int mm = Integer.parseInt(m);
        int yyyy = y.length() == 2 ? 2000 + Integer.parseInt(y) : Integer.parseInt(y);
        if (mm < 1 || mm > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return yyyy > thisYear || (yyyy == thisYear && mm >= now.get(Calendar.MONTH) + 1);
    }

    /**
     * Digits only, as many as the card type takes (3 for an unknown type).
     */
    public static boolean validateCVV(String cvv, Cards card) {
        String c = sanitizeEntry(cvv, false);
        return c.matches("\\d+") && c.length() == (card == null ? 3 : card.cvvLength);
    }
}
