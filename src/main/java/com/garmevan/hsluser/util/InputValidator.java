/*
 * Accepts input only when it is non-null and InputChecker.check() returns zero.
 */
package com.garmevan.hsluser.util;

public class InputValidator {
    public static boolean isValidIdCard(String input) {
        if (input == null) {
            return false;
        }

        InputChecker checker = new InputChecker(input);
        return checker.check() == 0;
    }
}
