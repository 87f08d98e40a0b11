/*
 * Checks the dashboard after sign-in: the summary counts, the document preview and the progress
 * ring, the retry offered when the server is down, a dashboard left before its answers arrive, and
 * the lists and form reached from its cards. Some tests hold the AsyncTask background steps in a
 * list and run them by hand to fix their order. All tests share the static server from
 * AppTestBase.
 */
package lorrelia.transfourmationsolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eralp.circleprogressview.CircleProgressView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import archive.ArchiveServer;
import lorrelia.transfourmationsolutions.activities.DocumentsActivity;
import lorrelia.transfourmationsolutions.activities.JobDescriptionActivity;
import lorrelia.transfourmationsolutions.activities.MainActivity;
import lorrelia.transfourmationsolutions.constants.Constant;

public class DashboardAndListsTest extends AppTestBase {

    /** The form names of a list's rows, each with its percentage when that shows, scrolling to each. */
    static String rows(View root) {
        // Each row is scrolled into view through row, because the list binds views only for rows
        // on screen.
        RecyclerView list = root.findViewById(R.id.rv_documentsList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            View percentage = row.findViewById(R.id.tv_forPercentage);
            // The percentage is added only when its view is visible, so lists that hide it give
            // names alone, as in "Identity documents;".
            rows.append(text(row, R.id.tv_formName))
                    .append(percentage.getVisibility() == View.VISIBLE ? " " + text(row, R.id.tv_forPercentage) : "")
                    .append(';');
        }
        return rows.toString();
    }

    @Test
    public void dashboardShowsTheSummaryAndAPreviewOfTheDocuments() {
        // The loads' background steps are held, so that the summary's runs after the preview shows.
        List<Runnable> held = new ArrayList<>();
        // Background steps are added to held instead of running. Here the first one held is the
        // preview load and the second is the summary load.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity main = signIn("sara", "sara123");
        View root = main.getWindow().getDecorView();
        held.get(0).run();
        // The summary step is still held at this point, so the preview is known to fill before any
        // summary value is shown.
        waitForRows(root, 3);
        held.get(1).run();
        waitFor(() -> text(root, R.id.tv_expireCount).equals("1"));
        assertEquals("Identity documents 50%;Work permits 25%;Health certificate 0%;", rows(root));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearMoreDocuments).getVisibility());
        assertEquals("1", text(root, R.id.tv_nearlyCount));
        CircleProgressView ring = root.findViewById(R.id.circle_progress_view);
        // The ring's value is polled until it equals exactly 33f.
        waitFor(() -> ring.getProgress() == 33f);
    }

    @Test
    public void dashboardOffersARetryWhenTheServerCannotBeReached() {
        signIn("sara", "sara123");
        // The port is kept so the new server can listen on the same one, because the app reads the
        // server address only once.
        int port = server.getPort();
        View root;
        View retry;
        server.stop();
        try {
            // sara's sign-in is remembered, so the launcher goes straight to MainActivity, whose
            // load then fails to reach the stopped server.
            launch();
            root = next(MainActivity.class).getWindow().getDecorView();
            retry = root.findViewById(R.id.ll_tapToRetry);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(root.getContext().getString(R.string.noInternetConnection), text(root, R.id.tv_errorFound));
        } finally {
            server = new ArchiveServer(port);
            server.start();
        }
        // The retry runs after the server is back, so the list fills with 3 rows and the retry
        // view is hidden again.
        retry.performClick();
        waitForRows(root, 3);
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** nour's department has no documents; the dashboard is left before the loads get their answers. */
    @Test
    public void aDashboardLeftBeforeItsAnswersLeavesNoDialogAndTakesThemQuietly() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        submitSignIn("nour", "nour123");
        // submitSignIn has already waited for the request, so the intent is taken and the activity
        // built without waitForNext, which lets the test keep its controller.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TextView message = main.get().findViewById(R.id.tv_errorFound);
        // The latest dialog is the loading dialog shown while the held loads wait.
        Dialog loading = ShadowDialog.getLatestDialog();
        main.pause().stop().destroy();
        // Destroying the activity must have taken the loading dialog off the screen.
        assertFalse(loading.getWindow().getDecorView().isAttachedToWindow());
        // The loads answer only after the activity is gone, and no dialog or crash may follow. The
        // message view still receives the no-data text.
        held.forEach(Runnable::run);
        waitFor(() -> message.getText().toString().equals(message.getContext().getString(R.string.noDataForNow)));
    }

    @Test
    public void cardsAndMoreDocumentsOpenTheirListsAndARowOpensItsForm() {
        View root = signIn("sara", "sara123").getWindow().getDecorView();
        waitForRows(root, 3);

        // Each card opens DocumentsActivity. This one is titled for nearly expiring documents and
        // lists the one such form.
        root.findViewById(R.id.cardNearlyDocuments).performClick();
        DocumentsActivity nearly = next(DocumentsActivity.class);
        assertEquals(root.getContext().getString(R.string.nearlyExpiringDocuments), nearly.getSupportActionBar().getTitle());
        waitForRows(nearly.getWindow().getDecorView(), 1);
        assertEquals("Identity documents;", rows(nearly.getWindow().getDecorView()));

        root.findViewById(R.id.cardExpiredDocuments).performClick();
        DocumentsActivity expired = next(DocumentsActivity.class);
        waitForRows(expired.getWindow().getDecorView(), 1);
        assertEquals("Work permits;", rows(expired.getWindow().getDecorView()));

        root.findViewById(R.id.linearMoreDocuments).performClick();
        View all = next(DocumentsActivity.class).getWindow().getDecorView();
        waitForRows(all, 3);
        assertEquals("Identity documents 50%;Work permits 25%;Health certificate 0%;", rows(all));

        // Row 1 is "Work permits". Tapping its container opens the form screen with that title and
        // form id 2.
        row(all.findViewById(R.id.rv_documentsList), 1).findViewById(R.id.ll_linearFormContainer).performClick();
        JobDescriptionActivity form = next(JobDescriptionActivity.class);
        assertEquals("Work permits", form.getSupportActionBar().getTitle().toString());
        // Passing 0 as the default means a missing extra would fail the check instead of matching
        // it.
        assertEquals(2, form.getIntent().getIntExtra(Constant.form_id, 0));
    }
}
