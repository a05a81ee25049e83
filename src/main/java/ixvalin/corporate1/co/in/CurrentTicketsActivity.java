/*
 * Shows the signed-in user's tickets for the current lottery in a list, with a ticket count, prize
 * name and draw date in a header and a banner ad. runTask checks connectivity and either starts
 * the asynchronous GET in currentTicketsAPI or shows a Retry dialog that calls runTask again. The
 * response callback appends rows to listTickets, the same list the RecyclerView adapter holds, so
 * it only needs to notify the adapter afterwards. A swipe-to-refresh gesture empties that shared
 * list before reloading, and the spinner and refresh indicator are hidden whenever a response or
 * failure comes back.
 */
package ixvalin.corporate1.co.in;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class CurrentTicketsActivity extends AppCompatActivity{

    /**
     * Header views, looked up again each time a non-empty response arrives rather than once in
     * onCreate.
     */
    TextView totalTickets, prize, lotteryDate;
    RecyclerView recyclerView;
    SessionManager session;
    /**
     * The adapter keeps this exact instance, so rows must be added to or cleared from it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    public List<Tickets> listTickets = new ArrayList<Tickets>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    private AdView mAdView;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_tickets);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Reload Checking
        runTask();

        //Refresh function onSwap
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_current_ticket);
        // The refresh indicator starts spinning only when online, which matches whether runTask
        // above actually sent a request; offline, the Retry dialog is shown instead.
        mSwipeRefreshLayout.setRefreshing(isInternetAvailable());

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The success callback only appends, so the list is emptied first to avoid
                        // duplicate rows; the adapter is told at once so it does not bind
                        // positions past the now-empty list.
                        listTickets.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        runTask();
                    }
                }
        );
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // The SDK is initialised with the app id before the banner's first loadAd call.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);


        // runTask was called earlier, but its response arrives asynchronously, after onCreate has
        // assigned recyclerView and its adapter.
        recyclerView = (RecyclerView) findViewById(R.id.rv_current_ticket);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        Log.d("MTS", listTickets.toString() + "--Hash2");
        // The adapter receives listTickets by reference, which is how later additions in the
        // network callback reach the screen.
        TicketListAdapter ticketListAdapter = new TicketListAdapter(listTickets, this);
        recyclerView.setAdapter(ticketListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, is handled the same way: it
        // opens MainActivity and reports the event as consumed.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(intent, 0);
        return true;
    }

    /**
     * Offline, the Retry button dismisses the dialog and calls this method again, so the user can
     * repeat the check until a connection appears; a toast is shown alongside the dialog.
     */
    public void runTask(){
        if (isInternetAvailable()){
            currentTicketsAPI();
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR !!");
            builder.setMessage("Sorry there was an error getting data from the Internet.\nNetwork Unavailable!");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    runTask();
                }
            });
            builder.show();
            Toast.makeText(this, "Network Unavailable!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when there is no active network or when the lookup throws, so any error counts
     * as offline; a network that is still connecting counts as online.
     */
    public boolean isInternetAvailable() {
        boolean isOnline = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null)
                isOnline = ni.isConnectedOrConnecting();
        }
        catch (Exception e) { }

        return isOnline;
    }

    /**
     * Sends the session's user id as the user_id query parameter and shows the progress bar before
     * the request starts. In onSuccess, result 200 with a non-empty message array fills the list
     * and header; an empty message switches to the empty-state text; result 500 shows an error
     * toast. Any other result code only hides the indicators.
     */
    public void currentTicketsAPI() {
        session = new SessionManager(CurrentTicketsActivity.this);
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id", session.getUserId().toString());
        RequestParams params = new RequestParams(param);

        //Progress Bar
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_current_ticket);
        progressBar.setVisibility(View.VISIBLE);
        CurrentTicketsActivity.this.setProgressBarIndeterminateVisibility(true);

        client.get("http://www.lottery.example/getCurrentTickets", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.d("Check", "Start Current Ticket - "+session.getUserId().toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {

                try {
                    Log.d("Check", responseBody.toString());
                    // The server's status travels inside the JSON body as "result", separately
                    // from the HTTP status code passed to this callback.
                    if((int) responseBody.get("result") == 200){

                        // Rows are built only when "message" holds a non-empty array; a
                        // zero-length array takes the empty-state branch below.
                        if (responseBody.get("message").toString() != "null" && responseBody.getJSONArray("message").length() > 0) {
                            // The header count is the number of returned entries, e.g. three
                            // entries show "3".
                            int totalVal = responseBody.getJSONArray("message").length();
                            JSONArray jsonArray = responseBody.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Tickets tickets = new Tickets();
                                // Each entry supplies lottery_number, l_name and lottery_date; a
                                // missing key throws JSONException, which the catch below handles
                                // by hiding the indicators.
                                tickets.setTicketNumber(jsonArray.getJSONObject(i).get("lottery_number").toString());
                                tickets.setPrize(jsonArray.getJSONObject(i).get("l_name").toString());
                                tickets.setLottery_date(jsonArray.getJSONObject(i).get("lottery_date").toString());

                                listTickets.add(tickets);
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                            Log.d("Check", listTickets.toString());
                            totalTickets = (TextView) findViewById(R.id.c_totalTickets);
                            totalTickets.setText(Integer.toString(totalVal));
                            prize = (TextView) findViewById(R.id.c_prize);
                            // Prize and date in the header come from the first entry only; index 0
                            // exists because this branch requires a non-empty array.
                            prize.setText(jsonArray.getJSONObject(0).get("l_name").toString());
                            lotteryDate = (TextView) findViewById(R.id.c_lotteryDate);
                            lotteryDate.setText(jsonArray.getJSONObject(0).get("lottery_date").toString());
                        } else {
                            // Empty state: the details panel is hidden and the lottery-date text
                            // view is reused as a large centred message.
                            RelativeLayout lotteryDetail = (RelativeLayout) findViewById(R.id.lottery_detail);
                            lotteryDetail.setVisibility(View.GONE);

                            TextView textView_lotteryDate = (TextView) findViewById(R.id.textView_lotteryDate);
                            textView_lotteryDate.setText("No Tickets Available for Current Lottery");
                            textView_lotteryDate.setTextSize(25);
                            textView_lotteryDate.setTextColor(getResources().getColor(R.color.colorBlack));
                            textView_lotteryDate.setGravity(Gravity.CENTER_HORIZONTAL);


                            Toast.makeText(getApplicationContext(), "No Tickets Available for Current Lottery", Toast.LENGTH_SHORT).show();
                        }
                    }else if((int) responseBody.get("result") == 500){
                        Toast.makeText(getApplicationContext(),"Something goes wrong", Toast.LENGTH_SHORT).show();
                    }
                    //Progress Bar
                    progressBar.setVisibility(ProgressBar.GONE);
                    // Both indicators are cleared on every path out of onSuccess, including the
                    // JSONException catch, so neither keeps spinning.
                    mSwipeRefreshLayout.setRefreshing(false);


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(ProgressBar.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }

            // Called when a request fails and the error body parses as a JSON object; it clears
            // both indicators the same way the success path does.
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseBody) {
                Toast.makeText(getApplicationContext(),"Something goes wrong", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(ProgressBar.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }


        });
    }
}
