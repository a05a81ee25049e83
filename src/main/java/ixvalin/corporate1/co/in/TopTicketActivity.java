/*
 * Shows a leaderboard of users ranked by ticket count, the current user's own rank and count, and
 * a ticket-limit note, alongside a native express ad. onCreate calls runTask, which calls
 * highestTicketsAPI when a network is reported and otherwise shows a retry dialog. The request's
 * handler fills the public listHighestByTickets, which HighestByTicketsAdapter reads by reference,
 * and writes the note and user views. Pull-to-refresh clears the list and calls runTask again. The
 * progress bar and the swipe spinner are cleared on success, on a JSON error and on failure.
 */
package ixvalin.corporate1.co.in;

import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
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

public class TopTicketActivity extends AppCompatActivity {
    SessionManager session;
    TextView prize, userTickets;
    RecyclerView recyclerView;
    private AdView mAdView;
    private InterstitialAd interstitial;
    /**
     * Created at field initialization, so it exists before runTask is called in onCreate. The
     * adapter and the response handler share this one list object.
     */
    public List<ListHighestByTickets> listHighestByTickets = new ArrayList<>();
    private static String LOG_TAG = "Check";
    NativeExpressAdView nAdView;
    VideoController mVideoController;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView userRank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_ticket);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // runTask is called before the swipe layout and the recycler view are looked up. The
        // request's callbacks, which use both, are handled after this setup completes.
        runTask();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_current_ticket);
        // The spinner is shown for the first load. The response, or the failure, clears it.
        mSwipeRefreshLayout.setRefreshing(isInternetAvailable());
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Clearing before the reload keeps rows from doubling: two pulls that each
                        // return five entries leave five rows, not ten. The adapter is told at
                        // once so it never binds positions the emptied list no longer has.
                        listHighestByTickets.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        runTask();
                    }
                }
        );
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Initializes Mobile Ads with the app id resource before the native express ad is
        // configured and loaded.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        nAdView = (NativeExpressAdView) findViewById(R.id.nAdView);

        // Set its video options.
        nAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());

        // The VideoController reports lifecycle events of the ad's video asset.
        mVideoController = nAdView.getVideoController();
        mVideoController
                .setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        Log.d(LOG_TAG, "Video playback is finished.");
                        super.onVideoEnd();
                    }
                });

        // Logs whether the loaded ad contains a video asset.
        nAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mVideoController.hasVideoContent()) {
                    Log.d(LOG_TAG, "Received an ad that contains a video asset.");
                } else {
                    Log.d(LOG_TAG, "Received an ad that does not contain a video asset.");
                }
            }
        });

        nAdView.loadAd(new AdRequest.Builder().build());


        recyclerView = (RecyclerView) findViewById(R.id.rv_highest_by_tickets);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        Log.d("MTS", listHighestByTickets.toString() + "--Hash2");
        // The adapter receives listHighestByTickets itself, so rows the response handler appends
        // appear once it calls notifyDataSetChanged.
        final HighestByTicketsAdapter ticketListAdapter = new HighestByTicketsAdapter(listHighestByTickets, this);
        recyclerView.setAdapter(ticketListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Checks connectivity first. When offline, it shows a long toast and an alert whose Retry
     * button dismisses the dialog and calls runTask again, so each retry while still offline opens
     * a new alert.
     */
    public void runTask() {
        if (isInternetAvailable()) {
            highestTicketsAPI();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(TopTicketActivity.this);
            alert.setTitle("ERROR !!");
            alert.setMessage("Sorry there was an error getting data from the Internet.\nNetwork Unavailable!");
            alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    runTask();
                }
            });
            alert.show();
            Toast.makeText(this, "Network Unavailable!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when the active network is connected or still connecting. No active network, or
     * any exception while asking, yields false.
     */
    public boolean isInternetAvailable() {

        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                isOnline = ni.isConnectedOrConnecting();
            }
        }catch (Exception e) {}
        return isOnline;
    }



    /**
     * Requests the leaderboard for the user id from a fresh SessionManager and shows the progress
     * bar before the call. The handler below is responsible for hiding it again.
     */
    public void highestTicketsAPI() {
        session = new SessionManager(this);
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id", session.getUserId().toString());
        RequestParams params = new RequestParams(param);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_current_ticket);
        progressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
        client.get("https://www.ticket-draw.example/highestTickets", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.d("Check","Start Current Ticket - " +session.getUserId().toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                try {
                    Log.d("Check", "__1--");
                    Log.d("Check", responseBody.toString());
                    // The cast needs result to be a JSON integer; codes other than 200 and 500
                    // fall through to the lines that hide the progress bar and the spinner.
                    if ((int) responseBody.get("result") == 200) {
                        // The message field is turned into text and compared with "null" to choose
                        // between filling the leaderboard and showing the no-tickets notice.
                        if (responseBody.get("message").toString() != "null") {
                            Log.d("Check", "--11--");

                            JSONObject message = responseBody.getJSONObject("message");
                            // getString throws JSONException when ticketLimitNote is absent, which
                            // jumps to the catch block before any row is added.
                            String ticketLimitNote = message.getString("ticketLimitNote");
                            if(ticketLimitNote != null) {
                                TextView txtView = (TextView) findViewById(R.id.ticketLimitNote);
                                // The note is parsed as HTML so markup sent by the server renders
                                // as formatted text.
                                txtView.setText(Html.fromHtml(ticketLimitNote));
                            }
                            Log.d("Check",ticketLimitNote);

                            Log.d("Check", "--------------14---------------");
                            JSONArray highestByTickets = message.getJSONArray("highestByTickets");
                            Log.d("Check",String.valueOf(highestByTickets));
                            Log.d("Check", "--------------15---------------");
                            // Each entry must carry name, city, rank and cnt, or get throws
                            // JSONException. cnt is parsed as an int, so a value of "12" gives
                            // totalTickets 12.
                            for (int i = 0; i < highestByTickets.length(); i++) {
                                Log.d("Check", "--12--");
                                ListHighestByTickets tickets = new ListHighestByTickets();
                                tickets.setName(highestByTickets.getJSONObject(i).get("name").toString());
                                tickets.setCity(highestByTickets.getJSONObject(i).get("city").toString());
                                tickets.setRank(highestByTickets.getJSONObject(i).get("rank").toString());
                                tickets.setTotalTickets(Integer.parseInt(highestByTickets.getJSONObject(i).get("cnt").toString()));
                                listHighestByTickets.add(tickets);
                            }
                            // One notify after the loop redraws all the appended rows.
                            recyclerView.getAdapter().notifyDataSetChanged();
                            Log.d("Check", "--13--");
                            // The user object supplies the current user's name, rank and cnt; rank
                            // and cnt are written as text into m_rank and m_tickets.
                            Log.d("Check", "--130--" + message.getJSONObject("user").get("name"));
                            userRank = (TextView) findViewById(R.id.m_rank);
                            userRank.setText(message.getJSONObject("user").get("rank").toString());
                            userTickets = (TextView) findViewById(R.id.m_tickets);
                            userTickets.setText(message.getJSONObject("user").get("cnt").toString());

                        } else {
                            Log.d("Check", "--14--");
                            // In this branch the lottery detail block is hidden and
                            // textView_lotteryDate becomes a centered, size-25 black notice,
                            // repeated in a short toast.
                            final RelativeLayout layout = (RelativeLayout) findViewById(R.id.lottery_detail);
                            layout.setVisibility(View.GONE);
                            TextView textView_lotteryDate = (TextView) findViewById(R.id.textView_lotteryDate);
                            textView_lotteryDate.setText("No Tickets Available for Current Lottery");
                            textView_lotteryDate.setTextSize(25);
                            textView_lotteryDate.setTextColor(getResources().getColor(R.color.colorBlack));
                            textView_lotteryDate.setGravity(Gravity.CENTER_HORIZONTAL);
                            Toast.makeText(getApplicationContext(), "No Tickets Available for Current Lottery", Toast.LENGTH_SHORT).show();
                        }
                    } else if ((int) responseBody.get("result") == 500) {
                        Toast.makeText(getApplicationContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after the 200 case, the 500 case and any other code, so the progress
                    // bar and the refresh spinner stop whichever branch was taken.
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    // A JSON error stops processing partway, so rows appended before it stay in
                    // the list; the indicators are still cleared.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            // Shows a toast and hides the progress bar and refresh spinner.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responseBody) {
                Toast.makeText(getApplicationContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRetry(int retryCount) {
            }
        });
    }
}
