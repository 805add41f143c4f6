/*
 * Tells whether a dialled string is one of a fixed set of short emergency numbers, using exact
 * string comparison.
 */
package com.dalromex.vision.dialer;

public final class EmergencyNumbers {

    private static final String[] emergencyNumbers = { "112",
                                                       "911",
                                                       "000",
                                                       "08",
                                                       "110",
                                                       "999",
                                                       "118",
                                                       "119" };

    public static boolean isEmergencyNumber(final String number) {

        boolean isEmergency = false;

        // Matching is exact: "112" returns true but "112 " or "+112" return false. Null returns
        // false, because equals is called on the table entries.
        for(String emergencyNumber : emergencyNumbers) {
            if(emergencyNumber.equals(number)) {
                isEmergency = true;
                break;
            }
        }

        return isEmergency;

    }

}
