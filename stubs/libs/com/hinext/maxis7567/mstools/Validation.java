// Stand-in for the mstools library's Validation (not served by any registry): e-mail and
// Iranian mobile number checks.
package com.hinext.maxis7567.mstools;

import java.util.regex.Pattern;

public class Validation {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^(\\+98|98|0)9[0-9]{9}$");

    /** True for a well-formed e-mail address. */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * True when the text is NOT a valid Iranian mobile number (09xxxxxxxxx, 989xxxxxxxxx or
     * +989xxxxxxxxx; Persian and Arabic-Indic digits are accepted): callers warn on true.
     */
    public static boolean checkPhoneNumber(String phone) {
        if (phone == null) return true;
        StringBuilder sb = new StringBuilder();
        for (char c : phone.trim().toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + c - '\u06F0');
            else if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + c - '\u0660');
            if (c != ' ' && c != '-') sb.append(c);
        }
        return !MOBILE.matcher(sb).matches();
    }
}
