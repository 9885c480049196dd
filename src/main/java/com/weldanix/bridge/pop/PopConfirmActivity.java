/*
 * Shows a dialog-styled confirmation popup whose title, body, button labels and behaviour all come
 * from the launching Intent's extras, and reports the user's choice through setResult. onCreate
 * reads requestCode, canClose and an optional Serializable dataObject. When that object is a User,
 * Board, BoardComment or InvitePush, the related user's profile is bound into the header;
 * otherwise the profile area is hidden. OK echoes dataObject, plus the typed text for request
 * codes 293 and 312, back as RESULT_OK, and cancel returns RESULT_CANCELED with no data.
 */
package com.weldanix.bridge.pop;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardComment;
import com.weldanix.bridge.model.InvitePush;
import com.weldanix.bridge.model.User;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppUtils;

public class PopConfirmActivity extends RootActivity {

    private Logger logger = LoggerFactory.getLogger(PopConfirmActivity.class);

    private Button okButton;
    private Button cancelButton;
    private TextView titleText;
    private TextView contentText;
    /**
     * Read from the "canClose" extra, defaulting to true. When false, the back key is ignored, and
     * with request code 320 OK opens the store listing instead of finishing.
     */
    private boolean canClose;
    private int requestCode;
    private LinearLayout profileView;
    private ImageView profileImage;
    private ImageView genderImage;
    private TextView nameText;
    private TextView ageText;
    /**
     * The caller's extra is kept so it can be handed back unchanged in the OK result for the
     * caller to act on.
     */
    private Serializable dataObject;
    private LinearLayout contentView;
    private EditText extraText;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the platform throws. The blur
        // flag and transparent background make the activity float like a dialog over the caller.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logger.debug("[ PopConfirmActivity Start ]");
        setContentView(R.layout.popup_confirm);

        okButton = (Button) findViewById(R.id.okButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        profileView = (LinearLayout) findViewById(R.id.profileView);
        profileImage = (ImageView) findViewById(R.id.profileImage);
        genderImage = (ImageView) findViewById(R.id.genderImage);
        ageText = (TextView) findViewById(R.id.ageText);
        nameText = (TextView) findViewById(R.id.nameText);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        extraText = (EditText) findViewById(R.id.extraText);

        requestCode = getIntent().getIntExtra("requestCode", 0);
        // Only request codes 293 and 312 reveal the input area, and only those codes copy
        // extraText into the result in onOkButton, so both checks must change together.
        if (requestCode == 293 || requestCode == 312) {
            contentView.setVisibility(View.VISIBLE);
        }

        String okButtonTitle = getIntent().getStringExtra("okButtonTitle");
        String cancelButtonTitle = getIntent().getStringExtra("cancelButtonTitle");
        // A missing cancel label hides the cancel button and leaves a single-button alert.
        if (cancelButtonTitle == null)
            cancelButton.setVisibility(View.GONE);

        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");

        titleText.setText(title);
        contentText.setText(content);
        okButton.setText(okButtonTitle);
        cancelButton.setText(cancelButtonTitle);

        // Each instanceof branch pulls out the user to display. Any other type, or a null value,
        // fails every test and reaches the else branch, which hides the profile row.
        dataObject = (Serializable) getIntent().getExtras().get("dataObject");
        if (dataObject instanceof User) {
            setUserProfile((User) dataObject);
        }
        else if (dataObject instanceof Board) {
            setUserProfile(((Board) dataObject).getUser());
        }
        else if (dataObject instanceof BoardComment) {
            setUserProfile(((BoardComment) dataObject).getUser());
        }
        else if (dataObject instanceof InvitePush) {
            setUserProfile(((InvitePush) dataObject).getUser());
        }
        else {
            profileView.setVisibility(View.GONE);
        }

        canClose = getIntent().getBooleanExtra("canClose", true);
        // setFinishOnTouchOutside exists only above API 10. On those devices, touches outside the
        // window do not dismiss the popup, so closing goes through the buttons or the back key.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            setFinishOnTouchOutside(false);
    }

    private void setUserProfile(User user) {
        AppUtils.bindUserView(user, profileImage, genderImage, ageText, nameText, null, getResources());
    }

    @Override
    public void onBackPressed() {
        // When canClose is false the back press is swallowed, so the popup can only be left
        // through a button.
        if (canClose)
            super.onBackPressed();
    }

    public void onOkButton(View v) {
        // For request code 320 with canClose false, OK launches the store page and the popup stays
        // open, because this branch never calls finish.
        if (requestCode == 320 && !canClose) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.weldanix.bridge"));
            startActivity(intent);
        }
        else {
            Intent data = new Intent();
            if (dataObject != null) {
                data.putExtra("dataObject", dataObject);
            }
            if (requestCode == 293 || requestCode == 312) {
                data.putExtra("content", extraText.getText().toString());
                contentView.setVisibility(View.VISIBLE);
            }

            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void onCancelButton(View v) {
        // No data Intent is attached, so the caller receives only the cancel code and not
        // dataObject.
        setResult(RESULT_CANCELED);
        finish();
    }
}
