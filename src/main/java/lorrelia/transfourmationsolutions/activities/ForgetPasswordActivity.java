/*
 * Sends an account recovery request. The user types an email or phone number. checkInputs passes
 * that text through HelperMethods.convertToEnglish and, when the result is not empty,
 * sendRecoverRequest posts it under the recover key to Urls.FORGET_PASSWORD_URL. A JSON status of
 * 1 shows a confirmation and replaces this screen with LoginActivity; any other status asks the
 * user to enter correct data. userRecover carries the converted text from checkInputs to
 * sendRecoverRequest, and a non-cancelable progress dialog covers the screen while the request is
 * pending.
 */
package lorrelia.transfourmationsolutions.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    TextView recover;
    EditText inputUserMailOrPhone;
    String userRecover;
    String TAG = "";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_forget_password);

        // From Lollipop on, content is laid out under the status bar, and changeStatusBarColor
        // then sets the bar's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            //noinspection deprecation
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        HelperMethods.changeStatusBarColor(this);


        recover = findViewById(R.id.btn_recover);
        inputUserMailOrPhone = findViewById(R.id.et_inputMailPhone);

        HelperMethods.applyFontToTextView(recover,this);
        HelperMethods.applyFontToEditText(inputUserMailOrPhone,this);


        // Not cancelable, so the form stays blocked until a response or an error arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkInputs();

            }
        });

    }

    private void checkInputs() {

        // The emptiness check runs on the converted text, and no mail or phone format is checked,
        // so any non-empty entry is sent.
        userRecover = HelperMethods.convertToEnglish(inputUserMailOrPhone.getText().toString());

        Log.d(TAG, "checkInputs: "+userRecover);

        if (!userRecover.isEmpty())
        {
            sendRecoverRequest();
        }
        else
        {
            inputUserMailOrPhone.setError(getString(R.string.MailOrPhoneEmpty));
            inputUserMailOrPhone.requestFocus();
        }

    }

    private void sendRecoverRequest() {


        if (progressDialog!=null)
        {
            progressDialog.show();
        }


        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, Urls.FORGET_PASSWORD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if (progressDialog!=null)
                        {
                            progressDialog.hide();
                        }

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // Any status but 1, including 0 or an unexpected value, gets the
                            // enterCorrectData message; a missing or non-integer status goes to
                            // the catch below instead.
                            int status = jsonObject.getInt("status");
                            Log.d(TAG, "checkUserData: "+response);


                            if (status == 1)
                            {

                                HelperMethods.customToastMessage(R.drawable.ic_thumb_up_black_24dp,R.string.requestSent,getApplicationContext());
                                    // LoginActivity is started and this screen finished, so Back
                                    // does not return to the recovery form.
                                    startActivity(new Intent(ForgetPasswordActivity.this,LoginActivity.class));
                                    finish();



                            }
                            else
                            {
                                HelperMethods.customToastMessage(R.drawable.ic_error,R.string.enterCorrectData,getApplicationContext());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();


                            if (progressDialog!=null)
                            {
                                progressDialog.hide();
                            }
                            HelperMethods.customToastMessage(R.drawable.ic_error,R.string.errorText,getApplicationContext());

                        }

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressDialog!=null)
                {
                    progressDialog.dismiss();
                }
                Log.d("JsonRequest","onErrorResponse: "+error);

                int errorText ;

                // In Volley, NoConnectionError extends NetworkError, so it must be tested before
                // NetworkError to get its own message.
                if (error instanceof TimeoutError) {
                    errorText = R.string.timeOutConnection;
                }
                else if (error instanceof AuthFailureError) {
                    errorText = R.string.authFailureError;
                }

                else if (error instanceof ServerError) {
                    errorText = R.string.serverError;
                }

                else if (error instanceof NoConnectionError) {
                    errorText = R.string.noInternetConnection;
                }

                else if (error instanceof NetworkError) {
                    errorText = R.string.networkError;
                }

                else if (error instanceof ParseError) {
                    errorText = R.string.parseError;
                }

                else
                {
                    errorText = R.string.errorText;
                }


                // Every error kind is shown with the no-connection icon; only the text differs.
                HelperMethods.customToastMessage(R.drawable.no_internet_ico,errorText,getApplicationContext());
            }
        });
        // Without caching, each tap sends a new request instead of reusing an earlier answer.
        smr.setShouldCache(false);

        smr.addStringParam(Constant.recover,userRecover);

        // Queued asynchronously; the method returns before either listener runs.
        SingletonRequestQueue.getInstance(this).addToRequestQueue(smr);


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
