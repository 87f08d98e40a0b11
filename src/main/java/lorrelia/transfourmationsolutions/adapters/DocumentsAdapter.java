package lorrelia.transfourmationsolutions.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorrelia.transfourmationsolutions.R;
import lorrelia.transfourmationsolutions.activities.JobDescriptionActivity;
import lorrelia.transfourmationsolutions.activities.SplashActivity;
import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.helpers.HelperMethods;
import lorrelia.transfourmationsolutions.holder.DocumentHolder;
import lorrelia.transfourmationsolutions.model.DocumentsModel;

import java.util.ArrayList;

/**
 * Rows of forms. The "all" lists show each form's percentage; the nearly and expire lists do not.
 * A tap opens the form.
 */
public class DocumentsAdapter extends RecyclerView.Adapter<DocumentHolder> {

    private Context context;
    private ArrayList<DocumentsModel> documentsModels;
    private String type;

    public DocumentsAdapter(Context context, ArrayList<DocumentsModel> documentsModels, String type) {
        this.context = context;
        this.documentsModels = documentsModels;
        this.type = type;
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        if (type.equals("all")) {
            return new DocumentHolder(view);
        }
        return new DocumentHolder(view, false);
    }

    @Override
    public void onBindViewHolder(DocumentHolder holder, int position) {
        final DocumentsModel documentsModel = documentsModels.get(position);
        final boolean arabic = SplashActivity.phoneLanguage.equalsIgnoreCase("ar")
                || SplashActivity.phoneLanguage.equalsIgnoreCase("العربية");
        holder.formName.setText(arabic ? documentsModel.getFormNameAr() : documentsModel.getFormNameEn());
        holder.formPercentage.setText(documentsModel.getPercentage() + "%");
        holder.arrowDirection.setImageResource(arabic ? R.drawable.arrow_left : R.drawable.ic_arrow_right);
        HelperMethods.applyFontToTextView(holder.formName, context);
        HelperMethods.applyFontToTextView(holder.formPercentage, context);
        holder.formContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JobDescriptionActivity.class);
                intent.putExtra(Constant.form_id, documentsModel.getFormID());
                intent.putExtra(Constant.form_name, arabic ? documentsModel.getFormNameAr() : documentsModel.getFormNameEn());
                // DocumentsActivity hands the application context, which needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return documentsModels.size();
    }
}
