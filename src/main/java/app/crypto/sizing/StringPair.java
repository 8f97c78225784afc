/*
 * Immutable pair of strings; getAppVersion returns the first constructor argument and getDeviceId
 * returns the second.
 */
package app.crypto.sizing;

public class StringPair {
    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getAppVersion() {
        return first;
    }

    public String getDeviceId() {
        return second;
    }
}
