// Stand-in for the mstools library's PostTimeCal (not served by any registry): how long ago a
// moment (Unix epoch seconds) was, in Persian words, e.g. "5 دقیقه" (callers append " پیش").
package com.hinext.maxis7567.mstools;

public class PostTimeCal {

    public static String Calculator(long seconds) {
        long ago = System.currentTimeMillis() / 1000L - seconds;
        if (ago < 60) return "چند ثانیه";
        if (ago < 3600) return ago / 60 + " دقیقه";
        if (ago < 86400) return ago / 3600 + " ساعت";
        long days = ago / 86400;
        if (days < 7) return days + " روز";
        if (days < 30) return days / 7 + " هفته";
        if (days < 365) return days / 30 + " ماه";
        return days / 365 + " سال";
    }
}
