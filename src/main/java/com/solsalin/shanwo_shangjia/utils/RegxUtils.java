package com.solsalin.shanwo_shangjia.utils;

/**
 * Input rules for phone numbers, passwords and ID card numbers.
 */
public class RegxUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 6 to 20 characters, none of them blank.
     */
    public static boolean isPsw(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /**
     * A resident ID number: the old 15 digits, or 18 characters (17 digits and a check character,
     * digit or X) whose check character matches the weighted sum of the others.
     */
    public static boolean isSfz(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
