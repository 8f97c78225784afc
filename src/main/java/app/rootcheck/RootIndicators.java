/*
 * Holds the decoded constants and lists that the root probes read. Each value is decoded once when
 * the class initializes. Because each probe stops at its first match, the order within a list
 * decides which hit gets reported.
 */
package app.rootcheck;

import app.security.StringDecoder;

public final class RootIndicators {

  /**
   * These single values are decoded at class initialization, the same way as the arrays below.
   */
  public static final String BUILD_TAG_MARKER = StringDecoder.decode("");
  public static final String COMMAND_NAME = StringDecoder.decode("");
  public static final String LOOKUP_COMMAND = StringDecoder.decode("");
  public static final String PROPERTY_NAME = StringDecoder.decode("");
  public static final String LISTING_COMMAND = StringDecoder.decode("");
  public static final String OUTPUT_MARKER = StringDecoder.decode("");

  /**
   * Each of these three names is joined onto all sixteen rootDirectories entries, giving up to 48
   * existence checks.
   */
  public static final String[] rootBinaryNames = {
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode("")};

  /**
   * checkPrefixedCommands appends a decoded separator and a suffix to each prefix.
   */
  public static final String[] commandPrefixes = {
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode("")};

  /**
   * Six paths, each checked only for existence.
   */
  public static final String[] rootFilePaths = {
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode("")};

  public static final String[] rootDirectories = {
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode("")};

  /**
   * Twelve paths, each tested with File.canWrite from this app's process.
   */
  public static final String[] writableSystemPaths = {
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode("")};

  /**
   * Package names looked up with PackageManager.getApplicationInfo; the first one installed is
   * reported.
   */
  public static final String[] rootAppPackages = {
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode("")};
}
