/*
 * Wraps the private malamaal_shared SharedPreferences file, which stores a first-launch flag and
 * the Firebase token. Each instance creates one editor in its constructor, and each setter commits
 * synchronously before returning.
 */
package ixvalin.corporate1.co.in;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Shared pref file name
    private static final String PREF_NAME = "malamaal_shared";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String FCM_TOKEN = "fcm_token";
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }
    public void saveFCM(String token) {
        editor.putString(FCM_TOKEN, token);
        editor.commit();
    }

    /**
     * Returns true until setFirstTimeLaunch has stored a value, because true is the default.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
