package com.calsato.events;

import java.util.Locale;

/**
 * Turns an English country name into its ISO 3166 code.
 */
public class CountryCode {
    /** "Mexico" gives "MX"; a value that names no country comes back unchanged. */
    public String getCode(String country) {
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country.trim())) {
                return code;
            }
        }
        return country;
    }
}
