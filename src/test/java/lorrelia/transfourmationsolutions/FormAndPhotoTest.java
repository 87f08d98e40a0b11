/*
 * Robolectric tests of the document form screen. Each test signs in, opens a form from the
 * documents list, fills or picks values, and saves. It then builds a second form activity from the
 * same intent to read back what was kept. The view helpers walk the form container depth-first, so
 * texts() gives one '|'-terminated string in layout order, and the assertions compare that whole
 * string. For the photo test, MediaProvider is registered under MediaStore's authority so the
 * gallery picker lists the PNG files that addPhoto writes; its rows sit in a static list that the
 * test clears first.
 */
package lorrelia.transfourmationsolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lorrelia.transfourmationsolutions.activities.DocumentsActivity;
import lorrelia.transfourmationsolutions.activities.JobDescriptionActivity;
import lorrelia.transfourmationsolutions.constants.Urls;
import lorrelia.transfourmationsolutions.gallery.MultiImageSelectorActivity;

/** Native graphics, so that the photos are real PNG files on their way to the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormAndPhotoTest extends AppTestBase {

    /** Signs in as omar and opens a form from the full list, as a user does; waits for it to build. */
    static JobDescriptionActivity openForm(int row) {
        // The main screen is waited on for three rows before its "more documents" link is clicked,
        // and the list screen is waited on the same way before a row is clicked.
        View main = signIn("omar", "omar123").getWindow().getDecorView();
        waitForRows(main, 3);
        main.findViewById(R.id.linearMoreDocuments).performClick();
        View list = next(DocumentsActivity.class).getWindow().getDecorView();
        waitForRows(list, 3);
        // Going by what the tests expect, row 0 opens the passport form and row 1 the work-permit
        // form.
        row(list.findViewById(R.id.rv_documentsList), row).findViewById(R.id.ll_linearFormContainer).performClick();
        return built(next(JobDescriptionActivity.class));
    }

    /**
     * The elements are added to the card container after the activity is set up, so callers wait
     * for its first child. This is used both after opening a form from the list and after
     * rebuilding it from an intent.
     */
    static JobDescriptionActivity built(JobDescriptionActivity form) {
        ViewGroup container = form.findViewById(R.id.cv_cardFormContainer);
        waitFor(() -> container.getChildCount() > 0);
        return form;
    }

    /** Every view of a type under root, in order. */
    static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
        // A view is added before its descendants, giving layout order. EditText and Button extend
        // TextView, so a search for TextView also finds the inputs and the save button.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        // The same list is filled through every recursive call, so callers pass a new empty one.
        return found;
    }

    static String texts(Activity form) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : all(form.findViewById(R.id.cv_cardFormContainer), TextView.class, new ArrayList<>())) {
            // Every text, empty ones included, is followed by '|', so an empty input shows as two
            // bars in a row, as in "Address||".
            texts.append(view.getText()).append('|');
        }
        return texts.toString();
    }

    static TextView withText(Activity form, String text) {
        for (TextView view : all(form.findViewById(R.id.cv_cardFormContainer), TextView.class, new ArrayList<>())) {
            // The first view in layout order whose whole text matches is returned, so a text shown
            // twice always finds the earlier view.
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // Failing with the sought text names the missing view in the test report.
        throw new AssertionError("no view shows " + text);
    }

    static void pickDate(Activity form, String shown, int year, int month, int day) {
        withText(form, shown).performClick();
        // The click must open a DatePickerDialog; the cast fails if the latest dialog is of
        // another kind.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePicker, so (2001, 1, 3) is shown as 2001-02-03.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close lets the date listener update the form before the next
        // step reads it.
        waitFor(() -> !picker.isShowing());
    }

    static void save(Activity form) {
        withText(form, form.getString(R.string.save)).performClick();
        // The save counts as done once the form is finishing, so callers can rebuild the form
        // right after.
        waitFor(form::isFinishing);
    }

    @Test
    public void aFormShowsEachElementAndKeepsWhatIsSaved() {
        JobDescriptionActivity form = openForm(0);
        String required = form.getString(R.string.requiredField);
        String expiry = form.getString(R.string.expireDate);
        // The passport's expiry is shown as a date ten days from today, so the expected text is
        // computed at run time too.
        String inTenDays = LocalDate.now().plusDays(10).toString();
        // A required marker precedes the label only for required elements; Address and Personal
        // email have none. The file element shows its photo caption, expiry label and date, and
        // the save button's text comes last.
        assertEquals(required + "|Passport|" + form.getString(R.string.clickPhoto) + "|" + expiry + "|" + inTenDays + "|"
                + required + "|Birth date|1988-09-30|" + required + "|Full name|Omar Khalil|"
                + "Address||" + required + "|ID number|784200|Personal email||" + form.getString(R.string.save) + "|",
                texts(form));
        List<EditText> inputs = all(form.findViewById(R.id.cv_cardFormContainer), EditText.class, new ArrayList<>());
        assertEquals(4, inputs.size());
        // The address and ID number inputs must not share an input type.
        assertTrue(inputs.get(1).getInputType() != inputs.get(2).getInputType());

        // The inputs come in layout order: full name, address, ID number, personal email.
        inputs.get(0).setText("Omar Khalil Jr");
        inputs.get(1).setText("5 Main street");
        inputs.get(2).setText("784999");
        inputs.get(3).setText("omar@home.example");
        pickDate(form, "1988-09-30", 2001, 1, 3);
        // Month 0 is January, so the passport expiry becomes 2030-01-31.
        pickDate(form, inTenDays, 2030, 0, 31);
        save(form);

        // A new activity built from the same intent loads the form again, so its texts show what
        // the save kept rather than what the first activity's views still hold.
        JobDescriptionActivity again = built(Robolectric.buildActivity(JobDescriptionActivity.class, form.getIntent()).setup().get());
        assertEquals(required + "|Passport|" + form.getString(R.string.clickPhoto) + "|" + expiry + "|2030-01-31|"
                + required + "|Birth date|2001-02-03|" + required + "|Full name|Omar Khalil Jr|"
                + "Address|5 Main street|" + required + "|ID number|784999|Personal email|omar@home.example|"
                + form.getString(R.string.save) + "|", texts(again));
    }

    /**
     * Work permits: two files with expiry rows, an element of a type that the form does not build,
     * then a date with an expiry row; no photos are picked.
     */
    @Test
    public void eachExpiryRowKeepsItsOwnDateBesideItsElementsValue() {
        JobDescriptionActivity form = openForm(1);
        // The work permit's expiry, shown five days in the past, becomes 2031-05-06 (month 4 is
        // May).
        pickDate(form, LocalDate.now().minusDays(5).toString(), 2031, 4, 6);
        // 2023-06-02 is the value of the date element "Permit issued"; it becomes 2024-07-08.
        pickDate(form, "2023-06-02", 2024, 6, 8);
        // The expiry row beside that date element, 400 days ahead, becomes 2032-09-10. The driving
        // licence's expiry is not touched.
        pickDate(form, LocalDate.now().plusDays(400).toString(), 2032, 8, 10);
        save(form);

        JobDescriptionActivity again = built(Robolectric.buildActivity(JobDescriptionActivity.class, form.getIntent()).setup().get());
        String photo = "|" + form.getString(R.string.clickPhoto) + "|" + form.getString(R.string.expireDate) + "|";
        String required = form.getString(R.string.requiredField);
        // The driving licence keeps its date twenty days ahead because nothing picked it. "Permit
        // type" shows only its label, with no value after it.
        assertEquals(required + "|Work permit" + photo + "2031-05-06|Driving licence" + photo + LocalDate.now().plusDays(20)
                + "|Permit type|" + required + "|Permit issued|2024-07-08|" + form.getString(R.string.expireDate)
                + "|2032-09-10|" + form.getString(R.string.save) + "|", texts(again));
    }

    /** The device's images, as the MediaStore gives them. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so it is shared by every test in the JVM; the photo test empties it before
         * inserting.
         */
        static final List<ContentValues> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows keep insertion order, and the returned Uri ends in the 1-based count; the third
            // insert gives ".../3".
            ROWS.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(ROWS.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the requested columns are filled; selection, arguments and sort order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking back from the end puts the newest insert first, which is shot.png in the
            // photo test.
            for (int i = ROWS.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A column the row did not store gives null, as ContentValues.get does for a
                    // missing key.
                    row[c] = ROWS.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed or changed; both methods report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void addPhoto(File dir, String name, int color) throws IOException {
        // mkdirs does nothing when the folder exists, so several photos can go into Camera.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // DATA holds the file path that the picker later hands back as a selected path.
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // DATE_ADDED is the row count before this insert, so dates run 0, 1, 2… in insertion
        // order.
        values.put(MediaStore.Images.Media.DATE_ADDED, MediaProvider.ROWS.size());
        // This reaches MediaProvider only once it is registered under MediaStore.AUTHORITY, so
        // that registration must come first.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    static void tap(View root, int listId, int position) {
        row(root.findViewById(listId), position).performClick();
    }

    static int count(View root, int listId) {
        // This counts the adapter's items, not the laid-out views, so rows off screen count too.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void chosenPhotosAreShownAndStoredWithTheForm() throws IOException {
        MediaProvider.ROWS.clear();
        // ROWS is emptied before registering, so rows left by an earlier test in the same JVM
        // cannot change the counts below.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (int i = 0; i < 5; i++) {
            // The colours differ only in red: 0, 40, 80, 120 and 160 for camera0 to camera4.
            addPhoto(new File(pictures, "Camera"), "camera" + i + ".png", Color.rgb(40 * i, 90, 200));
        }
        addPhoto(new File(pictures, "Shots"), "shot.png", Color.RED);
        JobDescriptionActivity form = openForm(2);
        View camera = withText(form, form.getString(R.string.clickPhoto));
        ViewGroup fileInput = (ViewGroup) camera.getParent();
        // The camera icon is the sibling just before the caption in the same file-input row.
        View cameraIcon = fileInput.getChildAt(fileInput.indexOfChild(camera) - 1);
        // With no permissions granted, the click shows the denied toast and asks for them.
        // Robolectric records that request as an activity started for a result with
        // ACTION_REQUEST_PERMISSIONS.
        cameraIcon.performClick();
        assertEquals(form.getString(R.string.gallery_permission_denied_message), ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivityForResult().intent.getAction());

        // Once both permissions are granted, the same click starts the gallery picker for a result
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cameraIcon.performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the picker is built by hand from it.
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        View root = picker.getWindow().getDecorView();

        assertEquals(3, count(root, R.id.rv_galleryFolders));
        // There are seven image rows for the six inserted images. The taps below start at position
        // 1, so the first row is not among those picked.
        assertEquals(7, count(root, R.id.rv_galleryImages));
        // Choosing folder 1 narrows the list to two rows; folder 0 brings back enough rows for six
        // taps.
        tap(root, R.id.rv_galleryFolders, 1);
        assertEquals(2, count(root, R.id.rv_galleryImages));
        tap(root, R.id.rv_galleryFolders, 0);
        // Six taps against a limit of five: the sixth is refused with the gallery_limit toast,
        // leaving five chosen.
        for (int position = 1; position <= 6; position++) {
            tap(root, R.id.rv_galleryImages, position);
        }
        assertEquals(picker.getString(R.string.gallery_limit, 5), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_galleryDone).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = result.getStringArrayListExtra("select_result");
        assertEquals(5, paths.size());
        // shot.png, the newest row, is tapped first and so is the first chosen path.
        assertTrue(paths.get(0).endsWith("shot.png"));

        // This hands the picker's result to the form as if the picker had finished, which fills
        // the thumbnail list.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The thumbnail list is the last child of the file-input row.
        RecyclerView thumbs = (RecyclerView) fileInput.getChildAt(fileInput.getChildCount() - 1);
        assertEquals(5, thumbs.getAdapter().getItemCount());
        save(form);

        JobDescriptionActivity again = built(Robolectric.buildActivity(JobDescriptionActivity.class, form.getIntent()).setup().get());
        View againCamera = withText(again, again.getString(R.string.clickPhoto));
        ViewGroup againInput = (ViewGroup) againCamera.getParent();
        RecyclerView stored = (RecyclerView) againInput.getChildAt(againInput.getChildCount() - 1);
        assertEquals(5, stored.getAdapter().getItemCount());
        ImageView first = (ImageView) row(stored, 0);
        // The stored thumbnail is waited on until it holds a bitmap before its tag is read.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) first.getDrawable()).getBitmap() != null);
        // A tag under Urls.UPLOAD_DIRECTORY shows the thumbnail points at the uploaded copy after
        // the reload.
        assertTrue(String.valueOf(first.getTag()).startsWith(Urls.UPLOAD_DIRECTORY));
    }
}
