/*
 * Caches the views of one form row so a RecyclerView adapter can fill them without repeated
 * lookups. Both constructors find the same four views. The one-argument form always shows the
 * percentage text, while the two-argument form shows it only when the flag is true.
 */
package lorrelia.transfourmationsolutions.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorrelia.transfourmationsolutions.R;

public class DocumentHolder extends RecyclerView.ViewHolder {
    public LinearLayout formContainer;
    public TextView formName;
    public TextView formPercentage;
    public ImageView arrowDirection;

    public DocumentHolder(View itemView) {
        super(itemView);
        formContainer = itemView.findViewById(R.id.ll_linearFormContainer);
        formName = itemView.findViewById(R.id.tv_formName);
        formPercentage = itemView.findViewById(R.id.tv_forPercentage);
        formPercentage.setVisibility(View.VISIBLE);
        arrowDirection = itemView.findViewById(R.id.iv_arrowDirection);
    }

    public DocumentHolder(View itemView ,Boolean percentage) {
        super(itemView);
        formContainer = itemView.findViewById(R.id.ll_linearFormContainer);
        formName = itemView.findViewById(R.id.tv_formName);
        formPercentage = itemView.findViewById(R.id.tv_forPercentage);
        // Because equals is called on the flag itself, it must not be null. A false value skips
        // the call and keeps whatever visibility the inflated layout gives the view.
        if (percentage.equals(true)) {
            formPercentage.setVisibility(View.VISIBLE);
        }
        arrowDirection = itemView.findViewById(R.id.iv_arrowDirection);
    }
}
