package com.garmevan.hsluser.util;

public class InputValidator {
    public static boolean isNonZero(String input) {
        if (input == null) {
            return false;
        }

        // Null gives false; otherwise true only when check() returns 0.
        InputChecker ob = new InputChecker(input);
        return ob.check() == 0;
    }
}
