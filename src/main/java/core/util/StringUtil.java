/*
 * Counts occurrences of c in s in one scan; "banana" with 'a' gives 3.
 */
package core.util;

public class StringUtil {

    public static int CharacterCount(String s, char c) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c)
                count++;
        }
        return count;
    }
}
