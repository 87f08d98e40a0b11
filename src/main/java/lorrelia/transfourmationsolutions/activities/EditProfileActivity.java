/*
 * Edits the signed-in user's profile. onCreate copies stored values from
 * SplashActivity.sharedPreferenceUtils into six text fields. The save button runs checkInputs,
 * which rereads the fields and, when the required ones hold text, calls changeInformation to post
 * them as a multipart request to Urls.EDIT_USER_URL. A status of 1 in the JSON answer goes to
 * getUserData, which overwrites the stored user record with the server's copy and replaces this
 * screen with ProfileActivity. The six string fields pass data between these steps, and the
 * progress dialog is shown before each request and hidden or dismissed when an answer or error
 * arrives.
 */
package lorrelia.transfourmationsolutions.activities;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class EditProfileActivity extends AppCompatActivity {

    Toolbar toolbar;

    EditText inputName;
    EditText inputUserName;
    EditText inputUserMail;
    EditText inputUserPhone;
    EditText inputDivisionName;
    EditText inputJobTitle;

    /**
     * Filled from preferences in onCreate, then overwritten with the typed text by checkInputs;
     * changeInformation sends whatever these hold, so it must only run after checkInputs has
     * refreshed them.
     */
    String name, username, phone, mail, divisionName, jobTitle;

    TextView saveInformation;

    ProgressDialog progressDialog;

    String TAG = "EditProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the slide animations used when this screen opens.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_edit_profile);

        toolbar = findViewById(R.id.toolbar);

        inputName = findViewById(R.id.et_newName);
        inputUserName = findViewById(R.id.et_newUserName);
        inputUserMail = findViewById(R.id.et_newUserMail);
        inputUserPhone = findViewById(R.id.et_newUserPhone);
        inputDivisionName = findViewById(R.id.et_newUserDivisionName);
        inputJobTitle = findViewById(R.id.et_newUserJobTitle);

        saveInformation = findViewById(R.id.btn_saveInformation);

        HelperMethods.applyFontToEditText(inputName, this);
        HelperMethods.applyFontToEditText(inputUserName, this);
        HelperMethods.applyFontToEditText(inputUserMail, this);
        HelperMethods.applyFontToEditText(inputUserPhone, this);
        HelperMethods.applyFontToEditText(inputDivisionName, this);
        HelperMethods.applyFontToEditText(inputJobTitle, this);

        HelperMethods.applyFontToTextView(saveInformation, this);


        // The division field is filled from the value kept under em_sup and the job title from
        // em_name, while the save request sends them as division_name and job_title; each read
        // passes an empty string as the default.
        name = SplashActivity.sharedPreferenceUtils.getStringValue(Constant.name, "");
        username = SplashActivity.sharedPreferenceUtils.getStringValue(Constant.username, "");
        phone = SplashActivity.sharedPreferenceUtils.getStringValue(Constant.user_mob, "");
        mail = SplashActivity.sharedPreferenceUtils.getStringValue(Constant.email, "");
        divisionName = SplashActivity.sharedPreferenceUtils.getStringValue(Constant.em_sup, "");
        jobTitle = SplashActivity.sharedPreferenceUtils.getStringValue(Constant.em_name, "");


        // Both branches end the same way for an empty value, so each of these four fields simply
        // shows the stored text or stays blank.
        if (name.isEmpty()) {
            inputName.setText("");
        } else {
            inputName.setText(name);
        }

        if (username.isEmpty()) {
            inputUserName.setText("");
        } else {
            inputUserName.setText(username);
        }

        if (phone.isEmpty()) {
            inputUserPhone.setText("");
        } else {
            inputUserPhone.setText(phone);
        }

        if (mail.isEmpty()) {
            inputUserMail.setText("");
        } else {
            inputUserMail.setText(mail);
        }

        // A stored text equal to "null" in any letter case is also shown as a blank field, so a
        // value like "NULL" never appears in the form.
        if (!divisionName.isEmpty() && divisionName != null && !divisionName.equalsIgnoreCase("null")) {
            inputDivisionName.setText(divisionName);
        } else {
            inputDivisionName.setText("");
        }

        if (!jobTitle.isEmpty() && jobTitle != null && !jobTitle.equalsIgnoreCase("null")) {
            inputJobTitle.setText(jobTitle);
        } else {
            inputJobTitle.setText("");
        }

        // The blank title keeps the toolbar free of a label, and setSupportActionBar has to run
        // before the getSupportActionBar calls below so they configure this toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Neither cancelable nor closed by an outside touch, so the user cannot act on the form
        // while a request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCanceledOnTouchOutside(false);


        // Shows the up arrow, whose press is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        saveInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInputs();
            }
        });

    }

    /**
     * Checks the fields in a fixed order (name, phone, mail, job title, division) and flags only
     * the first empty one. With the name filled and both phone and mail empty, focus and the error
     * go to the phone field and nothing is sent. The username is never checked, so it may be sent
     * empty, and text made only of spaces passes because nothing is trimmed.
     */
    private void checkInputs() {

        name = inputName.getText().toString();
        username = inputUserName.getText().toString();
        phone = inputUserPhone.getText().toString();
        mail = inputUserMail.getText().toString();
        divisionName = inputDivisionName.getText().toString();
        jobTitle = inputJobTitle.getText().toString();


        if (name.isEmpty()) {
            inputName.requestFocus();
            inputName.setError(getString(R.string.inputNameCanNotEmpty));
        } else if (phone.isEmpty()) {
            inputUserPhone.requestFocus();
            inputUserPhone.setError(getString(R.string.inputPhoneCanNotEmpty));
        } else if (mail.isEmpty()) {
            inputUserMail.requestFocus();
            inputUserMail.setError(getString(R.string.inputMailCanNotEmpty));
        } else if (jobTitle.isEmpty()) {
            inputJobTitle.requestFocus();
            inputJobTitle.setError(getString(R.string.inputJobCanNotEmpty));
        } else if (divisionName.isEmpty()) {
            inputDivisionName.requestFocus();
            inputDivisionName.setError(getString(R.string.inputDivisionCanNotEmpty));

        } else {
            // Reached only when all five checked fields hold text.
            changeInformation();
        }


    }

    private void changeInformation() {

        if (progressDialog != null) {
            progressDialog.show();
        }

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, Urls.EDIT_USER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // A missing or non-integer status throws and lands in the catch below
                            // with the generic error; a status other than 0 or 1 only hides the
                            // dialog and shows nothing.
                            int status = jsonObject.getInt("status");
                            Log.d(TAG, "checkUserData: " + response);

                            if (status == 1) {
                                // On success getUserData saves the returned record and starts
                                // ProfileActivity before the toast below is shown.
                                getUserData(response);

                                HelperMethods.customToastMessage(R.drawable.ic_thumb_up_black_24dp, R.string.informationChanged, getApplicationContext());

                            } else if (status == 0) {
                                HelperMethods.customToastMessage(R.drawable.ic_error, R.string.memberShipNotExist, getApplicationContext());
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("JsonRequest", "onErrorResponse: " + error);

                int errorText;

                // In Volley, NoConnectionError extends NetworkError, so it is tested first; if the
                // order were swapped, a missing connection would get the general network message.
                if (error instanceof TimeoutError) {
                    errorText = R.string.timeOutConnection;
                } else if (error instanceof AuthFailureError) {
                    errorText = R.string.authFailureError;
                } else if (error instanceof ServerError) {
                    errorText = R.string.serverError;
                } else if (error instanceof NoConnectionError) {
                    errorText = R.string.noInternetConnection;
                } else if (error instanceof NetworkError) {
                    errorText = R.string.networkError;
                } else if (error instanceof ParseError) {
                    errorText = R.string.parseError;
                } else {
                    errorText = R.string.errorText;
                }


                HelperMethods.customToastMessage(R.drawable.ic_error, errorText, getApplicationContext());
            }
        });
        // With caching off, every save reaches the server instead of replaying a stored answer.
        smr.setShouldCache(false);

        // The stored user id is read as an int with 0 as the default and sent as its decimal text,
        // so a missing id goes out as "0".
        smr.addStringParam(Constant.user_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0)));
        smr.addStringParam(Constant.username, username);
        smr.addStringParam(Constant.name, name);
        smr.addStringParam(Constant.mobile, phone);
        smr.addStringParam(Constant.email, mail);
        smr.addStringParam(Constant.division_name, divisionName);
        smr.addStringParam(Constant.job_title, jobTitle);

        // The request runs asynchronously: this method returns at once and the listeners above run
        // later, so the logging below happens before any answer.
        SingletonRequestQueue.getInstance(this).addToRequestQueue(smr);

        Log.d(TAG, "checkUserData: " + "user_id: " + SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0));
        Log.d(TAG, "checkUserData: " + "username: " + username);
        Log.d(TAG, "checkUserData: " + "name: " + name);
        Log.d(TAG, "checkUserData: " + "mobile: " + phone);
        Log.d(TAG, "checkUserData: " + "email: " + mail);
        Log.d(TAG, "checkUserData: " + "em_sup: " + divisionName);
        Log.d(TAG, "checkUserData: " + "em_name: " + jobTitle);
    }

    /**
     * Expects a "data" object holding every key read below. getInt and getString throw
     * JSONException on a missing or wrong-typed key. Keys written before the failing one stay
     * saved, later ones do not, and the screen stays open with the generic error.
     */
    private void getUserData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");

            SplashActivity.sharedPreferenceUtils.setValue(Constant.user_id, jsonObject.getInt(Constant.user_id));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.name, jsonObject.getString(Constant.name));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.role_id, jsonObject.getInt(Constant.role_id));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.dep_id, jsonObject.getInt(Constant.dep_id));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.cat_id, jsonObject.getInt(Constant.cat_id));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.email, jsonObject.getString(Constant.email));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.user_mob, jsonObject.getString(Constant.user_mob));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.created_at, jsonObject.getString(Constant.created_at));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.updated_at, jsonObject.getString(Constant.updated_at));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.em_num, jsonObject.getInt(Constant.em_num));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.username, jsonObject.getString(Constant.username));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.em_name, jsonObject.getString(Constant.em_name));
            SplashActivity.sharedPreferenceUtils.setValue(Constant.em_sup, jsonObject.getString(Constant.em_sup));
            // Also sets the login flag to true alongside the fields copied from the answer.
            SplashActivity.sharedPreferenceUtils.setValue(Constant.loginChecked, true);
            HelperMethods.customToastMessage(R.drawable.ic_thumb_up_black_24dp, R.string.informationChanged, getApplicationContext());

            // ProfileActivity is started fresh and this screen finished, so Back from the profile
            // does not return to the form.
            startActivity(new Intent(this, ProfileActivity.class));
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            HelperMethods.customToastMessage(R.drawable.ic_error, R.string.errorText, getApplicationContext());
        }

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
        // The up arrow also opens a new ProfileActivity and closes this screen, dropping any
        // unsaved edits.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(EditProfileActivity.this, ProfileActivity.class));
            finish();

        }
        // The item is still passed to the superclass, including after the home case.
        return super.onOptionsItemSelected(item);
    }
}
