package lorrelia.transfourmationsolutions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import lorrelia.transfourmationsolutions.R;
import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.helpers.HelperMethods;

/**
 * Shows the stored profile. It leads to editing it, which opens a new ProfileActivity when done,
 * and to the password change.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        showValue(R.id.tv_name, Constant.name);
        showValue(R.id.tv_userName, Constant.username);
        showValue(R.id.tv_userMail, Constant.email);
        showValue(R.id.tv_userPhone, Constant.user_mob);
        showValue(R.id.tv_divisionName, Constant.em_sup);
        showValue(R.id.tv_jobTitle, Constant.em_name);

        TextView editProfile = findViewById(R.id.btn_editProfile);
        TextView changePassword = findViewById(R.id.btn_changePassword);
        HelperMethods.applyFontToTextView(editProfile, this);
        HelperMethods.applyFontToTextView(changePassword, this);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class));
                finish();
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    /**
     * A stored value that is the text "null", in any case, shows as empty, as on the edit screen.
     */
    private void showValue(int viewId, String key) {
        TextView textView = findViewById(viewId);
        String value = SplashActivity.sharedPreferenceUtils.getStringValue(key, "");
        textView.setText(value.equalsIgnoreCase("null") ? "" : value);
        HelperMethods.applyFontToTextView(textView, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
