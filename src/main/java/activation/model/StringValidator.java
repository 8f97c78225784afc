/*
 * Checks and repairs strings against one allowed set: ASCII letters, digits, hyphen, underscore,
 * space and dot. Matching, listing invalid characters and stripping them each repeat that class in
 * their own regex, so changing the set means editing every one of them. The length helpers first
 * check that minLength does not exceed maxLength.
 */
package activation.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StringValidator {

    private String padRight(String value, int n) {
        char[] padding = new char[n];
        Arrays.fill(padding, ' ');
        return value + new String(padding);
    }

    private void checkLengthRange(int minLength, int maxLength) {
        if (minLength > maxLength) {
            throw new IllegalArgumentException("minLength has to be less than maxLength");
        }
    }

    public boolean isAlphanumeric(String value) {
        // {0,} accepts the empty string, so "" counts as valid.
        return value.matches("^([A-Za-z0-9\\-_ \\.]){0,}$");
    }

    /**
     * A value longer than maxLength is cut to its first maxLength characters, and one shorter than
     * minLength is padded with spaces on the right. Example: "abc" with min 5 and max 8 gives "abc
     * "; with min 1 and max 2 it gives "ab".
     */
    public String truncateOrPad(String value, int minLength, int maxLength) {
        checkLengthRange(minLength, maxLength);
        int inputLength = value.length();

        if (maxLength < inputLength) {
            return value.substring(0, maxLength);
        }

        if (inputLength < minLength) {
            int delta = minLength - inputLength;
            return padRight(value, delta);
        }

        return value;
    }

    public Set<String> extractInvalidChars(String input) {
        // Remove all allowed characters
        String invalidChars = input.replaceAll("[A-Za-z0-9\\-_ \\.]", "");
        if (invalidChars.isEmpty()) {
            return new HashSet<>();
        } else {
            // Split into single characters
            String regex = "(?!^)";
            // The lookahead splits between each pair of characters but not before the first one,
            // so "#@#" becomes #, @, # and the set ends up with two entries.
            String[] splits = invalidChars.split(regex);
            return new HashSet<>(Arrays.asList(splits));
        }
    }

    public boolean isLengthInRange(String value, int minLength, int maxLength) {
        checkLengthRange(minLength, maxLength);
        int valueLength = value.length();
        return minLength <= valueLength && valueLength <= maxLength;
    }

    public String removeInvalidChars(String input) {
        // Remove all characters outside the allowed set
        return input.replaceAll("[^A-Za-z0-9\\-_ \\.]", "");
    }
}
