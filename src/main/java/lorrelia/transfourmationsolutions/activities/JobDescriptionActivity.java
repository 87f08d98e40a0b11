/*
 * Loads one form's element definitions from the server, builds an input view for each element at
 * run time, and posts the filled-in values back. onCreate starts getFormElements, whose success
 * path hands the reply to getDocumentsData; that parses every element into formModels and then
 * calls createDynamicForm once per position. Each call adds a label, an input made by one of the
 * create methods, an optional expiry row and a divider to cardFormContainer. The date, text, text
 * area, mail, phone and expiry builders store a generated view id and a type tag in elementResults
 * under the element's position. saveForm later walks that map, reads each view by id, adds the
 * Base64 photos that onActivityResult kept in photoString, and sendData posts the resulting JSON
 * array.
 */
package lorrelia.transfourmationsolutions.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import lorrelia.transfourmationsolutions.adapters.ImagesAdapter;
import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.constants.Urls;
import lorrelia.transfourmationsolutions.gallery.MultiImageSelector;
import lorrelia.transfourmationsolutions.helpers.HelperMethods;
import lorrelia.transfourmationsolutions.helpers.ViewIdGenerator;
import lorrelia.transfourmationsolutions.model.FormModel;
import lorrelia.transfourmationsolutions.model.SaveFormModel;
import lorrelia.transfourmationsolutions.volley.SingletonRequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Every per-element array and map below is indexed or keyed by the element's position in
 * formModels, which is also its order on screen.
 */
public class JobDescriptionActivity extends AppCompatActivity {

    SwipeRefreshLayout refreshJobDescriptionFragment;
    /**
     * View arrays indexed by form position, each created with formModels.size() slots. The ones
     * created only when null keep that size for the activity's life; this is enough because every
     * element is parsed before the first view is built.
     */
    TextView[] jobDesc;
    TextView[] expireDate;
    TextView[] expireTextDate;
    TextView[] textRequired;
    LinearLayoutManager[] layoutManager;
    RecyclerView[] recyclerViewsImages;

    FormModel formModel;
    ProgressDialog progressDialog;
    String formName;
    /**
     * Parsed elements in server order; an index into this list is the position used as a key and
     * index everywhere else in the class.
     */
    ArrayList<FormModel> formModels;

    // text view date input;
    TextView[] textDate;

    // text input
    EditText[] inputText;

    // camera input
    ImageView[] cameraImage;
    ImageView[] calenderImage;

    //Images
    ImagesAdapter[] mImagesAdapter;
    MultiImageSelector mMultiImageSelector;

    /**
     * Rebuilt on every picker result and stored into photoString under the selected position, so
     * the map holds that same builder object until the next pick replaces it.
     */
    StringBuilder allData = new StringBuilder();

    /**
     * Position of a file element mapped to its picked photos as Base64 strings, each followed by a
     * comma; filled by onActivityResult and read by saveForm.
     */
    HashMap<Integer, StringBuilder> photoString;
    /**
     * Scratch map: each builder points it at the map it stores for the current position, so once
     * building ends it refers to the last element's map.
     */
    HashMap<Integer, String> elementIDs;
    /**
     * Position mapped to view id and type tag. The tags are "date", "text", "textArea", "mail",
     * "phone", "expire" and "fix_empty". A position has at most two entries, its input and its
     * expiry row.
     */
    HashMap<Integer, HashMap<Integer, String>> elementResults;

    /**
     * The date when the screen was created, used as the picker's opening date and as the default
     * expiry text; mMonth is zero-based, as Calendar.MONTH is.
     */
    int mDay;
    int mMonth;
    int mYear;
    /**
     * One Calendar shared by every date picker callback; each callback overwrites year, month and
     * day before it formats.
     */
    Calendar c;

    ArrayList<Integer> elements;
    /**
     * saveForm builds these and sendJson, and sendData then posts sendJson.
     */
    ArrayList<SaveFormModel> saveFormModels;
    SaveFormModel saveFormModel;
    JSONArray sendJson;
    /**
     * Position mapped to the image paths picked for it; the camera tap hands this list back to the
     * selector as the starting selection.
     */
    HashMap<Integer, ArrayList<String>> cameraResult;
    ArrayList<String> selectedImageUris;

    /**
     * Static, so every instance shares it; it holds the position of the camera icon tapped last,
     * and the picker and permission callbacks read it.
     */
    public static int selectedPosition = 0;

    // image constants
    int MAX_IMAGE_SELECTION_LIMIT = 5;
    /**
     * Request code for the permission dialog; onRequestPermissionsResult acts only on this code.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 403;

    /**
     * parent is the block being built for the current element and fileInputLayout its grey input
     * area; the create methods add their views to these fields.
     */
    LinearLayout parent;
    LinearLayout fileInputLayout;
    LinearLayout cardFormContainer;


    /**
     * Stays 0 when the launching intent carries no form id extra, and is then sent as 0 in both
     * requests.
     */
    int formID = 0;
    String TAG = JobDescriptionActivity.class.getSimpleName();

