/*
 * Shows the previous winner on a screen meant to be seen once before login. onCreate sets up the
 * views and banner ad and sends the user to LoginActivity if the session says the screen was
 * already seen. It then calls winnerAPI, which fetches a single winner object as JSON and fills
 * the four TextViews and the prize image. Both the skip button and the back key mark the screen as
 * seen through SessionManager, open LoginActivity and finish this activity.
 */
package ixvalin.corporate1.co.in;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WinnerScreen extends AppCompatActivity {
    private AdView mAdView;
    private InterstitialAd interstitial;
    TextView lottery_date, name, city, prize;
    ImageView ws_award;
    /**
     * Session helper whose getWinnerSeen and winnerSeen flag decide whether this screen is
     * skipped.
     */
    SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        session = new SessionManager(getApplicationContext());

        lottery_date = (TextView) findViewById(R.id.ws_lottery_date);
        name = (TextView) findViewById(R.id.ws_name);
        city = (TextView) findViewById(R.id.ws_city);
        prize = (TextView) findViewById(R.id.ws_prize);
        ws_award= (ImageView) findViewById(R.id.ws_award);


        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        // finish() does not return from onCreate, so winnerAPI and the skip button setup below
        // still run after LoginActivity has been started.
        if (session.getWinnerSeen()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }

        winnerAPI();

        // Listening to skip button
        Button btnSkip = (Button) findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the screen as seen before leaving, so getWinnerSeen reports it on a later
                // onCreate.
                session.winnerSeen();

                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);

                // Close the Activity
                finish();
            }
        });
    }


    /**
     * Replaces the default back behavior: super is not called, so back always leads to
     * LoginActivity after marking the screen as seen.
     */
    @Override
    public void onBackPressed() {

        SessionManager session = new SessionManager(getApplicationContext());

        session.winnerSeen();

        // After seeing the Winner Screen, closing Activity and front page should be Login
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(i);

        // Close the Activity
        finish();
    }

    /**
     * GET with no parameters; unlike the referral request, message here is a single JSON object,
     * not an array.
     */
    public void winnerAPI() {

        // Send Data through JSON
        AsyncHttpClient client = new AsyncHttpClient();

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);

        client.get("http://www.draws.example/getPreviousWinners", new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                try {
                    // result must be a JSON integer for this cast; 200 fills the views, 500 shows
                    // a toast, and other codes only hide the progress bar.
                    if ((Integer) responseBody.get("result") == 200) {
                        // Fetching Data from JSON
                        lottery_date.setText(responseBody.getJSONObject("message").get("lottery_date").toString());
                        name.setText(responseBody.getJSONObject("message").get("u_name").toString());
                        city.setText(responseBody.getJSONObject("message").get("city").toString());
                        prize.setText(responseBody.getJSONObject("message").get("l_name").toString());

                        // Load Image
                        ImageView iv = (ImageView) findViewById(R.id.ws_award);
                        // prize_item is used as the full image URL with no base prepended; an
                        // empty or JSON null value makes new URL throw in the background task,
                        // which leaves the image empty.
                        String imgURL = responseBody.getJSONObject("message").get("prize_item").toString();
                        new DownLoadImageTask(iv).execute(imgURL);
                    } else if ((Integer) responseBody.get("result") == 500) {
                        Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                    }
                    // Also reached for result codes other than 200 and 500.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A missing message object or field ends here, and views filled before the
                    // failing key keep their text.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Called on a failed request; shows a generic toast and hides the progress bar.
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
     * Same loader as in WinnerReferralActivity: downloads one URL off the main thread and sets the
     * decoded bitmap on the ImageView, or null on any failure.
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
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                // Exceptions from opening or reading the URL are caught below, so logo stays null.
                InputStream is = new URL(urlOfImage).openStream();

                logo = BitmapFactory.decodeStream(is);
                is.close();

            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread with the background result.
            imageView.setImageBitmap(result);
        }
    }

}
