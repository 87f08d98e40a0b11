/*
 * Screen that lists document forms for one type passed in the intent. onCreate reads type and
 * form_name, picks DOCUMENTS_TYPE_URL when type contains expire or nearly and GET_MY_DOCUMENTS_URL
 * otherwise, sets up the list and starts getAllDocuments. The retry row starts that task again.
 * The task clears documentsModels and queues a POST with the user and category ids, plus either
 * the type or the department id, and the phone language as a lang header. getDocumentsData parses
 * the response into DocumentsModel rows, and populateDocumentsList shows them; failures show a
 * mapped message and the retry row.
 */
package lorrelia.transfourmationsolutions.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import lorrelia.transfourmationsolutions.adapters.DocumentsAdapter;
import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.constants.Urls;
import lorrelia.transfourmationsolutions.helpers.HelperMethods;
import lorrelia.transfourmationsolutions.model.DocumentsModel;
import lorrelia.transfourmationsolutions.volley.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsActivity extends AppCompatActivity {

    String TAG = DocumentsActivity.class.getSimpleName();
    ImageView arrowDirection;
    DocumentsModel documentsModel;
    TextView errorFound;
    LinearLayout linearTapToRetry;
    RecyclerView documentsList;
    ProgressDialog progressDialog;
    /**
     * The type field decides both the endpoint in onCreate and the extra parameter in
     * doInBackground. Both use the same contains test, so the two choices stay in step.
     */
    String type, url, formName;
    DocumentsAdapter documentsAdapter;
    /**
     * Passed to the adapter's constructor; each load clears it in doInBackground and
     * getDocumentsData appends to it.
     */
    ArrayList<DocumentsModel> documentsModels;
    /**
     * The language code of the default locale, read once in onCreate and sent as the lang header
     * on every load.
     */
    public String phoneLanguage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_documents);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        phoneLanguage = Locale.getDefault().getLanguage();
        Log.d(TAG, "onCreate: phoneLanguage : " + phoneLanguage);
        if (getIntent() != null) {
            type = getIntent().getStringExtra(Constant.type);
            formName = getIntent().getStringExtra(Constant.form_name);
            // This is a substring test, so any type string that holds either constant's text takes
            // the type endpoint.
            if (type.contains(Constant.expire) || type.contains(Constant.nearly))
                url = Urls.DOCUMENTS_TYPE_URL;
            else
                url = Urls.GET_MY_DOCUMENTS_URL;

            Log.d(TAG, "onCreate: Type " + type);
            Log.d(TAG, "onCreate: url " + url);
            Log.d(TAG, "onCreate: user_id " + SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0));
            Log.d(TAG, "onCreate: cat_id " + SplashActivity.sharedPreferenceUtils.getIntValue(Constant.cat_id, 0));
            getSupportActionBar().setTitle(formName);
        }
        arrowDirection = findViewById(R.id.iv_arrowDirection);
        errorFound = findViewById(R.id.tv_errorFound);
        HelperMethods.applyFontToTextView(errorFound, DocumentsActivity.this);
        documentsList = findViewById(R.id.rv_documentsList);
        linearTapToRetry = findViewById(R.id.ll_tapToRetry);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCanceledOnTouchOutside(false);
        // The last setLayoutManager call wins, so the list lays out as a one-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        documentsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        documentsList.setLayoutManager(gridLayoutManager);
        documentsList.setHasFixedSize(true);
        documentsList.setItemAnimator(new DefaultItemAnimator());
        documentsModels = new ArrayList<>();
        documentsAdapter = new DocumentsAdapter(getApplicationContext(), documentsModels, type);
        // The first load starts as soon as the views exist; the adapter is attached to the list
        // only later, when a response or error arrives.
        new getAllDocuments().execute();


        // Each retry starts a fresh task, and that task clears the list first, so rows from
        // earlier attempts are not repeated.
        linearTapToRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getAllDocuments().execute();
            }
        });

    }

    /**
     * With status 1, every row of data.forms is appended. Each listed key is required, because
     * getInt and getString throw when one is missing. A throw skips the remaining rows and
     * populateDocumentsList, and shows the retry row with the generic error instead.
     */
    private void getDocumentsData(String dataValue) {
        try {

            JSONObject jsonObject = new JSONObject(dataValue);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jsonObject1.getJSONArray("forms");
                // Rows are appended in array order after the clear, so loop index x is also the
                // row's index in documentsModels; for example, the third row is
                // documentsModels.get(2), which the log line reads.
                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject data = jsonArray.getJSONObject(x);
                    documentsModel = new DocumentsModel();
                    documentsModel.setUserID(data.getInt(Constant.user_id));
                    documentsModel.setName(data.getString(Constant.name));
                    documentsModel.setRoleID(data.getInt(Constant.role_id));
                    documentsModel.setDepID(data.getInt(Constant.dep_id));
                    documentsModel.setCatID(data.getInt(Constant.cat_id));
                    documentsModel.setMail(data.getString(Constant.email));
                    documentsModel.setUserMobile(data.getString(Constant.user_mob));
                    documentsModel.setCreatedAt(data.getString(Constant.created_at));
                    documentsModel.setUpdatedAt(data.getString(Constant.updated_at));
                    documentsModel.setEmNum(data.getInt(Constant.em_num));
                    documentsModel.setUserName(data.getString(Constant.username));
                    documentsModel.setEmName(data.getString(Constant.em_name));
                    documentsModel.setEmSup(data.getString(Constant.em_sup));
                    documentsModel.setFdID(data.getInt(Constant.fd_id));
                    documentsModel.setFormID(data.getInt(Constant.form_id));
                    documentsModel.setFormNameAr(data.getString(Constant.form_name));
                    documentsModel.setFormNameEn(data.getString(Constant.form_name_en));
                    documentsModel.setIsActive(data.getInt(Constant.is_active));
                    documentsModel.setReadOnly(data.getInt(Constant.read_only));
                    documentsModel.setPercentage(data.getInt(Constant.percentage));
                    documentsModels.add(documentsModel);
                    Log.d(TAG, "getDocumentsData: " + documentsModels.get(x).getFormNameAr());
                }
                // Called once after the loop, so the adapter is refreshed a single time per load.
                populateDocumentsList();
            } else if (status == 0) {
                documentsAdapter.notifyDataSetChanged();
                documentsList.setAdapter(documentsAdapter);
                errorFound.setVisibility(View.VISIBLE);
                errorFound.setText(R.string.noDataForNow);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            linearTapToRetry.setVisibility(View.VISIBLE);
            errorFound.setVisibility(View.VISIBLE);
            errorFound.setText(R.string.errorText);
        }

    }

    private void populateDocumentsList() {
        // A status-1 response with an empty forms array lands in the else branch and shows the
        // same no-data text as status 0.
        if (documentsModels.size() > 0) {
            linearTapToRetry.setVisibility(View.GONE);
            errorFound.setVisibility(View.GONE);
        } else {
            errorFound.setVisibility(View.VISIBLE);
            errorFound.setText(getApplicationContext().getResources().getString(R.string.noDataForNow));
        }
        // Attaching the adapter after the notify call makes the list read its current data whether
        // or not it was attached before.
        documentsAdapter.notifyDataSetChanged();
        documentsList.setAdapter(documentsAdapter);
    }

    /**
     * An AsyncTask whose background step only builds and queues the request. The network call runs
     * on the request queue, and its callbacks update the views, so the task ends before any
     * response arrives.
     */
    public class getAllDocuments extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground runs; either callback dismisses it.
            if (progressDialog != null)
                progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared at the start of each load, so a retry replaces the previous rows rather than
            // adding to them.
            documentsModels.clear();
            SimpleMultiPartRequest simpleMultiPartRequest = new SimpleMultiPartRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "onResponse: " + response);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            getDocumentsData(response);
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors show both the retry row and the message; the list is
                            // re-attached with whatever rows it holds, which after the clear is
                            // normally none.
                            linearTapToRetry.setVisibility(View.VISIBLE);
                            errorFound.setVisibility(View.VISIBLE);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // The instanceof tests run in this order and the first match picks the
                            // string resource; an unrecognised error gets errorText.
                            int errorMessage = error instanceof TimeoutError ? R.string.timeOutConnection :
                                    error instanceof AuthFailureError ? R.string.authFailureError :
                                            error instanceof ServerError ? R.string.serverError :
                                                    error instanceof NoConnectionError ? R.string.noInternetConnection :
                                                            error instanceof NetworkError ? R.string.networkError :
                                                                    error instanceof ParseError ? R.string.parseError : R.string.errorText;
                            errorFound.setText(errorMessage);
                            documentsAdapter.notifyDataSetChanged();
                            documentsList.setAdapter(documentsAdapter);
                        }

                    });
            simpleMultiPartRequest.setShouldCache(false);
            // The ids come from shared preferences with default 0 and are sent as decimal strings;
            // for example, a stored cat_id of 7 is sent as "7".
            simpleMultiPartRequest.addStringParam(Constant.user_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0)));
            simpleMultiPartRequest.addStringParam(Constant.cat_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.cat_id, 0)));
            // Mirrors the endpoint choice in onCreate: the type endpoint gets the type string, and
            // the other endpoint gets the department id.
            if (type.contains(Constant.expire) || type.contains(Constant.nearly))
                simpleMultiPartRequest.addStringParam(Constant.type, type);
            else
                simpleMultiPartRequest.addStringParam(Constant.dep_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.dep_id, 0)));
            Map<String, String> headers = new HashMap<String, String>();
            // phoneLanguage was read once in onCreate, so a locale change while this screen is
            // open is not sent until the activity is created again.
            headers.put("lang", phoneLanguage);
            Log.d(TAG, "doInBackground: "+ headers);
            simpleMultiPartRequest.setHeaders(headers);
            // Queued with the application context; doInBackground returns null right after this,
            // before any response.
            SingletonRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(simpleMultiPartRequest);
            return null;
        }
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
