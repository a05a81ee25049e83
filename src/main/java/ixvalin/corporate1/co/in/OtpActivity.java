/*
 * Verifies the one-time password for the mobile number passed from LoginActivity, then allows one
 * active device per user. Tapping verify sends mobile and OTP to OtpValidate; on success the
 * session is marked validated and checkDeviceId fetches the device id stored for the user. A match
 * opens MainActivity, a stored value of "null" registers this device through updateDeviceId, and
 * any other id hides the form and shows a button that also calls updateDeviceId. All requests
 * share one non-cancelable progress dialog.
 */
package ixvalin.corporate1.co.in;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity {
    /**
     * Prefilled with mobile_number; edits to this field are not read back by the verify handler.
     */
    private EditText mobile;
    private EditText OTP;
    private ProgressDialog pDialog;
    /**
     * Taken from the "mobile" extra in onCreate and sent to OtpValidate as typed on the login
     * screen.
     */
    String mobile_number;
    /**
     * otp_val is read once in onCreate, before the user types, so the verify handler reads the OTP
     * field directly; device_id is the ANDROID_ID compared with the server's stored id and sent by
     * updateDeviceId.
     */
    String otp_val,device_id;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session Manager
        session = new SessionManager(getApplicationContext());
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A session that is already validated skips this screen and opens MainActivity.
        if (session.isOTPValidate()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        setContentView(R.layout.activity_otp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        // getExtras() must return a bundle, so this screen expects to be started with a "mobile"
        // extra, as LoginActivity does.
        mobile_number = getIntent().getExtras().getString("mobile");

        mobile = (EditText)findViewById(R.id.change_mobile);
        mobile.setText(mobile_number);

        OTP = (EditText)findViewById(R.id.et_otp);
        otp_val = OTP.getText().toString();


        // checkDeviceId makes this button visible when the server holds a different device id;
        // tapping it registers this device in place of that one.
        Button btnLogoutFromDevices = (Button) findViewById(R.id.btnLogoutFromDevices);
        btnLogoutFromDevices.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        updateDeviceId();
                    }
                });

        Button btnVerifyOtp = (Button) findViewById(R.id.otp_button);
        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before validation, so the empty-input branch has to dismiss
                // it again.
                showpDialog();
                // Blank means empty after trimming; for example an OTP of "   " is rejected
                // without any request.
                if (mobile_number.trim().length() <= 0 || OTP.getText().toString().trim().length() <= 0) {
                    hidepDialog();
                    Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
                }
                else  {
                    AsyncHttpClient  client = new AsyncHttpClient();
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("mobile",mobile_number);
                    param.put("otp",OTP.getText().toString());
                    RequestParams params = new RequestParams(param);
                    client.get("https://www.app-backend.example/OtpValidate", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // called before request is started
                            Log.d("Check", "OTP Start");

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                            try {
                                if ((Integer)responseBody.get("result") == 200) {
                                    Log.d("Check", responseBody.get("message").toString());
                                    if (!responseBody.get("message").toString().equals("false")) {
                                        // The session is marked validated before the device check
                                        // runs, whatever that check then decides.
                                        session.otpValidate();
                                       checkDeviceId();

                                    }

                                } else if((Integer)responseBody.get("result") == 500){
                                    Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                                }
                                // Reached for every parsed response, including 200 with message
                                // "false", which shows no message.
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
        });

    }

    /**
     * Fetches the device id the server stores for the session's user and chooses the next step
     * from it. The value is compared as text, so a JSON null, whose toString() is "null", and the
     * literal string "null" both lead to updateDeviceId.
     */
    private void checkDeviceId() {
        AsyncHttpClient  client = new AsyncHttpClient();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id",session.getUserId());
        RequestParams params = new RequestParams(param);
        // showpDialog does nothing if the verify request's dialog is still showing.
        showpDialog();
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
                    if ((Integer)responseBody.get("result") == 200) {
                        Log.d("Check", responseBody.get("message").toString());
                        if (!responseBody.get("message").toString().equals("false")) {

                            if(device_id.equals(responseBody.get("message").toString())){

                                // This screen is finished before MainActivity starts, so back does
                                // not return to OTP entry.
                                OtpActivity.this.finish();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);


                            }else if(responseBody.get("message").toString().equals("null")){
                                updateDeviceId();
                            }
                            else {
                                // A different stored id hides the OTP form and reveals the button
                                // that takes over the device.
                                ScrollView sv = (ScrollView) findViewById(R.id.login_form);
                                sv.setVisibility(View.GONE);
                                Button btnLogoutFromDevices = (Button) findViewById(R.id.btnLogoutFromDevices);
                                btnLogoutFromDevices.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), "Application is running on another device", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else if((Integer)responseBody.get("result") == 500){
                        Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                    }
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
    /**
     * Sends the session's user id with this ANDROID_ID to updateDeviceId. Any result of 200
     * finishes this screen and opens MainActivity, whatever the message; 500 shows a generic
     * error.
     */
    private void updateDeviceId() {
        AsyncHttpClient  client = new AsyncHttpClient();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id",session.getUserId());
        param.put("device_id",device_id);
        RequestParams params = new RequestParams(param);
        // Called both from checkDeviceId and from the button; showpDialog's isShowing check keeps
        // a second show from happening.
        showpDialog();
        client.get("https://www.app-backend.example/updateDeviceId", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                Log.d("Check", "Device Id Update Start");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                try {
                    Log.d("Check",responseBody.toString());
                    Log.d("Check",responseBody.get("message").toString());
                    if ((Integer)responseBody.get("result") == 200) {
                        Log.d("Check", responseBody.get("message").toString());
                        OtpActivity.this.finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);


                    } else if((Integer)responseBody.get("result") == 500){
                        Toast.makeText(getBaseContext(), "Something goes wrong", Toast.LENGTH_SHORT).show();
                    }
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

    /**
     * Shows the shared dialog only if it is not already visible, so overlapping requests do not
     * stack calls.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * Dismisses only when visible, so handlers can call it even after another path has hidden it.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
