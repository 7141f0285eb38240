// Stand-in for the Crashlytics crash-reporting kit, which is not served: it keeps what it is
// given and logs it, and reports nothing anywhere.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static final Map<String, String> values = new HashMap<>();
    public static final List<Throwable> exceptions = new ArrayList<>();

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        values.put(key, value);
        Log.i(TAG, key + " = " + value);
    }

    public static void setUserIdentifier(String identifier) {
        setString("userIdentifier", identifier);
    }

    public static void setUserEmail(String email) {
        setString("userEmail", email);
    }
}
