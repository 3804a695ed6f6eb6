// Stand-in for the host IDE index's utilities: wildcard matching with '*' and '?'.
package com.ibm.wbit.index.util;

public class IndexUtils {
    public static boolean isWildcardMatch(String text, String pattern) {
        return match(text, 0, pattern, 0);
    }

    private static boolean match(String text, int t, String pattern, int p) {
        if (p == pattern.length())
            return t == text.length();
        char c = pattern.charAt(p);
        if (c == '*')
            return match(text, t, pattern, p + 1) || (t < text.length() && match(text, t + 1, pattern, p));
        return t < text.length() && (c == '?' || c == text.charAt(t)) && match(text, t + 1, pattern, p + 1);
    }
}
