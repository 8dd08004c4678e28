package com.selrotra.tenement.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Checks a citizen identity number of the mainland (GB 11643): 18 characters (17 digits and a
 * check character, a digit or X), or the old 15-digit form (two-digit birth year, no check
 * character).
 */
public class IDCard {

    /**
     * Province-level codes that may open a number.
     */
    private static final String[] PROVINCES = {
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"
    };

    /**
     * Returns "" when the number is valid, otherwise the message to show the user.
     */
    public String IDCardValidate(String IDStr) throws ParseException {
        if (IDStr.length() != 15 && IDStr.length() != 18) {
            return "身份证号码长度应该为15位或18位。";
        }
        // The 17 (or 15) leading characters, with a 15-digit number's year widened to four digits.
        String body;
        if (IDStr.length() == 18) {
            body = IDStr.substring(0, 17);
        } else {
            body = IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
        }
        if (!isDigits(body)) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }

        String birth = body.substring(6, 14);
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        if (month < 1 || month > 12 || day < 1
                || day > new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return "身份证生日无效。";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date birthday = format.parse(birth);
        if (year < 1900 || birthday.after(new Date())) {
            return "身份证生日不在有效范围。";
        }

        if (!isProvince(body.substring(0, 2))) {
            return "身份证地区编码错误。";
        }

        if (IDStr.length() == 18) {
            char last = Character.toUpperCase(IDStr.charAt(17));
            if (last != checkChar(body)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    /**
     * The check character of the 17 leading digits (ISO 7064 MOD 11-2): the digit at position i,
     * counted from the right with the check character at 1, weighs 2^(i-1) mod 11; the check
     * value makes the weighted sum of all 18 equal to 1 mod 11, and 10 is written X.
     */
    private char checkChar(String digits17) {
        int sum = 0;
        int weight = 1;
        for (int k = 16; k >= 0; k--) {
            weight = weight * 2 % 11;
            sum += (digits17.charAt(k) - '0') * weight;
        }
        int check = (12 - sum % 11) % 11;
        return check == 10 ? 'X' : (char) ('0' + check);
    }

    private boolean isDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private boolean isProvince(String code) {
        for (String province : PROVINCES) {
            if (province.equals(code)) {
                return true;
            }
        }
        return false;
    }
}
