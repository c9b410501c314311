/*
 * Static helpers for stream and file I/O, reflective object creation, device and app description
 * strings for logs, unit conversion, locale lookup, SHA-256 hashing, header escaping and walking
 * context wrappers. The class holds no mutable state, so any method can be called from any thread
 * in any order. A few methods build on each other: readFromFile reads through readAllFromStream
 * and closes with closeSafe, and the instance creators rely on private constructor finders.
 * getDeviceInfoForServerLog joins the device, version, installation ID and carrier strings into
 * one line, and hashForLog reduces the sha256Hash digest to an int.
 */
package com.mibetro.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.MibetroLocaleRegistry;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import timber.log.Timber;

/**
 * Holds static methods only; the private constructor below keeps it from being instantiated.
 */
public final class Tools {

    private static final String TAG = Tools.class.getSimpleName();

    private Tools() {}

    /**
     * The identity check also makes two nulls equal, while exactly one null gives false without
     * calling equals.
     */
    public static boolean isEqualSafe(Object obj1, Object obj2) {
        //noinspection ObjectEquality
        if (obj1 == obj2) {
            return true;
        }

        return obj1 != null && obj2 != null && obj1.equals(obj2);
    }

    /**
     * Reads until size bytes have arrived or the stream ends, because a single read may return
     * fewer bytes than asked. For example, size 10 on a stream holding 4 bytes returns a 4-byte
     * array, and an already exhausted stream returns an empty array.
     */
    public static byte[] readFromStream(InputStream inputStream, int size) throws IOException {
        byte[] result = new byte[size];

        int offset = 0;
        int read;
        while (offset < result.length
                && ((read = inputStream.read(result, offset, result.length - offset)) != -1)) {
            offset += read;
        }

        // Trims the buffer so its length always equals the number of bytes actually read.
        if (offset < result.length) {
            if (offset <= 0) {
                result = new byte[0];
            } else {
                byte[] buffer = new byte[offset];
                System.arraycopy(result, 0, buffer, 0, offset);
                result = buffer;
            }
        }

        return result;
    }

