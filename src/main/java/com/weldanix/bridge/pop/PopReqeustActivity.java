/*
 * Shows a popup for a one-to-one chat request, either to the user who sent it and is waiting
 * (REQUEST) or to the user who received it and must decide (RECEIVE), with a 30-second countdown.
 * onCreate reads the other user, the type and the content text from the intent, starts the timer
 * and registers for server messages; onDestroy undoes both. The button handlers send numbered
 * messages through MasterServer: "14" stops a request, "13" denies it, and accepting first creates
 * a room over HTTP and then sends "15". onReceived reacts to the same three types from the server,
 * and "15" opens the chat. The timeout flag is shared by the timer, the handlers and onReceived,
 * and once set it turns every button into a plain close that sends nothing.
 */
package com.weldanix.bridge.pop;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.CreateRoomResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.SessionListener;
import com.weldanix.bridge.server.masterdata.AcceptChatRequest;
import com.weldanix.bridge.server.masterdata.AcceptChatResponse;
import com.weldanix.bridge.server.masterdata.DenyChatRequest;
import com.weldanix.bridge.server.masterdata.DenyChatResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.server.masterdata.StopRequest;
import com.weldanix.bridge.server.masterdata.StopResponse;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class PopReqeustActivity extends RootActivity implements SessionListener{

	/**
	 * Values of the "type" intent extra; REQUEST is used when the extra is missing.
	 */
	public static final int REQUEST = 0;
	public static final int RECEIVE = 1;
	
	Logger logger = LoggerFactory.getLogger(PopReqeustActivity.class);
	
	Button okButton;
	Button cancelButton;
	TextView titleText;
	private TextView contentText;
	
	private LinearLayout profileView;
	private ImageView profileImage;
	private ImageView genderImage;
	private TextView ageText;
	private TextView nameText;

	TextView countText;
	
	User user;
	int type;
	/**
	 * Set when the countdown ends, when a stop addressed to this user arrives, or when a denial
	 * arrives; after that both handlers only finish with RESULT_CANCELED.
	 */
	boolean timeout = false;
	CountDownTimer countDownTimer = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		logger.debug("[ PopReqeustActivity Start ]");
		
		setContentView(R.layout.popup_request_chat);

		okButton = (Button) findViewById(R.id.okButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		titleText = (TextView) findViewById(R.id.titleText);
		contentText = (TextView) findViewById(R.id.contentText);
		
		profileView = (LinearLayout) findViewById(R.id.profileView);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		genderImage = (ImageView) findViewById(R.id.genderImage);
		ageText = (TextView) findViewById(R.id.ageText);
		nameText = (TextView) findViewById(R.id.nameText);
		countText = (TextView) findViewById(R.id.countText);
		
		// The intent must carry extras and a non-null "user", since user.getName() is called in
		// both branches below.
		user = (User) getIntent().getExtras().get("user");
		type = getIntent().getIntExtra("type", REQUEST);		
		if(type == RECEIVE){
			okButton.setText(getString(R.string.button_accept));
			cancelButton.setText(getString(R.string.button_deny));
			titleText.setText(String.format(getString(R.string.chat_request), user.getName()));
		} else {
			// The sender gets one button, okButton relabelled as cancel, which sends a stop
			// through onOkButton.
			cancelButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(getString(R.string.button_cancel));
			titleText.setText(String.format(getString(R.string.chat_request_waiting), user.getName()));			
		}
		
		String content = getIntent().getExtras().getString("content");
		contentText.setText(content);

		// Runs 30000 ms with a tick every 1000 ms; onTick shows whole seconds by integer division,
		// so 29500 ms left shows "29".
		countDownTimer = new CountDownTimer(30000, 1000) {

		     @Override
		     public void onTick(long millisUntilFinished) {
		    	 countText.setText(millisUntilFinished / 1000 + "");
		     }

		     @Override
		     public void onFinish() {
		    	 // The flag is set before the buttons change, so a tap on whichever button is left
		    	 // only closes the popup.
		    	 timeout = true;
		    	 countText.setVisibility(View.INVISIBLE);
		    	 cancelButton.setVisibility(View.GONE);
		    	 okButton.setVisibility(View.VISIBLE);
		    	 okButton.setText(PopReqeustActivity.this.getString(R.string.button_ok));		    		 
		    	 // RECEIVE keeps okButton with the timeout label; REQUEST swaps to cancelButton
		    	 // instead, and either one lands in its handler's timeout branch.
		    	 if(type == RECEIVE){
		    		 okButton.setText(PopReqeustActivity.this.getString(R.string.button_timeout));
		    		 titleText.setText(PopReqeustActivity.this.getString(R.string.chat_request_timeout));
		    	 } else {
		    		 okButton.setVisibility(View.GONE);
		    		 cancelButton.setVisibility(View.VISIBLE);
		    		 cancelButton.setText(PopReqeustActivity.this.getString(R.string.button_timeout));
		    		 titleText.setText(PopReqeustActivity.this.getString(R.string.chat_request_timeout));
		    	 }
		     }
	  }.start();
		
		setUserProfile(user);
		// While registered, onReceived gets server messages for as long as the popup is open;
		// onDestroy unregisters.
		MasterServer.getInstance().getSession().registerListener(this);
		
		// setFinishOnTouchOutside exists only above this API level; it keeps an outside tap from
		// closing the popup, so a button must be used.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){  
			setFinishOnTouchOutside(false);
	    }		
	}
	
	private void setUserProfile(User user){
		AppUtils.bindUserView(user, profileImage, genderImage, ageText, nameText, null, getResources());
	}
	
	/**
	 * For the receiver, accepting does not send "15" here; httpCreateRoom sends it only after the
	 * room is created. For the sender, this is the cancel button and sends stop "14".
	 */
	public void onOkButton(View v){
		if(type == RECEIVE){
			if(!timeout){
				Room room = new Room();
				// The room name combines the requester's name and the local user's name; maxCount
				// 2 and isPrivate 0 mean httpCreateRoom sends no passwd.
				room.setRoomName(String.format(getString(R.string.chat_private_title), user.getName(), AppSession.getInstance().getUser().getName()));
				room.setMaxCount(2);
				// Relies on MainActivity.childCategory having been set before this popup opens.
				room.setCategorySeq(MainActivity.childCategory.getCategorySeq());
				room.setIsPrivate(0);
				httpCreateRoom(room, user);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else {
			if(!timeout){
				StopRequest sr = new StopRequest();
				sr.setMsgType("14");
				sr.setChildCategorySeq(MainActivity.childCategory.getCategorySeq());
				sr.setToUser(user);
				MasterServer.getInstance().requestStop(sr);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}	
	}
	
	/**
	 * The receiver denies with "13", naming the requester as fromUser; the sender's branch sends
	 * the same stop as onOkButton.
	 */
	public void onCancelButton(View v){
		if(type == RECEIVE){
			if(!timeout){
				DenyChatRequest dc = new DenyChatRequest();
				dc.setMsgType("13");
				dc.setChildCategorySeq(MainActivity.childCategory.getCategorySeq());
				dc.setFromUser(user);
				MasterServer.getInstance().deny(dc);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else {
			if(!timeout){
				StopRequest sr = new StopRequest();
				sr.setMsgType("14");
				sr.setChildCategorySeq(MainActivity.childCategory.getCategorySeq());
				sr.setToUser(user);
				MasterServer.getInstance().requestStop(sr);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MasterServer.getInstance().getSession().unregisterListener(this);
		// Cancelling keeps onTick and onFinish from touching the views after the activity is gone.
		countDownTimer.cancel();
	}	
	
	
	/**
	 * Only onReceived acts; the other session callbacks do nothing and return false.
	 */
	@Override
	public void onServerFail(ResponseRoot rr) {

	}

	@Override
	public boolean onConnected() {
		return false;
	}

	@Override
	public boolean onDisconnected() {
		return false;
	}

	@Override
	public boolean onReceived(final ResponseRoot rr) {
		
		// Server callbacks may arrive off the UI thread, and the view changes below must run on
		// it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "14" is a stop: it is applied only when its toUser is the local user, and only
				// the receiver's title and button text change.
				if("14".equals(rr.getMsgType())){
					StopResponse sr = (StopResponse) rr;
					logger.debug("===STOP_REQUEST==");
					// The sequences are compared as int values, not as Integer objects.
					if(sr.getToUser().getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()){
						timeout = true;
				    	 countText.setVisibility(View.INVISIBLE);
				    	 cancelButton.setVisibility(View.GONE);
				    	 okButton.setVisibility(View.VISIBLE);
				    	 if(type == RECEIVE){
				    		 logger.debug(sr.getFromUser()+"====");
				    		 logger.debug(sr.getFromUser().getName()+"====");
				    		 titleText.setText(String.format(getString(R.string.chat_request_canceled), sr.getFromUser().getName()));
				    		 okButton.setText(getString(R.string.button_close));
				    	 }						
					}
					
				} else if("13".equals(rr.getMsgType())){
					// "13" is a denial: the popup switches to a single close button and the timer
					// is cancelled so onFinish cannot later overwrite the denial title.
					DenyChatResponse dc = (DenyChatResponse) rr;
					// Closing after a denial sends no stop.
					timeout = true;
					okButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					cancelButton.setText(getString(R.string.button_close));
	    		    titleText.setText(String.format(getString(R.string.chat_denyed), user.getName()));
	    		    countText.setVisibility(View.GONE);
	    		    countDownTimer.cancel();
				} else if("15".equals(rr.getMsgType())){
					// "15" is an acceptance: the chat opens with the room from the message and
					// both stored categories, then the client is stopped and the popup closes.
					AcceptChatResponse ac = (AcceptChatResponse) rr;
					goChatActivity(ac.getRoom(), MainActivity.parentCategory, MainActivity.childCategory);
					MasterServer.getInstance().stopClient();
					finish();
				}
			}
		});
		// Returns false for every message type, handled or not.
		return false;
	}

	@Override
	public boolean onException(ExceptionEvent e) {
		return false;
	}
	
	/**
	 * POSTs a form to the base URL plus "room" with the stored access token as a header and a 6000
	 * ms timeout, then on success sends the accept message.
	 */
	public void httpCreateRoom(final Room room, final User user){
        String url = AppConfig.getBaseUrl() + "room"; 
        Builders.Any.B builder = Ion.with(this).load("POST", url).setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN")).setTimeout(6000);
        builder.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        builder.setBodyParameter("roomName", room.getRoomName())
        .setBodyParameter("maxCount", room.getMaxCount().intValue()+"")
        .setBodyParameter("categorySeq", MainActivity.childCategory.getCategorySeq().intValue()+"")
        .setBodyParameter("isPrivate", room.getIsPrivate().intValue()+"");
        // The password is only sent for private rooms
        if(room.getIsPrivate().intValue() == 1){
        	builder.setBodyParameter("passwd", room.getPasswd());
        }
        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
 		   @Override
		   public void onCompleted(Exception e, Response<String> result) {
 			   // Success needs no exception and HTTP 200; the exception check runs first, so
 			   // result is not read when the request failed. The JSON body's room goes into "15"
 			   // with the requester as fromUser, and on failure an error dialog shows while the
 			   // popup stays open.
 			   if(e == null && result.getHeaders().getResponseCode() == 200){
 				  CreateRoomResponse crr = new Gson().fromJson(result.getResult(), CreateRoomResponse.class);
 				  AcceptChatRequest ar = new AcceptChatRequest();
 				  ar.setMsgType("15");
 				  ar.setChildCategorySeq(MainActivity.childCategory.getCategorySeq());
 				  ar.setFromUser(user);
 				  ar.setRoom(crr.getRoom());
 				  ar.setParentCategory(MainActivity.parentCategory);
 				  ar.setChildCategory(MainActivity.childCategory);
 				  MasterServer.getInstance().accept(ar);

 			   } else {
 				   DialogHelper.showResponseError(PopReqeustActivity.this, false, e, result); 
 			   }
 			   
		   }
		});
	}	
}
