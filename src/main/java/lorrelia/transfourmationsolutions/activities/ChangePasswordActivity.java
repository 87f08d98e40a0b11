/*
 * Screen that lets the signed-in user change their password. A save tap runs checkInputs, which
 * reads the three fields and calls changePassword only when all checks pass. That posts a
 * multipart request with the current and new password and the stored user_id through the shared
 * request queue, showing a progress dialog that can't be cancelled until a response or error
 * arrives. A status of 1 shows a success toast and finishes the activity; a status of 0 marks the
 * current-password field as incorrect.
 */
package lorrelia.transfourmationsolutions.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    String TAG = ChangePasswordActivity.class.getSimpleName();
    Toolbar toolbar;
    EditText inputCurrentPassword, inputNewPassword, inputRePassword;
    TextView savePassword;
    /**
     * Filled by checkInputs and read by changePassword when it builds the request, so checkInputs
     * must run first.
     */
    String currentPassword, newPassword, rePassword;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_change_password);
        toolbar = findViewById(R.id.toolbar);
        inputCurrentPassword = findViewById(R.id.et_currentUserPassword);
        inputNewPassword = findViewById(R.id.et_newUserPassword);
        inputRePassword = findViewById(R.id.et_confirmNewPassword);
        savePassword = findViewById(R.id.btn_savePassword);
        HelperMethods.applyFontToEditText(inputCurrentPassword, ChangePasswordActivity.this);
        HelperMethods.applyFontToEditText(inputNewPassword, ChangePasswordActivity.this);
        HelperMethods.applyFontToEditText(inputRePassword, ChangePasswordActivity.this);
        HelperMethods.applyFontToTextView(savePassword, ChangePasswordActivity.this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Indeterminate and not cancellable by back or an outside touch, so the form stays covered
        // while a request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCanceledOnTouchOutside(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Network work starts only from this click; nothing is sent when the screen opens.
        savePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInputs();
            }
        });
    }

    /**
     * Checks run in field order and stop at the first failure, so only one field shows an error at
     * a time; for example, an empty new password plus a different confirmation reports only the
     * empty new password. Emptiness is the only length rule, so whitespace-only input passes.
     */
    private void checkInputs() {
        currentPassword = inputCurrentPassword.getText().toString();
        newPassword = inputNewPassword.getText().toString();
        rePassword = inputRePassword.getText().toString();
        if (currentPassword.isEmpty()) {
            inputCurrentPassword.requestFocus();
            inputCurrentPassword.setError(getString(R.string.inputPasswordCanNotEmpty));
        } else if (newPassword.isEmpty()) {
            inputNewPassword.requestFocus();
            inputNewPassword.setError(getString(R.string.inputPasswordCanNotEmpty));
        } else if (rePassword.isEmpty()) {
            inputRePassword.requestFocus();
            inputRePassword.setError(getString(R.string.inputPasswordCanNotEmpty));
        } else if (!newPassword.equals(rePassword)) {
            inputRePassword.requestFocus();
            inputRePassword.setError(getString(R.string.passwordMisMatch));
        } else {
            changePassword();
        }
    }

    private void changePassword() {
        if (progressDialog != null)
            progressDialog.show();
        SimpleMultiPartRequest simpleMultiPartRequest = new SimpleMultiPartRequest(Request.Method.POST, Urls.CHANGE_PASSWORD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success hides the dialog rather than dismissing it, so the same instance
                        // can be shown again on another submit; onDestroy dismisses it.
                        if (progressDialog != null)
                            progressDialog.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If status is missing or not a number, this throws into the catch
                            // below, which shows the generic error.
                            int status = jsonObject.getInt("status");
                            Log.d(TAG, "checkUserData: " + response);
                            // Any status other than 1 or 0 only hides the dialog and leaves the
                            // form as it is.
                            if (status == 1) {
                                HelperMethods.customToastMessage(R.drawable.ic_thumb_up_black_24dp,
                                        R.string.passwordChanged, getApplicationContext());
                                // The toast uses the application context, so it stays visible
                                // after this activity finishes.
                                ChangePasswordActivity.this.finish();
                            } else if (status == 0) {
                                inputCurrentPassword.requestFocus();
                                inputCurrentPassword.setError(getString(R.string.passwordIncorrect));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog != null)
                                progressDialog.hide();
                            HelperMethods.customToastMessage(R.drawable.ic_error, R.string.errorText, getApplicationContext());
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors dismiss rather than hide the dialog; a later submit still calls
                        // show on the same instance.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Log.d("JsonRequest", "onErrorResponse: " + error);
                        // The instanceof tests run in this order and the first match picks the
                        // string resource. NoConnectionError is tested before NetworkError, so the
                        // more specific text wins if one extends the other. Anything unmatched
                        // gets the generic errorText.
                        int errorMessage = error instanceof TimeoutError ? R.string.timeOutConnection :
                                error instanceof AuthFailureError ? R.string.authFailureError :
                                        error instanceof ServerError ? R.string.serverError :
                                                error instanceof NoConnectionError ? R.string.noInternetConnection :
                                                        error instanceof NetworkError ? R.string.networkError :
                                                                error instanceof ParseError ? R.string.parseError : R.string.errorText;

                        HelperMethods.customToastMessage(R.drawable.ic_error, errorMessage, getApplicationContext());
                    }

                });
        Log.d(TAG, "checkUserData: user_id: " + SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0));
        // Caching is off, so each submit reaches the server rather than replaying a stored answer.
        simpleMultiPartRequest.setShouldCache(false);
        simpleMultiPartRequest.addStringParam(Constant.cpassword, currentPassword);
        simpleMultiPartRequest.addStringParam(Constant.npassword, newPassword);
        // The user_id is read from shared preferences with default 0, so a missing stored id is
        // sent as "0".
        simpleMultiPartRequest.addStringParam(Constant.user_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0)));
        // Queued on the shared singleton queue; the callbacks above run later on the main thread,
        // after changePassword has returned.
        SingletonRequestQueue.getInstance(ChangePasswordActivity.this).addToRequestQueue(simpleMultiPartRequest);
    }

    @Override
    protected void onDestroy() {
        // The dialog is only hidden after an answer; dismissed here, it leaves no window behind.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, just finishes the activity.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
