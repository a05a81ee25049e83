/*
 * Collects name, mobile number (typed twice) and city, and sends them to the loginUser endpoint
 * together with the device's ANDROID_ID and the session's referrer code. On success it stores the
 * returned user id and referral code in the session, registers the Firebase token and opens
 * OtpActivity with the mobile number. If the session already reports isOTPValidate() at creation,
 * it starts MainActivity directly. Each attempt first checks connectivity, and one progress dialog
 * covers the request. checkDeviceId compares the device id stored on the server with this device's
 * ANDROID_ID.
 */
package ixvalin.corporate1.co.in;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers sign-up via mobile number.
 */
public class LoginActivity extends AppCompatActivity {

    // UI references.
    private EditText mobile_number;
    /**
     * Entered name, sent to loginUser; blank after trimming fails validation.
     */
    private EditText name;
    /**
     * Entered city, sent to loginUser; blank after trimming fails validation.
     */
    private EditText city;
    /**
     * Second entry of the mobile number; it must equal the first exactly before any request is
     * made.
     */
    private EditText mobile_verify;
    /**
     * Created in onCreate; supplies the referrer code and user id sent to the server and receives
     * the login session after a successful response.
     */
    SessionManager session;
    /**
     * ANDROID_ID read in onCreate; sent with the login request and compared in checkDeviceId with
     * the id the server returns.
     */
    String device_id;
    /**
     * Non-cancelable "Please wait" dialog shared by the login request; showpDialog and hidepDialog
     * check isShowing so repeated calls do nothing.
     */
    private ProgressDialog pDialog;
    private AdView mAdView;
    private InterstitialAd interstitial;
    /**
     * Becomes true only when checkDeviceId finds that the server's stored id matches this device.
     */
    Boolean deviceStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes this install to the "test" messaging topic each time the screen is created.
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        // The returned token is discarded here; registerToken reads it again after a successful
        // login.
        FirebaseInstanceId.getInstance().getToken();
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // setCancelable(false) below keeps the user from dismissing the dialog while a request
        // runs.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // Session Manager
        session = new SessionManager(getApplicationContext());


        // A session that has already passed OTP validation goes straight to MainActivity.
        if (session.isOTPValidate()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        }

        setContentView(R.layout.activity_login);

        // Ads are initialized with the app id from resources before the banner request below is
        // loaded.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Set up the login form.
        mobile_number = (EditText) findViewById(R.id.mobile);
        // The mobile, verify, name and city fields are read together on each button tap and passed
        // to attemptLogin.
        mobile_verify = (EditText) findViewById(R.id.l_mobile_verify);
        name = (EditText) findViewById(R.id.name);
        city = (EditText) findViewById(R.id.l_city);

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked on every tap, so with no network a toast is shown and no
                // request starts.
                if (isInternetAvailable()) {
                    attemptLogin(mobile_number.getText().toString(), name.getText().toString(), city.getText().toString(), mobile_verify.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Sorry there was an error getting data from the Internet.\nNetwork Unavailable!", Toast.LENGTH_LONG).show();
                    Log.d("Check", "Not Connected");
                }
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; a null
     * NetworkInfo, or any exception from the system service, gives false.
     */
    public boolean isInternetAvailable() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;

    }

