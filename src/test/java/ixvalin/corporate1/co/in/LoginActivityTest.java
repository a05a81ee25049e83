package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    static LoginActivity fill(String name, String mobile, String repeated, String city) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.l_mobile_verify)).setText(repeated);
        ((EditText) login.findViewById(R.id.l_city)).setText(city);
        return login;
    }

    /** Signs up through the login screen and returns the OTP screen that it opens. */
    static OtpActivity signUp(String name, String mobile, String city) throws Exception {
        click(fill(name, mobile, mobile, city), R.id.email_sign_in_button);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(OtpActivity.class);
    }

    @Test
    public void signUpWithANewMobileStoresTheSessionAndOpensTheOtpScreen() throws Exception {
        String mobile = newMobile();
        OtpActivity otp = signUp("Nita", mobile, "Agra");

        assertEquals(mobile, otp.getIntent().getStringExtra("mobile"));
        assertEquals(mobile, text(otp, R.id.change_mobile));
        assertFalse(new SessionManager(app()).getUserId().isEmpty());
        assertFalse(new SessionManager(app()).isOTPValidate());
    }

    @Test
    public void signUpSendsThePushTokenToTheBackend() throws Exception {
        signUp("Omar", newMobile(), "Surat");
        String token = FirebaseInstanceId.getInstance().getToken();

        assertEquals(token, app().getSharedPreferences("malamaal_shared", Context.MODE_PRIVATE).getString("fcm_token", null));
        waitFor(() -> Files.readString(BACKEND_LOG.toPath()).contains("Push token registered: " + token));
    }

    @Test
    public void signUpRefusesAnEmptyFieldDifferentMobilesAndNoNetwork() {
        String mobile = newMobile();
        click(fill("Nita", mobile, mobile, " "), R.id.email_sign_in_button);
        assertEquals("Enter Name, Mobile Or City", ShadowToast.getTextOfLatestToast());

        click(fill("Nita", mobile, newMobile(), "Agra"), R.id.email_sign_in_button);
        assertEquals("Mobile number doesn't match", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(fill("Nita", mobile, mobile, "Agra"), R.id.email_sign_in_button);
        assertEquals("Sorry there was an error getting data from the Internet.\nNetwork Unavailable!",
                ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aVerifiedSessionGoesStraightHome() {
        signIn("1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(true, login.isFinishing());
    }
}
