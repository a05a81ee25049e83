package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreviousLotteryActivityTest extends AppTest {

    @Test
    public void aCardsTapListsTheUsersTicketsAndAnyOptionReturnsToTheCards() throws Exception {
        signIn("1");
        PreviousLotteryActivity cards = Robolectric.buildActivity(PreviousLotteryActivity.class).setup().get();
        waitFor(() -> rows(cards, R.id.rv_previous_lottery, R.id.l_lottery_date).size() == 4);
        assertEquals("11-11-2016 (3)", rows(cards, R.id.rv_previous_lottery, R.id.l_lottery_date).get(0));

        RecyclerView list = cards.findViewById(R.id.rv_previous_lottery);
        list.getChildAt(0).findViewById(R.id.l_lottery_date).performClick();
        TicketActivity tickets = next(TicketActivity.class);
        waitFor(() -> rows(tickets, R.id.rv_ticket, R.id.c_ticketNumber).equals(CurrentTicketsActivityTest.ASHAS_TICKETS));

        shadowOf(tickets).clickMenuItem(android.R.id.home);
        next(PreviousLotteryActivity.class);
    }
}
