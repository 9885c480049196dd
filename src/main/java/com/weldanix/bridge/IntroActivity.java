/*
 * Launch screen that first copies any deep-link target from its intent into AppSession, then
 * either waits two seconds and logs the device in, or shows the login-main layout directly. Login
 * first tries the stored access token against the validate endpoint and falls back to UDID
 * validation on any failure. A successful response is parsed into a LoginResponse and handed to
 * processLogin. When UDID validation returns no user, the activity relaunches itself with intro
 * set to false, and that relaunch is how the login-main layout is reached. Resume and pause are
 * reported to ActivityTracker.
 */
package com.weldanix.bridge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.weldanix.R;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.LoginResponse;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActivityTracker;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.UdidProvider;

public class IntroActivity extends RootActivity {
    public static final String PREFS_NAME = "PREFS_NAME";

    /**
     * Key of a boolean flag in this activity's private preferences that stops createShortcutIcon
     * from broadcasting the shortcut more than once.
     */
    private static final String PREF_KEY_SHORTCUT_ADDED =
            "PREF_KEY_SHORTCUT_ADDED";

    Logger logger = LoggerFactory.getLogger(IntroActivity.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Remember where to navigate once the login has finished
        int goIntentType = getIntent().getIntExtra("goIntentType",-1);
        // The default is -1 when the extra is absent, so a pending action is stored only when the
        // caller set goIntentType; each of types 0 to 3 also saves the ids that its target needs.
        if(goIntentType>-1){
            AppSession.getInstance().setPendingAction(goIntentType);
            // Type 0 is tested on its own, outside the chain for 1 to 3, and stores only a user
            // sequence, which defaults to 0 when missing.
            if(goIntentType == 0)
                AppSession.getInstance().setPendingUserSeq(getIntent().getIntExtra("userSeq", 0));
            if(goIntentType == 1){
                // The extras bundle is non-null here because goIntentType was itself read from it;
                // the value under "user" is cast to User without a check.
                User user = (User)getIntent().getExtras().get("user");
                int memoSeq = getIntent().getIntExtra("memoSeq", 0);
                AppSession.getInstance().setPendingMemoUser(user);
                AppSession.getInstance().setPendingMemoSeq(memoSeq);
            }else if(goIntentType == 2){
                int boardSeq = getIntent().getIntExtra("boardSeq", 0);
                int boardCommentSeq = getIntent().getIntExtra("boardCommentSeq", 0);
                AppSession.getInstance().setBoardSeq(boardSeq);
                AppSession.getInstance().setBoardCommentSeq(boardCommentSeq);
            }else if(goIntentType == 3){
                int boardSeq = getIntent().getIntExtra("boardSeq", 0);
                int boardCommentSeq = getIntent().getIntExtra("boardCommentSeq", 0);
                int boardCommentReplySeq = getIntent().getIntExtra("boardCommentReplySeq", 0);
                AppSession.getInstance().setBoardSeq(boardSeq);
                AppSession.getInstance().setBoardCommentSeq(boardCommentSeq);
                AppSession.getInstance().setBoardCommentReplySeq(boardCommentReplySeq);
            }
        }

        // A missing "intro" extra counts as true, so a normal launch runs the delayed validation;
        // the relaunch in httpUdidValidate passes false to skip it.
        boolean intro = getIntent().getBooleanExtra("intro", true);
        if (intro) {
            beforeIntro();
        } else {
            afterIntro(savedInstanceState);
        }
    }

    public void onBridgeSignupButton(View v) {
        goSignupActivity();
    }

    private void beforeIntro() {
        // Posting to the decor view runs the check on the UI thread after 2000 ms, so the intro
        // layout stays on screen that long.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored access token selects token validation; without one, the device UDID is
                // validated instead.
                if (AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN") != null) {
                    httpValidate();
                } else {
                    httpUdidValidate();
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.activityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.activityPaused(this);
    }

    /**
     * Switches the theme and replaces the content with the login-main layout; savedInstanceState
     * is not used.
     */
    private void afterIntro(Bundle savedInstanceState) {
        setTheme(R.style.AppBaseTheme);
        setContentView(R.layout.activity_login_main);
    }

    public void httpUdidValidate() {
        // Posts the device UDID with a 6000 ms timeout; the callback receives either an exception
        // or a response.
        Ion.with(getApplicationContext())
                .load("POST", AppConfig.getBaseUrl() + "v3/user/udid/validate")
                .setTimeout(6000)
                .setBodyParameter("udid", new UdidProvider(getApplicationContext()).getUdid().toString())
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // e is checked first, so result is dereferenced only when the request
                        // itself completed; any exception or non-200 status goes to the error
                        // dialog.
                        if (e == null && result.getHeaders().getResponseCode() == 200) {
                            LoginResponse loginResponse = new Gson().fromJson(result.getResult(), LoginResponse.class);
                            // No user for this UDID: restart this activity with intro false and
                            // CLEAR_TOP, so it returns with a fade showing the login-main layout
                            // and without the intro delay.
                            if (loginResponse.getUser() == null) {
                                Intent i = new Intent(IntroActivity.this, IntroActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("intro", false);
                                startActivity(i);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                processLogin(loginResponse);
                            }
                        } else {
                            DialogHelper.showResponseError(IntroActivity.this, true, e, result);
                        }
                    }
                });
    }

    public void httpValidate() {
        // A non-cancelable progress dialog covers the request; the callback dismisses it first,
        // whatever the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Ion.with(getApplicationContext())
                .load("POST", AppConfig.getBaseUrl() + "v3/user/validate")
                .progressDialog(progressDialog)
                .setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN"))
                .setTimeout(6000)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, final Response<String> result) {
                        progressDialog.dismiss();

                        // The stored token goes out in the accessToken header; any exception or
                        // non-200 answer falls back to httpUdidValidate, so a rejected token still
                        // ends in a UDID login or the login-main screen.
                        if (e == null && result.getHeaders().getResponseCode() == 200) {
                            logger.debug("=="+"23232=="+result.getResult());
                            LoginResponse loginResponse = new Gson().fromJson(result.getResult(), LoginResponse.class);
                            processLogin(loginResponse);
                        } else {
                            httpUdidValidate();
                        }
                    }
                });
    }

    private void createShortcutIcon() {
        // The flag lives in activity-private preferences, so the broadcast is sent at most once
        // unless that data is cleared.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        boolean shortCutWasAlreadyAdded = prefs.getBoolean(
                PREF_KEY_SHORTCUT_ADDED, false);
        if (shortCutWasAlreadyAdded)
            return;

        // The shortcut reopens this activity in a new task, clearing any activities above it.
        Intent shortcutIntent = new Intent(getApplicationContext(), IntroActivity.class);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                .fromContext(getApplicationContext(), R.drawable.ic_launcher));
        // The flag below is set after sending, whether or not any launcher handled the broadcast.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);

        // Remember that this has been added to prevent showing a second time
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_SHORTCUT_ADDED, true);
        // commit writes synchronously, so the flag is saved before the method returns.
        editor.commit();
    }
}