    /**
     * Asks getDeviceId for the device id stored for the session's user. On result 200 with a
     * message other than "false", a message equal to this ANDROID_ID sets deviceStatus and
     * replaces this screen with MainActivity; any other id shows an "another device" toast. Result
     * 500 shows a generic error.
     */
    private void checkDeviceId() {
        AsyncHttpClient  client = new AsyncHttpClient();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id",session.getUserId());
        RequestParams params = new RequestParams(param);
        client.get("https://www.app-backend.example/getDeviceId", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                Log.d("Check", "Device Id Start");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                try {
                    Log.d("Check",responseBody.toString());
                    Log.d("Check",responseBody.get("message").toString());
                    // The cast expects result to be parsed as an Integer; comparing it with the
                    // int literal unboxes it, so 200 matches by value.
                    if ((Integer)responseBody.get("result") == 200) {
                        Log.d("Check", responseBody.get("message").toString());
                        if (!responseBody.get("message").toString().equals("false")) {

                            if(device_id.equals(responseBody.get("message").toString())){
                                deviceStatus = true;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                Toast.makeText(getApplicationContext(), "Application is running on another device", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else if((Integer)responseBody.get("result") == 500){
                        Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseBody) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }
    /**
     * Saves the current Firebase token locally under fcm_token through PrefManager, then posts it
     * as the Helper.TOKEN_TO_SERVER parameter to Helper.PATH_TO_SERVER_IMAGE_UPLOAD; the handler
     * has no overrides, so the post's outcome is not acted on.
     */
    private void registerToken(){
        String token = FirebaseInstanceId.getInstance().getToken();
        new PrefManager(getApplicationContext()).saveFCM(token);
        RequestParams params = new RequestParams();
        params.put(Helper.TOKEN_TO_SERVER, token);
        new AsyncHttpClient().post(Helper.PATH_TO_SERVER_IMAGE_UPLOAD, params, new JsonHttpResponseHandler());
    }

    /**
     * Validates input before calling loginUser. For example, a mobile of "98765" (5 characters
     * after trimming) shows the "Enter Name, Mobile Or City" toast. The verify check is not
     * trimmed, so "9876543210" against "9876543210 " is reported as not matching.
     */
    private void attemptLogin(String mobile, String name, String city, String mobile_verify) {

        // Check for a valid mobile, if the user entered one.
        if (mobile.trim().length() < 10 || name.trim().length() <= 0 || city.trim().length() <= 0) {
            Toast.makeText(getBaseContext(), "Enter Name, Mobile Or City", Toast.LENGTH_SHORT).show();
        }
        else if(!mobile_verify.equals(mobile)){
            Toast.makeText(getBaseContext(), "Mobile number doesn't match", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog appears before the request is sent; every handler path below dismisses it
            // again.
            showpDialog();
            AsyncHttpClient  client = new AsyncHttpClient();

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("name",name);
            param.put("mobile",mobile);
            param.put("city",city);
            // The referrer code is taken from the session, so whatever it holds at this point is
            // sent as prnt_ref_code.
            param.put("prnt_ref_code",session.getRefferer());
            param.put("device_id",device_id);

            RequestParams params = new RequestParams(param);

             client.get("https://www.app-backend.example/loginUser", params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    Log.d("Check", "Login Start");

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                    try {
                        Log.d("Check",responseBody.toString());

                        // On 200, the message "false" means no login. Any other message must be a
                        // JSON object holding user_id and ref_code; otherwise getJSONObject throws
                        // JSONException and the catch only hides the dialog.
                        if ((Integer)responseBody.get("result") == 200) {
                            Log.d("Check", responseBody.get("message").toString());
                            if (!responseBody.get("message").toString().equals("false")) {
                                // The token is registered before the session is created, and both
                                // happen before the OTP screen opens.
                                registerToken();

                                session.createLoginSession(responseBody.getJSONObject("message").get("user_id").toString(),mobile, responseBody.getJSONObject("message").get("ref_code").toString());
                                Intent intent = new Intent(getBaseContext(), OtpActivity.class);
                                // OtpActivity reads this "mobile" extra in onCreate and fails
                                // without it; finish() then removes the login screen from the back
                                // stack.
                                intent.putExtra("mobile",mobile_number.getText().toString());
                                startActivity(intent);
                                finish();


                            }

                        } else if((Integer)responseBody.get("result") == 500){
                            Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                        }
                        // Reached for every parsed response, including 200 with message "false"
                        // and results other than 200 or 500, which show no message.
                        hidepDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hidepDialog();
                    }

                }

                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseBody) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    hidepDialog();
                    Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        }
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
