package com.garmevan.hsluser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit mainland ID card number: 17 digits holding the birth date at positions 7-14,
 * then a check digit by ISO 7064 MOD 11-2 (X stands for 10). check() returns 0 when the number is
 * valid, 1 for a wrong length, 2 for a character out of place, 3 for an impossible birth date
 * and 4 for a wrong check digit.
 */
public class InputChecker {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CODES = "10X98765432";

    private final String number;

    public InputChecker(String number) {
        this.number = number.toUpperCase();
    }

    public int check() {
        if (number.length() != 18) {
            return 1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                return 2;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        char last = number.charAt(17);
        if ((last < '0' || last > '9') && last != 'X') {
            return 2;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(number.substring(6, 14));
            if (number.substring(6, 10).compareTo("1900") < 0 || birth.after(new Date())) {
                return 3;
            }
        } catch (ParseException e) {
            return 3;
        }
        return CODES.charAt(sum % 11) == last ? 0 : 4;
    }
}