    /**
     * The stream is closed on every path, including when reading throws.
     */
    public static byte[] readFromFile(File file) throws IOException {
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return readAllFromStream(fis);
        } finally {
            closeSafe(fis);
        }
    }

    /**
     * Reads to end of stream and leaves the stream open for the caller to close. available() only
     * sizes the first buffer: a stream reporting 20000 bytes starts at 20000, and anything smaller
     * starts at 8 KiB, which grows as needed.
     */
    public static byte[] readAllFromStream(InputStream is) throws IOException {
        int bufferLen = 8 * 1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(is.available() > bufferLen ? is.available() : bufferLen);
        byte[] buffer = new byte[bufferLen];
        int len;
        while ((len = is.read(buffer, 0, bufferLen)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
        return bos.toByteArray();
    }


    /**
     * The explicit close lets a failed flush or close throw to the caller. closeSafe only matters
     * when write throws, and a second close after success is harmless.
     */
    public static void writeToFile(File file, byte[] bytes) throws IOException {
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
        } finally {
            closeSafe(fos);
        }
    }

    /**
     * Close failures are logged and swallowed so cleanup in finally blocks never hides the
     * original exception.
     */
    public static void closeSafe(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Timber.d("Failed to close " + closeable + " \r\nException: " + e);
            }
        }
    }

    /**
     * Needs an accessible no-argument constructor; any reflective failure is rethrown unchecked,
     * with the class in the message.
     */
    public static <T> T newInstance(Class<T> instanceClass) {
        try {
            return instanceClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Failed to create instance: '" + instanceClass + "'", e);
        }
    }

    /**
     * Builds a copy through a one-argument constructor of the runtime class, found by
     * getCopyConstructor and made accessible, so private copy constructors also work.
     */
    public static <T> T copyInstance(T srcObj) {
        if (srcObj == null) {
            throw new IllegalArgumentException("source is null");
        }

        Class<T> instanceClass = (Class<T>) srcObj.getClass();

        try {
            Constructor<T> constr = getCopyConstructor(instanceClass);
            constr.setAccessible(true);
            return constr.newInstance(srcObj);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create instance: '" + instanceClass + "'", e);
        }
    }

    /**
     * Accepts any single parameter whose type the class can be assigned to, so a constructor
     * taking a superclass, an interface or Object also matches. The first match in
     * getDeclaredConstructors order wins.
     */
    private static <T> Constructor<T> getCopyConstructor(Class<?> instanceClass)
            throws NoSuchMethodException {

        for (Constructor<?> constructor : instanceClass.getDeclaredConstructors()) {

            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 1 && params[0].isAssignableFrom(instanceClass)) {
                return (Constructor<T>) constructor;
            }
        }

        throw new NoSuchMethodException(
                "Can't find default constructor for class '" + instanceClass + "'");
    }

    /**
     * Returns the first declared constructor with no parameters, whatever its visibility.
     */
    private static <T> Constructor<T> getDefaultConstructor(Class<T> instanceClass)
            throws NoSuchMethodException {
        for (Constructor<?> constructor : instanceClass.getDeclaredConstructors()) {
            if (constructor.getParameterTypes().length == 0) {
                return (Constructor<T>) constructor;
            }
        }
        throw new NoSuchMethodException(
                "Can't find default constructor for class '" + instanceClass + "'");
    }

    /**
     * Unlike the copy lookup, the parameter type must be exactly ParcelReader, not a supertype.
     */
    private static <T> Constructor<T> getParcelReaderConstructor(Class<T> instanceClass)
            throws NoSuchMethodException {
        for (Constructor<?> constructor : instanceClass.getDeclaredConstructors()) {
            Class<?>[] constrParameterTypes = constructor.getParameterTypes();
            if (constrParameterTypes.length == 1 && constrParameterTypes[0] == ParcelReader.class) {
                return (Constructor<T>) constructor;
            }
        }
        throw new NoSuchMethodException(
                "Can't find default constructor for class '" + instanceClass + "'");
    }

    /**
     * setAccessible lets private no-argument constructors be used, which plain newInstance cannot
     * do.
     */
    public static <T> T newPrivateInstance(Class<T> instanceClass) {
        try {
            Constructor<T> constr = getDefaultConstructor(instanceClass);
            constr.setAccessible(true);
            return constr.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Failed to create instance: '" + instanceClass + "'", e);
        }
    }

    /**
     * Creates the object from the given reader through its ParcelReader constructor.
     */
    public static <T> T newPrivateInstance(Class<T> instanceClass, ParcelReader p) {
        try {
            Constructor<T> constr = getParcelReaderConstructor(instanceClass);
            constr.setAccessible(true);
            return constr.newInstance(p);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create instance: '" + instanceClass + "'", e);
        }
    }

    /**
     * An interruption is logged and the method returns early instead of throwing.
     */
    public static void sleep(long msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
            Timber.d(e, "Sleep was interrupted.");
        }
    }

    @NonNull
    public static String getVersionNameForServer(@NonNull Context context) {
        try {
            String servicedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return servicedVersion.split("_")[0];
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "App Version Name is empty");
            return "";
        }
    }

    @NonNull
    public static String getVersionName(@NonNull Context context) {
        try {
            // Returns the empty string when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error when composing version name with version code");
            return "";
        }
    }

    @NonNull
    public static String getDeviceInfo() {
        // Fields are comma-separated in a fixed order: product, manufacturer, brand, model, OS
        // release.
        return Build.PRODUCT + ", " +
                Build.MANUFACTURER + ", " +
                Build.BRAND + ", " +
                Build.MODEL + ", " +
                Build.VERSION.RELEASE;
    }

    @NonNull
    @SuppressLint("MissingPermission")
    public static String getCarrierInfo(Context context) {
        // Any exception, such as a missing permission or no telephony service, is reported as
        // "Net: " followed by the exception class instead of being thrown.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                return "Net: not phone";
            } else if (!tm.hasIccCard()) {
                return "Net: no SIM";
            } else {
                return
                        "Net: '" + tm.getNetworkOperator() +
                                "', '" + tm.getNetworkOperatorName() +
                                "', '" + tm.getNetworkCountryIso() +
                                "', " + tm.getNetworkType() +
                                " Sim: '" + tm.getSimOperator() + "'";
            }

        } catch (Exception e) {
            return "Net: " + String.valueOf(e.getClass());
        }
    }

    /**
     * Reduces the instance ID to its hashCode as 8 hex digits, so the raw ID never appears in
     * logs. For example, a hashCode of 255 gives "0x000000ff".
     */
    private static String getUniqueInstallationId(Context context) {
        String deviceId = "";
        try {
            MibetroContext appContext = (MibetroContext) context.getApplicationContext();
            if (appContext.getInstanceIdManager().getId() != null) {
                deviceId = "0x" + StringTools.padLeft(Integer.toHexString(appContext.getInstanceIdManager().getId().hashCode()), 8, '0');
            } else {
                deviceId = "0x0 Instance ID is NULL";
            }
        } catch (Exception e) {
            // Covers an application context that is not a MibetroContext, so the log line is still
            // produced.
            deviceId = "0x0 " + String.valueOf(e.getClass());
        }
        return deviceId;
    }

    /**
     * Joins the parts into one line: device, version, package, installation ID and carrier.
     */
    public static String getDeviceInfoForServerLog(Context context) {
        return "Android: " + getDeviceInfo() +
                " Application Version: " + getVersionName(context) +
                "; App: '" + context.getPackageName() + "'" +
                "; ID: '" + getUniqueInstallationId(context) + "'" +
                "; " + getCarrierInfo(context);
    }

    /**
     * Frames are skipped until this method's own frame, matched by both class name and method
     * name. The frames of getStackTrace and the thread are therefore dropped, and the output
     * starts at the caller.
     */
    public static String getCurrentStackTrace() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append("Stack trace:\r\n");

        boolean skip = true;
        for (StackTraceElement element : stackTraceElements) {
            if (!skip) {
                sb.append(element);
                sb.append("\r\n");
            }
            if (element.getClassName().contains(Tools.class.getSimpleName())
                    && "getCurrentStackTrace".equals(element.getMethodName())) {
                skip = false;
            }
        }
        return sb.toString();
    }

    public static String getShortClassName(Object obj) {
        return Tools.getShortClassName(obj.getClass());
    }

    /**
     * Anonymous classes have an empty simple name, so they fall back to the fully qualified name.
     */
    public static String getShortClassName(Class<?> objClass) {
        String name = objClass.getSimpleName();
        if (!StringTools.isEmpty(name)) {
            return name;
        }

        return objClass.getName();
    }

    /**
     * The data URI is appended only when present. A failure while unpacking extras is returned as
     * text, so logging never throws.
     */
    public static String getExtrasInfoForLog(Intent intent) {
        if (intent == null) {
            return "intent = null";
        } else {
            try {
                String resultStr = getBundleInfoForLog(intent.getExtras());
                if (intent.getData() != null) {
                    resultStr += " URI = " + intent.getData();
                }
                return resultStr;
            } catch (Exception e) {
                return "Failed to unparcel intent: " + e;
            }
        }
    }

    /**
     * Reading any key makes the bundle unpack its contents, so toString shows the values and not
     * just its parcelled state. Unpacking can throw, and the failure is returned as text.
     */
    public static String getBundleInfoForLog(Bundle bundle) {
        if (bundle == null) {
            return "bundle = null";
        } else {
            try {
                bundle.getBoolean("fake", false); // force unparcel for logging
                return bundle.toString();
            } catch (Exception e) {
                return "Failed to unparcel bundle: " + e;
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625 is 26.25 +
     * 0.5, which becomes 26.
     */
    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding, e.g. 30px at scaled density 2.625 gives 11.43 + 0.5, which is 11.
        return (int) (px / scale + 0.5f);
    }

    public static float getBatteryLevel(Context context) {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast.
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

        // Converts the level to a percentage of the reported scale, e.g. level 45 at scale 100
        // gives 45.0.
        return (level / (float) scale) * 100.0f;
    }

    public static String getDebugLogTag(Object obj) {
        return getDebugLogTag(obj.getClass());
    }

    /**
     * When the simple name is empty, the package prefix is removed from the full name, e.g.
     * "com.a.Foo$1" becomes "Foo$1".
     */
    public static String getDebugLogTag(Class objClass) {
        String simpleName = objClass.getSimpleName();
        if (!StringTools.isEmpty(simpleName)) {
            return simpleName;
        }
        return objClass.getName().substring(objClass.getName().lastIndexOf('.') + 1);
    }

    public static Drawable getDrawableByAttribute(Context context, int attributeToResolve) {
        TypedValue themeValue = new TypedValue();
        // Passing true resolves references, so resourceId points at the final drawable and not at
        // another attribute.
        context.getTheme().resolveAttribute(attributeToResolve, themeValue, true);
        return ContextCompat.getDrawable(context, themeValue.resourceId);
    }

    @NonNull
    public static Locale getLocaleByTag(@NonNull String localeTag) {
        return Locale.forLanguageTag(localeTag);
    }

    @NonNull
    public static String getLocaleTag(@NonNull Locale locale) {
        return locale.toLanguageTag();
    }

    @NonNull
    public static String getLocaleScript(@NonNull Locale locale) {
        return locale.getScript();
    }

    /**
     * For example, "zh-Hant-TW" gives "zh", and a tag without a hyphen is returned whole.
     */
    @NonNull
    public static String getLanguageCodeFromLocaleTag(@NonNull String localeTag) {
        // The first part of the locale tag is the language code
        return localeTag.split("-")[0];
    }

    @Nullable
    public static Locale getLanguageLocale(int languageId) {
        // The registry supplies a default tag for unknown IDs, and null is returned only when that
        // tag is empty.
        String localeTag = MibetroLocaleRegistry.getInstance().getLanguageLocaleTagOrDefault(languageId);
        if (StringTools.isEmpty(localeTag)) {
            return null;
        }
        return Tools.getLocaleByTag(localeTag);
    }

    @Nullable
    public static Locale getFormatLocale(int formatId) {
        // Formats use their own registry table, separate from language IDs.
        String localeTag = MibetroLocaleRegistry.getInstance().getFormatLocaleTagOrDefault(formatId);
        if (StringTools.isEmpty(localeTag)) {
            return null;
        }
        return Tools.getLocaleByTag(localeTag);
    }

    public static boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @NonNull
    public static String sha256Hash(@NonNull String str) {
        try {
            // The result is the digest as 64 lowercase hex characters. If hashing throws, the
            // string's decimal hashCode is returned instead, so callers always get a non-null
            // value.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digestBytes = md.digest(str.getBytes(StandardCharsets.UTF_8));
            return byteArrayToHexString(digestBytes);
        } catch (Exception e) {
            Timber.e(e, "SHA-256 failed");
            return String.valueOf(str.hashCode());
        }
    }

    @NonNull
    private static String byteArrayToHexString(@NonNull byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, e.g. -1 becomes "ff". Single
            // digits are zero-padded, so 10 becomes "0a".
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }

    public static String hashForLog(String clientLogin) {
        // Folds the 64-character digest into a decimal int string, which can be negative.
        return String.valueOf(sha256Hash(clientLogin).hashCode());
    }

    public static String addMibetroHttpHeaderValueEscaping(String input) {
        StringBuilder output = new StringBuilder();

        for (int index = 0; index < input.length(); index++) {
            char currentCharacter = input.charAt(index);

            // The caret is doubled because it starts every escape, so a literal caret cannot be
            // read as one.
            if (currentCharacter == '^') {
                output.append("^^");

            } else if (currentCharacter > 31 || currentCharacter == 9) {
                // All printable characters and horizontal tab can be written as is
                // 7-bit ASCII + ISO 8859-1 + Extended ASCII
                if (currentCharacter < 127) {
                    // Visible characters
                    output.append(currentCharacter);
                } else {
                    // Characters greater than 126 will be printed encoded as escaped characters
                    // Any character can be written as ^FFFF where FFFF represents 4 hexadecimal
                    // digits (0 - 9 and a – f).
                    output.append(String.format(Locale.ROOT, "^%1$04x", (int) currentCharacter));
                }
            } else {
                // Control characters other than tab use the same four-digit form: a newline (10)
                // becomes "^000a", and DEL (127) falls into the branch above and becomes "^007f".
                output.append(String.format(Locale.ROOT, "^%1$04x", (int)currentCharacter));
            }
        }

        return output.toString();
    }

    public static MibetroUiContext getMibetroUiContext(Context context) {
        // Walks down the ContextWrapper chain until a MibetroUiContext is found. Returns null when
        // the chain ends without one or the input is null.
        while (context != null && !(context instanceof MibetroUiContext)) {
            // A context that is not a wrapper ends the walk with null, since there is no base
            // context to step into.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = null;
            }
        }
        return (MibetroUiContext) context;
    }
}
