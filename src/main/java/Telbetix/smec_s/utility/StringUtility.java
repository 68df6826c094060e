/*
 * Null-safe emptiness checks on strings, where null and "" both count as empty.
 */
package Telbetix.smec_s.utility;

public class StringUtility {

    public static boolean isEmpty(String aString) {
        return aString == null || aString.isEmpty();
    }

    public static boolean isNotEmptyString(String aString) {
        return !isEmpty(aString);
    }
}
