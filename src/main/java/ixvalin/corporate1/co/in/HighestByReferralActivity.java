/*
 * Shows a leaderboard of users ranked by ticket count, with the signed-in user's own rank and
 * ticket count in a header and a native express ad. runTask checks connectivity, then
 * highestReferralsAPI sends an asynchronous GET. Its success callback appends rows to
 * listHighestByTickets, the list the HighestByReferralAdapter holds, and then notifies the
 * adapter. The response's "message" is an object holding a "highestByTickets" array for the rows
 * and a "user" object for the header. Swipe-to-refresh empties the shared list before reloading so
 * rows are not duplicated.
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

public class HighestByReferralActivity extends AppCompatActivity{

    /**
     * userRank and userTickets are filled from the response's "user" object once the rows have
     * been added.
     */
    TextView userRank, prize, userTickets;
    RecyclerView recyclerView;
    SessionManager session;
    /**
     * Shared with the adapter by reference; it must be changed in place, never replaced, for
     * updates to show.
     */
    public List<ListHighestByTickets> listHighestByTickets = new ArrayList<ListHighestByTickets>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    private AdView mAdView;
    NativeExpressAdView nAdView;
    VideoController mVideoController;
    /**
     * Tag for the ad and video log lines below.
     */
    private static String LOG_TAG = "Check";
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_ticket);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setLogo(R.mipmap.ic_launcher);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        //Reload Checking
        runTask();

        //Refresh function onSwap
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_current_ticket);
        // The indicator spins only if runTask above actually sent a request, i.e. when a
        // connection was available.
        mSwipeRefreshLayout.setRefreshing(isInternetAvailable());

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Emptied before reloading because the success callback only appends; the
                        // adapter is notified at once so its item count matches.
                        listHighestByTickets.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        runTask();
                    }
                }
        );
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        //AdMob
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));


        // Native ad setup: video ads start muted, the end of playback is logged, and each loaded
        // ad is logged as having a video asset or not.
        nAdView = (NativeExpressAdView) findViewById(R.id.nAdView);
        nAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        // The controller is taken from the view and given its callbacks before loadAd below, so
        // onAdLoaded can query it for video content.
        mVideoController = nAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d(LOG_TAG, "Video playback is finished.");
                super.onVideoEnd();
            }
        });
        nAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                // Whether an ad has video is only known once the ad has loaded, which is why the
                // check runs inside onAdLoaded.
                if (mVideoController.hasVideoContent()) {
                    Log.d(LOG_TAG, "Received an ad that contains a video asset.");
                } else {
                    Log.d(LOG_TAG, "Received an ad that does not contain a video asset.");
                }
            }
        });
        nAdView.loadAd(new AdRequest.Builder().build());

        recyclerView = (RecyclerView) findViewById(R.id.rv_highest_by_tickets);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        Log.d("MTS", listHighestByTickets.toString() + "--Hash2");
        // The adapter gets listHighestByTickets by reference; the network callback fills that same
        // list later, since the response arrives after onCreate has finished.
        HighestByReferralAdapter ticketListAdapter = new HighestByReferralAdapter(listHighestByTickets, this);
        recyclerView.setAdapter(ticketListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * When offline, the Retry button dismisses the dialog and calls this method again, so the
     * check can repeat until a network is available.
     */
    public void runTask(){
        if (isInternetAvailable()){
            highestReferralsAPI();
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
     * Any exception, or having no active network, gives false; a network that is connecting
     * already counts as online.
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
     * Sends the session's user id as user_id and shows the progress bar. On result 200 it fills
     * the leaderboard and the user's header; on 500 it shows an error toast; any other code only
     * hides the indicators.
     */
    public void highestReferralsAPI() {
        session = new SessionManager(HighestByReferralActivity.this);
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id", session.getUserId().toString());
        RequestParams params = new RequestParams(param);
        //Progress Bar
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_current_ticket);
        progressBar.setVisibility(View.VISIBLE);
        HighestByReferralActivity.this.setProgressBarIndeterminateVisibility(true);

        client.get("http://www.lottery.example/highestReferrals", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.d("Check", "Start Current Ticket - "+session.getUserId().toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                try {
                    Log.d("Check", "__1--");
                    Log.d("Check", responseBody.toString());
                    // The server's own status comes in the JSON "result" field: 200 carries data,
                    // 500 means a server-side error.
                    if((int) responseBody.get("result") == 200){
                        if (responseBody.get("message").toString() != "null") {
                            Log.d("Check", "--11--");
                            // getJSONObject throws JSONException if "message" is not an object;
                            // the catch below then hides the indicators.
                            JSONObject message = responseBody.getJSONObject("message");
                            Log.d("Check", String.valueOf(message));

                            Log.d("Check", "--------------14---------------");
                            JSONArray highestByTickets = message.getJSONArray("highestByTickets");
                            Log.d("Check", String.valueOf(highestByTickets));

                            Log.d("Check", "--------------15---------------");
                            // Each row needs name, city, rank and cnt; cnt must be a decimal
                            // integer string, e.g. "12" is stored as 12.
                            for (int i = 0; i < highestByTickets.length(); i++) {
                                Log.d("Check", "--12--");
                                ListHighestByTickets tickets = new ListHighestByTickets();
                                tickets.setName(highestByTickets.getJSONObject(i).get("name").toString());
                                tickets.setCity(highestByTickets.getJSONObject(i).get("city").toString());
                                tickets.setRank(highestByTickets.getJSONObject(i).get("rank").toString());
                                tickets.setTotalTickets(Integer.parseInt(highestByTickets.getJSONObject(i).get("cnt").toString()));
                                listHighestByTickets.add(tickets);
                            }
                            // The adapter is notified before the "user" object is read, so the
                            // rows appear even if that lookup then throws.
                            recyclerView.getAdapter().notifyDataSetChanged();
                            Log.d("Check", "--13--");
                            Log.d("Check", "--130--"+message.getJSONObject("user").get("name"));

                            userRank = (TextView) findViewById(R.id.m_rank); // rank
                            // Rank and count for the signed-in user are shown exactly as the
                            // server sends them, without parsing.
                            userRank.setText(message.getJSONObject("user").get("rank").toString());
                            userTickets = (TextView) findViewById(R.id.m_tickets); // total cnt
                            userTickets.setText(message.getJSONObject("user").get("cnt").toString());

                        } else {
                            Log.d("Check", "--14--");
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
                    // Indicators are cleared on both the normal and the JSONException paths.
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(ProgressBar.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }

            // Runs when the request fails and the error body parses as a JSON object; it shows a
            // toast and stops both indicators.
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
