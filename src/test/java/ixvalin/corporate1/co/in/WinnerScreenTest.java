package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WinnerScreenTest extends AppTest {

    @Test
    public void launchShowsTheLatestWinnerAndSkipLeadsToLoginFromThenOn() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(WinnerScreen.class.getName(), launch.getComponent().getClassName());
        WinnerScreen screen = Robolectric.buildActivity(WinnerScreen.class, launch).setup().get();

        waitFor(() -> ((ImageView) screen.findViewById(R.id.ws_award)).getDrawable() != null);
        assertEquals("15-11-2016", text(screen, R.id.ws_lottery_date));
        assertEquals("Ravi", text(screen, R.id.ws_name));
        assertEquals("Delhi", text(screen, R.id.ws_city));
        assertEquals("Motorbike", text(screen, R.id.ws_prize));

        click(screen, R.id.btnSkip);
        assertTrue(screen.isFinishing());
        next(LoginActivity.class);

        WinnerScreen again = Robolectric.buildActivity(WinnerScreen.class, launch).setup().get();
        assertTrue(again.isFinishing());
        next(LoginActivity.class);
    }
}
