// Stand-in for the mstools library's PriceConvertor (not served by any registry): a price with
// its thousands grouped by commas, e.g. 150000 -> "150,000".
package com.hinext.maxis7567.mstools;

import java.util.Locale;

public class PriceConvertor {

    public static String Convert(long price) {
        return String.format(Locale.US, "%,d", price);
    }
}
