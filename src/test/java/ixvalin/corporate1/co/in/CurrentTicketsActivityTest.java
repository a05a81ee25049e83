package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CurrentTicketsActivityTest extends AppTest {
    static final List<String> ASHAS_TICKETS = Arrays.asList("300001", "300002", "300003");

    static CurrentTicketsActivity open(String userId) {
        signIn(userId);
        return Robolectric.buildActivity(CurrentTicketsActivity.class).setup().get();
    }

    static void waitForAshasTickets(CurrentTicketsActivity screen) throws Exception {
        waitFor(() -> rows(screen, R.id.rv_current_ticket, R.id.c_ticketNumber).equals(ASHAS_TICKETS));
        assertEquals("3", text(screen, R.id.c_totalTickets));
        assertEquals("Car", text(screen, R.id.c_prize));
        assertEquals("20-12-2026", text(screen, R.id.c_lotteryDate));
    }

    @Test
    public void showsTheUsersTicketsAndPullToRefreshLoadsThemAgain() throws Exception {
        CurrentTicketsActivity screen = open("1");
        waitForAshasTickets(screen);

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_current_ticket);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        View progress = screen.findViewById(R.id.progressBar_current_ticket);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        waitForAshasTickets(screen);

        shadowOf(screen).clickMenuItem(android.R.id.home);
        next(MainActivity.class);
    }

    /** Waits until the screen gives up on a request that failed: its spinners stop and it says so. */
    static void waitForFailureShown(Activity screen) throws Exception {
        waitForToast("Something goes wrong");
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar_current_ticket).getVisibility());
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_current_ticket)).isRefreshing());
    }

    @Test
    public void aRequestTheBackendRefusesStopsTheSpinners() throws Exception {
        waitForFailureShown(open("999"));
    }

    @Test
    public void aUserWithoutTicketsIsToldSo() throws Exception {
        CurrentTicketsActivity screen = open("4");
        waitFor(() -> text(screen, R.id.textView_lotteryDate).equals("No Tickets Available for Current Lottery"));
        assertEquals(View.GONE, screen.findViewById(R.id.lottery_detail).getVisibility());
    }

    @Test
    public void offlineShowsTheErrorDialogWhoseRetryLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CurrentTicketsActivity screen = open("1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAshasTickets(screen);
    }
}
