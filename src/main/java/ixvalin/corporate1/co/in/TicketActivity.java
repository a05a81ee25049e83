/*
 * Shows the signed-in user's tickets for the current draw as a list, with a banner ad below it.
 * onCreate creates an empty list and starts an asynchronous GET through getData and
 * currentTicketsAPI. It then binds that same list to a TicketListAdapter. When the response
 * arrives, the JSON handler appends one Tickets per returned lottery number and asks the adapter
 * to redraw. Any options item opens PreviousLotteryActivity.
 */
package ixvalin.corporate1.co.in;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketActivity extends AppCompatActivity {

    SessionManager session;
    private AdView mAdView;
    private InterstitialAd interstitial;
    RecyclerView recyclerView;
    private List<Tickets> listTickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The list must exist before getData runs, because the response handler appends to it. The
        // adapter below receives the same list object, so rows added later appear after
        // notifyDataSetChanged.
        listTickets = new ArrayList<>();
        getData();

        recyclerView = (RecyclerView) findViewById(R.id.rv_ticket);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        final TicketListAdapter ticketListAdapter = new TicketListAdapter(listTickets, this);
        recyclerView.setAdapter(ticketListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Initializes the Mobile Ads SDK with the app id from resources before the banner in
        // adView requests its ad.
        MobileAds.initialize(getApplicationContext(),getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The item is never inspected, so every selection, including the home-as-up arrow enabled in
     * onCreate, starts PreviousLotteryActivity with request code 0 and returns true to mark the
     * event handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

                Intent intent = new Intent(getApplicationContext(), PreviousLotteryActivity.class);
                startActivityForResult(intent, 0);
                return true;

    }

    private void getData() {
        currentTicketsAPI();
    }


    /**
     * Sends user_id as a query parameter, taken from a fresh SessionManager. Nothing is cleared
     * first, so each call appends its rows to whatever listTickets already holds.
     */
    public void currentTicketsAPI() {
        session = new SessionManager(this);
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id", session.getUserId().toString());
        RequestParams params = new RequestParams(param);

        client.get("https://www.ticket-draw.example/getCurrentTickets", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                try {
                    // The cast needs result to arrive as a JSON integer; a code other than 200 or
                    // 500 leaves the list and the screen unchanged.
                    if ((int) responseBody.get("result") == 200) {
                        JSONArray jsonArray = responseBody.getJSONArray("message");
                        // Only lottery_number is read from each entry. For a message array of
                        // three objects, three Tickets are appended and the adapter is notified
                        // once after the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Tickets tickets = new Tickets();
                            tickets.setTicketNumber(jsonArray.getJSONObject(i).get("lottery_number").toString());
                            listTickets.add(tickets);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else if ((int) responseBody.get("result") == 500) {
                        Toast.makeText(getApplicationContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Handles a failed request with the same toast as a 500 result and adds no rows.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responseBody) {
                Toast.makeText(getApplicationContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry(int retryCount) {
            }
        });
    }
}
