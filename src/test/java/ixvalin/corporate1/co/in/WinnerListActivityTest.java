package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WinnerListActivityTest extends AppTest {

    static RecyclerView openList(boolean referral) throws Exception {
        signIn("1");
        Intent intent = new Intent(app(), WinnerListActivity.class).putExtra(WinnerListActivity.EXTRA_REFERRAL, referral);
        WinnerListActivity screen = Robolectric.buildActivity(WinnerListActivity.class, intent).setup().get();
        waitFor(() -> rows(screen, R.id.rv_winners, R.id.l_lottery_date).size() == 2);
        assertEquals(Arrays.asList("15-11-2016 (6)", "11-11-2016 (3)"), rows(screen, R.id.rv_winners, R.id.l_lottery_date));
        return screen.findViewById(R.id.rv_winners);
    }

    static <T extends Activity> T tap(RecyclerView list, int row, Class<T> screen) throws Exception {
        list.getChildAt(row).performClick();
        T winner = next(screen);
        waitFor(() -> ((ImageView) winner.findViewById(R.id.winnerItemImage)).getDrawable() != null);
        return winner;
    }

    static void assertWinner(Activity screen, int name, String expectedName, int city, String expectedCity,
                             int prize, String expectedPrize) {
        assertEquals(expectedName, text(screen, name));
        assertEquals(expectedCity, text(screen, city));
        assertEquals(expectedPrize, text(screen, prize));
    }

    static void assertThreeLevels(Activity screen) {
        assertEquals("15-11-2016", text(screen, R.id.w_lottery_date));
        assertWinner(screen, R.id.w_name, "Ravi", R.id.w_city, "Delhi", R.id.w_prize, "Motorbike");
        assertWinner(screen, R.id.w_name2, "Kabir", R.id.w_city2, "Jaipur", R.id.w_prize2, "Television");
        assertWinner(screen, R.id.w_name3, "Asha", R.id.w_city3, "Pune", R.id.w_prize3, "Smartwatch");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.winner_content3).getVisibility());
    }

    static void assertOneWinner(Activity screen) {
        assertEquals("11-11-2016", text(screen, R.id.w_lottery_date));
        assertWinner(screen, R.id.w_name, "Meena", R.id.w_city, "Chennai", R.id.w_prize, "Smartphone");
        assertEquals(View.GONE, screen.findViewById(R.id.winner_content2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.winner_content3).getVisibility());
    }

    @Test
    public void pastLotteriesShowTheirWinnersOneOrThreeLevels() throws Exception {
        RecyclerView list = openList(false);
        assertThreeLevels(tap(list, 0, WinnerActivity.class));
        assertOneWinner(tap(list, 1, WinnerActivity.class));
    }

    @Test
    public void referralWinnersOpenTheReferralDrawsWinners() throws Exception {
        RecyclerView list = openList(true);
        assertThreeLevels(tap(list, 0, WinnerReferralActivity.class));
        WinnerReferralActivity winner = tap(list, 1, WinnerReferralActivity.class);
        assertOneWinner(winner);

        shadowOf(winner).clickMenuItem(android.R.id.home);
        assertEquals(true, shadowOf(app()).getNextStartedActivity().getBooleanExtra(WinnerListActivity.EXTRA_REFERRAL, false));
    }

    @Test
    public void aLotteryTheBackendDoesNotKnowShowsSomethingGoesWrong() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(WinnerActivity.class, WinnerReferralActivity.class)) {
            ShadowToast.reset();
            Intent intent = new Intent(app(), screen).putExtra("lotteryId", "999");
            View progress = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.progressBar_winner);
            waitForToast("Something goes wrong");
            assertEquals(View.GONE, progress.getVisibility());
        }
    }
}
