/*
 * Maps ten Chinese material category names to the fixed English keys returned below.
 */
package com.garmevan.hsluser.util;

public class MaterialTypeMapper {
    /**
     * Matching is exact, and any other name yields null; a null name throws NullPointerException
     * from the equals call.
     */
    public static String mapToEnglish(String name) {
        if (name.equals("瓷砖")) {
            return "Ceramic_tile";
        } else if (name.equals("地板")) {
            return "floor";
        } else if (name.equals("门窗")) {
            return "doorswindows";
        } else if (name.equals("橱柜")) {
            return "ambry";
        } else if (name.equals("水电")) {
            return "hydroelectric";
        } else if (name.equals("板材")) {
            return "panel";
        } else if (name.equals("油漆")) {
            return "oilpaint";
        } else if (name.equals("电器")) {
            return "electricAppliance";
        } else if (name.equals("卫浴")) {
            return "bathroom";
        } else if (name.equals("五金")) {
            return "hardware";
        }
        return null;
    }
}
