package ixvalin.corporate1.co.in;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RankingTest extends AppTest {

    @Test
    public void topTicketHoldersShowTheRankingTheUsersOwnRankAndTheLimitNote() throws Exception {
        signIn("2");
        TopTicketActivity screen = Robolectric.buildActivity(TopTicketActivity.class).setup().get();

        waitFor(() -> rows(screen, R.id.rv_highest_by_tickets, R.id.t_name).size() == 3);
        assertEquals(Arrays.asList("Name : Asha", "Name : Ravi", "Name : Meena"),
                rows(screen, R.id.rv_highest_by_tickets, R.id.t_name));
        assertEquals(Arrays.asList("City: Pune", "City: Delhi", "City: Chennai"),
                rows(screen, R.id.rv_highest_by_tickets, R.id.t_city));
        assertEquals(Arrays.asList("Rank : 1", "Rank : 2", "Rank : 3"),
                rows(screen, R.id.rv_highest_by_tickets, R.id.t_rank));
        assertEquals(Arrays.asList("Tickets : 3", "Tickets : 2", "Tickets : 1"),
                rows(screen, R.id.rv_highest_by_tickets, R.id.t_tickets));
        assertEquals("2", text(screen, R.id.m_rank));
        assertEquals("2", text(screen, R.id.m_tickets));
        assertEquals("A user may hold at most 10 tickets in one lottery.", text(screen, R.id.ticketLimitNote));
    }

    @Test
    public void topReferrersAreRankedByTheUsersWhoNameTheirRefCode() throws Exception {
        signIn("4");
        HighestByReferralActivity screen = Robolectric.buildActivity(HighestByReferralActivity.class).setup().get();

        waitFor(() -> rows(screen, R.id.rv_highest_by_tickets, R.id.t_name).size() == 2);
        assertEquals(Arrays.asList("Name : Asha", "Name : Ravi"), rows(screen, R.id.rv_highest_by_tickets, R.id.t_name));
        assertEquals(Arrays.asList("Tickets : 2", "Tickets : 1"), rows(screen, R.id.rv_highest_by_tickets, R.id.t_tickets));
        assertEquals("-", text(screen, R.id.m_rank));
        assertEquals("0", text(screen, R.id.m_tickets));
    }

    @Test
    public void bothRankingsStopTheirSpinnersWhenTheBackendRefuses() throws Exception {
        signIn("999");
        CurrentTicketsActivityTest.waitForFailureShown(Robolectric.buildActivity(TopTicketActivity.class).setup().get());
        ShadowToast.reset();
        CurrentTicketsActivityTest.waitForFailureShown(Robolectric.buildActivity(HighestByReferralActivity.class).setup().get());
    }
}
