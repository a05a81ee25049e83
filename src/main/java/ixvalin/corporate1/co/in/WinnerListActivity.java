/*
 * Lists previous lottery draws from the server in a RecyclerView, with pull-to-refresh. onCreate
 * calls runTask, which uses the same connectivity gate as the winner screen, then wires the swipe
 * listener to clear listLottries and run the request again. previousLotteriesAPI turns each
 * "message" entry into a ListLottery holding a "date (tickets)" label and an id, appends it to
 * listLottries and installs a fresh adapter. The boolean "referral" extra picks
 * WinnerReferralListAdapter over WinnersListAdapter. A native express ad with muted video is
 * loaded at the end of onCreate.
 */
package ixvalin.corporate1.co.in;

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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnerListActivity extends AppCompatActivity {

	private static final String TAG = "Check";
	/**
	 * Intent key for a boolean extra. When it is true the list uses WinnerReferralListAdapter, and
	 * when it is absent the default false picks WinnersListAdapter.
	 */
	public static final String EXTRA_REFERRAL = "referral";
	private RecyclerView recyclerView;
	/**
	 * Shared by the adapters and the refresh listener. It must be cleared before each re-fetch,
	 * because the response handler only appends.
	 */
	public List<ListLottery> listLottries = new ArrayList<ListLottery>();
	public String lotteryDate;
	SwipeRefreshLayout mSwipeRefreshLayout;
	private AdView mAdView;
	SessionManager session;
	private InterstitialAd interstitial;
	NativeExpressAdView nAdView;
	VideoController mVideoController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winner_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Called before mSwipeRefreshLayout is assigned below. This works because the request
		// callbacks that use it run only after onCreate returns.
		runTask();

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_winner_list);
		// The spinner starts only when a request is actually sent, since only the response
		// callbacks turn it off.
		mSwipeRefreshLayout.setRefreshing(isInternetAvailable());
		mSwipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listLottries.clear();
				// recyclerView stays null until the first successful response creates it, so the
				// first pull before any data skips the notify.
				if (recyclerView != null)
					recyclerView.getAdapter().notifyDataSetChanged();
				runTask();
			}
		});

		// Configure the refreshing colors
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setLogo(R.mipmap.ic_launcher);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

		nAdView = (NativeExpressAdView) findViewById(R.id.nAdView);
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true)
			.build();
		nAdView.setVideoOptions(videoOptions);
		mVideoController = nAdView.getVideoController();
		mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				Log.d("AsyncHttpClient", "Video playback is finished.");
				super.onVideoEnd();
			}
		});

		nAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (mVideoController.hasVideoContent()) {
					Log.d("AsyncHttpClient", "Received an ad that contains a video asset.");
				} else {
					Log.d("AsyncHttpClient", "Received an ad that does not contain a video asset.");
				}
			}
		});


		AdRequest adRequest = new AdRequest.Builder().build();
		nAdView.loadAd(adRequest);
	}


	/**
	 * Same gate as in WinnerActivity: the GET is sent only when connected. Otherwise a Retry
	 * dialog calls runTask again, alongside a long toast.
	 */
	public void runTask() {
		if (isInternetAvailable()) {
			previousLotteriesAPI();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ERROR !!");
			builder.setMessage("Sorry there was an error getting data from the Internet.\nNetwork Unavailable!");
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					runTask();
				}
			});
			builder.show();
			Toast.makeText(this, "Network Unavailable!", Toast.LENGTH_LONG)
				.show();
		}
	}

	/**
	 * Returns true only for an active network that is connected or connecting. A null NetworkInfo
	 * or any exception gives false.
	 */
	public boolean isInternetAvailable() {
		boolean connected = false;

		// check network connection
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null)
				connected = ni.isConnectedOrConnecting();
		} catch (Exception e) {
		}

		return connected;
	}

	public void previousLotteriesAPI() {
		session = new SessionManager(WinnerListActivity.this);

		AsyncHttpClient client = new AsyncHttpClient();

		client.get("http://api.prize-draw.example/getPreviousLotteries", new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
				try {
					// A 200 result carries the draw list in "message", and a 500 result gives a
					// toast.
					if (((int) responseBody.get("result")) == 200) {
						if (responseBody.get("message").toString() != "null") {
							JSONArray jsonArray = responseBody.getJSONArray("message");

							// For an entry with lottery_date "D" and sum_tickets 12, the label
							// becomes "D (12)", and the id is stored as text for the row.
							for (int i = 0; i < jsonArray.length(); i++) {
								ListLottery items = new ListLottery();
								items.setLotteryDate(jsonArray.getJSONObject(i).get("lottery_date")
									.toString() + " (" + jsonArray.getJSONObject(i).get("sum_tickets")
									.toString() + ")");

								items.setLotteryId(jsonArray.getJSONObject(i)
									.get("id")
									.toString());


								listLottries.add(items);
							}

							LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
							linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

							// Every successful load installs a new adapter and layout manager over
							// the same listLottries object, so a refresh rebuilds the whole list.
							recyclerView = (RecyclerView) findViewById(R.id.rv_winners);
							WinnersListAdapter adapter = new WinnersListAdapter(listLottries, getApplicationContext());
							recyclerView.setAdapter(getIntent().getBooleanExtra(EXTRA_REFERRAL, false)
								? new WinnerReferralListAdapter(listLottries, getApplicationContext()) : adapter);
							recyclerView.setHasFixedSize(true);
							recyclerView.setLayoutManager(linearLayoutManager);
						} else {
							// A message-like TextView is added to content_winner_list at the top
							// left. Each time this branch runs, another such view is added.
							RelativeLayout content_winner_list = (RelativeLayout) findViewById(R.id.content_winner_list);
							TextView textView = new TextView(getApplicationContext());
							String result = "No Previous Winners Available";
							textView.setText(result);
							textView.setGravity(Gravity.CENTER_HORIZONTAL);
							textView.setTextColor(getResources().getColor(R.color.colorBlack));
							textView.setTextSize(25);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
							content_winner_list.addView(textView, params);
							Toast.makeText(getApplicationContext(), "No Previous Winners Available", Toast.LENGTH_SHORT).show();
						}
					} else if (((int) responseBody.get("result")) == 500) {
						Toast.makeText(getApplicationContext(), "Something goes wrong", Toast.LENGTH_SHORT)
							.show();
					}
					// Stops the spinner after a 200 or 500 result, and after any other code that
					// parses.
					mSwipeRefreshLayout.setRefreshing(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRetry(int retryNo) {
			}

			// Network errors and error responses show a toast and stop the refresh spinner.
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseBody) {
				Toast.makeText(getApplicationContext(), "Something goes wrong", Toast.LENGTH_SHORT)
					.show();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
	}
}
