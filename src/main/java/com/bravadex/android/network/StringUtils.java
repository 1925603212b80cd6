/*
 * Null-safe string helpers, used to validate the URL and to match the request method.
 */
package com.bravadex.android.network;

public class StringUtils {
    public static boolean isEmpty(String str) {
        // Treats null and "" alike as empty.
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }


    public static boolean equals(String s1, String s2) {
        // Two nulls or the same reference are equal and exactly one null is not; otherwise the
        // strings must match in length and in every character, letter case included.
        if (s1 == s2)
            return true;

        if (s1 == null || s2 == null)
            return false;

        int n = s1.length();

        if (n != s2.length()) {
            return false;
        }
        if ((s1 instanceof String) && (s2 instanceof String)) {
            return s1.equals(s2);
        }
        for (int i = 0; i < n; i++) {
            if (s1.charAt(i) != s2.charAt(i))
                return false;
        }
        return true;
    }
}
