/*
 * Screen for entering a chat room's name, optional password and member limit, which either hands
 * an edited room back to its caller or creates a new room on the server. onCreate fills the form
 * from a "room" extra or starts a blank Room, and the count picker's result updates the limit.
 * onOkButton copies the form into that one shared Room, validates it, and then either finishes
 * with the room as the result or calls httpCreateRoom. httpCreateRoom posts the room as form
 * fields and, on HTTP 200, opens the chat for the room the server returns.
 */
package com.weldanix.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldanix.R;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.response.CreateRoomResponse;
import com.weldanix.bridge.validator.PasswdValidator;
import com.weldanix.bridge.widget.IButton;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.Custom;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class CreateRoomActivity extends RootActivity {
    private Logger logger = LoggerFactory.getLogger(CreateRoomActivity.class);
    /**
     * FormValidator.validate in onOkButton checks the annotated fields and shows the message in a
     * popup when one fails.
     */
    @NotEmpty(messageId = R.string.required_roomname)
    private EditText roomNameText;

    /**
     * The custom validator runs inside FormValidator.validate, so onOkButton assigns
     * PasswdValidator.room just before validating to let it see the room being saved.
     */
    @Custom(messageId = R.string.required_passwd, value = PasswdValidator.class)
    private EditText passwdText;
    
    /**
     * The one model the form writes into; both the edit result and the POST body are read from it.
     */
    private Room room;
    private Button countButton;
    IButton clearButton;	
    ImageView passwdImage;	
    
    /**
     * True only when a room arrived in the extras; it decides whether OK returns the room to the
     * caller or creates it on the server.
     */
    private boolean isEditing = false;

    /**
     * Kept so that a new create request cancels one still in flight.
     */
    private Future<Response<String>> listFuture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("[ CreateRoomActivity Start ]");
        setContentView(R.layout.activity_create_room);

        roomNameText = (EditText) findViewById(R.id.roomNameText);
        passwdText = (EditText) findViewById(R.id.passwdText);
        
        passwdImage = (ImageView) findViewById(R.id.passwdImage);
        
        countButton = (Button)findViewById(R.id.countButton);
        clearButton = (IButton) findViewById(R.id.clearButton);

        passwdText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty password shows the secret icon and the clear button, an empty one
				// the settings icon with the button hidden; this also fires on the setText calls
				// in onCreate and onClearButton.
				if (s.length() > 0 ) {
					passwdImage.setImageResource(R.drawable.secret);
					clearButton.setVisibility(View.VISIBLE);	
				}else {
					passwdImage.setImageResource(R.drawable.secret_setting);
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            room = (Room)extras.get("room");

        }
        // Without extras, or without a "room" entry, the screen creates a new room instead of
        // editing.
        if (room == null) {
            room = new Room();
        }
        else {
            isEditing = true;
            // Setting the text triggers the watcher above, so the icon and clear button match the
            // prefilled password.
            passwdText.setText(room.getPasswd());
            roomNameText.setText(room.getRoomName());
        }
        setRoomCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the count unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // room count picker
                    case 309:
                        // Falls back to 2 when the picker sends no "roomCount".
                        room.setMaxCount(data.getIntExtra("roomCount", 2));
                        setRoomCount();
                        break;
                }
        }
    }

    private void setRoomCount() {
    	logger.debug("room.getMaxCount().intValue()====="+room.getMaxCount().intValue());
        // A limit of 0 means unlimited and is shown as localized text; onOkButton cannot parse
        // that text and maps it back to 0, while a label of "5" parses back to 5.
        if (room.getMaxCount().intValue() == 0) {
        	
        	countButton.setText(getString(R.string.unlimit));
        	logger.debug("1111111room.getMaxCount().intValue()====="+room.getMaxCount().intValue());
        }
        else {
            countButton.setText(String.valueOf(room.getMaxCount().intValue()));
        }
    }

    public void onClearButton(View v) {
    	passwdText.setText("");
    }
    
    public void onOkButton(View v) {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
        // Trimming means a password of only spaces becomes empty, which makes the room public
        // below.
        String roomName = roomNameText.getText().toString().trim();
        String passwd = passwdText.getText().toString().trim();
        String roomCount = countButton.getText().toString().trim();
        room.setRoomName(roomName);
        room.setPasswd(passwd);
        
        try {room.setMaxCount(Integer.parseInt(roomCount));}
        catch (Exception e) {room.setMaxCount(0);}

        // Any non-empty password marks the room private (1); otherwise it is public (0).
        if (passwd.length() > 0) {
          room.setIsPrivate(1);
        }else {
          room.setIsPrivate(0);
        }
        PasswdValidator.room = room;
        // Proceeds only when every annotated field passes.
        if (FormValidator.validate(this, new SimpleErrorPopupCallback(this))) {
        	if (isEditing) {
        		Intent intent = new Intent();
                intent.putExtra("room", room);
                setResult(RESULT_OK, intent);
                finish();
        	} else {
        		httpCreateRoom();
        	}
            
        }
    }
    public void onMaxCountButton(View v) {
        openPopRoomCountActivity(room.getMaxCount());
    }

    public void httpCreateRoom() {
        if (listFuture != null) {
            listFuture.cancel(true);
        }
        String url = AppConfig.getBaseUrl() + "room";

        // Authenticates with the stored access token and gives up after 6000 ms.
        Builders.Any.B builder = Ion.with(this).load("POST", url)
        		.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
        		.setTimeout(6000);
        builder.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Sent form-encoded; the parent category is fixed at "1" and the child category comes from
        // MainActivity's current selection.
        builder.setBodyParameter("roomName", room.getRoomName())
                .setBodyParameter("maxCount", String.valueOf(room.getMaxCount().intValue()))
                .setBodyParameter("parentCategorySeq", "1")
                .setBodyParameter("categorySeq", String.valueOf(MainActivity.childCategory.getCategorySeq().intValue()))
                .setBodyParameter("isPrivate", String.valueOf(room.getIsPrivate().intValue()));
        // The password goes in the body only for private rooms.
        if (room.getIsPrivate() == 1) {
            builder.setBodyParameter("passwd", room.getPasswd());
        }

        listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // On a network error or any non-200 status the error is shown and the form stays
                // open. On success the JSON body is parsed into the created room and the chat is
                // opened, and the finish call keeps Back from returning to this form.
                if (e != null || result.getHeaders().getResponseCode() != 200) {
                    DialogHelper.showResponseError(CreateRoomActivity.this, false, e, result);
                    return;
                }
                CreateRoomResponse response = new Gson().fromJson(result.getResult(), CreateRoomResponse.class);
                goChatActivity(response.getRoom(), MainActivity.parentCategory, MainActivity.childCategory);
                finish();
            }
        });
    }
}
