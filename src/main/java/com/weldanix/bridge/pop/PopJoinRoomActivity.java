/*
 * Presents a room's name and its current members, fetched from the server, and asks for a password
 * when the room is private before returning the room to the caller. onCreate expects a Room in the
 * "room" extra and fills userList through httpRoomUserList. UserListAdapter renders that list, and
 * tapping a row passes that user's seq to goHomeActivity. onOkButton checks the typed password and
 * returns the Room as RESULT_OK, while cancel returns RESULT_CANCELED. The report button posts a
 * report, and when the server flags it, sends a block request to MasterServer before closing.
 */
package com.weldanix.bridge.pop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.DefaultResponse;
import com.weldanix.bridge.response.UserListResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.RoomBlockRequest;
import com.weldanix.bridge.widget.IButton;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

/**
 * 방입장 패스워드 입력
 */
public class PopJoinRoomActivity extends RootActivity {

    private Logger logger = LoggerFactory.getLogger(PopJoinRoomActivity.class);

    private TextView titleText;
    private ListView listView;
    private LinearLayout passwdView;
    private Room room;
    private EditText passwdText;

    /**
     * Shared by the adapter and the item-click listener. It starts empty and is filled only by the
     * user-list response, so positions in both always refer to the same list.
     */
    List<User> userList;
    UserListAdapter userListAdapter;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.popup_join_room);

        // Copying the current attributes before overriding width and height keeps the other window
        // settings while stretching the popup to fill the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        logger.debug("[ PopJoinRoomActivity Start ]");

        Bundle extra = getIntent().getExtras();
        // The caller must supply a Room under "room", because every later step reads it.
        room = (Room) extra.get("room");

        userList = new ArrayList<User>();

        titleText = (TextView) findViewById(R.id.titleText);
        listView = (ListView) findViewById(R.id.listView);
        passwdView = (LinearLayout) findViewById(R.id.passwdView);
        passwdText = (EditText) findViewById(R.id.passwdText);

        // An isPrivate value of 1 marks a private room. Only then is the password field shown, and
        // the same test gates the password check in onOkButton.
        if (room.getIsPrivate() == 1)
            passwdView.setVisibility(View.VISIBLE);

        userListAdapter = new UserListAdapter();
        listView.setAdapter(userListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position indexes userList directly, since the list has no header rows and
                // getItemId returns the position itself.
                User user = userList.get(position);
                goHomeActivity(user.getUserSeq(), null);
            }
        });

        titleText.setText(room.getRoomName());
        // The request is asynchronous, so the list stays empty until the callback appends the
        // members and refreshes the adapter.
        httpRoomUserList(room.getRoomSeq());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            setFinishOnTouchOutside(false);
    }

    public void onOkButton(View v) {

        // The typed text is trimmed before comparison, so " 1234 " matches a stored "1234". A
        // mismatch shakes the field and shows a toast, leaving the popup open for another try.
        if (room.getIsPrivate() == 1 && !passwdText.getText().toString().trim().equals(room.getPasswd())) {
            final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            passwdView.startAnimation(shake);

            Toast.makeText(this, getString(R.string.chat_passwd_fail), Toast.LENGTH_LONG).show();
        }
        else {
            Intent data = new Intent();
            data.putExtra("room", room);
            // The result is set before finish so the caller receives the Room. The keyboard is
            // hidden first so it does not linger over the caller once the popup closes.
            setResult(RESULT_OK, data);

            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    /**
     * Reporting skips the password check, so it works for private rooms as well.
     */
    public void onReportButton(View v) {
        httpRoomReport(room);
    }

    public void onCancelButton(View v) {
        // getCurrentFocus returns null when no view holds focus, so the keyboard is hidden only
        // when something is focused.
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        setResult(RESULT_CANCELED);
        finish();
    }

    // ----------------------------------------------------------------------------------------

    public class UserListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer activity's userList, so the notifyDataSetChanged call after addAll
            // is what makes new members appear.
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            User user = (User) getItem(position);
            LayoutInflater layoutInflater = getLayoutInflater();

            // A new row view is inflated on every call; convertView is not reused.
            ViewHolder viewHolder = new ViewHolder();
            View view = layoutInflater.inflate(R.layout.cell_room_user_info, null);
            viewHolder.nameText = (TextView)view.findViewById(R.id.nameText);
            viewHolder.ageText = (TextView)view.findViewById(R.id.ageText);
            viewHolder.profileImage = (ImageView) view.findViewById(R.id.profileImage);
            viewHolder.genderImage = (ImageView)view.findViewById(R.id.genderImage);
            viewHolder.memoButton = (IButton) view.findViewById(R.id.memoButton);
            viewHolder.descriptionText = (TextView) view.findViewById(R.id.descriptionText);
            viewHolder.kingImage = (ImageView) view.findViewById(R.id.kingImage);
            view.setTag(viewHolder);

            // The tag is read straight back from the view just inflated, so the holder is the one
            // built above.
            viewHolder = (ViewHolder) view.getTag();
            AppUtils.bindUserView(user, viewHolder.profileImage, viewHolder.genderImage, viewHolder.ageText, viewHolder.nameText, viewHolder.descriptionText, getResources());

            // An isOwner value of 1 shows the crown image. The else branch hides it explicitly so
            // every row has a definite state.
            if (user.getIsOwner() == 1)
                viewHolder.kingImage.setVisibility(View.VISIBLE);
            else
                viewHolder.kingImage.setVisibility(View.GONE);

            return view;
        }

        /**
         * Holds references to one row's child views and is attached to that row as its tag.
         */
        public class ViewHolder {
            public ImageView profileImage;
            public ImageView genderImage;
            public Integer userSeq;
            public TextView nameText;
            public TextView ageText;
            public ImageView rankImage;
            public IButton memoButton;
            public TextView descriptionText;
            public ImageView kingImage;
        }
    }

    // ----------------------------------------------------------------------------------------

    public void httpRoomUserList(Integer roomSeq) {
        // Posts roomSeq with the stored access token and a 6000 ms timeout. The callback runs once
        // the response or an error arrives.
        Ion.with(this)
                .load("POST", AppConfig.getBaseUrl() + "room/userList")
                .setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
                .setTimeout(6000)
                .setBodyParameter("roomSeq", roomSeq.toString())
                .asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // Any exception or non-200 status shows an error dialog and returns,
                        // leaving userList untouched.
                        if (e != null || response.getHeaders().getResponseCode() != 200) {
                            DialogHelper.showResponseError(PopJoinRoomActivity.this, false, e, response);
                            return;
                        }

                        UserListResponse userListResponse = new Gson().fromJson(response.getResult(), UserListResponse.class);
                        // Members are appended rather than replaced, so each successful call adds
                        // to what is already listed.
                        userList.addAll(userListResponse.getUserList());
                        userListAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void httpRoomReport(final Room room) {
        // A non-cancelable progress dialog covers the popup while the report is in flight. The
        // callback dismisses it first, on both success and failure.
        final ProgressDialog progressDialog = new ProgressDialog(PopJoinRoomActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Ion.with(PopJoinRoomActivity.this)
                .load("POST", AppConfig.getBaseUrl() + "room/report")
                .progressDialog(progressDialog)
                .setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN"))
                .setTimeout(6000)
                .setBodyParameter("roomSeq", "" + room.getRoomSeq().intValue())
                .setBodyParameter("reportType", "0")
                .asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        progressDialog.dismiss();

                        if (e != null || response.getHeaders().getResponseCode() != 200) {
                            DialogHelper.showNetworkError(PopJoinRoomActivity.this, false);
                            return;
                        }

                        DefaultResponse reportResponse = new Gson().fromJson(response.getResult(), DefaultResponse.class);
                        // An extra of 1 in the response triggers a block request for this room.
                        // The request is tagged with MainActivity's current child category and
                        // message type "28", and goes through the MasterServer singleton.
                        if (reportResponse.getExtra() == 1) {
                            RoomBlockRequest roomBlockRequest = new RoomBlockRequest();
                            roomBlockRequest.setCategorySeq(MainActivity.childCategory.getCategorySeq());
                            roomBlockRequest.setRoomSeq(room.getRoomSeq());
                            roomBlockRequest.setMsgType("28");
                            MasterServer.getInstance().roomBlock(roomBlockRequest);
                        }

                        // The server's result message is shown in a toast, then the popup closes
                        // without calling setResult, so the caller gets the default
                        // RESULT_CANCELED.
                        Toast.makeText(PopJoinRoomActivity.this, reportResponse.getResultMessage().getResultMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

}
