/*
 * Maps the "key" string extra of a push Intent to a numeric kind by matching it against lists of
 * tokens separated by "~~". A key that matches no list, or a missing key, yields 1.
 */
package com.dalromex.vision.push;

import android.content.Intent;

public abstract class PushNotificationKinds {
    /**
     * Compares whole tokens only, so "m" does not match "mc~~ic".
     */
    private static boolean containsToken(String tokenList, String tokenToFind) {
        boolean result = false;
        String[] tokens = tokenList.split("~~");
        for(String token : tokens) {
            if(token.equals(tokenToFind)) {
                result = true; break;
            }
        }
        return result;
    }
    
    public static int getNotificationKind(Intent data) {
        int result = 1;
        String key = data.getStringExtra("key");
        if(containsToken("mc~~ic", key)) {
            result = 0;
        } else if (containsToken("tm~~vm~~gm~~am", key)) {
            result = 1;
        } else if (containsToken("vn", key)) {
            result = 2;
        }  else if (containsToken("cj", key)) {
            result = 3;
        }
        return result;
    }

}
