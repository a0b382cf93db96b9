/*
 * Static helpers with no shared state: hash-table sizing and hash mixing, a binary search over a
 * segmented byte buffer's directory, number-range builders, bounded reading of system properties,
 * routing a coroutine failure to a context handler, and renewing a stored refresh token over HTTP.
 * getIntSystemProperty widens its bounds and delegates to getLongSystemProperty, and hashOf feeds
 * mixHash. The two renewal methods run the same steps and differ only in handing an Activity or a
 * Fragment to TokenRequest.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;

import bytes.SegmentedBytes;
import callbacks.TokenCallback;
import context.ExecutionContext;
import coroutines.ExceptionHandler;
import coroutines.HandlerKey;
import data.ProfileDbHelper;
import handlers.BaseExceptionHandler;
import kotlin.ExceptionsKt;
import kotlin.text.CharsKt;
import profiles.OtrProfile;
import ranges.NumberProgression;
import ranges.NumberRange;
import support.RuntimeSupport;
import system.SystemProps;

import com.torsanex.appblackoutv.encryption.Encrypt;
import com.torsanex.appblackoutv.util.SettingsLookups;
import com.torsanex.appblackoutv.util.TokenRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AppUtils {

    /**
     * Returns the smallest power of two that is at least size, never below 2. For example, 5 has
     * highest bit 4, and 5 > 4, so it yields 8, while 8 yields 8. If doubling overflows to a
     * non-positive int, the result is capped at 1073741824.
     */
    public static int roundUpToPowerOfTwo(int size) {
        size = Math.max(size, 2);
        int highestBit = Integer.highestOneBit(size);
        if (size > highestBit) {
            highestBit <<= 1;
            size = highestBit <= 0 ? 1073741824 : highestBit;
        } else {
            size = highestBit;
        }

        return size;
    }

    /**
     * Looks up the handler stored under HandlerKey in the context and delegates to it. Without a
     * handler, the exception goes to the runtime's uncaught-exception path.
     */
    public static final void handleCoroutineException(ExecutionContext coroutineContext, Throwable ex) {
        try {
            ExceptionHandler handler = (ExceptionHandler)coroutineContext.get(HandlerKey.INSTANCE);
            if (handler != null) {
                ((BaseExceptionHandler)handler).handleException(coroutineContext, ex);
                return;
            }
        } catch (Throwable handlerError) {
            // When the handler itself throws, a new wrapper keeps both failures: the handler's
            // error is the cause and the original is suppressed. If the handler rethrew the same
            // object, it is passed on unwrapped, so it is not suppressed into itself.
            if (ex != handlerError) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                ExceptionsKt.addSuppressed(wrapped, ex);
                ex = wrapped;
            }

            RuntimeSupport.handleUncaughtException(coroutineContext, ex);
            return;
        }

        RuntimeSupport.handleUncaughtException(coroutineContext, ex);
    }

    /**
     * Turns an expected element count into a hash map capacity so the map need not resize. Values
     * 0 to 2 get one extra slot. Larger values are divided by 0.75 and then 1 is added, so 10
     * becomes 14. Counts at or above 1073741824 saturate to Integer.MAX_VALUE, and negative input
     * is returned unchanged.
     */
    public static int growCapacity(int expectedSize) {
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                ++expectedSize;
            } else if (expectedSize < 1073741824) {
                expectedSize = (int)((float)expectedSize / 0.75F + 1.0F);
            } else {
                expectedSize = Integer.MAX_VALUE;
            }
        }

        return expectedSize;
    }

    public static void renewOtrTokenFromActivity (Activity context, Activity activity, final TokenCallback tokenListener) {
        final String otRType = "renewToken";
        // The profile named by the ORT_PROFILE setting supplies the encrypted username, password
        // and server URL. It falls back to "Default (XC)".
        final OtrProfile otrProfile = SettingsLookups.profileFromSetting("ORT_PROFILE", "Default (XC)", new ProfileDbHelper(context, 0));

        SharedPreferences pref = context.getSharedPreferences("com.torsanex.appblackoutv", Activity.MODE_PRIVATE);
        String otrUsername = otrProfile.username;
        String otrPassword = otrProfile.password;
        String decryptedUsername = Encrypt.decrypt(otrUsername);
        String decryptedPassword = Encrypt.decrypt(otrPassword);
        final String refreshTokenUrl = Encrypt.decrypt(otrProfile.serverUrl) + "/panel_pro/api/client/refresh_token";
        Log.d("XCIPTV_TAG", refreshTokenUrl);
        HashMap<String, String> otrParams = new HashMap<>();
        // The saved refresh token is read from the private preferences and decrypted. It becomes
        // the only field of the JSON body.
        otrParams.put("refresh_token", Encrypt.decrypt(pref.getString("otr_refresh_token", null)));

        // Any exception thrown while building the request is logged and not rethrown, so the
        // caller sees no error.
        try {
            new TokenRequest(
                    1,
                    activity,
                    tokenListener,
                    otRType,
                    refreshTokenUrl,
                    new JSONObject(otrParams),
                    decryptedUsername,
                    decryptedPassword
            );
        } catch (Exception ex) {
            Log.d("XCIPTV_TAG", "OTRUpdateContents - OTR info - VolleyGETStringRequest Error");
        }
    }

    /**
     * Does the same steps as renewOtrTokenFromActivity, but takes any Context for the settings and
     * preference lookups and hands the Fragment to TokenRequest.
     */
    public static void renewOtrTokenFromFragment (Context context, Fragment fragment, final TokenCallback tokenListener) {
        final String otRType = "renewToken";
        final OtrProfile otrProfile = SettingsLookups.profileFromSetting("ORT_PROFILE", "Default (XC)", new ProfileDbHelper(context, 0));

        SharedPreferences pref = context.getSharedPreferences("com.torsanex.appblackoutv", Activity.MODE_PRIVATE);
        String otrUsername = otrProfile.username;
        String otrPassword = otrProfile.password;
        String decryptedUsername = Encrypt.decrypt(otrUsername);
        String decryptedPassword = Encrypt.decrypt(otrPassword);
        final String refreshTokenUrl = Encrypt.decrypt(otrProfile.serverUrl) + "/panel_pro/api/client/refresh_token";
        Log.d("XCIPTV_TAG", refreshTokenUrl);
        HashMap<String, String> otrParams = new HashMap<>();
        otrParams.put("refresh_token", Encrypt.decrypt(pref.getString("otr_refresh_token", null)));

        try {
            new TokenRequest(
                    1,
                    fragment,
                    tokenListener,
                    otRType,
                    refreshTokenUrl,
                    new JSONObject(otrParams),
                    decryptedUsername,
                    decryptedPassword
            );
        } catch (Exception ex) {
            Log.d("XCIPTV_TAG", "OTRUpdateContents - OTR info - VolleyGETStringRequest Error");
        }
    }

    /**
     * Finds which segment holds byte offset x by searching for x + 1 in the directory. An exact
     * match returns its slot. Otherwise -low - 1 is always negative, so ~index returns low, the
     * insertion point.
     */
    public static final int binarySearchIndex(SegmentedBytes r, int x) {
        RuntimeSupport.checkNotNullParameter(r, "<this>");
        int key = x + 1;
        int length = r.segments.length;
        int[] directory = r.directory;
        RuntimeSupport.checkNotNullParameter(directory, "<this>");
        // Binary search of the directory over the first segments.length entries
        int high = length - 1;
        int low = 0;
        while (low <= high) {
            int mid = low + high >>> 1;
            int midValue = directory[mid];
            if (midValue < key) {
                low = mid + 1;
            } else if (midValue > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }

        int index = -low - 1;
        return index < 0 ? ~index : index;
    }

    /**
     * Scrambles an int by multiplying, rotating left by 15 bits and multiplying again, all in
     * 32-bit arithmetic. This spreads the input's bits before they are used as a table index.
     */
    public static int mixHash(int index) {
        return (int)(Integer.rotateLeft((int)(0xCC9E2D51L * (long)index), 15) * 0x1B873593L);
    }

    public static int hashOf(Object element) {
        // A null element hashes as 0 before mixing.
        return mixHash(element == null ? 0 : element.hashCode());
    }

    /**
     * Returns the same first and last bounds with a new step size. The direction of the original
     * step is kept: for 10 down to 1 with step -1, withStep(3) gives step -3. A step of zero or
     * less throws.
     */
    public static NumberProgression withStep(NumberRange r, int step) {
        RuntimeSupport.checkNotNullParameter(r, "<this>");
        Integer boxedStep;
        int value;
        if (step > 0) {
            value = 1;
        } else {
            value = 0;
        }

        boxedStep = step;
        if (value == 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + boxedStep + '.');
        } else {
            value = r.step;
            if (value > 0) {
                value = step;
            } else {
                value = -step;
            }

            return new NumberProgression(r.first, r.last, value);
        }
    }

    /**
     * Returns defaultValue when the property is missing or unreadable. Otherwise the value must
     * parse as a base-10 long within minValue..maxValue, or an IllegalStateException is thrown.
     * The default itself is not range-checked.
     */
    public static final long getLongSystemProperty(String propertyName, long defaultValue, long minValue, long maxValue) {
        // Reading the field makes sure SystemProps is initialized
        int initState = SystemProps.initState;
        String propertyValue;
        try {
            propertyValue = System.getProperty(propertyName);
        } catch (SecurityException e) {
            // A SecurityException is treated the same as an absent property.
            propertyValue = null;
        }

        long result;
        long parsedValue;
        if (propertyValue != null) {
            // Parses the value as a base-10 long; parsed stays null when it is not one
            Long parsed = null;
            CharsKt.checkRadix(10);
            int length = propertyValue.length();
            parse:
            if (length != 0) {
                int index = 0;
                char firstChar = propertyValue.charAt(0);
                long limit = -Long.MAX_VALUE;
                boolean isNegative;
                // A first character below '0' can only be a sign. A lone sign, or any other such
                // character, leaves parsed null.
                if (RuntimeSupport.compare(firstChar, 48) < 0) {
                    isNegative = true;
                    if (length == 1) {
                        break parse;
                    }
                    if (firstChar == '-') {
                        limit = Long.MIN_VALUE;
                        index = 1;
                    } else {
                        if (firstChar != '+') {
                            break parse;
                        }
                        index = 1;
                        isNegative = false;
                    }
                } else {
                    isNegative = false;
                }

                // Digits are accumulated as a negative number so that Long.MIN_VALUE can be
                // parsed. For "-5", the loop produces -5 and isNegative keeps it. For "+12", it
                // produces -12, which is then negated to 12.
                long accumulated = 0L;
                long limitBeforeMul = -256204778801521550L;
                while (index < length) {
                    int digit = Character.digit((int) propertyValue.charAt(index), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    // The first time the running value drops below the initial threshold, the
                    // threshold is recomputed as limit / 10 and checked again. A second crossing
                    // means the next multiplication would overflow.
                    if (accumulated < limitBeforeMul) {
                        if (limitBeforeMul != -256204778801521550L) {
                            break parse;
                        }
                        limitBeforeMul = limit / 10;
                        if (accumulated < limitBeforeMul) {
                            break parse;
                        }
                    }
                    long multiplied = accumulated * 10;
                    // This rejects a digit that would push the value past limit.
                    if (multiplied < limit + digit) {
                        break parse;
                    }
                    accumulated = multiplied - digit;
                    index++;
                }

                parsed = isNegative ? accumulated : -accumulated;
            }

            if (parsed == null) {
                throw new IllegalStateException(("System property '" + propertyName + "' has unrecognized value '" + propertyValue + '\'').toString());
            }

            parsedValue = parsed;
            if (minValue <= parsedValue && parsedValue <= maxValue) {
                result = parsedValue;
                return result;
            }

            throw new IllegalStateException(("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + parsedValue + '\'').toString());
        }

        result = defaultValue;
        return result;
    }

    /**
     * Bit 4 of defaultsMask replaces minValue with 1, and bit 8 replaces maxValue with
     * Integer.MAX_VALUE. Both bounds come from int values, so the checked result always fits the
     * cast back to int.
     */
    public static int getIntSystemProperty(String propertyName, int defaultValue, int minValue, int maxValue, int defaultsMask) {
        long minValueLong;
        if ((defaultsMask & 4) != 0) {
            minValueLong = 1;
        } else {
            minValueLong = minValue;
        }

        long maxValueLong;
        if ((defaultsMask & 8) != 0) {
            maxValueLong = Integer.MAX_VALUE;
        } else {
            maxValueLong = maxValue;
        }

        return (int) getLongSystemProperty(propertyName, defaultValue, minValueLong, maxValueLong);
    }

    public static final Map firstEntryAsMap (LinkedHashMap map) {
        // Throws if the map is empty, because next() has no entry to return. For a LinkedHashMap
        // the first entry is the oldest one inserted.
        Map.Entry entry = (Map.Entry)map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        RuntimeSupport.checkNotNullExpressionValue(singletonMap, "with(...)");
        return singletonMap;
    }

    public static NumberRange rangeUntil(int start, int end) {
        // The end is exclusive, so rangeUntil(0, 5) is 0..4 with step 1. An end of
        // Integer.MIN_VALUE would underflow end - 1, so it returns the empty range instead.
        return end <= Integer.MIN_VALUE ? NumberRange.EMPTY : new NumberRange(start, end - 1, 1);
    }
}
