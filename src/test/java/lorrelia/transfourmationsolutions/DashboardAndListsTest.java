package lorrelia.transfourmationsolutions;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eralp.circleprogressview.CircleProgressView;

import org.junit.Test;

import archive.ArchiveServer;
import lorrelia.transfourmationsolutions.activities.DocumentsActivity;
import lorrelia.transfourmationsolutions.activities.JobDescriptionActivity;
import lorrelia.transfourmationsolutions.activities.MainActivity;
import lorrelia.transfourmationsolutions.constants.Constant;

public class DashboardAndListsTest extends JobTestBase {

    /** The form names of a list's rows, each with its percentage when that shows, scrolling to each. */
    static String rows(View root) {
        RecyclerView list = root.findViewById(R.id.rv_documentsList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            View percentage = row.findViewById(R.id.tv_forPercentage);
            rows.append(text(row, R.id.tv_formName))
                    .append(percentage.getVisibility() == View.VISIBLE ? " " + text(row, R.id.tv_forPercentage) : "")
                    .append(';');
        }
        return rows.toString();
    }

    @Test
    public void dashboardShowsTheSummaryAndAPreviewOfTheDocuments() {
        MainActivity main = signIn("sara", "sara123");
        View root = main.getWindow().getDecorView();
        waitForRows(root, 3);
        assertEquals("Identity documents 50%;Work permits 25%;Health certificate 0%;", rows(root));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearMoreDocuments).getVisibility());
        waitFor(() -> text(root, R.id.tv_expireCount).equals("1"));
        assertEquals("1", text(root, R.id.tv_nearlyCount));
        CircleProgressView ring = root.findViewById(R.id.circle_progress_view);
        waitFor(() -> ring.getProgress() == 33f);
    }

    @Test
    public void dashboardOffersARetryWhenTheServerCannotBeReached() {
        signIn("sara", "sara123");
        int port = server.getPort();
        View root;
        View retry;
        server.stop();
        try {
            launch();
            root = next(MainActivity.class).getWindow().getDecorView();
            retry = root.findViewById(R.id.ll_tapToRetry);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(root.getContext().getString(R.string.networkError), text(root, R.id.tv_errorFound));
        } finally {
            server = new ArchiveServer(port);
            server.start();
        }
        retry.performClick();
        waitForRows(root, 3);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void cardsAndMoreDocumentsOpenTheirListsAndARowOpensItsForm() {
        View root = signIn("sara", "sara123").getWindow().getDecorView();
        waitForRows(root, 3);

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

        row(all.findViewById(R.id.rv_documentsList), 1).findViewById(R.id.ll_linearFormContainer).performClick();
        JobDescriptionActivity form = next(JobDescriptionActivity.class);
        assertEquals("Work permits", form.getSupportActionBar().getTitle().toString());
        assertEquals(2, form.getIntent().getIntExtra(Constant.form_id, 0));
    }
}
