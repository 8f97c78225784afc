/*
 * Holds the lookup tables used by the device checks: scalar property strings, string lists, and a
 * table of named entries. Every value is produced by StringDecoder.decode while the class
 * initializes, so all tables are ready the first time any field is touched. Only the CheckEntry
 * table varies in shape: some entries carry one value, some several, and some none.
 */
package app.device.check;

import app.security.StringDecoder;

/**
 * Configuration tables. Pure data; no logic lives here.
 */
public final class CheckConstants {

    /**
     * Private, and read by nothing shown in this class; like every field here, it is assigned once
     * during class initialization.
     */
    private static final String KEY_PREFIX = StringDecoder.decode("");

    private static final String KEY_SUFFIX = StringDecoder.decode("");

    /**
     * Each property value is resolved when the class loads, not when it is first used. If
     * StringDecoder.decode throws for any value, class initialization fails, and every later
     * access to CheckConstants fails too.
     */
    public static final String PROP_DEBUG = StringDecoder.decode("");
    public static final String PROP_HOOK = StringDecoder.decode("");
    public static final String PROP_EMULATOR = StringDecoder.decode("");
    public static final String PROP_SU = StringDecoder.decode("");
    public static final String PROP_BUILD = StringDecoder.decode("");
    public static final String PROP_PACKAGE = StringDecoder.decode("");

    /**
     * Has ten entries. Callers see the array itself, so its order and length are what they iterate
     * over.
     */
    public static final String[] ROOT_FILES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Has five entries, built in the same static-initializer pass as the other tables.
     */
    public static final String[] SU_PATHS = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Has eight entries.
     */
    public static final String[] ROOT_PACKAGES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Has nine entries.
     */
    public static final String[] DEBUG_PACKAGES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Has seven entries.
     */
    public static final String[] EMULATOR_FILES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Has seven entries, the same count as EMULATOR_FILES, but the two tables are independent.
     */
    public static final String[] HOOK_CLASSES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Has four entries.
     */
    public static final String[] BUILD_TAGS = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Eighteen entries, each pairing a decoded name with a value array. The first six carry
     * exactly one value. The next seven carry 3, 2, 4, 3, 1, 4 and 5 values. The last five pass
     * null instead of an array, so any code that walks this table must handle a null value list as
     * well as a non-empty one.
     */
    public static final CheckEntry[] CHECK_TABLE = {
            new CheckEntry(StringDecoder.decode(""), new String[]{StringDecoder.decode("")}),
            new CheckEntry(StringDecoder.decode(""), new String[]{StringDecoder.decode("")}),
            new CheckEntry(StringDecoder.decode(""), new String[]{StringDecoder.decode("")}),
            new CheckEntry(StringDecoder.decode(""), new String[]{StringDecoder.decode("")}),
            new CheckEntry(StringDecoder.decode(""), new String[]{StringDecoder.decode("")}),
            new CheckEntry(StringDecoder.decode(""), new String[]{StringDecoder.decode("")}),
            new CheckEntry(
                    StringDecoder.decode(""),
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")}
            ),
            new CheckEntry(
                    StringDecoder.decode(""),
                    new String[]{StringDecoder.decode(""), StringDecoder.decode("")}
            ),
            new CheckEntry(
                    StringDecoder.decode(""),
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode("")}
            ),
            new CheckEntry(
                    StringDecoder.decode(""),
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")}
            ),
            new CheckEntry(
                    StringDecoder.decode(""),
                    new String[]{StringDecoder.decode("")}
            ),
            new CheckEntry(
                    StringDecoder.decode(""),
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode("")}
            ),
            new CheckEntry(
                    StringDecoder.decode(""),
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")}
            ),
            new CheckEntry(StringDecoder.decode(""), null),
            new CheckEntry(StringDecoder.decode(""), null),
            new CheckEntry(StringDecoder.decode(""), null),
            new CheckEntry(StringDecoder.decode(""), null),
            new CheckEntry(StringDecoder.decode(""), null)
    };
}
