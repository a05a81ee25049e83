package ixvalin.corporate1.co.in;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session, kept in SharedPreferences: user id, mobile, ref code, the
 * referrer's code, whether the OTP was validated and whether the winner screen was seen.
 */
public class SessionManager {

    // Shared pref file name
    private static final String PREF_NAME = "session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_REF_CODE = "ref_code";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_OTP_VALIDATED = "otp_validated";
    private static final String KEY_WINNER_SEEN = "winner_seen";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String userId, String mobile, String refCode) {
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_REF_CODE, refCode);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(KEY_USER_ID, "");
    }

    public String getRefferer() {
        return pref.getString(KEY_REFERRER, "");
    }

    public void otpValidate() {
        editor.putBoolean(KEY_OTP_VALIDATED, true);
        editor.commit();
    }

    public boolean isOTPValidate() {
        return pref.getBoolean(KEY_OTP_VALIDATED, false);
    }

    public void winnerSeen() {
        editor.putBoolean(KEY_WINNER_SEEN, true);
        editor.commit();
    }

    public boolean getWinnerSeen() {
        return pref.getBoolean(KEY_WINNER_SEEN, false);
    }
}
