// Stand-in for the mstools library's Validation (not served by any registry): e-mail and
// Iranian mobile number checks.
package com.hinext.maxis7567.mstools;

import java.util.regex.Pattern;

public class Validation {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^09[0-9]{9}$");

    /** True for a well-formed e-mail address. */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** True when the text is NOT an Iranian mobile number (09 and 9 more digits): callers warn on true. */
    public static boolean checkPhoneNumber(String phone) {
        return phone == null || !MOBILE.matcher(phone.trim()).matches();
    }
}
