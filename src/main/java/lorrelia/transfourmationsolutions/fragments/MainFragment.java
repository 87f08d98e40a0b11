/*
 * Shows the signed-in user's home screen: a short list of their documents, a completion
 * percentage, and counts of nearly expired and expired documents. onCreateView binds the views,
 * then starts two AsyncTasks, getAllDocuments and getUserSummery, and starts both again on
 * tap-to-retry and on swipe-to-refresh. Each task's doInBackground only builds a multipart POST
 * carrying the stored user, department and category ids and hands it to the shared Volley queue.
 * Listeners update the views when the answers come back. Document answers go through
 * getDocumentsData into the shared documentsModels list, which populateDocumentsList then shows
 * through documentsAdapter. The two cards and the more row open DocumentsActivity with a type
 * extra of nearly, expire or all and a title.
 */
package lorrelia.transfourmationsolutions.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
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
import com.eralp.circleprogressview.CircleProgressView;
import com.eralp.circleprogressview.ProgressAnimationListener;

import lorrelia.transfourmationsolutions.R;
import lorrelia.transfourmationsolutions.activities.DocumentsActivity;
import lorrelia.transfourmationsolutions.activities.SplashActivity;
import lorrelia.transfourmationsolutions.adapters.DocumentsAdapter;
import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.constants.Urls;
import lorrelia.transfourmationsolutions.helpers.CircularTextView;
import lorrelia.transfourmationsolutions.model.DocumentsModel;
import lorrelia.transfourmationsolutions.volley.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    String TAG = "MainFragment";

    View view;

    TextView errorFound;

    RecyclerView documentsList;

    SwipeRefreshLayout refreshMainFragment;

    LinearLayout linearTapToRetry,linearMoreDocuments;

    CardView cardExpireDocuments,cardNearlyDocuments;

    ImageView arrowDirection;

    /**
     * Shared by both tasks and the parser: each load empties it before its request is sent, and
     * getDocumentsData appends one model per form. documentsModel only holds the model being
     * filled in the current loop pass, and a new object is made each pass.
     */
    ArrayList<DocumentsModel> documentsModels;
    DocumentsAdapter documentsAdapter;
    DocumentsModel documentsModel;

    CircleProgressView circleProgressView;

    CircularTextView nearlyCount,expireCount;

    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);

        // Views are bound and tasks started only when the fragment is attached and inflation gave
        // a view. Otherwise the bare view is returned with no fields set and no listener
        // registered.
        if (getActivity() != null && view != null) {
            refreshMainFragment = view.findViewById(R.id.refreshMainFragment);
            arrowDirection = view.findViewById(R.id.iv_arrowDirection);
            errorFound = view.findViewById(R.id.tv_errorFound);

            nearlyCount = view.findViewById(R.id.tv_nearlyCount);
            expireCount = view.findViewById(R.id.tv_expireCount);


            documentsList = view.findViewById(R.id.rv_documentsList);

            linearTapToRetry = view.findViewById(R.id.ll_tapToRetry);
            linearMoreDocuments = view.findViewById(R.id.linearMoreDocuments);

            cardExpireDocuments = view.findViewById(R.id.cardExpiredDocuments);
            cardNearlyDocuments = view.findViewById(R.id.cardNearlyDocuments);

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);


            // Arabic, matched by its code or by its own name in any letter case, gets the left
            // arrow; every other language gets the right one.
            if (SplashActivity.phoneLanguage.equalsIgnoreCase("ar") || SplashActivity.phoneLanguage.equalsIgnoreCase("العربية")) {

                arrowDirection.setImageResource(R.drawable.arrow_left);
            } else {
                arrowDirection.setImageResource(R.drawable.ic_arrow_right);

            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // The second setLayoutManager replaces the first, so the list ends up as a one-column
            // grid.
            documentsList.setLayoutManager(layoutManager);
            documentsList.setLayoutManager(gridLayoutManager);
            documentsList.setHasFixedSize(true);
            documentsList.setItemAnimator(new DefaultItemAnimator());

            circleProgressView = view.findViewById(R.id.circle_progress_view);
            circleProgressView.setTextEnabled(true);
            circleProgressView.setInterpolator(new AccelerateDecelerateInterpolator());
            circleProgressView.setStartAngle(270);
            circleProgressView.addAnimationListener(new ProgressAnimationListener() {
                @Override
                public void onValueChanged(float value) {
                }

                @Override
                public void onAnimationEnd() {
                }
            });

            documentsModels = new ArrayList<>();
            // The adapter wraps this same list object, so later clear and add calls on
            // documentsModels show once the adapter is notified. The mode passed is the same "all"
            // string the more row sends as its type.
            documentsAdapter = new DocumentsAdapter(getActivity(), documentsModels, "all");

            // Both loads start together. Their onPreExecute steps run at once on this thread, and
            // each empties the list.
            new getAllDocuments().execute();
            new getUserSummery().execute();

            linearTapToRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new getAllDocuments().execute();
                    new getUserSummery().execute();

                }
            });

            refreshMainFragment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reruns both loads. The documents task's onPreExecute turns the
                    // spinner off straight away, and the progress dialog takes over as the wait
                    // indicator.
                    refreshMainFragment.setRefreshing(true);
                    new getAllDocuments().execute();
                    new getUserSummery().execute();

                }
            });

            // One Intent is shared by all three click handlers. Each click overwrites both extras
            // before starting, so a later click never carries an earlier type. For example,
            // tapping the nearly card and then the more row starts the second activity with type
            // "all" and the my-documents title.
            final Intent intent = new Intent(getActivity(), DocumentsActivity.class);
            cardNearlyDocuments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent.putExtra(Constant.type, Constant.nearly);
                    intent.putExtra(Constant.form_name, getString(R.string.nearlyExpiringDocuments));
                    startActivity(intent);
                }
            });
            cardExpireDocuments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent.putExtra(Constant.type, Constant.expire);
                    intent.putExtra(Constant.form_name, getString(R.string.expiredDocuments));
                    startActivity(intent);
                }
            });

            linearMoreDocuments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent.putExtra(Constant.type, "all");
                    intent.putExtra(Constant.form_name, getString(R.string.myDocuments));
                    startActivity(intent);
                }
            });



        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Each view makes its own dialog, which the loads only hide; dismissed here, it leaves no
        // window behind.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Loads the first documents for the list. onPreExecute resets the screen, doInBackground only
     * queues the request, and the Volley listeners handle the answer, so the task itself finishes
     * before any response arrives.
     */
    public class getAllDocuments extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();
            refreshMainFragment.setRefreshing(false);
            // Emptied here, on the main thread, with the adapter told of it.
            documentsModels.clear();
            documentsAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A success hands the raw body to getDocumentsData; a failure shows the retry row with
            // a message chosen by error type.
            SimpleMultiPartRequest simpleMultiPartRequest = new SimpleMultiPartRequest(Request.Method.POST, Urls.GET_MY_DOCUMENTS_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {

                            if (progressDialog != null)
                                progressDialog.hide();
                            refreshMainFragment.setRefreshing(false);
                            getDocumentsData(json);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog != null)
                        progressDialog.hide();

                    linearTapToRetry.setVisibility(View.VISIBLE);
                    errorFound.setVisibility(View.VISIBLE);
                    refreshMainFragment.setRefreshing(false);

                    // The generic text stays when the error matches none of the types below.
                    // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                    // tested first; swapping those two branches would turn every no-connection
                    // failure into the general network message.
                    int returnMessage = R.string.errorText;

                    // check if there connection problem show appropriate messages

                    if (error instanceof TimeoutError) {
                        returnMessage = R.string.timeOutConnection;
                    } else if (error instanceof AuthFailureError) {
                        returnMessage = R.string.authFailureError;
                    } else if (error instanceof ServerError) {
                        returnMessage = R.string.serverError;
                    } else if (error instanceof NoConnectionError) {
                        returnMessage = R.string.noInternetConnection;
                    } else if (error instanceof NetworkError) {
                        returnMessage = R.string.networkError;
                    } else if (error instanceof ParseError) {
                        returnMessage = R.string.parseError;
                    }

                    errorFound.setText(returnMessage);
                    // The adapter is set again over the list that onPreExecute emptied, so nothing
                    // is listed behind the error text.
                    documentsAdapter.notifyDataSetChanged();
                    documentsList.setAdapter(documentsAdapter);

                }
            });

            // The request is built every time but queued only when the preference store exists.
            // Each id comes from that store and is 0 when unset.
            if (SplashActivity.sharedPreferenceUtils != null) {

                simpleMultiPartRequest.setShouldCache(false);

                simpleMultiPartRequest.addStringParam(Constant.user_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0)));
                simpleMultiPartRequest.addStringParam(Constant.dep_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.dep_id, 0)));
                simpleMultiPartRequest.addStringParam(Constant.cat_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.cat_id, 0)));
                // Sends a limit of 5 with the ids, so this screen requests only a short list.
                simpleMultiPartRequest.addStringParam(Constant.limit, String.valueOf(5));

                Map<String, String> map = new HashMap<>();
                // The device language travels in a lang header rather than as a form field.
                map.put("lang", SplashActivity.phoneLanguage);

                simpleMultiPartRequest.setHeaders(map);

                // Handing the request to the shared queue is all this background step does; it
                // returns at once and the listeners run when the answer comes.
                SingletonRequestQueue.getInstance(getActivity()).addToRequestQueue(simpleMultiPartRequest);

            }

            return null;
        }
    }

    /**
     * Expects an object with the forms under data.forms, as in
     * {"status":1,"data":{"forms":[{...}]}}. Status 1 fills the list and then calls
     * populateDocumentsList. Status 0 shows the no-data text, and any other status changes nothing
     * on screen.
     */
    private void getDocumentsData(String json) {

        try {

            JSONObject mainObject = new JSONObject(json);

            int status = mainObject.getInt("status");

            if (status == 1) {

                JSONObject jsonObject = mainObject.getJSONObject("data");

                JSONArray jsonArray = jsonObject.getJSONArray("forms");

                // A missing or mistyped field throws JSONException and ends the loop. Forms
                // already added stay in the list, but populateDocumentsList is not reached; the
                // catch shows the retry row with the generic error instead.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    documentsModel = new DocumentsModel();

                    documentsModel.setUserID(object.getInt(Constant.user_id));
                    documentsModel.setName(object.getString(Constant.name));
                    documentsModel.setRoleID(object.getInt(Constant.role_id));
                    documentsModel.setDepID(object.getInt(Constant.dep_id));
                    documentsModel.setCatID(object.getInt(Constant.cat_id));
                    documentsModel.setMail(object.getString(Constant.email));
                    documentsModel.setUserMobile(object.getString(Constant.user_mob));
                    documentsModel.setCreatedAt(object.getString(Constant.created_at));
                    documentsModel.setUpdatedAt(object.getString(Constant.updated_at));
                    documentsModel.setEmNum(object.getInt(Constant.em_num));
                    documentsModel.setUserName(object.getString(Constant.username));

                    documentsModel.setEmName(object.getString(Constant.em_name));
                    documentsModel.setEmSup(object.getString(Constant.em_sup));

                    documentsModel.setFdID(object.getInt(Constant.fd_id));
                    documentsModel.setFormID(object.getInt(Constant.form_id));
                    documentsModel.setFormNameAr(object.getString(Constant.form_name));
                    documentsModel.setFormNameEn(object.getString(Constant.form_name_en));
                    documentsModel.setIsActive(object.getInt(Constant.is_active));
                    documentsModel.setReadOnly(object.getInt(Constant.read_only));

                    documentsModel.setPercentage(object.getInt(Constant.percentage));

                    Log.d(TAG, "getDocumentsData: percentage" + object.getInt(Constant.percentage));


                    documentsModels.add(documentsModel);
                    Log.d(TAG, "getDocumentsData: " + documentsModels.get(i).getFormNameAr());

                }

                populateDocumentsList();

            } else if (status == 0) {

                // Status 0 leaves the retry row as it was and shows the no-data text over the
                // empty list.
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
            documentsAdapter.notifyDataSetChanged();
            documentsList.setAdapter(documentsAdapter);
        }


    }

    /**
     * Chooses what surrounds the list. With at least one document, the error and retry rows are
     * hidden and the more row shown; with none, the more row is hidden and the no-data text shown.
     * In both cases the adapter is notified and set again.
     */
    private void populateDocumentsList() {

        if(documentsModels.size() > 0) {
            linearTapToRetry.setVisibility(View.GONE);
            errorFound.setVisibility(View.GONE);
            linearMoreDocuments.setVisibility(View.VISIBLE);

        }else{
            linearMoreDocuments.setVisibility(View.GONE);
            errorFound.setVisibility(View.VISIBLE);
            errorFound.setText(R.string.noDataForNow);
        }

        documentsAdapter.notifyDataSetChanged();
        documentsList.setAdapter(documentsAdapter);

    }

    /**
     * Loads the three summary values: a completion percentage and the nearly and expired counts.
     * Unlike getAllDocuments, it neither shows nor hides the progress dialog nor touches the
     * refresh spinner, and it sends no limit or lang header.
     */
    public class getUserSummery extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs as the documents task starts, before any answer fills the list again.
            documentsModels.clear();
            documentsAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SimpleMultiPartRequest simpleMultiPartRequest = new SimpleMultiPartRequest(Request.Method.POST, Urls.USER_SUMMARY_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {

                            try {
                                JSONObject mainObject = new JSONObject(json);

                                int status = mainObject.getInt("status");

                                // Any status other than 1 leaves the circle and both counts as
                                // they were.
                                if (status == 1) {

                                    JSONObject jsonObject = mainObject.getJSONObject("data");

                                    Log.d(TAG, "onResponse: Summery " + jsonObject);

                                    // Animates the circle from its current value to the percentage
                                    // over 2000 ms.
                                    circleProgressView.setProgressWithAnimation(jsonObject.getInt(Constant.percentage), 2000);

                                    // Prefixing "" turns the count into a String. Passing the bare
                                    // int would select TextView.setText(int), which looks the
                                    // number up as a string resource.
                                    nearlyCount.setText("" + jsonObject.getInt(Constant.nearly));
                                    expireCount.setText("" + jsonObject.getInt(Constant.expire));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed summary reuses the documents error row with the
                                // generic text, so it can replace a message that the documents
                                // load put there.
                                linearTapToRetry.setVisibility(View.VISIBLE);
                                errorFound.setVisibility(View.VISIBLE);
                                errorFound.setText(R.string.errorText);
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Uses the same error-to-message mapping, in the same order, as the documents
                    // request, and writes to the same error row.
                    linearTapToRetry.setVisibility(View.VISIBLE);
                    errorFound.setVisibility(View.VISIBLE);

                    int returnMessage = R.string.errorText;

                    // check if there connection problem show appropriate messages

                    if (error instanceof TimeoutError) {
                        returnMessage = R.string.timeOutConnection;
                    } else if (error instanceof AuthFailureError) {
                        returnMessage = R.string.authFailureError;
                    } else if (error instanceof ServerError) {
                        returnMessage = R.string.serverError;
                    } else if (error instanceof NoConnectionError) {
                        returnMessage = R.string.noInternetConnection;
                    } else if (error instanceof NetworkError) {
                        returnMessage = R.string.networkError;
                    } else if (error instanceof ParseError) {
                        returnMessage = R.string.parseError;
                    }

                    errorFound.setText(returnMessage);
                    // Rebinds the adapter to the current list, leaving any documents already
                    // loaded in place.
                    documentsAdapter.notifyDataSetChanged();
                    documentsList.setAdapter(documentsAdapter);

                }
            });

            simpleMultiPartRequest.setShouldCache(false);

            // Sends the same three ids as the documents request, each 0 when unset, but no limit.
            simpleMultiPartRequest.addStringParam(Constant.user_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0)));
            simpleMultiPartRequest.addStringParam(Constant.dep_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.dep_id, 0)));
            simpleMultiPartRequest.addStringParam(Constant.cat_id, String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.cat_id, 0)));

            SingletonRequestQueue.getInstance(getActivity()).addToRequestQueue(simpleMultiPartRequest);


            return null;
        }
    }

}
