/*
 * Receives push-service broadcasts, logs each with its extras, sends a new registration id to the
 * server, and turns custom messages into in-app feedback. A custom message is parsed from JSON
 * into a model chosen by its push type, which sets the title, text, large icon and the activity a
 * tap opens. The session user's unread counters are raised and a broadcast limited to this package
 * tells open screens about the push. A custom toast is then posted through a Handler, and when no
 * activity is reported visible a system notification is shown too.
 */
package com.weldanix.bridge;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.model.BoardComment;
import com.weldanix.bridge.model.InvitePush;
import com.weldanix.bridge.model.Memo;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserBoard;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActivityTracker;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.ImageLoader;

public class MyReceiver extends BroadcastReceiver {
	/**
	 * Tag for android.util.Log output; the slf4j logger below is a separate channel for the same
	 * receiver.
	 */
	private static final String TAG = "JPush";

	private Logger logger = LoggerFactory.getLogger(MyReceiver.class);
	/**
	 * Replaced on every showToast call, so only the latest Handler is kept.
	 */
	private Handler handler;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		logger.debug("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// The intent action is compared with each push action in turn; only the registration and
		// custom-message actions do work, the rest are just logged.
		if (ActivityTracker.ACTION_REGISTRATION.equals(intent.getAction())) {

			// The registration id is posted to the server by httpDevice together with the app
			// version, OS release and device model.
			String regId = bundle.getString(ActivityTracker.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// 发送给服务器
			httpDevice(context, regId);

		} else if (ActivityTracker.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(ActivityTracker.EXTRA_MESSAGE));
			// A JSONException from processCustomMessage is printed and swallowed here, so the
			// receiver still returns normally.
			try {
				processCustomMessage(context, bundle);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (ActivityTracker.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(ActivityTracker.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (ActivityTracker.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			
		} else if (ActivityTracker.ACTION_RICH_PUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(ActivityTracker.EXTRA_RICH_PUSH));
			
		} else if(ActivityTracker.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The connection state arrives as a boolean extra and reads as false when absent.
			boolean connected = intent.getBooleanExtra(ActivityTracker.EXTRA_CONNECTED, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification id and the connection flag are stored as int and boolean, so they are
		// read with the typed getters; every other key is read with getString.
		for (String key : bundle.keySet()) {
			if (key.equals(ActivityTracker.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(ActivityTracker.EXTRA_CONNECTED)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Deprecation warnings are suppressed for getRunningTasks and
	 * NotificationCompat.Builder.getNotification used below. Nothing happens without a logged-in
	 * user or when ALARM_SETTING is 0; otherwise pushType picks the branch and alarmStyle picks
	 * the wording.
	 */
	@SuppressWarnings("deprecation")
	private void processCustomMessage(Context context, Bundle bundle) throws JSONException {
		Gson gson = new Gson();
		
		// The unread counters changed below live on this session User object.
		User user = AppSession.getInstance().getUser();
		if(user==null) { // 로긴하지 않았으면 현재까지 받은 Push는 처리하지 않는다.
			return;
		}
		
		// ALARM_SETTING defaults to 3 and ALARM_STYLE_SETTING to 0 when never stored; only an
		// alarm setting of exactly 0 stops processing.
		int alarmSetting = AppPreferences.getInt(context, "ALARM_SETTING", 3);
		// Style 0 shows the sender's name with the message text, style 1 the sender's name with a
		// fixed per-type string, and any other value the app name with that fixed string and no
		// sender photo.
		int alarmStyle = AppPreferences.getInt(context, "ALARM_STYLE_SETTING", 0);
		
		if(alarmSetting == 0) // 알람을 하지 않음으로 설정하였음.
			return;		// 받은 데이터를 처리하지 않는다.
		
		String data = bundle.getString(ActivityTracker.EXTRA_MESSAGE);
		String pushType = bundle.getString(ActivityTracker.EXTRA_PUSH_TYPE);
		
		logger.debug("Received data: " + data);
		logger.debug("Received pushType: " + pushType);
		

		String title = null;
		String content = null;
		Intent newIntent = new Intent();
		// The launcher icon is the default large icon; it is swapped for the sender's small
		// profile image only in styles 0 and 1, and only when the sender's imgExist is 1.
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		

		if("userboard".equals(pushType)) {
			// A missing or unknown pushType matches no branch, which leaves title and content null
			// and newIntent with no target class.
			UserBoard userboard = gson.fromJson(data, UserBoard.class);
			
			if(alarmStyle == 0){
				title = userboard.getFromUser().getName();
				content = userboard.getContent();
				if(userboard.getFromUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(userboard.getFromUser().getSmallProfileImage());
				}
				if(userboard.getFromUser().getUserSeq() == 999999999){
				}
			}else if(alarmStyle == 1) {
				title = userboard.getFromUser().getName();
				content = context.getString(R.string.push_userboard);
				if(userboard.getFromUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(userboard.getFromUser().getSmallProfileImage());
				}
				if(userboard.getFromUser().getUserSeq() == 999999999){
				}

			}else {
				title = context.getString(R.string.app_name);
				content = context.getString(R.string.push_userboard);
			}
			
			// showToast only posts work to a Handler, so the toast appears after this method has
			// returned.
			showToast(context, userboard.getFromUser(), content, alarmStyle);
			
			// Across these branches goIntentType is 0 for the home-screen targets, 1 for a memo, 2
			// for a comment and 3 for a comment reply.
			newIntent.setClass(context, GoHomeActivity.class);
			// A userboard push opens the home of the logged-in user, not of the sender, unlike the
			// follow and like branches.
			newIntent.putExtra("userSeq", AppSession.getInstance().getUser().getUserSeq().intValue());
			newIntent.putExtra("goIntentType", 0);
			
			user.setUnreadUserboard(user.getUnreadUserboard() + 1);
			// setPackage keeps this broadcast inside this app's own package.
			context.sendBroadcast(new Intent("BROADCAST_ALERT").setPackage(context.getPackageName()));
			
		}else if("push_message".equals(pushType)) {
			Memo memo = gson.fromJson(data, Memo.class);
			
			// The memo's user and sequence go into the tap intent, and the parsed Memo itself is
			// broadcast under BROADCAST_RECEIVE_MEMO.
			newIntent.setClass(context, GoMemoDetailActivity.class);
			newIntent.putExtra("user", memo.getUser());
			newIntent.putExtra("memoSeq", memo.getMemoSeq());
			newIntent.putExtra("goIntentType", 1);
			
			if(alarmStyle == 0){
				title = memo.getUser().getName();
				content = memo.getContent();
				if(memo.getUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(memo.getUser().getSmallProfileImage());
				}
				if(memo.getUser().getUserSeq() == 999999999){
				}
			}else if(alarmStyle == 1) {
				title = memo.getUser().getName();
				content = context.getString(R.string.push_memo);
				if(memo.getUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(memo.getUser().getSmallProfileImage());
				}
				if(memo.getUser().getUserSeq() == 999999999){
				}
			}else {
				title = context.getString(R.string.app_name);
				content = context.getString(R.string.push_memo);
			}
			
			AppSession.getInstance().getUser().setUnreadMemoCount(AppSession.getInstance().getUser().getUnreadMemoCount() + 1);
			
			showToast(context, memo.getUser(), content, alarmStyle);
			
			Intent intent = new Intent("BROADCAST_RECEIVE_MEMO");
			intent.setPackage(context.getPackageName());
			intent.putExtra("memo", memo);
			context.sendBroadcast(intent);
			
		}else if("push_follow".equals(pushType)) {
			User fromUser = gson.fromJson(data, User.class);
			
			newIntent.setClass(context, GoHomeActivity.class);
			newIntent.putExtra("userSeq", fromUser.getUserSeq().intValue());
			newIntent.putExtra("goIntentType", 0);
			
			if(alarmStyle == 0){
				title = fromUser.getName();
				content = context.getString(R.string.push_follow);
				if(fromUser.getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(fromUser.getSmallProfileImage());
				}
				if(fromUser.getUserSeq() == 999999999){
				}
			}else if(alarmStyle == 1) {
				title = fromUser.getName();
				content = context.getString(R.string.push_follow);
				if(fromUser.getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(fromUser.getSmallProfileImage());
				}
				if(fromUser.getUserSeq() == 999999999){
				}
			}else {
				title = context.getString(R.string.app_name);
				content = context.getString(R.string.push_follow);
			}
			
			AppSession.getInstance().getUser().setUnreadFollow(AppSession.getInstance().getUser().getUnreadFollow() + 1);
			showToast(context, fromUser, content, alarmStyle);
			
			Intent intent = new Intent("BROADCAST_ALERT");
			intent.setPackage(context.getPackageName());
			// The follower is attached to the alert broadcast, unlike the userboard and like
			// alerts, which carry no extras.
			intent.putExtra("user", fromUser);
			context.sendBroadcast(intent);
			
		}else if("comment".equals(pushType)) {
			BoardComment comment = gson.fromJson(data, BoardComment.class);
			
			newIntent.setClass(context, GoCommunityDetailActivity.class);
			// A comment push targets the board and the comment; a reply also carries
			// boardCommentReplySeq and uses goIntentType 3.
			newIntent.putExtra("boardSeq", comment.getBoardSeq().intValue());
			newIntent.putExtra("boardCommentSeq", comment.getBoardCommentSeq().intValue());
			newIntent.putExtra("goIntentType", 2);
			
			if(alarmStyle == 0){
				title = comment.getUser().getName();
				content = comment.getContent();
				if(comment.getUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(comment.getUser().getSmallProfileImage());
				}
				if(comment.getUser().getUserSeq() == 999999999){
				}
			}else if(alarmStyle == 1) {
				title = comment.getUser().getName();
				content = context.getString(R.string.push_comment);
				if(comment.getUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(comment.getUser().getSmallProfileImage());
				}
				if(comment.getUser().getUserSeq() == 999999999){
				}
			}else {
				title = context.getString(R.string.app_name);
				content = context.getString(R.string.push_comment);
			}
			
			// Comment and reply pushes raise no unread counter and send no broadcast; only the
			// toast, the notification and the alarm signal them.
			showToast(context, comment.getUser(), content, alarmStyle);
			
		}else if("comment_reply".equals(pushType)) {
			BoardComment comment = gson.fromJson(data, BoardComment.class);
			
			newIntent.setClass(context, GoCommunityDetailActivity.class);
			newIntent.putExtra("boardSeq", comment.getBoardSeq().intValue());
			newIntent.putExtra("boardCommentSeq", comment.getBoardCommentSeq().intValue());
			newIntent.putExtra("boardCommentReplySeq", comment.getBoardCommentReplySeq().intValue());
			newIntent.putExtra("goIntentType", 3);
			
			if(alarmStyle == 0){
				title = comment.getUser().getName();
				content = comment.getContent();
				if(comment.getUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(comment.getUser().getSmallProfileImage());
				}
				if(comment.getUser().getUserSeq() == 999999999){
				}
			}else if(alarmStyle == 1) {
				title = comment.getUser().getName();
				content = context.getString(R.string.push_comment);
				if(comment.getUser().getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(comment.getUser().getSmallProfileImage());
				}
				if(comment.getUser().getUserSeq() == 999999999){
				}
			}else {
				title = context.getString(R.string.app_name);
				content = context.getString(R.string.push_comment);
			}
			
			showToast(context, comment.getUser(), content, alarmStyle);
			
		}else if("like".equals(pushType)) {
			User fromUser = gson.fromJson(data, User.class);
			
			newIntent.setClass(context, GoHomeActivity.class);
			newIntent.putExtra("userSeq", fromUser.getUserSeq().intValue());
			newIntent.putExtra("goIntentType", 0);
			
			if(alarmStyle == 0){
				title = fromUser.getName();
				content = context.getString(R.string.push_like);
				if(fromUser.getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(fromUser.getSmallProfileImage());
				}
				if(fromUser.getUserSeq() == 999999999){
				}
			}else if(alarmStyle == 1) {
				title = fromUser.getName();
				content = context.getString(R.string.push_like);
				if(fromUser.getImgExist() == 1){
					largeIcon = ImageLoader.getInstance().loadBitmap(fromUser.getSmallProfileImage());
				}
				if(fromUser.getUserSeq() == 999999999){
				}
			}else {
				title = context.getString(R.string.app_name);
				content = context.getString(R.string.push_like);
			}
			
			showToast(context, fromUser, content, alarmStyle);
			
			AppSession.getInstance().getUser().setUnreadLike(AppSession.getInstance().getUser().getUnreadLike() + 1);
			context.sendBroadcast(new Intent("BROADCAST_ALERT").setPackage(context.getPackageName()));
			
		}else if("push_invite".equals(pushType)) {
			// Invites are acted on only while an activity is visible: the InvitePush is broadcast
			// and the alarm played, otherwise the invite is dropped. Either way the method returns
			// here, so an invite never creates a notification.
			if(BridgeApplication.isActivityVisible()) {
				
				InvitePush invitePush = gson.fromJson(data, InvitePush.class);
				Intent intent = new Intent("BROADCAST_INVITE");
				intent.setPackage(context.getPackageName());
				intent.putExtra("invitePush", invitePush);
				context.sendBroadcast(intent);
				AppUtils.playAlarm();
			}
			return;
		}
		
		// 포그라운드 인지 확인
		if(!BridgeApplication.isActivityVisible()) {
			boolean isForeground = false;
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Every running task the system reports is scanned; if any task's top activity belongs
			// to this package, for example when the app is in the background with its task still
			// open, the tap goes straight to the target screen.
			List<ActivityManager.RunningTaskInfo> runs = manager.getRunningTasks(Integer.MAX_VALUE);
			for(int i=0; i<runs.size(); i++) {
				if(runs.get(i).topActivity.getPackageName().equals(context.getPackageName())) {
					isForeground = true;
					break;
				}
			}
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			
			if(isForeground) {
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
				// its extras, so the latest push decides where a tap goes.
				mBuilder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				
			}else {
				// Otherwise the same intent, with all its extras, is retargeted to IntroActivity.
				newIntent.setClass(context, IntroActivity.class);
				mBuilder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}
			
			mBuilder.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(largeIcon)
			
			.setContentTitle(title)
				.setContentText(content)
			
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);

			// The fixed id 0 makes each new push replace the previous notification instead of
			// adding another.
			notificationManager.notify(0, mBuilder.getNotification());
		}
		
		// Every push type except push_invite reaches this call, whether or not a notification was
		// posted.
		AppUtils.playAlarm();
	    logger.debug("Received data: " + data);
	}
	
	// custom Toast Message
	private void showToast(final Context context, final User fromUser, final String message, final int alarmStyle) {
		// new Handler() binds to the calling thread's looper; onReceive runs on the main thread,
		// so the toast is built there.
		handler = new Handler();
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	View layout = null;
		    	LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	// Styles 0 and 1 share the sender layout filled by AppUtils.bindUserView; style 2
		    	// uses the plain layout with the launcher icon.
		    	if(alarmStyle == 0 ||
		    			alarmStyle == 1) {
					layout = inflater.inflate(R.layout.push_name_content,null);
					
					ImageView profileImage = (ImageView) layout.findViewById(R.id.profileImage);
					ImageView genderImage = (ImageView) layout.findViewById(R.id.genderImage);
					TextView ageText = (TextView) layout.findViewById(R.id.ageText);
					TextView nameText = (TextView) layout.findViewById(R.id.nameText);
					
					AppUtils.bindUserView(fromUser, profileImage, genderImage, ageText, nameText, null, context.getApplicationContext().getResources());
					
					
				}else if(alarmStyle == 2){
					layout = inflater.inflate(R.layout.push_none,null);
					ImageView profileImage = (ImageView) layout.findViewById(R.id.profileImage);
					profileImage.setImageResource(R.drawable.ic_launcher);
				}

		    	// Both layouts provide contentText, which gets the text chosen in
		    	// processCustomMessage.
		    	TextView contentText = (TextView) layout.findViewById(R.id.contentText);
		    	contentText.setText(message);
		    	
		    	Toast toast = new Toast(context.getApplicationContext());
		        // The toast sits at the top of the screen, 170 pixels down, for the long duration.
		        toast.setGravity(Gravity.TOP, 0, 170);
		        toast.setDuration(Toast.LENGTH_LONG);
		        toast.setView(layout);
		        toast.show();
		    }
		});
	}

	
	public void httpDevice(Context context, String pushToken) {
		// Posts to the base URL's user/device path with the stored access token as a header and a
		// 6000 ms timeout.
		String url = AppConfig.getBaseUrl() + "user/device";
		com.koushikdutta.ion.builder.Builders.Any.B builder = Ion.with(context).load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(context, "ACCESSTOKEN")).setTimeout(6000);
		
		builder.setBodyParameter("version", AppUtils.getVersionName());
		builder.setBodyParameter("pushToken", pushToken);
		builder.setBodyParameter("os", String.valueOf(android.os.Build.VERSION.RELEASE));
		builder.setBodyParameter("model", android.os.Build.MODEL);
		// The callback ignores both the exception and the response, so the result of the request
		// has no effect.
		builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				
			}
		});
	}	
}
