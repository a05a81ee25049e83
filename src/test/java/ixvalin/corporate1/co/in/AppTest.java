package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: starts the stand-in backend (stubs/backend) once for the test JVM, whose host
 * names the build points at it, and drives the app's activities the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final File BACKEND_LOG = new File("target/backend.log");
    private static Process backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend != null) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        backend = new ProcessBuilder(java, "stubs/backend/Backend.java")
                .redirectErrorStream(true).redirectOutput(BACKEND_LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        long end = System.currentTimeMillis() + 60_000;
        while (!listening()) {
            if (!backend.isAlive() || System.currentTimeMillis() > end) {
                fail("the stand-in backend did not start: " + Files.readString(BACKEND_LOG.toPath()));
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.2", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of one view in each row that the list shows. */
    static List<String> rows(Activity activity, int listId, int rowTextId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(rowTextId)).getText().toString());
        }
        return texts;
    }

    static void setDeviceId(String deviceId) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    static String newMobile() {
        return "8" + (100000000 + ThreadLocalRandom.current().nextInt(800000000));
    }

    /** The OTP that the backend's SMS stand-in last printed for this mobile. */
    static String otpSentTo(String mobile) throws Exception {
        Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d+) is your OTP").matcher(Files.readString(BACKEND_LOG.toPath()));
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        assertNotNull("no OTP printed for " + mobile, otp);
        return otp;
    }

    /** Signs in as a user of the stand-in's data, as the OTP screen leaves the session. */
    static void signIn(String userId) {
        SessionManager session = new SessionManager(app());
        session.createLoginSession(userId, "", "REF" + userId);
        session.otpValidate();
    }

    /** The activity that the app started last, checked and brought up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