    /**
     * Reads the form id and title from the launching intent, prepares the shared maps, calendar
     * fields and progress dialog, then starts the download. The form views themselves are added
     * later, in getDocumentsData, once the reply arrives.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        setContentView(R.layout.activity_job_description);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // receive any data from activity
        if (getIntent().getExtras() != null) {
            // 0 is the fallback when the extra is missing; formName stays null then, and the title
            // is not set.
            formID = getIntent().getIntExtra(Constant.form_id, 0);
            formName = getIntent().getStringExtra(Constant.form_name);

            // set Up actionBar
            getSupportActionBar().setTitle(formName);
            HelperMethods.applyFontToActionBar(getSupportActionBar(), this);
        }


        // init card container
        cardFormContainer = findViewById(R.id.cv_cardFormContainer);
        refreshJobDescriptionFragment = findViewById(R.id.refreshJobDescriptionFragment);
        photoString = new HashMap<>();
        elementIDs = new HashMap<>();
        elementResults = new HashMap<>();
        // mYear, mMonth and mDay are read once here, so the default date stays fixed for the life
        // of the screen even across midnight.
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // initialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // Neither the back key nor an outside touch can cancel it, so the user waits until a
        // listener hides or dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCanceledOnTouchOutside(false);

        // One selector instance is reused; it is configured again on every camera tap.
        mMultiImageSelector = MultiImageSelector.create();

        elements = new ArrayList<>();
        formModels = new ArrayList<>();
        saveFormModels = new ArrayList<>();

        // request data from server
        getFormElements();

        // Pull to refresh finishes this screen and starts it again with the same intent, so the
        // new instance gets the same form id and name and rebuilds the form from a fresh download.
        // Typed values and picked photos not yet saved are lost.
        refreshJobDescriptionFragment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // if user refresh this page
                JobDescriptionActivity.this.finish();
                JobDescriptionActivity.this.startActivity(getIntent());
            }
        });


    }

    //Async method do get forms
    private void getFormElements() {

        // shoe progressDialog
        if (progressDialog != null) {
            // Clearing here keeps a later call from mixing old positions with new ones. The
            // clearing sits inside the dialog check, and onCreate creates the dialog before the
            // first call.
            progressDialog.show();
            elementResults.clear();
            elementIDs.clear();
            elements.clear();
            formModels.clear();
        }

        // define request
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST,
                Urls.SHOW_FORM_URL, new Response.Listener<String>() {
            // The reply is parsed twice, here only for its status and again in getDocumentsData.
            // Status 1 builds the form, 0 shows the error toast, and any other value only stops
            // the spinner and hides the dialog.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onResponse(String response) {
                refreshJobDescriptionFragment.setRefreshing(false);
                // hide progressDialog
                if (progressDialog != null) {
                    progressDialog.hide();
                }

                try {
                    JSONObject responseObject = new JSONObject(response);
                    // getInt throws when status is missing or not numeric, and that lands in the
                    // catch below with the same error toast.
                    int responseStatus = responseObject.getInt("status");

                    if (responseStatus == 1) {
                        getDocumentsData(response);
                    } else if (responseStatus == 0) {
                        // show error message
                        HelperMethods.customToastMessage(R.drawable.ic_error, R.string.errorText,
                                JobDescriptionActivity.this.getApplicationContext());
                    }

                } catch (JSONException jex) {

                    refreshJobDescriptionFragment.setRefreshing(false);
                    jex.printStackTrace();
                    // hide progressDialog
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    HelperMethods.customToastMessage(R.drawable.ic_error, R.string.errorText,
                            JobDescriptionActivity.this.getApplicationContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshJobDescriptionFragment.setRefreshing(false);
                // show error message
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Starts from the generic text and narrows it by the Volley error subclass.
                // NoConnectionError is tested before NetworkError because in Volley it is a
                // subclass of NetworkError; in the other order the no-internet text could never be
                // chosen.
                int errorMessage = R.string.errorText;
                if (error instanceof TimeoutError) {
                    errorMessage = R.string.timeOutConnection;
                } else if (error instanceof AuthFailureError) {
                    errorMessage = R.string.authFailureError;
                } else if (error instanceof ServerError) {
                    errorMessage = R.string.serverError;
                } else if (error instanceof NoConnectionError) {
                    errorMessage = R.string.noInternetConnection;
                } else if (error instanceof NetworkError) {
                    errorMessage = R.string.networkError;
                } else if (error instanceof ParseError) {
                    errorMessage = R.string.parseError;
                }
                HelperMethods.customToastMessage(R.drawable.ic_error, errorMessage,
                        getApplicationContext());
            }
        });


        // prepare params and send request with them
        smr.setShouldCache(false);

        // Both values go as multipart string fields; user_id comes from the id kept in
        // SplashActivity's preferences, with 0 when none is stored.
        smr.addStringParam(Constant.form_id, String.valueOf(formID));
        smr.addStringParam(Constant.user_id,
                String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0)));


        // add header
        Map<String, String> h = new HashMap<>();
        // The lang header carries the phone language held by SplashActivity, the same value that
        // picks Arabic or English names in createDynamicForm.
        h.put("lang", SplashActivity.phoneLanguage);
        smr.setHeaders(h);

        // add request to queue
        SingletonRequestQueue.getInstance(this).addToRequestQueue(smr);

    }


    /**
     * Turns the server reply into formModels, then builds the whole screen from it: one
     * createDynamicForm call per position in server order, followed by the save control. The
     * status is checked again, so a reply whose status is not 1 builds nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getDocumentsData(String response) {

        // init variables
        JSONObject result;
        JSONObject object;
        JSONArray array;

        try {
            result = new JSONObject(response);
            if (result.getInt("status") == 1) {

                // Expected shape: status, then data.elements, an array of element objects.
                // getJSONObject and getJSONArray throw when either key is missing, which ends in
                // the catch below with the error toast.
                object = result.getJSONObject("data");
                array = object.getJSONArray("elements");

                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);

                    // extract all data
                    formModel = new FormModel();
                    // Every field is read with a getter that throws, so one element lacking any
                    // key aborts the whole parse. Views are built only after this loop, so such a
                    // reply leaves the screen empty rather than half built.
                    formModel.setFeID(object.getInt(Constant.fe_id));
                    formModel.seteID(object.getInt(Constant.e_id));
                    formModel.setFormID(object.getInt(Constant.form_id));
                    formModel.setCreatedAt(object.getString(Constant.created_at));
                    formModel.setUpdatedAt(object.getString(Constant.updated_at));
                    formModel.seteNameAr(object.getString(Constant.e_name));
                    formModel.seteNameEn(object.getString(Constant.e_name_en));
                    formModel.seteElement(object.getString(Constant.e_element));
                    formModel.seteType(object.getString(Constant.e_type));
                    formModel.seteRequired(object.getInt(Constant.e_required));
                    formModel.seteExpireDate(object.getInt(Constant.e_exp_date));
                    formModel.setMulti(object.getInt(Constant.multi));
                    formModel.setNotificationDays(object.getInt(Constant.e_notification_days));
                    // In Android's org.json, getString on a JSON null returns the text "null",
                    // which is why later code compares fs_exp_date with "null" instead of testing
                    // for a Java null.
                    formModel.setFs_value(object.getString(Constant.fs_value));
                    formModel.setFs_exp_date(object.getString(Constant.fs_exp_date));


                    // add This Model To Form Models -> form Models[elm1,elm2,elm3,......]
                    formModels.add(formModel);
                }

                // print the count of form models
                Log.d(TAG, "getDocumentsData: form count : " + formModels.size());

                // create dynamic form
                for (int i = 0; i < formModels.size(); i++) {
                    // The order of these calls is the on-screen order, because each one appends
                    // its block to cardFormContainer.
                    createDynamicForm(i);
                }
                //print data in hash map in log (for testing)
                for (int i = 0; i < elementResults.size(); i++) {
                    Log.d(TAG, "createDynamicForm: elements: " + elementResults.get(i));
                }


                // create Button for save Form
                TextView save = new TextView(getApplicationContext());
                // The save control is a styled TextView appended after the last element, so it
                // sits at the bottom of cardFormContainer.
                save.setText(getString(R.string.save));
                save.setGravity(Gravity.CENTER);
                // init layout LayoutParams
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding here are raw pixels, not dp, so they look smaller on denser
                // screens.
                lp.setMargins(0, 32, 0, 0);

                save.setPadding(0, 16, 0, 16);
                save.setTypeface(save.getTypeface(), Typeface.BOLD);
                save.setTextColor(getColor(R.color.white));
                save.setBackgroundColor(getColor(R.color.colorPrimary));
                // add params to layout
                save.setLayoutParams(lp);
                // apply font
                HelperMethods.applyFontToTextView(save, this);
                // add view to parent
                cardFormContainer.addView(save);

                // Each tap rebuilds the payload from the views as they are at that moment and
                // posts it.
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveForm();
                    }
                });


            }

        } catch (JSONException jex) {
            jex.printStackTrace();
            HelperMethods.customToastMessage(R.drawable.ic_error, R.string.errorText, getApplicationContext());
        }

    }


    // Create Job Form Element ...
    @TargetApi(Build.VERSION_CODES.M)
    private void createDynamicForm(final int position) {

        // Builds one element's block inside parent: a required label when e_required is 1, the
        // localized name, an input chosen by the type string, then an expiry row or a placeholder
        // entry, and a divider, before parent is appended to cardFormContainer.
        cameraResult = new HashMap<>();
        cameraResult.put(position, new ArrayList<String>());
        mImagesAdapter = new ImagesAdapter[formModels.size()];
        // init parent Item To Hold Children
        parent = new LinearLayout(getApplicationContext());
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        parent.setOrientation(LinearLayout.VERTICAL);

        //  add Required TextView
        if (formModels.get(position).geteRequired() == 1) {
            // text Required
            textRequired = new TextView[formModels.size()];
            // Only a value of exactly 1 adds this label; any other value leaves the element
            // unmarked.
            textRequired[position] = new TextView(this);
            textRequired[position].setText(getString(R.string.requiredField));
            textRequired[position].setTextSize(12);
            textRequired[position].setPadding(0, 0, 0, 4);
            textRequired[position].setTextColor(getColor(R.color.colorRedTrans));
            textRequired[position].setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            HelperMethods.applyFontToTextView(textRequired[position], this);
            // add this textView To Parent
            parent.addView(textRequired[position]);

        }

        // add Job Description Name
        jobDesc = new TextView[formModels.size()];
        jobDesc[position] = new TextView(this);
        jobDesc[position].setPadding(0, 0, 0, 4);
        jobDesc[position].setTypeface(jobDesc[position].getTypeface(), Typeface.BOLD);
        jobDesc[position].setTextColor(getColor(R.color.darkGrey));
        jobDesc[position].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // apply font
        HelperMethods.applyFontToTextView(jobDesc[position], this);
        // add child to parents
        parent.addView(jobDesc[position]);
        // put language
        if (SplashActivity.phoneLanguage.equalsIgnoreCase("ar") ||
                SplashActivity.phoneLanguage.equalsIgnoreCase("العربية")) {

            // The Arabic name is used when the phone language is "ar" or "العربية", compared
            // without case; any other language gets the English name.
            jobDesc[position].setText(formModels.get(position).geteNameAr());
        } else {
            jobDesc[position].setText(formModels.get(position).geteNameEn());

        }
        //****** layout for input

        // init layout LayoutParams
        fileInputLayout = new LinearLayout(getApplicationContext());
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // fileInputLayout is the grey block that the create method chosen below fills, and it is
        // added to parent after the name.
        fileInputLayout.setOrientation(LinearLayout.VERTICAL);
        fileInputLayout.setPadding(0, 16, 0, 16);
        // change background color
        fileInputLayout.setBackgroundColor(getColor(R.color.greyBackground));

        // check the element type
        if (formModels.get(position).geteType().equals("file")) {
            // create file input
            createFileInput(position);

        } else if (formModels.get(position).geteType().equals("date")) {
            // create date input
            createInputDate(position);

        } else if (formModels.get(position).geteType().equals("text")) {
            // create text input
            createInputText(position);

        } else if (formModels.get(position).geteType().equals("textarea")) {
            // create text area input
            createInputTextArea(position);

        } else if (formModels.get(position).geteType().equals("number")) {
            // create number input
            createInputPhone(position);

        } else if (formModels.get(position).geteType().equals("email")) {
            // create mail input
            createInputMail(position);
        }

        // Types are compared case-sensitively. "number" is built by createInputPhone and tagged
        // "phone", and a type matching none of the six strings leaves this block empty with
        // nothing registered unless an expiry row follows.
        parent.addView(fileInputLayout);

        // add expire date
        // condition -> e_exp_date = 1 -> mean we will add expire date

        if (formModels.get(position).geteExpireDate() == 1) {
            // The expiry row is built after the input, so for an input element the expiry id joins
            // the map the input already stored under this position.
            createExpireInput(position);

        } else if (formModels.get(position).geteExpireDate() != 1 &&
                formModels.get(position).geteType().equals("file")) {

            // A file element without expiry still needs an entry, or saveForm would skip its
            // photos. The key is the position itself, not a view id, and the "fix_empty" tag
            // reaches saveForm's last branch, which never looks up a view.
            elementIDs = new HashMap<>();
            elementIDs.put(position, "fix_empty");
            // add to elementResults to hashmap
            elementResults.put(position, elementIDs);
        }

        // adding linear line to divide elements on the form
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setBackgroundColor(getColor(R.color.colorPrimaryDark));
        // A 4-pixel line with 32-pixel margins on every side separates this element's block from
        // the next.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
        l.setMargins(32, 32, 32, 32);
        ll.setLayoutParams(l);

        // adding line to divide the elements
        parent.addView(ll);

        // add this parent as child to container
        cardFormContainer.addView(parent);
    }

    /**
     * Adds a label and a horizontal row with a calendar icon and a clickable date text, for an
     * element whose e_exp_date is 1. The text view's generated id is stored with the tag "expire",
     * and saveForm reads the text back through findViewById.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createExpireInput(final int position) {
        if (expireDate == null) {
            expireDate = new TextView[formModels.size()];
        }
        expireDate[position] = new TextView(this);
        expireDate[position].setText(getString(R.string.expireDate));
        expireDate[position].setPadding(0, 32, 0, 4);
        expireDate[position].setTypeface(expireDate[position].getTypeface(), Typeface.BOLD);
        expireDate[position].setTextColor(getColor(R.color.darkGrey));
        expireDate[position].setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // add to main parent
        parent.addView(expireDate[position]);
        // apply font
        HelperMethods.applyFontToTextView(expireDate[position], this);


        // parent for expire date
        final LinearLayout expireLayout = new LinearLayout(getApplicationContext());
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        expireLayout.setOrientation(LinearLayout.HORIZONTAL);
        expireLayout.setPadding(24, 24, 24, 24);
        // change background color
        expireLayout.setBackgroundColor(getColor(R.color.greyBackground));

        // add calender image
        calenderImage = new ImageView[formModels.size()];
        calenderImage[position] = new ImageView(this);
        calenderImage[position].setBackgroundResource(R.drawable.calender);
        calenderImage[position].setLayoutParams(new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.image_small),
                (int) getResources().getDimension(R.dimen.image_small)));

        // add this calender Image to Parents
        expireLayout.addView(calenderImage[position]);


        // add expire Date
        final int expireElementID = ViewIdGenerator.generateViewId();
        if (expireTextDate == null) {
            expireTextDate = new TextView[formModels.size()];
        }
        expireTextDate[position] = new TextView(this);

        // apply font to TextView
        HelperMethods.applyFontToTextView(expireTextDate[position], this);
        // hold element audit eID and type
        expireTextDate[position].setId(expireElementID);
        // An input element keeps its own entry beside the expiry row's; a file element has only this one.
        elementIDs = elementResults.containsKey(position) ? elementResults.get(position) : new HashMap<Integer, String>();
        elementIDs.put(expireElementID, "expire");
        // add to elementResults to hashmap
        elementResults.put(position, elementIDs);

        expireTextDate[position].setPaddingRelative(16, 0, 0, 0);
        expireTextDate[position].setTypeface(expireTextDate[position].getTypeface(), Typeface.BOLD);
        expireTextDate[position].setTextColor(getColor(R.color.darkGrey));
        expireTextDate[position].setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // add Date Text  to parent
        expireLayout.addView(expireTextDate[position]);


        // fs_exp_date is the text "null" when the server sent no date. The screen's start date is
        // then shown without zero padding, so month 2, day 5 shows as -2-5, while a date picked
        // below is written yyyy-MM-dd and shows as -02-05. saveForm sends whatever text is shown.
        if (formModels.get(position).getFs_exp_date().equalsIgnoreCase("null")) {
            expireTextDate[position].setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
        } else {
            expireTextDate[position].setText(formModels.get(position).getFs_exp_date());
        }

        // fire datePickerDialog
        expireTextDate[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on the screen's start date, not on the date currently
                // shown.
                DatePickerDialog datePickerDialog = new DatePickerDialog(JobDescriptionActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                Log.d(TAG, "onDateSet: hete calender : " + year + "-" + month + "-" + day);
                                // c is shared with the other pickers; setting all three fields
                                // before formatting keeps an earlier pick from leaking into this
                                // one.
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DAY_OF_MONTH, day);
                                // Locale.US keeps the pattern and Western digits fixed whatever
                                // the phone language, so the server always receives yyyy-MM-dd.
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                                expireTextDate[position].setText(sdf2.format(c.getTime()));
                                // reapply font
                                HelperMethods.applyFontToTextView(expireDate[position], JobDescriptionActivity.this);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // Added after the label, so the label sits above the row inside parent.
        parent.addView(expireLayout);

    }

    // Create file Input
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createFileInput(final int position) {

        // default Gravity
        fileInputLayout.setGravity(Gravity.CENTER);

        // the image Recycler view
        if (recyclerViewsImages == null) {
            // Builds the photo block: a horizontal thumbnail list, a camera icon and a caption.
            // Stored files arrive in fs_value as names joined by "|", and new picks are shown by
            // onActivityResult for this position. Nothing is registered in elementResults here;
            // createDynamicForm or createExpireInput adds the entry saveForm uses.
            recyclerViewsImages = new RecyclerView[formModels.size()];
        }
        recyclerViewsImages[position] = new RecyclerView(this);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager[formModels.size()];
        }
        layoutManager[position] = new LinearLayoutManager(this);
        layoutManager[position].setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewsImages[position].setLayoutManager(layoutManager[position]);


        // The adapter is set only when the server has files for this element; otherwise the list
        // stays without one until onActivityResult sets one.
        if (!formModels.get(position).getFs_value().isEmpty()) {

            String imagesOnServer = formModels.get(position).getFs_value();
            // "|" is regex alternation, so it is escaped for split. For example, "a.jpg|b.jpg"
            // gives two names, and each then gets the Urls.UPLOAD_DIRECTORY prefix.
            List<String> images = new ArrayList<String>(Arrays.asList(imagesOnServer.split("\\|")));
            for (int ii = 0; ii < images.size(); ii++) {
                images.set(ii, Urls.UPLOAD_DIRECTORY + images.get(ii));
            }
            // images was created as an ArrayList above, so the cast holds.
            mImagesAdapter[position] = new ImagesAdapter(this, (ArrayList<String>) images);
            mImagesAdapter[position].notifyDataSetChanged();
            recyclerViewsImages[position].setAdapter(mImagesAdapter[position]);
        }

        // image input
        if (cameraImage == null) {
            cameraImage = new ImageView[formModels.size()];
        }
        cameraImage[position] = new ImageView(this);
        cameraImage[position].setBackgroundResource(R.drawable.camera);
        cameraImage[position].setLayoutParams(new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ima_dimensions),
                (int) getResources().getDimension(R.dimen.ima_height_dimensions)));

        // add the camera image to parent
        fileInputLayout.addView(cameraImage[position]);

        cameraImage[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedPosition is stored before the permission check so that
                // onRequestPermissionsResult can repeat the tap on this same icon and
                // onActivityResult can match the result to it.
                selectedPosition = position;
                boolean hasPermission = checkAndRequestPermissions();
                if (hasPermission) {

                    // Up to MAX_IMAGE_SELECTION_LIMIT images, camera allowed, several at once,
                    // with earlier picks for this position passed as the starting selection. The
                    // position is the request code, so the result reaches onActivityResult with
                    // requestCode equal to it.
                    mMultiImageSelector
                            .count(MAX_IMAGE_SELECTION_LIMIT)
                            .showCamera(true)
                            .multi()
                            .origin(cameraResult.get(selectedPosition))
                            .start(JobDescriptionActivity.this, selectedPosition);
                } else {
                    // When the check returns false it has already opened the system dialog; a
                    // grant there repeats this click.
                    Toast.makeText(getApplicationContext(), R.string.gallery_permission_denied_message,
                            Toast.LENGTH_SHORT).show();
                }


            }
        });

        // take Photo Text
        TextView camera = new TextView(getApplicationContext());
        camera.setText(getString(R.string.clickPhoto));
        camera.setPadding(0, 8, 0, 0);
        camera.setTypeface(camera.getTypeface(), Typeface.BOLD);
        camera.setTextColor(getColor(R.color.darkGrey));
        camera.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // apply font to text view
        HelperMethods.applyFontToTextView(camera, this);

        // add camera text to parent
        fileInputLayout.addView(camera);

        // add Recycler view to parent
        fileInputLayout.addView(recyclerViewsImages[position]);
    }

    /**
     * Builds a date element: an icon plus a clickable text showing fs_value, registered under a
     * new id with the tag "date". A chosen date is written back through the stored id rather than
     * through the captured view.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createInputDate(final int position) {

        Log.d(TAG, "createDynamicForm: " + position);
        LinearLayout dateLayout = new LinearLayout(getApplicationContext());
        // change layout gravity
        dateLayout.setGravity(Gravity.START);
        dateLayout.setPadding(16, 16, 16, 16);

        // date image
        // add calender image
        calenderImage = new ImageView[formModels.size()];
        calenderImage[position] = new ImageView(this);
        calenderImage[position].setBackgroundResource(R.drawable.calender);
        calenderImage[position].setLayoutParams(new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.image_small),
                (int) getResources().getDimension(R.dimen.image_small)));

        // add this calender Image to Parents
        dateLayout.addView(calenderImage[position]);

        // date input
        textDate = new TextView[formModels.size()];
        textDate[position] = new TextView(this);
        // apply font To TextView
        HelperMethods.applyFontToTextView(textDate[position], this);

        // The generated id lets saveForm and the picker find this view with findViewById, which
        // searches the activity's layout, so it works once parent has been added to
        // cardFormContainer.
        final int elementID = ViewIdGenerator.generateViewId();

        // hold element audit eID and type
        textDate[position].setId(elementID);
        elementIDs = new HashMap<>();
        elementIDs.put(elementID, "date");
        // add to elementResults to hashmap
        elementResults.put(position, elementIDs);
        Log.d(TAG, "createInputDate: date element ID: " + elementID);
        Log.d(TAG, "createInputDate: date position: " + position);
        Log.d(TAG, "createInputDate: data HashMap: " + elementResults.get(position));

        // TextView params
        textDate[position].setPaddingRelative(16, 0, 0, 0);
        textDate[position].setTypeface(textDate[position].getTypeface(), Typeface.BOLD);
        textDate[position].setTextColor(getColor(R.color.darkGrey));
        textDate[position].setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // apply font To TextView
        HelperMethods.applyFontToTextView(textDate[position], this);
        if (!formModels.get(position).getFs_exp_date().equalsIgnoreCase("null")) {
            textDate[position].setText(formModels.get(position).getFs_value());
        }
        // add TextView to dateLayout
        dateLayout.addView(textDate[position]);

        Log.d(TAG, "createInputDate: Date string : " + formModels.get(position).getFs_value());
        textDate[position].setText(formModels.get(position).getFs_value());


        // add list on Click
        textDate[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "createInputDate: click date element ID: " + elementID);
                Log.d(TAG, "createInputDate: click date position: " + position);
                Log.d(TAG, "createInputDate: click data HashMap: " + elementResults.get(position));

                DatePickerDialog datePickerDialog = new DatePickerDialog(JobDescriptionActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DAY_OF_MONTH, day);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                // get the Text View Sent By Position and put data in.
                                int elementID = getElementID(elementResults, position);
                                // getElementID returns the id not tagged "expire", so a date
                                // element that also has an expiry row writes to its own text and
                                // not to the expiry one.
                                TextView textView = findViewById(elementID);
                                textView.setText(sdf2.format(c.getTime()));
                                // reapply font
                                HelperMethods.applyFontToTextView(textView, JobDescriptionActivity.this);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        // put to file Input layout
        fileInputLayout.setGravity(Gravity.START);
        // START gravity aligns the date row to the reading edge, unlike the centred photo block.
        fileInputLayout.addView(dateLayout);

    }

    /**
     * Single-line element prefilled with fs_value and tagged "text"; saveForm reads its current
     * text by id.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createInputText(final int position) {
        LinearLayout textLayout = new LinearLayout(getApplicationContext());
        textLayout.setGravity(Gravity.START);

        inputText = new EditText[formModels.size()];
        inputText[position] = new EditText(this);
        inputText[position].setHint(getString(R.string.enterData));
        inputText[position].setText(formModels.get(position).getFs_value());
        inputText[position].setBackground(null);
        inputText[position].setTextColor(getColor(R.color.darkGrey));
        // apply font To editText
        HelperMethods.applyFontToEditText(inputText[position], this);

        final int elementID = ViewIdGenerator.generateViewId();
        inputText[position].setId(elementID);
        elementIDs = new HashMap<>();
        elementIDs.put(elementID, "text");
        // add to elementResults to hashmap
        elementResults.put(position, elementIDs);

        Log.d(TAG, "createInputDate: text element ID: " + elementID);
        Log.d(TAG, "createInputDate: text position: " + position);
        Log.d(TAG, "createInputDate: text HashMap: " + elementResults.get(position));

        inputText[position].setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textLayout.addView(inputText[position]);


        // put to file Input layout
        fileInputLayout.setGravity(Gravity.START);
        fileInputLayout.addView(textLayout);
    }


    /**
     * Multi-line variant tagged "textArea", prefilled with fs_value and 200 pixels high.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createInputTextArea(final int position) {
        LinearLayout textLayout = new LinearLayout(getApplicationContext());
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setGravity(Gravity.START);

        inputText = new EditText[formModels.size()];
        inputText[position] = new EditText(this);
        inputText[position].setHint(getString(R.string.enterData));
        inputText[position].setText(formModels.get(position).getFs_value());
        inputText[position].setBackground(null);

        // apply font To editText
        HelperMethods.applyFontToEditText(inputText[position], this);

        inputText[position].setTextColor(getColor(R.color.darkGrey));
        // With single-line off and no enter action, the enter key inserts a new line instead of
        // running an editor action.
        inputText[position].setSingleLine(false);
        inputText[position].setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        final int elementID = ViewIdGenerator.generateViewId();
        inputText[position].setId(elementID);
        elementIDs = new HashMap<>();
        elementIDs.put(elementID, "textArea");
        // add to elementResults to hashmap
        elementResults.put(position, elementIDs);

        Log.d(TAG, "createInputDate: textArea element ID: " + elementID);
        Log.d(TAG, "createInputDate: textArea position: " + position);
        Log.d(TAG, "createInputDate: textArea HashMap: " + elementResults.get(position));

        inputText[position].setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 200));
        textLayout.addView(inputText[position]);


        // put to file Input layout
        fileInputLayout.addView(textLayout);

    }

    /**
     * Builds "email" elements: a text field prefilled with fs_value and tagged "mail", whose text
     * saveForm sends as typed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createInputMail(final int position) {
        LinearLayout mailLayout = new LinearLayout(getApplicationContext());
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mailLayout.setOrientation(LinearLayout.HORIZONTAL);

        inputText = new EditText[formModels.size()];
        inputText[position] = new EditText(this);
        inputText[position].setHint(getString(R.string.enterData));
        inputText[position].setText(formModels.get(position).getFs_value());
        inputText[position].setBackground(null);
        inputText[position].setTextColor(getColor(R.color.darkGrey));

        inputText[position].setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mailLayout.addView(inputText[position]);
        // apply font To editText
        HelperMethods.applyFontToEditText(inputText[position], this);

        final int elementID = ViewIdGenerator.generateViewId();
        inputText[position].setId(elementID);
        elementIDs = new HashMap<>();
        elementIDs.put(elementID, "mail");
        // add to elementResults to hashmap
        elementResults.put(position, elementIDs);

        Log.d(TAG, "createInputDate: mail element ID: " + elementID);
        Log.d(TAG, "createInputDate: mail position: " + position);
        Log.d(TAG, "createInputDate: mail HashMap: " + elementResults.get(position));
        // put to file Input layout
        fileInputLayout.addView(mailLayout);
    }

    /**
     * Builds "number" elements: a field prefilled with fs_value and tagged "phone".
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createInputPhone(final int position) {
        LinearLayout phoneLayout = new LinearLayout(getApplicationContext());
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

        inputText = new EditText[formModels.size()];
        inputText[position] = new EditText(this);
        inputText[position].setHint(getString(R.string.enterData));
        inputText[position].setText(formModels.get(position).getFs_value());
        inputText[position].setBackground(null);
        inputText[position].setTextColor(getColor(R.color.darkGrey));
        // setRawInputType asks for a numeric keyboard with a decimal point; the stored value set
        // above is shown as received.
        inputText[position].setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        inputText[position].setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        phoneLayout.addView(inputText[position]);
        // apply font To editText
        HelperMethods.applyFontToEditText(inputText[position], this);

        final int elementID = ViewIdGenerator.generateViewId();
        inputText[position].setId(elementID);
        elementIDs = new HashMap<>();
        elementIDs.put(elementID, "phone");
        // add to elementResults to hashmap
        elementResults.put(position, elementIDs);

        Log.d(TAG, "createInputDate: phone element ID: " + elementID);
        Log.d(TAG, "createInputDate: phone position: " + position);
        Log.d(TAG, "createInputDate: phone HashMap: " + elementResults.get(position));

        // put to file Input layout
        fileInputLayout.addView(phoneLayout);
    }


    @Override
    protected void onDestroy() {
        // The dialog is only hidden after an answer; dismissed here, it leaves no window behind.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Up closes the screen without saving; the call still passes to the superclass, and its result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Handles the image picker result for the camera icon tapped last. If the pick returns no
     * data, reading data throws and lands in the catch, leaving this position's earlier photos in
     * place.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The picker was started with the position as request code, so a match means the result
        // belongs to selectedPosition; position 0 uses request code 0.
        if (requestCode == selectedPosition) {
            try {
                // Get a list of image path
                cameraResult.put(selectedPosition, data.getStringArrayListExtra("select_result"));

                // show List
                mImagesAdapter[selectedPosition] = new ImagesAdapter(this, cameraResult.get(selectedPosition));
                // A new adapter over the returned paths shows the pick as thumbnails, replacing
                // any server files shown before for this position.
                recyclerViewsImages[selectedPosition].setAdapter(mImagesAdapter[selectedPosition]);
                selectedImageUris = cameraResult.get(selectedPosition);

                // change images bitmap to Base64 String
                allData = new StringBuilder();
                // Each path that still exists is decoded, encoded and followed by a comma, so two
                // files give "A,B,". The builder is new for each result, so a new pick replaces
                // the position's photos instead of adding to them.
                for (int i = 0; i < selectedImageUris.size(); i++) {
                    File imgFile = new File(selectedImageUris.get(i));
                    if (imgFile.exists()) {
                        // decodeFile returns null for a file it cannot decode; the exception that
                        // follows in encodeToBase64 is caught below, and photoString is then not
                        // updated for this pick.
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        allData.append(encodeToBase64(myBitmap)).append(",");
                    }
                }
                // put strings to photoString Map key by selected position
                photoString.put(selectedPosition, allData);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when storage and camera are both granted. At most one permission is
     * requested per call, storage first: with both missing, the first tap asks for storage, the
     * repeated tap after a grant asks for camera, and the next one opens the picker.
     */
    public boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only the first result is read, and each request from checkAndRequestPermissions holds a
        // single permission. A grant repeats the tap, which runs the check again and either asks
        // for the next permission or opens the picker; a denial does nothing more.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // retry the camera click after the permission is granted
            cameraImage[selectedPosition].performClick();
        }

    }

    /**
     * Builds one SaveFormModel per position from the views registered in elementResults, and a
     * JSON object for it when there is something to send, then calls sendData. A position with no
     * entry, such as an element of unknown type without expiry, is skipped.
     */
    private void saveForm() {
        // save data inside the Documents model

        // show the progress dialog
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.pleaseWaitLong));
            progressDialog.show();
        }


        // clear data list
        saveFormModels.clear();
        Log.d(TAG, "saveForm: " + elementResults.size());
        // sendJson is rebuilt on every save, so a second tap after a failed send posts only the
        // current values.
        sendJson = new JSONArray();
        HashMap<Integer, String> submitData = new HashMap<>();

        // Walks every position of the form and looks each one up as a key. Every element that should
        // be sent must have an entry under its own position.
        for (int i = 0; i < formModels.size(); i++) {
            // When no element registered anything, no model is built, yet sendData below still
            // runs with an empty array.
            if (!elementResults.isEmpty()) {
                submitData = elementResults.get(i);
                if (submitData != null) {
                    if (!submitData.isEmpty()) {

                        // init new obj
                        saveFormModel = new SaveFormModel();
                        //get keys from each position's hashMap
                        List<Integer> elements = new ArrayList<>(submitData.keySet());

                        // model
                        Log.d(TAG, "saveForm: size" + elements.size());
                        // A position holds one entry or two: its input, its expiry, or both.
                        // HashMap keys come in no set order, so the expiry may be seen before or
                        // after the input; the null check in the expire branch keeps the input's
                        // own value in either order.
                        for (int index = 0; index < elements.size(); index++) {
                            Log.d(TAG, "saveForm: ################################## " + index);
                            // elemID is a view id for every tag except "fix_empty", whose key is
                            // the position; that key is never passed to findViewById.
                            int elemID = elements.get(index);
                            String elemType = submitData.get(elements.get(index));
                            Log.d(TAG, "saveForm: elemType id : " + elemID + " - type : " + elemType);

                            // set eID
                            saveFormModel.setElementID(formModels.get(i).geteID());

                            // set value
                            // must know element Type to know which get Value Method will be Called

                            // get id of textView For expire date and return its String
                            if (elemType == "expire") {
                                TextView txtV = findViewById(elemID);
                                Log.d(TAG, "saveForm: hashMap expire: " + txtV.getText().toString());
                                saveFormModel.setExpireDate(txtV.getText().toString());
                                // A file element that has an expiry row is stored only under
                                // "expire", so its encoded photos, or an empty value when none
                                // were picked, are sent as the value of this same entry. An input
                                // element's value is read from its own entry.
                                if (saveFormModel.getValue() == null) {
                                    saveFormModel.setValue(photoString.get(i) == null ? "" : String.valueOf(photoString.get(i)));
                                }
                            } // get Elements of Dates
                            else if (elemType == "date") {

                                TextView txtV = findViewById(elemID);
                                saveFormModel.setValue(txtV.getText().toString());
                                Log.d(TAG, "saveForm: hashMap date " + txtV.getText().toString());
                            } // get Element of normal Text
                            else if (elemType == "text") {
                                EditText text = findViewById(elemID);
                                saveFormModel.setValue(text.getText().toString());
                                Log.d(TAG, "saveForm: hashMap text " + text.getText().toString());
                            }
                            // get Element text Area
                            else if (elemType == "textArea") {
                                EditText text = findViewById(elemID);
                                saveFormModel.setValue(text.getText().toString());
                                Log.d(TAG, "saveForm: hashMap textArea " + text.getText().toString());
                            } else if (elemType == "mail") {
                                EditText text = findViewById(elemID);
                                saveFormModel.setValue(text.getText().toString());
                                Log.d(TAG, "saveForm: hashMap mail " + text.getText().toString());
                            } else if (elemType == "phone") {
                                EditText text = findViewById(elemID);
                                saveFormModel.setValue(text.getText().toString());
                                Log.d(TAG, "saveForm: hashMap phone " + text.getText().toString());
                            }

                            // no Expire Date In Element but we have File To upload
                            else {
                                // Reached only by "fix_empty" entries: a file element without
                                // expiry sends its comma-joined Base64 photos, or an empty value
                                // when none were picked.
                                if (photoString.get(i) != null && !photoString.get(i).equals("")) {
                                    saveFormModel.setValue(String.valueOf(photoString.get(i)));
                                } else {
                                    saveFormModel.setValue("");
                                }
                            }
                        }

                        // add model to Array List
                        saveFormModels.add(saveFormModel);


                        // A blank text element without expiry is dropped; a file element with
                        // expiry but no photos is kept with an empty value and its date; a file
                        // element without expiry and without photos is dropped.
                        try {
                            // Entries with neither a value nor an expiry date are left out of
                            // the JSON sent to the server.
                            if (!saveFormModel.getValue().isEmpty() || saveFormModel.getExpireDate() != null) {
                                // put data in JsonArray ->
                                JSONObject aDocumentJsonObject = new JSONObject();

                                // save the id as a String
                                aDocumentJsonObject.put(Constant.id, "" + saveFormModel.getElementID());

                                aDocumentJsonObject.put(Constant.value, saveFormModel.getValue());

                                // JSONObject.put with a null value removes the key, so a position
                                // without an expiry row gives an object holding only the id and
                                // the value.
                                aDocumentJsonObject.put(Constant.expire, saveFormModel.getExpireDate());


                                // add JsonObject To JsonArray
                                sendJson.put(aDocumentJsonObject);
                                Log.d(TAG, "saveForm: sendJson obj : " + aDocumentJsonObject);
                                System.out.println(saveFormModel.getValue());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                }
                Log.d(TAG, "saveForm: saveFormModels size : " + saveFormModels.size());
                Log.d(TAG, "saveForm: saveFormModels size : " + sendJson);


            }
        }
        // send dat to server

        sendData();

    }

    /**
     * Posts form_id, the JSON array text from saveForm and the stored user id as multipart fields.
     * Status 1 shows the success toast and closes the screen, status 0 shows the error toast and
     * keeps the form for another try, and any other status or unreadable reply only hides the
     * dialog.
     */
    private void sendData() {
        // show progress dialog
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.pleaseWaitLong));
            progressDialog.show();
        }

        // send Data by Volley Method
        SimpleMultiPartRequest simpleMultiPartRequest = new SimpleMultiPartRequest(
                Request.Method.POST, Urls.SAVE_FORM_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // hide progressDialog
                if (progressDialog != null) {
                    // hide keeps the dialog for another attempt if the user saves again after an
                    // error status; onDestroy dismisses it.
                    progressDialog.hide();
                }

                try {
                    JSONObject responseObject = new JSONObject(response);
                    int responseStatus = responseObject.getInt("status");

                    if (responseStatus == 1) {

                        // show success message
                        HelperMethods.customToastMessage(R.drawable.ic_thumb_up_black_24dp, R.string.requestSent,
                                JobDescriptionActivity.this.getApplicationContext());

                        finish();


                    } else if (responseStatus == 0) {
                        // show error message
                        HelperMethods.customToastMessage(R.drawable.ic_error, R.string.errorText,
                                JobDescriptionActivity.this.getApplicationContext());
                    }

                } catch (JSONException resJex) {
                    resJex.printStackTrace();
                    // hide progressDialog
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // hide progressDialog
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // pick the error message
                int errorMessage = R.string.errorText;
                // Transport errors get the same subclass-to-message mapping as in getFormElements,
                // with NoConnectionError again tested before NetworkError.
                if (error instanceof TimeoutError) {
                    errorMessage = R.string.timeOutConnection;
                } else if (error instanceof AuthFailureError) {
                    errorMessage = R.string.authFailureError;
                } else if (error instanceof ServerError) {
                    errorMessage = R.string.serverError;
                } else if (error instanceof NoConnectionError) {
                    errorMessage = R.string.noInternetConnection;
                } else if (error instanceof NetworkError) {
                    errorMessage = R.string.networkError;
                } else if (error instanceof ParseError) {
                    errorMessage = R.string.parseError;
                }

                // show error message
                HelperMethods.customToastMessage(R.drawable.ic_error, errorMessage,
                        JobDescriptionActivity.this.getApplicationContext());

            }
        });

        // ad params
        simpleMultiPartRequest.setShouldCache(false);

        simpleMultiPartRequest.addStringParam(Constant.form_id, String.valueOf(formID));

        // String.valueOf on the JSONArray gives its compact JSON text: "[]" when nothing passed
        // saveForm's filter, otherwise one object per position that did.
        simpleMultiPartRequest.addStringParam(Constant.data, String.valueOf(sendJson));

        simpleMultiPartRequest.addStringParam(Constant.user_id,
                String.valueOf(SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0)));


        // add request to queue manager
        SingletonRequestQueue.getInstance(this).addToRequestQueue(simpleMultiPartRequest);

    }

    /**
     * Encodes a bitmap as PNG, then as Base64 on one line. PNG is lossless, so the compressor
     * ignores the quality argument 3, and the size of the output depends on the image content.
     */
    public String encodeToBase64(Bitmap bitmap) {
        final Bitmap mutableBitmap = Bitmap.createBitmap(bitmap);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        mutableBitmap.compress(Bitmap.CompressFormat.PNG, 3, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT breaks the output into lines. The newlines are stripped below so each
        // image stays a single token between the commas.
        String baseString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        Log.e("LOOK", "Done");
        baseString = baseString.replace(" ", "");
        baseString = baseString.replace("\n", "");
        return baseString;
    }

    /**
     * Returns the view id stored for a form position. Each create method puts a fresh one-entry
     * map into elementResults, and an expiry row may add its own id to it, so the id returned is
     * the one not tagged "expire". When the position has no entries, the position number itself
     * is returned as the id.
     */
    private int getElementID(HashMap<Integer, HashMap<Integer, String>> results, int position) {
        int eID;
        HashMap<Integer, String> data = results.get(position);
        Log.d(TAG, "getElementID: " + position + "-" + data.toString());
        if (data != null && !data.isEmpty()) {
            //get keys from each position's hashMap
            List<Integer> elements = new ArrayList<>(data.keySet());

            // For example, keys 101 tagged "date" and 102 tagged "expire" give 101 in either key
            // order, and a single entry not tagged "expire" gives its own key.
            eID = data.get(elements.get(0)).equals("expire") ? elements.get(1) : elements.get(0);
        } else {
            eID = position;
        }
        return eID;
    }
}
