/*
 * Shows the winner details for one lottery, identified by the lotteryId extra. onCreate reads that
 * id and calls runTask, which checks connectivity and either calls prevWinnerAPI or shows a Retry
 * dialog that calls runTask again. prevWinnerAPI fetches the winners as JSON and fills up to three
 * groups of winner TextViews from the first three entries of the message array. It also starts a
 * DownLoadImageTask for each prize image, all aimed at the same ImageView. The progress bar is
 * shown before the request and hidden when the response is handled, when its JSON can't be read,
 * or when the request fails.
 */
package ixvalin.corporate1.co.in;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses three sets of winner TextViews from activity_winner, the plain ids and those ending in 2
 * and 3, and one shared prize ImageView.
 */
public class WinnerReferralActivity extends AppCompatActivity {
    /**
     * Reassigned in each branch of the response handler to the winner group being filled, so they
     * hold the views of the last group written.
     */
    TextView lottery_date, name, city, prize;
    /**
     * Id from the launching intent, sent as the lottery_id query parameter of the winner request.
     */
    String lotteryId;
    private AdView mAdView;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with the lotteryId extra, as WinnerReferralListAdapter does.
        this.lotteryId = extras.getString("lotteryId");

        // Runs after setContentView so the progress bar and result views can be found; the
        // response arrives later through the HTTP client's callback.
        runTask();

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Initializes Mobile Ads with the app id before the banner request below.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

    }

    // Process when clicks Back Option
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles every menu item, including the Up arrow, by opening WinnerListActivity with
        // EXTRA_REFERRAL set to true; this activity is not finished, so it stays on the back stack
        // beneath the list.
        Intent intent = new Intent(getApplicationContext(), WinnerListActivity.class);
        intent.putExtra(WinnerListActivity.EXTRA_REFERRAL, true);
        startActivityForResult(intent, 0);
        return true;
    }


    /**
     * Requests the winners when a network is present; otherwise shows a dialog whose Retry button
     * calls this method again, so the user can loop until a connection appears.
     */
    public void runTask() {
        if (isInternetAvailable()) {
            prevWinnerAPI();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR !!");
            builder.setMessage("Sorry there was an error getting data from the Internet.\n" + "Network Unavailable!");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Re-checks connectivity; if still offline, a new dialog and toast are shown.
                    runTask();
                }
            });
            builder.show();
            Toast.makeText(this, "Network Unavailable!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true when the active network is connected or still connecting; no active network, or
     * any exception while asking ConnectivityManager, gives false.
     */
    public boolean isInternetAvailable() {

        boolean netStat = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which maps to false.
            netStat = (ni != null ? ni.isConnectedOrConnecting() : false);
        } catch (Exception e) {
            netStat = false;
        }
        return netStat;
    }


    /**
     * Sends a GET with lottery_id, shows the progress bar, and hands the JSON object response to
     * the handler below, which updates the views directly.
     */
    public void prevWinnerAPI() {

        // Send Data through JSON
        AsyncHttpClient client = new AsyncHttpClient();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("lottery_id", lotteryId);

        RequestParams params = new RequestParams(param);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_winner);
        progressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);


        client.get("http://www.draws.example/getPrevWinner", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                Log.d("Check", "start winner");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                try {
                    Log.d("Check", responseBody.toString());
                    // These logs read message[0] before the result code is checked, so a response
                    // whose message array is missing or empty throws JSONException here and goes
                    // straight to the catch block.
                    Log.d("Check", responseBody.getJSONArray("message").toString());
                    Log.d("Check", responseBody.getJSONArray("message").getJSONObject(0).toString());
                    Log.d("Check", responseBody.getJSONArray("message").getJSONObject(0).get("winner_ind").toString());
                    // The cast needs result to be a JSON integer; 200 fills the views, 500 shows a
                    // toast, and any other code only hides the progress bar.
                    if ((Integer) responseBody.get("result") == 200) {

                        // winner_ind "1" on the first entry fills only the first group and hides
                        // winner_content2 and winner_content3.
                        if (responseBody.getJSONArray("message").getJSONObject(0).get("winner_ind").toString().equals("1")) {
                            // Fetching Data from JSON
                            Log.d("Check", "-------------------------------");

                            lottery_date = (TextView) findViewById(R.id.w_lottery_date);
                            name = (TextView) findViewById(R.id.w_name);
                            city = (TextView) findViewById(R.id.w_city);
                            prize = (TextView) findViewById(R.id.w_prize);

                            RelativeLayout localRel2 = (RelativeLayout) findViewById(R.id.winner_content2);
                            RelativeLayout localRel3 = (RelativeLayout) findViewById(R.id.winner_content3);
                            localRel2.setVisibility(View.GONE);
                            localRel3.setVisibility(View.GONE);


                            lottery_date.setText(responseBody.getJSONArray("message").getJSONObject(0).get("lottery_date").toString());
                            name.setText(responseBody.getJSONArray("message").getJSONObject(0).get("u_name").toString());
                            city.setText(responseBody.getJSONArray("message").getJSONObject(0).get("city").toString());
                            prize.setText(responseBody.getJSONArray("message").getJSONObject(0).get("l_name").toString());

                            // prize_item is skipped when empty or when it is JSON null, which
                            // toString turns into the text "null"; otherwise it is appended to the
                            // upload base URL, so "a.png" becomes that base followed by a.png.
                            if (!responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString().equals("") &&
                                    responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString() != null &&
                                    !responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString().equals("null")) {

                                // Load Image
                                ImageView iv = (ImageView) findViewById(R.id.winnerItemImage);
                                String imgURL = "http://www.draws.example/upload/" + responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString();
                                Log.d("Check", imgURL);
                                // Downloads off the main thread; every branch targets
                                // winnerItemImage, so when several entries carry a prize image the
                                // view ends with whichever bitmap is set last.
                                new DownLoadImageTask(iv).execute(imgURL);
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        // winner_ind "l1" on the first entry fills the same first group but shows
                        // winner_content2 and winner_content3. For example, message
                        // [{winner_ind:"l1"}, {winner_ind:"l2"}] fills groups one and two and
                        // leaves group three as laid out, since a length of 2 fails the > 2 test
                        // below.
                        if (responseBody.getJSONArray("message").getJSONObject(0).get("winner_ind").toString().equals("l1")) {
                            // Fetching Data from JSON

                            lottery_date = (TextView) findViewById(R.id.w_lottery_date);
                            name = (TextView) findViewById(R.id.w_name);
                            city = (TextView) findViewById(R.id.w_city);
                            prize = (TextView) findViewById(R.id.w_prize);
                            Log.d("Check", "-------------------------------");
                            RelativeLayout localRel2 = (RelativeLayout) findViewById(R.id.winner_content2);
                            RelativeLayout localRel3 = (RelativeLayout) findViewById(R.id.winner_content3);
                            localRel2.setVisibility(View.VISIBLE);
                            localRel3.setVisibility(View.VISIBLE);

                            lottery_date.setText(responseBody.getJSONArray("message").getJSONObject(0).get("lottery_date").toString());
                            name.setText(responseBody.getJSONArray("message").getJSONObject(0).get("u_name").toString());
                            city.setText(responseBody.getJSONArray("message").getJSONObject(0).get("city").toString());
                            prize.setText(responseBody.getJSONArray("message").getJSONObject(0).get("l_name").toString());

                            if (!responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString().equals("") &&
                                    responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString() != null &&
                                    !responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString().equals("null")) {

                                // Load Image
                                ImageView iv = (ImageView) findViewById(R.id.winnerItemImage);
                                String imgURL = "http://www.draws.example/upload/" + responseBody.getJSONArray("message").getJSONObject(0).get("prize_item").toString();
                                Log.d("Check", imgURL);
                                new DownLoadImageTask(iv).execute(imgURL);
                            }

                        }

                        // The length check keeps a one-entry array from reaching getJSONObject(1),
                        // which would throw; the second entry only counts when its winner_ind is
                        // "l2", and its data goes to the views whose ids end in 2.
                        if (responseBody.getJSONArray("message").length() > 1 && responseBody.getJSONArray("message").getJSONObject(1).get("winner_ind").toString().equals("l2")) {
                            // Fetching Data from JSON
                            lottery_date = (TextView) findViewById(R.id.w_lottery_date2);
                            name = (TextView) findViewById(R.id.w_name2);
                            city = (TextView) findViewById(R.id.w_city2);
                            prize = (TextView) findViewById(R.id.w_prize2);
                            Log.d("Check", "-------------------------------");
                            RelativeLayout localRel2 = (RelativeLayout) findViewById(R.id.winner_content2);
                            RelativeLayout localRel3 = (RelativeLayout) findViewById(R.id.winner_content3);
                            localRel2.setVisibility(View.VISIBLE);
                            localRel3.setVisibility(View.VISIBLE);

                            lottery_date.setText(responseBody.getJSONArray("message").getJSONObject(1).get("lottery_date").toString());
                            name.setText(responseBody.getJSONArray("message").getJSONObject(1).get("u_name").toString());
                            city.setText(responseBody.getJSONArray("message").getJSONObject(1).get("city").toString());
                            prize.setText(responseBody.getJSONArray("message").getJSONObject(1).get("l_name").toString());


                            if (!responseBody.getJSONArray("message").getJSONObject(1).get("prize_item").toString().equals("") &&
                                    responseBody.getJSONArray("message").getJSONObject(1).get("prize_item").toString() != null &&
                                    !responseBody.getJSONArray("message").getJSONObject(1).get("prize_item").toString().equals("null")) {

                                // Load Image
                                ImageView iv = (ImageView) findViewById(R.id.winnerItemImage);
                                String imgURL = "http://www.draws.example/upload/" + responseBody.getJSONArray("message").getJSONObject(1).get("prize_item").toString();
                                Log.d("Check", imgURL);
                                new DownLoadImageTask(iv).execute(imgURL);
                            }
                        }

                        // Same rule for the third entry: it needs at least three entries and
                        // winner_ind "l3", and fills the views whose ids end in 3.
                        if (responseBody.getJSONArray("message").length() > 2 && responseBody.getJSONArray("message").getJSONObject(2).get("winner_ind").toString().equals("l3")) {
                            // Fetching Data from JSON
                            lottery_date = (TextView) findViewById(R.id.w_lottery_date3);
                            name = (TextView) findViewById(R.id.w_name3);
                            city = (TextView) findViewById(R.id.w_city3);
                            prize = (TextView) findViewById(R.id.w_prize3);
                            Log.d("Check", "-------------------------------");
                            RelativeLayout localRel2 = (RelativeLayout) findViewById(R.id.winner_content2);
                            RelativeLayout localRel3 = (RelativeLayout) findViewById(R.id.winner_content3);
                            localRel2.setVisibility(View.VISIBLE);
                            localRel3.setVisibility(View.VISIBLE);


                            lottery_date.setText(responseBody.getJSONArray("message").getJSONObject(2).get("lottery_date").toString());
                            name.setText(responseBody.getJSONArray("message").getJSONObject(2).get("u_name").toString());
                            city.setText(responseBody.getJSONArray("message").getJSONObject(2).get("city").toString());
                            prize.setText(responseBody.getJSONArray("message").getJSONObject(2).get("l_name").toString());

                            if (!responseBody.getJSONArray("message").getJSONObject(2).get("prize_item").toString().equals("") &&
                                    responseBody.getJSONArray("message").getJSONObject(2).get("prize_item").toString() != null &&
                                    !responseBody.getJSONArray("message").getJSONObject(2).get("prize_item").toString().equals("null")) {

                                // Load Image
                                ImageView iv = (ImageView) findViewById(R.id.winnerItemImage);
                                String imgURL = "http://www.draws.example/upload/" + responseBody.getJSONArray("message").getJSONObject(2).get("prize_item").toString();
                                Log.d("Check", imgURL);
                                new DownLoadImageTask(iv).execute(imgURL);
                            }

                        }

                    } else if ((Integer) responseBody.get("result") == 500) {
                        // Result 500 gives a generic toast and leaves the winner views as they
                        // are.
                        Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                    }

                    // Reached for every result code, including codes other than 200 and 500.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key or a non-array message ends here, and views already filled
                    // keep their text.
                    progressBar.setVisibility(View.GONE);
                }

            }

            // Called for failed requests; shows a generic toast and hides the progress bar so it
            // does not keep spinning.
            public void onFailure(int statusCode, Header[] headerList, Throwable error, JSONObject responseBody) {
                Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Fetches one image URL on a background thread and puts the decoded bitmap into the ImageView
     * given at construction; an AsyncTask instance can be executed only once.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; execute is always called here with exactly one.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                // Any failure, such as a bad URL, no connection or an I/O error, is caught below
                // and leaves logo null.
                InputStream is = new URL(urlOfImage).openStream();

                // decodeStream returns null when the bytes are not a decodable image.
                logo = BitmapFactory.decodeStream(is);
                is.close();

            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a failed download passes null, so the view is given no
            // bitmap.
            imageView.setImageBitmap(result);
        }
    }


}
