/*
 * Manages file logging through one java.util.logging Logger and a FileHandler built by
 * LogFileHandler, all held in static state. init must run first: it stores the package name as the
 * logger name, the process name and the logs directory, deletes old log files when logging is off
 * or the key check returns true, and then attaches the handler. updateIsLoggingEnabled, clear and
 * close later tear down or rebuild that state, and getLogFiles and deleteLogFiles need the
 * directory that init sets. logBattery and logMemory write only through Timber.
 */
package com.mibetro.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.mibetro.common.files.DirectoryWrapper;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import timber.log.Timber;

@Deprecated
public class Log {
  public static final String LOG_KEY_ALIAS = "com.mibetro.enterprise.log";
  
  private static final int FILES_COUNT_LIMIT = 4;
  
  private static final int FILE_SIZE_LIMIT = 2097152;
  
  private static final String LOG_BASE_FILE_NAME = "log-v1.txt";
  
  /**
   * Matches names such as 0.com.example.app.log-v1.txt: one digit, a dot, the process name, a dot
   * and the base name. A single digit is enough for generations 0 to 3 with a file count of 4.
   */
  private static final Pattern LOG_FILE_NAME_PATTERN = Pattern.compile("[0-9]\\..+\\." + Pattern.quote("log-v1.txt"));
  
  /**
   * Goes into every log file name, so each process writes its own files.
   */
  private static String _currentProcessName;
  
  private static FileHandler _fileHandler;
  
  /**
   * Set only after init completes without error; it blocks a second init and gates
   * updateIsLoggingEnabled.
   */
  private static boolean _isInitialized;
  
  private static boolean _isLoggingEnabled;
  
  private static Logger _logger;
  
  private static String _loggerName;
  
  private static DirectoryWrapper _logsDir;
  
  /**
   * The finally clears the field even if close throws, so a closed handler is never kept.
   */
  private static void closeFileHandler() {
    if (_fileHandler == null)
      return; 
    try {
      _logger.removeHandler(_fileHandler);
      _fileHandler.close();
      return;
    } finally {
      _fileHandler = null;
    } 
  }
  
  /**
   * Closes the file handler before dropping the logger, and drops the logger even if that close
   * throws.
   */
  private static void closeLogger() {
    if (_logger == null)
      return; 
    try {
      closeFileHandler();
      return;
    } finally {
      _logger = null;
    } 
  }
  
  /**
   * Matches this process's pid in the running-process list. When the list is null or has no match,
   * it returns, for example, unknown.process.1234 for pid 1234.
   */
  private static String getCurrentProcessName(Context context) {
    int myPid = android.os.Process.myPid();
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
    if (list != null) {
      Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
      while (iterator.hasNext()) {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
        if (runningAppProcessInfo.pid == myPid) {
          String str = runningAppProcessInfo.processName;
          return str;
        } 
      } 
    } 
    return "unknown.process." + myPid;
  }
  
  /**
   * Throws IllegalStateException when no logs directory is set, which is the case before init or
   * after a failed init.
   */
  public static File[] getLogFiles() {
    if (_logsDir != null)
      return _logsDir.listFiles(getLogsFilenameFilter()); 
    throw new IllegalStateException("logFilesDir must not be null.");
  }
  
  private static FilenameFilter getLogsFilenameFilter() {
    return (dir, name) -> LOG_FILE_NAME_PATTERN.matcher(name).matches();
  }
  
  private static String getLogFilePathPattern() {
    // %g is left for the FileHandler to fill with the generation number, so the first file is, for
    // example, 0.com.example.app.log-v1.txt in the logs directory.
    return _logsDir.getFile("%g." + _currentProcessName + ".log-v1.txt").getPath();
  }
  
  public static void init(MibetroContext context) {
    // A repeated call is logged and ignored; settings change only through updateIsLoggingEnabled,
    // or through close followed by init.
    if (_isInitialized) {
      Timber.i("The log is already initialized.", new Object[0]);
      return;
    } 
    Context androidContext = context.getAndroidContext();
    try {
      _isLoggingEnabled = context.isLoggingEnabled();
      _loggerName = androidContext.getPackageName();
      _currentProcessName = getCurrentProcessName(androidContext);
      _logsDir = FileHelper.getLogsDirectory();
      // isSecurityPolicyChanged is evaluated first, so the key is ensured even when logging is
      // disabled.
      if (isSecurityPolicyChanged(context) || !_isLoggingEnabled)
        deleteLogFiles(); 
      initLogger(context);
    } catch (Exception e) {
      _loggerName = null;
      _currentProcessName = null;
      _logsDir = null;
      _isLoggingEnabled = false;
      throw e;
    } 
    _isInitialized = true;
  }
  
