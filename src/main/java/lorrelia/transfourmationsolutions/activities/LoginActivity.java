package lorrelia.transfourmationsolutions.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;

import lorrelia.transfourmationsolutions.R;
import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.constants.Urls;
import lorrelia.transfourmationsolutions.helpers.HelperMethods;
import lorrelia.transfourmationsolutions.volley.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. Status 1 stores the returned profile, marks the sign-in and opens the main
 * screen; status 0 tells that no such membership exists.
 */
public class LoginActivity extends AppCompatActivity {

    String TAG = LoginActivity.class.getSimpleName();
    EditText inputUserName, inputPassword;
    TextView login, forgetPassword;
    String username, password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_login);

        inputUserName = findViewById(R.id.et_userName);
        inputPassword = findViewById(R.id.et_userPassword);
        login = findViewById(R.id.btn_login);
        forgetPassword = findViewById(R.id.tv_forgetPassword);
        HelperMethods.applyFontToEditText(inputUserName, this);
        HelperMethods.applyFontToEditText(inputPassword, this);
        HelperMethods.applyFontToTextView(login, this);
        HelperMethods.applyFontToTextView(forgetPassword, this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCanceledOnTouchOutside(false);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInputs();
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    private void checkInputs() {
        username = inputUserName.getText().toString();
        password = inputPassword.getText().toString();
        if (username.isEmpty()) {
            inputUserName.requestFocus();
            inputUserName.setError(getString(R.string.inputUserNameCanNotEmpty));
        } else if (password.isEmpty()) {
            inputPassword.requestFocus();
            inputPassword.setError(getString(R.string.inputPasswordCanNotEmpty));
        } else {
            sendLoginRequest();
        }
    }

    private void sendLoginRequest() {
        if (progressDialog != null)
            progressDialog.show();
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, Urls.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog != null)
                            progressDialog.hide();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            int status = new JSONObject(response).getInt("status");
                            if (status == 1) {
                                getUserData(response);
                            } else if (status == 0) {
                                HelperMethods.customToastMessage(R.drawable.ic_error, R.string.memberShipNotExist, getApplicationContext());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HelperMethods.customToastMessage(R.drawable.ic_error, R.string.errorText, getApplicationContext());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.d("JsonRequest", "onErrorResponse: " + error);
                int errorMessage = error instanceof TimeoutError ? R.string.timeOutConnection :
                        error instanceof AuthFailureError ? R.string.authFailureError :
                                error instanceof ServerError ? R.string.serverError :
                                        error instanceof NoConnectionError ? R.string.noInternetConnection :
                                                error instanceof NetworkError ? R.string.networkError :
                                                        error instanceof ParseError ? R.string.parseError : R.string.errorText;
                HelperMethods.customToastMessage(R.drawable.no_internet_ico, errorMessage, getApplicationContext());
            }
        });
        smr.setShouldCache(false);
        smr.addStringParam(Constant.username, username);
        smr.addStringParam(Constant.password, password);
        Map<String, String> headers = new HashMap<>();
        headers.put("lang", SplashActivity.phoneLanguage);
        smr.setHeaders(headers);
        SingletonRequestQueue.getInstance(this).addToRequestQueue(smr);
    }

    /**
     * Stores the profile under the same keys as EditProfileActivity.getUserData, then opens the
     * main screen. A missing key leaves the sign-in unmarked.
     */
    private void getUserData(String response) throws JSONException {
        JSONObject data = new JSONObject(response).getJSONObject(Constant.data);
        SplashActivity.sharedPreferenceUtils.setValue(Constant.user_id, data.getInt(Constant.user_id));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.name, data.getString(Constant.name));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.role_id, data.getInt(Constant.role_id));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.dep_id, data.getInt(Constant.dep_id));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.cat_id, data.getInt(Constant.cat_id));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.email, data.getString(Constant.email));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.user_mob, data.getString(Constant.user_mob));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.created_at, data.getString(Constant.created_at));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.updated_at, data.getString(Constant.updated_at));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.em_num, data.getInt(Constant.em_num));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.username, data.getString(Constant.username));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.em_name, data.getString(Constant.em_name));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.em_sup, data.getString(Constant.em_sup));
        SplashActivity.sharedPreferenceUtils.setValue(Constant.loginChecked, true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is only hidden after an answer; dismissed here, it leaves no window behind.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
