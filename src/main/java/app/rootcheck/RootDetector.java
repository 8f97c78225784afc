/*
 * Scans an Android device for signs of root access and records one outcome. performScan runs
 * collectResult through the inherited measure call and hands the TimedResult to
 * RootCheckBase.recordResult. collectResult runs many independent probes: build tags, installed
 * APKs checked natively, system properties, file existence and writability, shell command output,
 * PATH entries, running processes and recent usage stats. Each probe that hits adds a string
 * event, and the hits are folded into three groups whose negations become the TimedResult flags.
 */
package app.rootcheck;

import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import com.zallador.talsec_security.security.Natives;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RootDetector extends RootCheckBase {

  public RootDetector(ReportCollector reportCollector, BitmaskStore preferences, ResponseSink logger) {
    super(reportCollector, preferences, logger);
  }

  /**
   * Resolves the native package list to installed APK source paths first, so packages that are not
   * installed are dropped before the native check runs. One generic event is added on a hit.
   */
  private boolean checkInstalledApks(Context context) {
    String[] packagesToCheck = this.getSourcePaths(context, Natives.INSTANCE.getNativeApkList());
    boolean found = Natives.INSTANCE.checkApks(packagesToCheck);
    if (found) {
      this.addStringEvent(StringDecoder.decode(""), StringDecoder.decode(""));
    }
    return found;
  }

  /**
   * Tries each binary name against every root directory through checkRootDirs and stops at the
   * first existing file, so only that path is reported.
   */
  private boolean checkRootBinaries() {
    for (String paths : RootIndicators.rootBinaryNames) {
      if (this.checkRootDirs(paths)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds each command as prefix, decoded separator and suffix. Any command whose output yields a
   * first token counts as a hit, and the loop stops there.
   */
  private boolean checkPrefixedCommands(String suffix) {
    for (String paths : RootIndicators.commandPrefixes) {
      String res = this.runCommand(paths + StringDecoder.decode("") + suffix);
      boolean found = res != null;
      if (found) {
        this.addStringEvent(StringDecoder.decode(""), paths + StringDecoder.decode("") + suffix);
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first token of the process's standard output, or null when exec throws IOException
   * or the output has no token.
   */
  private String runCommand(String command) {
    try {
      Process process = Runtime.getRuntime().exec(command);
      InputStream in = process.getInputStream();
      if (in != null) {
        return this.readFirstToken(in);
      }
    } catch (IOException ignored) {
    }
    return null;
  }

  /**
   * appChecksFound folds in every earlier probe through outputFound. commandChecksFound covers the
   * native, lookup, property and fixed-command probes. binaryChecksFound covers one directory
   * lookup, one executable and one prefixed command. Each TimedResult argument is the negation, so
   * true means that group found nothing.
   */
  private TimedResult collectResult(Context context) {
    // Every check runs (non-short-circuit |) so each one can report its event.
    boolean indicatorFound = false;
    indicatorFound |= this.checkBuildTags();
    indicatorFound |= this.checkInstalledApks(context);
    indicatorFound |= this.checkProperty(StringDecoder.decode(""), StringDecoder.decode(""));
    indicatorFound |= this.checkRootFiles();
    indicatorFound |= this.checkRootBinaries();
    indicatorFound |= this.checkPathEnv();
    indicatorFound |= this.checkExecutable(StringDecoder.decode(""));
    indicatorFound |= this.checkRunningProcesses(context);
    // Usage stats are queried only on API level 22 and above; on API 21 with no earlier hit,
    // outputFound simply starts false.
    boolean outputFound = Build.VERSION.SDK_INT >= 22
        ? indicatorFound | this.checkUsageStats(context) : indicatorFound;
    outputFound |= this.checkCommandOutput(StringDecoder.decode(""));
    outputFound |= this.checkCommandOutput(StringDecoder.decode(""));
    outputFound |= this.checkCommandOutput(StringDecoder.decode(""));
    // checkRootPackages runs before outputFound is merged in, so the package probe still runs and
    // reports even when earlier probes already hit.
    boolean appChecksFound = this.checkRootPackages(context);
    appChecksFound |= outputFound;
    appChecksFound |= this.checkSystemFile();
    appChecksFound |= this.checkWritablePaths();
    boolean commandChecksFound = this.checkRootCommand();
    commandChecksFound |= this.checkPrefixedCommands(StringDecoder.decode(""));
    commandChecksFound |= this.checkLookupCommand();
    commandChecksFound |= this.checkFixedProperty();
    commandChecksFound |= this.checkRootFlags();
    commandChecksFound |= this.checkFixedCommandOutput();
    boolean binaryFound = this.checkRootDirs(StringDecoder.decode(""));
    binaryFound |= this.checkExecutable(StringDecoder.decode(""));
    // The prefixed command sits on the left of the non-short-circuit |, so it executes whatever
    // binaryFound holds.
    boolean binaryChecksFound = this.checkPrefixedCommands(StringDecoder.decode("")) | binaryFound;
    return new TimedResult(!appChecksFound, !commandChecksFound, !binaryChecksFound);
  }

  /**
   * Counts a path as runnable when exec starts a process without IOException; the output is never
   * read, so any started process counts.
   */
  private boolean canExec(String s) {
    try {
      Process exec = Runtime.getRuntime().exec(s);
      if (exec.getInputStream() != null) {
        return true;
      } else {
        return false;
      }
    } catch (IOException ignored) {
      return false;
    }
  }

  /**
   * A hit needs a first output token that contains any of three decoded markers; a null token is
   * never a hit.
   */
  private boolean checkCommandOutput(String command) {
    String res = this.runCommand(command);
    boolean isRooted = res != null
        && (res.contains(StringDecoder.decode("")) || res.contains(StringDecoder.decode(""))
        || res.contains(StringDecoder.decode("")));
    if (isRooted) {
      this.addStringEvent(StringDecoder.decode(""), command);
    }
    return isRooted;
  }

  /**
   * The output must equal a decoded value exactly. A NoSuchElementException reaching this level is
   * recorded as a placeholder with its simple class name and leaves res null.
   */
  private boolean checkLookupCommand() {
    String res = null;
    try {
      res = this.runCommand(StringDecoder.decode(""));
    } catch (NoSuchElementException ex) {
      this.addPlaceholder(StringDecoder.decode(""), ex.getClass().getSimpleName());
    }
    boolean valid = res != null && res.equals(StringDecoder.decode(""));
    if (valid) {
      this.addStringEvent(StringDecoder.decode(""), res);
    }
    return valid;
  }

  private boolean checkFixedProperty() {
    return this.checkProperty(StringDecoder.decode(""), StringDecoder.decode(""));
  }

  /**
   * Splits the environment variable on a decoded separator and probes each directory for a decoded
   * file name, reporting the first directory that has it.
   */
  private boolean checkPathEnv() {
    String paths = System.getenv(StringDecoder.decode(""));
    String[] pathList = paths.split(StringDecoder.decode(""));
    for (String path : pathList) {
      File file = new File(path, StringDecoder.decode(""));
      if (file.exists()) {
        this.addStringEvent(StringDecoder.decode(""), path);
        return true;
      }
    }
    return false;
  }

  /**
   * Build.TAGS may be null. Only a tag string containing the decoded marker counts, and the whole
   * tag string goes into the event.
   */
  private boolean checkBuildTags() {
    String buildTags = Build.TAGS;
    boolean valid = buildTags != null && buildTags.contains(StringDecoder.decode(""));
    if (valid) {
      this.addStringEvent(StringDecoder.decode(""), buildTags);
    }
    return valid;
  }

  /**
   * The native check's boolean is taken as the hit directly, and no command is run here.
   */
  private boolean checkRootCommand() {
    boolean hasCommand = Natives.INSTANCE.isNativeCheckPassed();
    if (hasCommand) {
      this.addStringEvent(StringDecoder.decode(""), StringDecoder.decode(""));
    }
    return hasCommand;
  }

  public void performScan(Context context) {
    TimedResult result = this.measure(() -> this.collectResult(context));
    super.recordResult(result);
  }

  /**
   * Returns true and adds an event when the decoded path does not exist, so absence is what counts
   * toward appChecksFound here.
   */
  private boolean checkSystemFile() {
    File file = new File(StringDecoder.decode(""));
    boolean notRooted = !file.exists();
    if (notRooted) {
      this.addStringEvent(StringDecoder.decode(""), StringDecoder.decode(""));
    }
    return notRooted;
  }

  /**
   * getApplicationInfo throws NameNotFoundException for a package that is not installed, so
   * reaching the event line means the package is present. The first installed package ends the
   * loop.
   */
  private boolean checkRootPackages(Context context) {
    PackageManager pm = context.getPackageManager();
    for (String packageName : RootIndicators.rootAppPackages) {
      try {
        pm.getApplicationInfo(packageName, 0);
        this.addStringEvent(StringDecoder.decode(""), packageName);
        return true;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
    return false;
  }

  private boolean checkExecutable(String path) {
    boolean results = this.canExec(path);
    if (results) {
      this.addStringEvent(StringDecoder.decode(""), path);
    }
    return results;
  }

  /**
   * Looks back 100,000,000 ms, about 27.8 hours, over daily buckets. A package name containing any
   * of three decoded fragments is a hit, and a null service means no hit.
   */
  private boolean checkUsageStats(Context context) {
    UsageStatsManager usageStatsManager =
        (UsageStatsManager) context.getSystemService(StringDecoder.decode(""));
    if (usageStatsManager == null) {
      return false;
    }
    long endTime = System.currentTimeMillis();
    long startTime = endTime - 100000000L;
    List<UsageStats> usageStatsList =
        usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    for (UsageStats stats : usageStatsList) {
      String packageName = stats.getPackageName();
      if (packageName.contains(StringDecoder.decode(""))
          || packageName.contains(StringDecoder.decode(""))
          || packageName.contains(StringDecoder.decode(""))) {
        this.addStringEvent(StringDecoder.decode(""), packageName);
        return true;
      }
    }
    return false;
  }

  /**
   * Only the processes the system returns to this app are scanned. The first name containing any
   * of three decoded fragments is reported.
   */
  private boolean checkRunningProcesses(Context context) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(StringDecoder.decode(""));
    if (activityManager == null) {
      return false;
    }
    List<ActivityManager.RunningAppProcessInfo> processes =
        activityManager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo process : processes) {
      if (process.processName.contains(StringDecoder.decode(""))
          || process.processName.contains(StringDecoder.decode(""))
          || process.processName.contains(StringDecoder.decode(""))) {
        this.addStringEvent(StringDecoder.decode(""), process.processName);
        return true;
      }
    }
    return false;
  }

  /**
   * The output is trimmed and must equal a decoded value. Null output from a failed command means
   * no hit.
   */
  private boolean checkFixedCommandOutput() {
    String cmd = this.readFixedCommandOutput();
    if (cmd != null && cmd.trim().equals(StringDecoder.decode(""))) {
      this.addStringEvent(StringDecoder.decode(""), StringDecoder.decode(""));
      return true;
    }
    return false;
  }

  /**
   * Packages that are not installed give null from getAppInfo and are skipped, so the returned
   * array can be shorter than targets, or empty.
   */
  private String[] getSourcePaths(Context context, String[] targets) {
    ArrayList<String> result = new ArrayList<>();
    for (String packageName : targets) {
      ApplicationInfo info = this.getAppInfo(context, packageName);
      if (info != null) {
        result.add(info.sourceDir);
      }
    }
    return result.toArray(new String[result.size()]);
  }

  /**
   * Runs a decoded command prefix followed by the name and requires the first output token to
   * equal match exactly. The event records the name, a decoded separator and match.
   */
  private boolean checkProperty(String name, String match) {
    String location = this.runCommand(StringDecoder.decode("") + name);
    boolean inProperty = location != null && location.equals(match);
    if (inProperty) {
      this.addStringEvent(StringDecoder.decode(""), name + StringDecoder.decode("") + match);
    }
    return inProperty;
  }

  /**
   * Checks fixed paths for existence only and reports the first one found.
   */
  private boolean checkRootFiles() {
    for (String file : RootIndicators.rootFilePaths) {
      if (new File(file).exists()) {
        this.addStringEvent(StringDecoder.decode(""), file);
        return true;
      }
    }
    return false;
  }

  private ApplicationInfo getAppInfo(Context context, String packageName) {
    try {
      PackageManager manager = context.getPackageManager();
      return manager.getApplicationInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      return null;
    }
  }

  /**
   * canWrite is evaluated for this app's process, so a hit means this app itself can write to one
   * of the listed paths.
   */
  private boolean checkWritablePaths() {
    for (String path : RootIndicators.writableSystemPaths) {
      if (new File(path).canWrite()) {
        this.addStringEvent(StringDecoder.decode(""), path);
        return true;
      }
    }
    return false;
  }

  /**
   * The short-circuit || stops at the first matching property, so later properties are not queried
   * and at most one event is added.
   */
  private boolean checkRootFlags() {
    return this.checkProperty(StringDecoder.decode(""), StringDecoder.decode(""))
        || this.checkProperty(StringDecoder.decode(""), StringDecoder.decode(""))
        || this.checkProperty(StringDecoder.decode(""), StringDecoder.decode(""))
        || this.checkProperty(StringDecoder.decode(""), StringDecoder.decode(""));
  }

  /**
   * Splits on a decoded delimiter and returns the trimmed first token. An empty stream makes next
   * throw NoSuchElementException, which becomes null.
   */
  private String readFirstToken(InputStream in) {
    try {
      Scanner sc = new Scanner(in).useDelimiter(StringDecoder.decode(""));
      return sc.next().trim();
    } catch (NoSuchElementException ignored) {
    }
    return null;
  }

  /**
   * Directory and name are concatenated without adding a separator, so each directory entry must
   * end with its own separator where one is needed.
   */
  private boolean checkRootDirs(String filePath) {
    for (String paths : RootIndicators.rootDirectories) {
      File file = new File(paths + filePath);
      if (file.exists()) {
        this.addStringEvent(StringDecoder.decode(""), paths + filePath);
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike runCommand, this catches every Exception, so a SecurityException from exec also yields
   * null.
   */
  private String readFixedCommandOutput() {
    try {
      String command = StringDecoder.decode("");
      Process process = Runtime.getRuntime().exec(command);
      InputStream in = process.getInputStream();
      if (in != null) {
        return this.readFirstToken(in);
      }
    } catch (Exception ignored) {
    }
    return null;
  }
}