  private static void initFileHandler(MibetroContext context) {
    if (!_isLoggingEnabled)
      return; 
    try {
      try {
        // The size cap is 2097152 bytes (2 MiB) per file with up to 4 files, the same values as
        // FILE_SIZE_LIMIT and FILES_COUNT_LIMIT.
        _fileHandler = LogFileHandler.Companion.create(context, getLogFilePathPattern(), 2097152, 4, false);
        // Locale.US keeps the timestamp digits independent of the device locale, and each record
        // ends with the platform line separator.
        _fileHandler.setFormatter(new LogFileHandlerFormatter(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US), System.getProperty("line.separator")));
        _logger.addHandler(_fileHandler);
      } catch (IOException iOException) {
        // Wrapping the IOException in an unchecked exception lets callers such as init propagate
        // it without declaring it.
        throw new RuntimeException("Logger can't create log file", iOException);
      } 
      Timber.i("File log has been initialized", new Object[0]);
      return;
    } catch (Exception e) {
      _fileHandler = null;
      throw e;
    } 
  }
  
  private static void initLogger(MibetroContext context) {
    // With logging off, neither a logger nor a handler is created, so _logger stays null.
    if (!_isLoggingEnabled)
      return; 
    try {
      _logger = Logger.getLogger(_loggerName);
      initFileHandler(context);
      return;
    } catch (Exception e) {
      _logger = null;
      throw e;
    } 
  }
  
  public static boolean isSecurityPolicyChanged(MibetroContext context) {
    // Treats a true result from ensureKeyExists for the LOG_KEY_ALIAS string as a policy change.
    return context.getKeyManager().ensureKeyExists("com.mibetro.enterprise.log");
  }
  
  public static void logBattery(Context context) {
    Timber.d("battery = %s%%", new Object[] { Tools.getBatteryLevel(context) });
  }
  
  public static void logMemory(String message) {
    Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
    Debug.getMemoryInfo(memoryInfo);
    // Heap and free-memory sizes are divided by 1024. A non-empty message is followed by a colon
    // and CRLF, while an empty or null message yields only the figures.
    Timber.d((StringTools.stringOrEmpty(message) + (!StringTools.isEmpty(message) ? ":\r\n" : "") + " allocated heap = " + (Debug.getNativeHeapAllocatedSize() / 1024L) + ", free heap = " + (Debug.getNativeHeapFreeSize() / 1024L) + ", free memory = " + (Runtime.getRuntime().freeMemory() / 1024L) + ", dalvik PSS = " + memoryInfo.dalvikPss + ", native PSS = " + memoryInfo.nativePss + ", other PSS = " + memoryInfo.otherPss), new Object[0]);
  }
  
  public static void updateIsLoggingEnabled(MibetroContext context) {
    if (!_isInitialized)
      return; 
    boolean wasEnabled = _isLoggingEnabled;
    _isLoggingEnabled = context.isLoggingEnabled();
    // Acts only when the flag flips, in either direction: the logger is closed, every log file is
    // deleted, and initLogger rebuilds it, which does nothing when logging is now off.
    if (_isLoggingEnabled != wasEnabled) {
      closeLogger();
      deleteLogFiles();
      initLogger(context);
    } 
  }
  
  /**
   * The handler is closed before the files are deleted, and a new one is attached only if logging
   * is enabled. Unlike updateIsLoggingEnabled, this skips the _isInitialized check, so it throws
   * when no logs directory is set.
   */
  public static void clear(MibetroContext context) {
    closeFileHandler();
    deleteLogFiles();
    initFileHandler(context);
  }
  
  private static void deleteLogFiles() {
    if (_logsDir != null) {
      _logsDir.deleteFiles(getLogsFilenameFilter());
      return;
    } 
    throw new IllegalStateException("logFilesDir must not be null.");
  }
  
  /**
   * Keeps _logsDir, so getLogFiles and deleteLogFiles still work after close; a later init sets
   * everything again.
   */
  public static void close() {
    closeLogger();
    _loggerName = null;
    _currentProcessName = null;
    _isLoggingEnabled = false;
    _isInitialized = false;
  }
}
