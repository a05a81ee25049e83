package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        signIn("1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btnCurrentTickets, R.id.btnPreviousLotteries, R.id.btnTopTickets,
                R.id.btnTopReferrals, R.id.btnWinners, R.id.btnReferralWinners};
        Class<?>[] screens = {CurrentTicketsActivity.class, PreviousLotteryActivity.class, TopTicketActivity.class,
                HighestByReferralActivity.class, WinnerListActivity.class, WinnerListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(buttons[i] == R.id.btnReferralWinners,
                    intent.getBooleanExtra(WinnerListActivity.EXTRA_REFERRAL, false));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            Robolectric.buildActivity(screen, intent).setup();
        }
    }
}
