package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OtpActivityTest extends AppTest {

    static void enterOtp(OtpActivity screen, String otp) {
        ((EditText) screen.findViewById(R.id.et_otp)).setText(otp);
        click(screen, R.id.otp_button);
    }

    static void waitForHome() throws Exception {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        next(MainActivity.class);
    }

    @Test
    public void theRightOtpOnANewDeviceSetsTheDeviceAndOpensHome() throws Exception {
        setDeviceId("device-new");
        String mobile = newMobile();
        OtpActivity screen = LoginActivityTest.signUp("Nita", mobile, "Agra");

        enterOtp(screen, otpSentTo(mobile));
        waitForHome();
        assertTrue(new SessionManager(app()).isOTPValidate());
    }

    @Test
    public void aWrongOrEmptyOtpIsRefused() throws Exception {
        String mobile = newMobile();
        OtpActivity screen = LoginActivityTest.signUp("Nita", mobile, "Agra");

        enterOtp(screen, "");
        assertEquals("Enter OTP", ShadowToast.getTextOfLatestToast());

        enterOtp(screen, otpSentTo(mobile).equals("0000") ? "1111" : "0000");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(new SessionManager(app()).isOTPValidate());
    }

    @Test
    public void anotherDeviceMustLogOutTheFirstOne() throws Exception {
        setDeviceId("device-second");
        OtpActivity screen = LoginActivityTest.signUp("Asha", "9000000001", "Pune");

        enterOtp(screen, otpSentTo("9000000001"));
        View logout = screen.findViewById(R.id.btnLogoutFromDevices);
        waitFor(() -> logout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.login_form).getVisibility());
        assertNull(shadowOf(app()).getNextStartedActivity());

        logout.performClick();
        waitForHome();
    }

    @Test
    public void aRequestTheBackendCannotAnswerShowsSomethingGoesWrong() throws Exception {
        Intent intent = new Intent(app(), OtpActivity.class).putExtra("mobile", "7000000000");
        OtpActivity screen = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();

        enterOtp(screen, "1234");
        waitForToast("Something goes wrong");
    }
}
