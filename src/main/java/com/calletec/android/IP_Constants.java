/*
 * Fills two static Hashtables once, in a static initializer, and exposes them as public constants
 * for lookups by name. Neither table is wrapped as unmodifiable, so a put made anywhere changes it
 * for every reader.
 */
package com.calletec.android;

import java.util.Hashtable;

/**
 * Static lookup tables: US state and territory names to their postal codes (Address.getAdminArea
 * gives the full name), and lower-cased payment-method names to their icon drawable names.
 */
public class IP_Constants
{
    /**
     * Holds the 50 states plus the District of Columbia and five territories. Keys must match in
     * case and spelling: a name not listed gives null from get, and a null name throws
     * NullPointerException because Hashtable rejects null keys.
     */
    public static final Hashtable<String, String> STATE_DICTIONARY = new Hashtable<String, String>();

    /**
     * Keys are lower case and include spaces, so a caller must lower-case a name before looking it
     * up; for example "Visa" finds nothing, while "visa" gives "pay_visa".
     */
    public static final Hashtable<String, String> PAYMENT_METHODS = new Hashtable<String, String>();

    /**
     * Runs once, when the class is first initialized, so both tables are complete before any code
     * can read them.
     */
    static
    {
        STATE_DICTIONARY.put("Alabama", "AL");
        STATE_DICTIONARY.put("Alaska", "AK");
        STATE_DICTIONARY.put("Arizona", "AZ");
        STATE_DICTIONARY.put("Arkansas", "AR");
        STATE_DICTIONARY.put("California", "CA");
        STATE_DICTIONARY.put("Colorado", "CO");
        STATE_DICTIONARY.put("Connecticut", "CT");
        STATE_DICTIONARY.put("Delaware", "DE");
        STATE_DICTIONARY.put("District of Columbia", "DC");
        STATE_DICTIONARY.put("Florida", "FL");
        STATE_DICTIONARY.put("Georgia", "GA");
        STATE_DICTIONARY.put("Hawaii", "HI");
        STATE_DICTIONARY.put("Idaho", "ID");
        STATE_DICTIONARY.put("Illinois", "IL");
        STATE_DICTIONARY.put("Indiana", "IN");
        STATE_DICTIONARY.put("Iowa", "IA");
        STATE_DICTIONARY.put("Kansas", "KS");
        STATE_DICTIONARY.put("Kentucky", "KY");
        STATE_DICTIONARY.put("Louisiana", "LA");
        STATE_DICTIONARY.put("Maine", "ME");
        STATE_DICTIONARY.put("Maryland", "MD");
        STATE_DICTIONARY.put("Massachusetts", "MA");
        STATE_DICTIONARY.put("Michigan", "MI");
        STATE_DICTIONARY.put("Minnesota", "MN");
        STATE_DICTIONARY.put("Mississippi", "MS");
        STATE_DICTIONARY.put("Missouri", "MO");
        STATE_DICTIONARY.put("Montana", "MT");
        STATE_DICTIONARY.put("Nebraska", "NE");
        STATE_DICTIONARY.put("Nevada", "NV");
        STATE_DICTIONARY.put("New Hampshire", "NH");
        STATE_DICTIONARY.put("New Jersey", "NJ");
        STATE_DICTIONARY.put("New Mexico", "NM");
        STATE_DICTIONARY.put("New York", "NY");
        STATE_DICTIONARY.put("North Carolina", "NC");
        STATE_DICTIONARY.put("North Dakota", "ND");
        STATE_DICTIONARY.put("Ohio", "OH");
        STATE_DICTIONARY.put("Oklahoma", "OK");
        STATE_DICTIONARY.put("Oregon", "OR");
        STATE_DICTIONARY.put("Pennsylvania", "PA");
        STATE_DICTIONARY.put("Rhode Island", "RI");
        STATE_DICTIONARY.put("South Carolina", "SC");
        STATE_DICTIONARY.put("South Dakota", "SD");
        STATE_DICTIONARY.put("Tennessee", "TN");
        STATE_DICTIONARY.put("Texas", "TX");
        STATE_DICTIONARY.put("Utah", "UT");
        STATE_DICTIONARY.put("Vermont", "VT");
        STATE_DICTIONARY.put("Virginia", "VA");
        STATE_DICTIONARY.put("Washington", "WA");
        STATE_DICTIONARY.put("West Virginia", "WV");
        STATE_DICTIONARY.put("Wisconsin", "WI");
        STATE_DICTIONARY.put("Wyoming", "WY");
        // Territories follow the states, and each maps to its own two-letter postal code just as a
        // state does.
        STATE_DICTIONARY.put("American Samoa", "AS");
        STATE_DICTIONARY.put("Guam", "GU");
        STATE_DICTIONARY.put("Northern Mariana Islands", "MP");
        STATE_DICTIONARY.put("Puerto Rico", "PR");
        STATE_DICTIONARY.put("U.S. Virgin Islands", "VI");

        PAYMENT_METHODS.put("visa", "pay_visa");
        PAYMENT_METHODS.put("mastercard", "pay_mastercard");
        // Several spellings share one drawable: "mastercard" and "master card" both give
        // "pay_mastercard", as do the two American Express names and "check" and "checks", so
        // twelve keys map to nine drawable names.
        PAYMENT_METHODS.put("master card", "pay_mastercard");
        PAYMENT_METHODS.put("american express", "pay_amex");
        PAYMENT_METHODS.put("amex", "pay_amex");
        PAYMENT_METHODS.put("discover", "pay_discover");
        PAYMENT_METHODS.put("diners club", "pay_diners");
        PAYMENT_METHODS.put("cash", "pay_cash");
        PAYMENT_METHODS.put("check", "pay_check");
        PAYMENT_METHODS.put("checks", "pay_check");
        PAYMENT_METHODS.put("debit card", "pay_debit");
        PAYMENT_METHODS.put("paypal", "pay_paypal");
    }
}
