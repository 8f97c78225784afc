/*
 * Device and app helpers: they build a readable device name and a sanitised form of it, read the
 * app's version name and the Android ID, and wipe the SDK's shared preferences.
 * clearSdkPreferences finds the shared_prefs folder next to the app's files directory, picks the
 * files whose names carry the SDK prefix, empties each one through SharedPreferences and then
 * deletes the files.
 */
package activation.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FilenameFilter;

import logging.Log2;

@SuppressWarnings("WeakerAccess")
public class DeviceUtils {

  /**
   * Lists the parent of getFilesDir for an entry named shared_prefs; returns null unless exactly
   * one entry matches.
   */
  static File getSharedPrefsDir(Context ctx) {

    File appInternalStorage = ctx.getFilesDir();
    File[] sharedPrefsDirs = appInternalStorage.getParentFile()
                                               .listFiles(
                                                       new FilenameFilter() {
                                                         @Override
                                                         public boolean accept(File file,
                                                             String name) {
                                                           return name.equals("shared_prefs");
                                                         }
                                                       });

    if (sharedPrefsDirs.length != 1) {
      return null;
    }

    return sharedPrefsDirs[0];
  }

  static File[] listSdkPrefFiles(File sharedPrefsDir) {
    return sharedPrefsDir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File file, String name) {
        return name.startsWith("com.zallador.casemobile.sdk.core");
      }
    });
  }

  /**
   * Skips repeating the maker when the model already starts with it; e.g. maker "Google" with
   * model "Google Pixel" gives capitalize("Google Pixel"), while model "Pixel" gives
   * capitalize("Google") + " Pixel". The prefix test is case-sensitive.
   */
  private static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;

    if (model.startsWith(manufacturer)) {
      return MiscUtils.capitalize(model);
    } else {
      return MiscUtils.capitalize(manufacturer) + " " + model;
    }
  }

  /**
   * Reads the versionName of the app's own package; if that lookup fails, the error is logged and
   * rethrown as an unchecked exception.
   */
  public static String getAppVersion(Context ctx) {
    String appVersion;

    try {
      PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
      appVersion = pInfo.versionName;

    } catch (PackageManager.NameNotFoundException e) {
      Log2.logError("UTILS: CMDeviceAndAppUtils", e);
      throw new RuntimeException("Could not get package name: " + e);
    }

    return appVersion;
  }

  /**
   * Strips the characters the validator rejects first, then forces the length into 3..30. This
   * order matters because the length check has to see the stripped string: a name cut down to 2
   * characters is then padded.
   */
  public static String getSanitizedDeviceName() {
    final String deviceName = getDeviceName();

    final StringValidator validator = new StringValidator();

    String sanitizedDeviceName = deviceName;

        /* Sanitize device name */
    if (!validator.isAlphanumeric(sanitizedDeviceName)) {
      sanitizedDeviceName = validator.removeInvalidChars(sanitizedDeviceName);
    }

        /* If the length of the resulted sanitized value is not in range, then truncate the value or
        * pad it (if length is lesser). */
    if (!validator.isLengthInRange(sanitizedDeviceName, 3, 30)) {
      sanitizedDeviceName = validator.truncateOrPad(sanitizedDeviceName, 3, 30);
    }

    return sanitizedDeviceName;
  }

  /**
   * Yields the device name, then " Android ", then the OS release string.
   */
  public static String getDeviceAndOs() {
    return getDeviceName() + " Android " + Build.VERSION.RELEASE;
  }

  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context ctx) {
    String androidId;

    androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

    return androidId;
  }

  public static void clearSdkPreferences(Context ctx) {

    File sharedPrefsDir = getSharedPrefsDir(ctx);

    if (sharedPrefsDir == null) {
      return;
    }

    File[] sdkPrefFiles = listSdkPrefFiles(sharedPrefsDir);

    // Clear shared preferences before their files are deleted
    for (File sdkPrefFile : sdkPrefFiles) {
      // Drops the last extension, e.g. "prefix.name.xml" gives "prefix.name"; the matched prefix
      // itself contains dots, so pos is never -1 here.
      int pos = sdkPrefFile.getName().lastIndexOf('.');
      String prefsName = sdkPrefFile.getName().substring(0, pos);

      SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      // commit writes synchronously, so each file and the in-memory cache behind the
      // SharedPreferences object are emptied before deletion; a cached instance that was only
      // deleted on disk could still hand out its old values.
      prefs.edit().clear().commit();
    }

    // Delete files
    for (File sdkPrefFile : sdkPrefFiles) {
      // The result of delete isn't checked, so a file that isn't removed remains, but it has
      // already been emptied above.
      sdkPrefFile.delete();
    }
  }
}
