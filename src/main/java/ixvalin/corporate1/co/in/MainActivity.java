package ixvalin.corporate1.co.in;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Home: one button per screen of the signed-in user.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        open(R.id.btnCurrentTickets, CurrentTicketsActivity.class, false);
        open(R.id.btnPreviousLotteries, PreviousLotteryActivity.class, false);
        open(R.id.btnTopTickets, TopTicketActivity.class, false);
        open(R.id.btnTopReferrals, HighestByReferralActivity.class, false);
        open(R.id.btnWinners, WinnerListActivity.class, false);
        open(R.id.btnReferralWinners, WinnerListActivity.class, true);
    }

    private void open(int buttonId, final Class<?> screen, final boolean referral) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), screen);
                intent.putExtra(WinnerListActivity.EXTRA_REFERRAL, referral);
                startActivity(intent);
            }
        });
    }
}
