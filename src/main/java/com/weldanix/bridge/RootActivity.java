/*
 * Base activity for the app's screens. It keeps an app-wide lock flag on BridgeApplication in step
 * with the lifecycle: goMainActivity sets it when a four-character lock password is stored,
 * onResume consumes it by starting LockActivity, and onActivityResult clears it. It stores a login
 * result in the session and gathers the Intent helpers that open other screens, many of them gated
 * by AppUtils.showBlockedPopupIfNeeded. It also builds the sliding left menu, which must exist
 * before the menu buttons or onLeftButton run, and maps user points to rank badges.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.home.HomeActivity;
import com.weldanix.bridge.model.BoardFile;
import com.weldanix.bridge.model.Category;
import com.weldanix.bridge.model.RankStd;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.Server;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.pop.PopConfirmActivity;
import com.weldanix.bridge.pop.PopMemoDetailActivity;
import com.weldanix.bridge.pop.PopReqeustActivity;
import com.weldanix.bridge.pop.PopSelectAgeActivity;
import com.weldanix.bridge.pop.PopSelectNumberActivity;
import com.weldanix.bridge.pop.PopWebActivity;
import com.weldanix.bridge.profile.SettingAgeActivity;
import com.weldanix.bridge.profile.SettingDescriptionActivity;
import com.weldanix.bridge.profile.SettingGenderActivity;
import com.weldanix.bridge.profile.SettingNameActivity;
import com.weldanix.bridge.profile.SettingProfileActivity;
import com.weldanix.bridge.response.LoginResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.setting.AppVersionActivity;
import com.weldanix.bridge.setting.ConfigActivity;
import com.weldanix.bridge.setting.ConfigAlarmActivity;
import com.weldanix.bridge.setting.ConfigAlarmStyleActivity;
import com.weldanix.bridge.setting.ResignActivity;
import com.weldanix.bridge.setting.SettingLockActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.ImageLoader;

public class RootActivity extends FragmentActivity {
    private Logger logger = LoggerFactory.getLogger(RootActivity.class);
    protected SlidingMenu leftMenu;
    protected TextView memoAlarmCountText;

    /**
     * Rank thresholds read from the session's RankStd list by getUserGrade; they stay 0 until that
     * method fills them.
     */
    public int topManPoint;
    public int topWomanPoint;
    public int goldPoint;
    public int silverPoint;
    public int bronzePoint;
    /**
     * While false, getUserGrade reloads the thresholds on every call.
     */
    public boolean pointSeted = false;

    /**
     * Reports the resume to BridgeApplication and resets the timeout flag before checking the
     * lock, so a pending lock is handled on the first resume after it is set.
     */
    protected void onResume() {
        super.onResume();

        BridgeApplication.activityResumed();
        BridgeApplication.setTimeouted(false);

        // The flag is cleared before LockActivity starts, so the lock screen is launched once per
        // set flag. REORDER_TO_FRONT reuses an existing LockActivity instead of stacking a second
        // one.
        if (BridgeApplication.isLocked()) {
            BridgeApplication.setLocked(false);
            Intent intent = new Intent(getApplication(), LockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        logger.debug("onResume=====" + this.getClass().getName());
    }

    protected void onPause() {
        super.onPause();

        BridgeApplication.activityPaused();

        logger.debug("onPause=====" + this.getClass().getName());
    }

    /**
     * Android calls onActivityResult before onResume, so clearing the flag here means returning
     * from any screen started for a result never brings up LockActivity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BridgeApplication.setLocked(false);
    }

    /**
     * Order matters here: the session setting and user are stored before goMainActivity runs, and
     * the access token is saved under "ACCESSTOKEN" in preferences so it outlives the session.
     * Both branches of the isOpenCategory check end in goMainActivity, which finishes this
     * activity.
     */
    protected void processLogin(LoginResponse response) {
        // 세션에 기록
        AppSession.getInstance().setSetting(response.getSetting());
        AppSession.getInstance().setUser(response.getUser());
        // 접속토큰 기록
        AppPreferences.putString(this.getApplicationContext(), "ACCESSTOKEN", response
                .getUser().getAccessToken());
        if (AppSession.getInstance().getSetting().isOpenCategory()) {
            goMainActivity();
        } else {
            goMainActivity();
        }
    }

    /**
     * Builds a Category for the master category from the current session setting, named after the
     * app, with type 1 and a room count of 0. A fresh Server holds copies of the master host and
     * port, so later changes to this category's server do not touch the session setting.
     */
    protected Category getMainCategory() {
        Category category = new Category();
        category.setCategorySeq(AppSession.getInstance().getSetting()
                .getMasterCategorySeq());
        category.setCategoryName(this.getString(R.string.app_name));
        category.setCategoryType(1);
        category.setRoomCount(0);
        Server server = new Server();
        server.setHost(AppSession.getInstance().getSetting().getMasterServer()
                .getHost());
        server.setPort(AppSession.getInstance().getSetting().getMasterServer()
                .getPort());
        category.setServer(server);
        return category;
    }

    /**
     * Wraps the single URL in a one-element list so ImageViewActivity always receives the same
     * "imageUrlList" extra, whichever overload is used.
     */
    public void goImageViewActivity(String startImage, Serializable dataObject) {
        Intent intent = new Intent(this, ImageViewActivity.class);
        ArrayList<String> imageUrlList = new ArrayList<String>();
        imageUrlList.add(startImage);
        intent.putExtra("imageUrlList", imageUrlList);
        intent.putExtra("dataObject", dataObject);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    public void goImageViewActivity(List<BoardFile> fileList, Serializable dataObject) {
        Intent intent = new Intent(this, ImageViewActivity.class);
        ArrayList<String> imageUrlList = new ArrayList<String>();
        // Each file name is prefixed with the base URL, so a file named "a.jpg" becomes
        // getBaseUrl() + "a.jpg". An empty list yields an empty URL list, and a null list throws
        // here.
        for (int i = 0; i < fileList.size(); i++)
            imageUrlList.add(AppConfig.getBaseUrl() + fileList.get(i).getFileName());
        intent.putExtra("imageUrlList", imageUrlList);
        intent.putExtra("dataObject", dataObject);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    public void goImageViewActivityStringArray(ArrayList<String> imageUrlList, Serializable dataObject) {
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.putExtra("imageUrlList", imageUrlList);
        intent.putExtra("dataObject", dataObject);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    protected void goResignActivity() {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, ResignActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
    }

    protected void goAlarmConfigActivity() {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, ConfigAlarmActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
    }

    protected void goAlarmStyleConfigActivity() {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, ConfigAlarmStyleActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
    }

    protected void goSettingLockActivity() {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, SettingLockActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
    }

    /**
     * All four sequence numbers are passed through as given; the caller chooses which ones carry
     * meaning.
     */
    public void goCommunityDetailActivity(int boardSeq, int boardCommentSeq, int boardCommentReplySeq, int userAlarmSeq) {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, CommunityDetailActivity.class);
            intent.putExtra("userAlarmSeq", userAlarmSeq);
            intent.putExtra("boardSeq", boardSeq);
            intent.putExtra("boardCommentSeq", boardCommentSeq);
            intent.putExtra("boardCommentReplySeq", boardCommentReplySeq);
            startActivity(intent);
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
    }

    protected void goAppVersionActivity() {
        Intent intent = new Intent(this, AppVersionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    protected void openPopMemoDetailActivity(User user) {
        Intent intent = new Intent(this, PopMemoDetailActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    /**
     * Type 1 uses request code 295 and every other type uses 294, so onActivityResult can tell the
     * two request kinds apart.
     */
    protected void openChatPopActivity(User user, int type, String content) {
        Intent intent = new Intent(this, PopReqeustActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        if (type == 1)
            startActivityForResult(intent, 295);
        else
            startActivityForResult(intent, 294);
    }

    protected void openPopRoomCountActivity(Integer roomCount) {
        Intent intent = new Intent(this, PopSelectNumberActivity.class);
        intent.putExtra("roomCount", roomCount);
        startActivityForResult(intent, 309);
    }

    /**
     * With a fragment, the result is delivered to that fragment's onActivityResult instead of this
     * activity's; either way the request code is 310.
     */
    public void openPopAgeSelectActivity(Integer age, Fragment fragment) {
        Intent intent = new Intent(this, PopSelectAgeActivity.class);
        intent.putExtra("age", age);
        if (fragment == null)
            startActivityForResult(intent, 310);
        else
            startActivityFromFragment(fragment, intent, 310);
    }

    protected void goLoginMainActivity() {
        Intent intent = new Intent(this, LoginMainActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * A stored lock password counts only when it is exactly 4 characters long; it then sets the
     * lock flag so the next onResume of a RootActivity shows LockActivity. NEW_TASK with
     * CLEAR_TASK drops the whole back stack, and finish() also ends this screen.
     */
    protected void goMainActivity() {
        String passwd = AppPreferences.getString(getApplication(), "LOCK_PASSWD");
        if (passwd != null && passwd.length() == 4) BridgeApplication.setLocked(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        finish();
    }

    protected void goChildCategoryActivity() {
        Intent intent = new Intent(this, ChildCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        finish();
    }

    protected void goSignupActivity() {
        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);

        finish();
    }

    public void goHomeActivity(Integer userSeq, Integer userBoardSeq) {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("userSeq", userSeq);
            if (userBoardSeq != null)
                intent.putExtra("userBoardSeq", userBoardSeq);
            startActivity(intent);
        }
    }

    public void goCreateRoomActivity(Category parentCategory, Category category, Fragment fragment) {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, CreateRoomActivity.class);
            intent.putExtra("parentCategory", parentCategory);
            intent.putExtra("childCategory", category);
            startActivity(intent);
        }
    }

    /**
     * MasterServer's client is stopped right after ChatActivity is started, and only when the
     * blocked check lets the chat open.
     */
    public void goChatActivity(Room room, Category parentCategory, Category category) {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("room", room);
            intent.putExtra("parentCategory", parentCategory);
            intent.putExtra("childCategory", category);
            startActivity(intent);
            MasterServer.getInstance().stopClient();
        }
    }

    public void goWriteCommunityActivity(Category parentCategory, Category category) {
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            Intent intent = new Intent(this, WriteCommunityActivity.class);
            intent.putExtra("parentCategory", parentCategory);
            intent.putExtra("childCategory", category);
            startActivity(intent);
        }
    }

    public void goWriteUserboardActivity(User user) {
        Intent intent = new Intent(this, WriteCommunityActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    /**
     * Uses the application context with REORDER_TO_FRONT, so an existing MemoDetailActivity is
     * brought forward rather than duplicated. Results come back under request code 264.
     */
    protected void goMemoDetailActivity(User user, Integer lastUnreadMessageSeq) {
        Intent intent = new Intent(getApplicationContext(), MemoDetailActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("lastUnreadMessageSeq", lastUnreadMessageSeq);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 264);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);

    }

    protected void goWebActivity(String url, String title) {

        Intent intent = new Intent(this, PopWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * This method and the three similar setting helpers below all use request code 277, so
     * onActivityResult cannot tell by code alone which setting screen returned.
     */
    protected void goSettingAgeActivity() {
        Intent intent = new Intent(getApplicationContext(), SettingAgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
        startActivityForResult(intent, 277);
    }

    protected void goSettingNameActivity() {
        Intent intent = new Intent(getApplicationContext(), SettingNameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
        startActivityForResult(intent, 277);
    }

    protected void goSettingGenderActivity() {
        Intent intent = new Intent(getApplicationContext(), SettingGenderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
        startActivityForResult(intent, 277);
    }

    protected void goSettingDescriptionActivity() {
        Intent intent = new Intent(getApplicationContext(), SettingDescriptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
        startActivityForResult(intent, 277);
    }

    /**
     * Hides the soft keyboard from the focused view before finishing, so it does not stay open
     * over the previous screen.
     */
    public void onBackButton(View v) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        finish();
    }

    /**
     * The request code is sent both as the launch code and as the "requestCode" extra, and
     * dataObject is attached only when it is non-null. CLEAR_TOP removes any PopConfirmActivity
     * instances above an existing one instead of stacking another. With a fragment, the fragment
     * receives the result.
     */
    public void openPop(
            String title,
            String content,
            String okButton,
            String cancelButton,
            int requestCode,
            Serializable object,
            Fragment fragment,
            boolean close) {
        Intent intent = new Intent(this, PopConfirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("okButtonTitle", okButton);
        intent.putExtra("cancelButtonTitle", cancelButton);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("canClose", close);

        if (object != null)
            intent.putExtra("dataObject", object);

        logger.debug(fragment + "====sdfsfds=");
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * leftMenu must already be built by makeLeftMenu, or these menu handlers throw on toggle().
     */
    public void onNoticeListButton(View v) {
        leftMenu.toggle();
        Intent intent = new Intent(this, NoticeListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    public void onFriendListButton(View v) {
        leftMenu.toggle();

        Intent intent = new Intent(this, FriendListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);

    }

    public void onMemoButton(View v) {
        leftMenu.toggle();

        Intent intent = new Intent(this, MemoListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);

    }

    public void onSettingProfileButton(View v) {
        leftMenu.toggle();

        Intent intent = new Intent(this, SettingProfileActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    public void onConfigButton(View v) {
        leftMenu.toggle();

        Intent intent = new Intent(this, ConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    public void onResignButton(View v) {
        Intent intent = new Intent(this, ResignActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    public void onLockButton(View v) {
        Intent intent = new Intent(this, SettingLockActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    /**
     * TOUCHMODE_NONE turns off swipe-to-open for the content, so the menu only opens through
     * toggle() calls such as in onLeftButton. Every time the menu opens, a
     * "BROADCAST_LEFT_MENU_OPENED" broadcast goes out to any listening receivers.
     */
    protected void makeLeftMenu() {
        leftMenu = new SlidingMenu(this);
        leftMenu.setMode(SlidingMenu.LEFT);
        leftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        leftMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset);
        leftMenu.setFadeDegree(0.35f);
        leftMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        leftMenu.setMenu(R.layout.menu_left);
        leftMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                Intent intent = new Intent("BROADCAST_LEFT_MENU_OPENED");
                sendBroadcast(intent);
            }
        });

        TextView nameText = (TextView) leftMenu.findViewById(R.id.nameText);
        ImageView profileImage = (ImageView) leftMenu.findViewById(R.id.profileImage);
        ImageView genderImage = (ImageView) leftMenu.findViewById(R.id.genderImage);
        TextView emailText = (TextView) leftMenu.findViewById(R.id.emailText);
        TextView ageText = (TextView) leftMenu.findViewById(R.id.ageText);
        // Kept in a field because onLeftButton refreshes this badge each time the menu is toggled.
        memoAlarmCountText = (TextView) leftMenu.findViewById(R.id.memoAlarmCountText);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHomeActivity(
                        AppSession.getInstance().getUser().getUserSeq(), null);
            }
        });

        emailText.setText(AppSession.getInstance().getUser().getEmail());
        AppUtils.bindUserView(AppSession.getInstance().getUser(), null,
                genderImage, ageText, nameText, null, getResources());

        // An image is loaded only when imgExist is 1; any other value shows the placeholder
        // drawable.
        if (AppSession.getInstance().getUser().getImgExist() == 1) {
            ImageLoader.getInstance().displayImage(
                    AppSession.getInstance().getUser().getMediumProfileImage(),
                    profileImage);
        } else
            profileImage.setImageResource(R.drawable.contents_photo_bg);
    }

    /**
     * The blocked-popup check runs after the keyboard is hidden, and it stops the menu from
     * toggling. The badge shows the current unread memo count, for example 3 gives "3", and it is
     * hidden when the count is 0 or below.
     */
    public void onLeftButton(View v) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (!AppUtils.showBlockedPopupIfNeeded(this, getResources())) {
            if (AppSession.getInstance().getUser().getUnreadMemoCount() > 0) {
                memoAlarmCountText.setVisibility(View.VISIBLE);

                memoAlarmCountText.setText(AppSession.getInstance().getUser()
                        .getUnreadMemoCount() + "");
            } else
                memoAlarmCountText.setVisibility(View.GONE);

            leftMenu.toggle();
        }
    }

    /**
     * Thresholds are read by stdType: 0 top man, 1 top woman, 2 gold, 3 silver, 4 bronze; other
     * types are ignored. A recently created user always gets rank_new. Otherwise the
     * gender-specific top threshold is checked first and returns rank1 directly. After that come
     * gold, silver and bronze in descending order, and rank_star is the fallback. Example: a man
     * with 500 points, topManPoint 1000 and goldPoint 300 misses rank1 and gets rank2.
     */
    public Drawable getUserGrade(User user) {
        List<RankStd> rankStdList = AppSession.getInstance().getSetting().getRankStdList();
        if (!pointSeted) {
            for (int i = 0; i < rankStdList.size(); i++) {
                RankStd stdVo = rankStdList.get(i);
                int stdType = stdVo.getStdType();
                if (stdType == 0)
                    topManPoint = stdVo.getPoint();
                else if (stdType == 1)
                    topWomanPoint = stdVo.getPoint();
                else if (stdType == 2)
                    goldPoint = stdVo.getPoint();
                else if (stdType == 3)
                    silverPoint = stdVo.getPoint();
                else if (stdType == 4)
                    bronzePoint = stdVo.getPoint();
            }
        }
        Drawable drawable = null;

        if (DateUtils.isWithinRecentHours(user.getCreatedAt())) {
            drawable = getResources().getDrawable(R.drawable.rank_new);
        } else {

            // Gender 0 compares against topManPoint; every other gender value compares against
            // topWomanPoint.
            if (user.getGender() == 0) { // 남성
                if (user.getPoint() >= topManPoint) {
                    return getResources().getDrawable(R.drawable.rank1);
                }
            } else {
                if (user.getPoint() >= topWomanPoint) {
                    return getResources().getDrawable(R.drawable.rank1);
                }
            }
            if (user.getPoint() >= goldPoint)
                drawable = getResources().getDrawable(R.drawable.rank2);
            else if (user.getPoint() >= silverPoint)
                drawable = getResources().getDrawable(R.drawable.rank3);
            else if (user.getPoint() >= bronzePoint)
                drawable = getResources().getDrawable(R.drawable.rank4);
            else
                drawable = getResources().getDrawable(R.drawable.rank_star);

        }
        return drawable;
    }

}
