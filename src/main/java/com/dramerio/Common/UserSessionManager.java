/*
 * Wraps one private preferences file holding a name and an email. Saving writes both together, and
 * reading returns them as a map keyed "name" and "email".
 */
package com.dramerio.Common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the saved session values in SharedPreferences. SettingUrl stores the server URL under
 * "name". getUserDetails returns a new map on every call.
 */
public class UserSessionManager {

    private static final String PREF_NAME = "UserSession";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";

    SharedPreferences pref;

    public UserSessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createUserLoginSession(String name, String email) {
        // apply writes to disk asynchronously, but an immediate read through the same preferences
        // already sees the new values.
        pref.edit().putString(KEY_NAME, name).putString(KEY_EMAIL, email).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Values that were never saved come back as null entries, not as missing keys.
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }
}
