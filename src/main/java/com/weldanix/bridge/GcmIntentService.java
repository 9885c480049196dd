/*
 * Handles incoming GCM push messages on the IntentService worker thread and turns each one into
 * in-app feedback. onStartCommand runs on the main thread and creates the Handler; onHandleIntent
 * later uses it through showToast to put a custom toast on screen. For a "gcm" message with a
 * logged-in session user and alerts not switched off, onHandleIntent parses the JSON "data" extra
 * into a model chosen by "pushType". It then picks the title, text and icon by the alarm style
 * setting, shows the toast, bumps unread counters in AppSession and sends broadcasts. It posts a
 * system notification only while the app is not visible, and releases the receiver's wake lock
 * with completeWakefulIntent on each of its return paths.
 */
package com.weldanix.bridge;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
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

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.GcmRegistrationClient;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	/**
	 * Bound to the main thread's looper so the worker thread can post toast work there; it is
	 * created in onStartCommand, which IntentService always runs before onHandleIntent for the
	 * same start.
	 */
	private Handler handler;
	private Logger logger = LoggerFactory.getLogger(GcmIntentService.class);

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread, so the Handler attaches to the main looper.
		// onHandleIntent runs on a worker thread with no looper, so a Handler created there could
		// not display a toast. A new Handler replaces the old one on every start.
		handler = new Handler();
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = GcmRegistrationClient.getInstance(this).getMessageType(intent);

		// When the extras are empty, no message type is handled and control goes straight to
		// releasing the wake lock at the end.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if ("send_error".equals(messageType)) {
			}
			/**
			 * It's possible that a user has deleted apps from their device that
			 * had GCM message types. If this happens, the device may receive an
			 * older message type indicating that GCM deleted some messages due
			 * to space constraints.
			 */
			else if ("deleted_messages".equals(messageType)) {
			}
			/**
			 * Regular GCM message: handled below according to its push type.
			 */
			else if ("gcm".equals(messageType)) {
				// 게시판, 메모등 푸시에 의한 온전한 활동은 아래 코드에서 디테일하게 타입에 따라 처리한다.

				Gson gson = new Gson();

				// 로그인 정보가없는 경우 로그인 정보가 확인되면 어떤 동작을 하도록 고려대상에 넣는다. 나중에 아래코드 모두 정리해야할
				// 대상임. --- START
				if (AppSession.getInstance().getUser() == null) {
					// Without a logged-in session user the message is dropped, but the wake lock
					// taken by the receiver must still be released before returning, or it would
					// stay held.
					GcmBroadcastReceiver.completeWakefulIntent(intent);
					return;
				}
				// ALARM_SETTING falls back to 3 when unset, and only 0 (all alerts off) stops
				// processing here. ALARM_STYLE_SETTING falls back to 0. Style 0 shows the sender's
				// name, real content and photo. Style 1 shows the sender's name and photo with a
				// fixed string resource instead of the content. Any other value shows the app
				// name, the fixed string and the launcher icon.
				int alarmSetting = AppPreferences.getInt(this, "ALARM_SETTING", 3);
				int alarmStyleSetting = AppPreferences.getInt(getApplicationContext(), "ALARM_STYLE_SETTING", 0);
				// 푸시알림이 all off 일 경우 메시지 in 리턴
				if(alarmSetting == 0){
					GcmBroadcastReceiver.completeWakefulIntent(intent);
					return;
				}
				// 로그인 정보가없는 경우 로그인 정보가 확인되면 어떤 동작을 하도록 고려대상에 넣는다. 나중에 아래코드 모두 정리해야할
				// 대상임. --- END

				
				String pushType = intent.getStringExtra("pushType");
				// The payload is a JSON string whose shape depends on pushType. An unrecognised
				// pushType matches no branch below, so it reaches the notification step with null
				// title and text and a resultIntent that has no target class.
				String dataStr = extras.getString("data");
				logger.debug("Received data: " + dataStr);
				String contentText = null;
				String nameText = null;

				// Each branch fills this with a trampoline activity class plus the extras that
				// activity reads; it becomes the notification's PendingIntent.
				Intent resultIntent = new Intent();
				// Default large icon, replaced by the sender's small profile image only for styles
				// 0 and 1 when the sender's getImgExist() is 1.
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

				if ("userboard".equals(pushType)) {
					UserBoard userBoard = gson.fromJson(dataStr, UserBoard.class);

					// Noti 처리에 대한 아래 코드는 반복되는 부분이 많기 때문에 추후 효율적인 구현이 요구됨.
					if (alarmStyleSetting == 0) {
						nameText = userBoard.getFromUser().getName();
						contentText = userBoard.getContent();
						if (userBoard.getFromUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(userBoard.getFromUser().getSmallProfileImage());
						}
						int userSeq = userBoard.getFromUser().getUserSeq();
					} else if (alarmStyleSetting == 1) {
						contentText = getString(R.string.push_userboard);
						nameText = userBoard.getFromUser().getName();
						if (userBoard.getFromUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(userBoard.getFromUser().getSmallProfileImage());
						}
						int userSeq = userBoard.getFromUser().getUserSeq();
					} else {
						nameText = getString(R.string.app_name);
						contentText = getString(R.string.push_userboard);
					}
					// The toast is posted regardless of whether the app is in front, so it appears
					// alongside any notification.
					showToast(userBoard.getFromUser(), contentText, alarmStyleSetting);

					resultIntent.setClass(this, GoHomeActivity.class);
					// The home opened is the logged-in user's own, taken from the session, not the
					// board writer's.
					resultIntent.putExtra("userSeq", AppSession.getInstance().getUser().getUserSeq().intValue());
					resultIntent.putExtra("goIntentType", 0);

					// The unread count lives on the session user object; the broadcast lets any
					// receiver registered for BROADCAST_ALERT pick up the new count.
					AppSession.getInstance().getUser().setUnreadUserboard(AppSession.getInstance().getUser().getUnreadUserboard() + 1);
					this.sendBroadcast(new Intent("BROADCAST_ALERT"));

				} else if ("push_message".equals(pushType)) {
					// Memo pushes open GoMemoDetailActivity (goIntentType 1), which reads back the
					// "user" extra by key and casts it to User.
					Memo memo = gson.fromJson(dataStr, Memo.class);

					resultIntent.setClass(this, GoMemoDetailActivity.class);
					resultIntent.putExtra("user", memo.getUser());
					resultIntent.putExtra("memoSeq", memo.getMemoSeq());
					resultIntent.putExtra("goIntentType", 1);

					if (alarmStyleSetting == 0) {
						nameText = memo.getUser().getName();
						contentText = memo.getContent();
						if (memo.getUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(memo.getUser().getSmallProfileImage());
						}
						int userSeq = memo.getUser().getUserSeq();
					} else if (alarmStyleSetting == 1) {
						nameText = memo.getUser().getName();
						contentText = getString(R.string.push_memo);
						if (memo.getUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(memo.getUser().getSmallProfileImage());
						}
						int userSeq = memo.getUser().getUserSeq();
					} else {
						nameText = getString(R.string.app_name);
						contentText = getString(R.string.push_memo);
					}

					AppSession.getInstance().getUser().setUnreadMemoCount(AppSession.getInstance().getUser().getUnreadMemoCount() + 1);
					showToast(memo.getUser(), contentText, alarmStyleSetting);

					// Unlike BROADCAST_ALERT, this broadcast carries the parsed Memo itself so a
					// receiver can show it without refetching.
					Intent memoIntent = new Intent("BROADCAST_RECEIVE_MEMO");
					memoIntent.putExtra("memo", memo);
					this.sendBroadcast(memoIntent);
				} else if ("push_follow".equals(pushType)) {
					// The payload is the user who followed; the notification opens that user's
					// home, not the logged-in user's.
					User user = gson.fromJson(dataStr, User.class);
					resultIntent.setClass(this, GoHomeActivity.class);
					resultIntent.putExtra("userSeq", user.getUserSeq().intValue());
					resultIntent.putExtra("goIntentType", 0);

					if (alarmStyleSetting == 0) {
						nameText = user.getName();
						contentText = getString(R.string.push_follow);
						if (user.getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(user.getSmallProfileImage());
						}
						int userSeq = user.getUserSeq();
					} else if (alarmStyleSetting == 1) {
						nameText = user.getName();
						contentText = getString(R.string.push_follow);
						if (user.getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(user.getSmallProfileImage());
						}
						int userSeq = user.getUserSeq();
					} else {
						nameText = getString(R.string.app_name);
						contentText = getString(R.string.push_follow);
					}

					AppSession.getInstance().getUser().setUnreadFollow(AppSession.getInstance().getUser().getUnreadFollow() + 1);
					showToast(user, contentText, alarmStyleSetting);

					Intent followAlertIntent = new Intent("BROADCAST_ALERT");
					followAlertIntent.putExtra("user", user);
					this.sendBroadcast(followAlertIntent);
				} else if ("comment".equals(pushType)) {
					// Comment pushes route to GoCommunityDetailActivity with goIntentType 2, which
					// stores the board and comment sequence numbers in AppSession. This branch and
					// the reply branch change no unread counter and send no broadcast.
					BoardComment boardComment = gson.fromJson(dataStr, BoardComment.class);

					resultIntent.setClass(this, GoCommunityDetailActivity.class);
					resultIntent.putExtra("boardSeq", boardComment.getBoardSeq().intValue());
					resultIntent.putExtra("boardCommentSeq", boardComment.getBoardCommentSeq().intValue());
					resultIntent.putExtra("goIntentType", 2);

					if (alarmStyleSetting == 0) {
						nameText = boardComment.getUser().getName();
						contentText = boardComment.getContent();
						if (boardComment.getUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(boardComment.getUser().getSmallProfileImage());
						}
						int userSeq = boardComment.getUser().getUserSeq();
					} else if (alarmStyleSetting == 1) {
						nameText = boardComment.getUser().getName();
						contentText = getString(R.string.push_comment);
						if (boardComment.getUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(boardComment.getUser().getSmallProfileImage());
						}
						int userSeq = boardComment.getUser().getUserSeq();
					} else {
						nameText = getString(R.string.app_name);
						contentText = getString(R.string.push_comment);
					}
					showToast(boardComment.getUser(), contentText, alarmStyleSetting);
				} else if ("comment_reply".equals(pushType)) {
					// Same as a comment, plus the reply sequence number and goIntentType 3, so the
					// detail screen can target the reply.
					BoardComment boardComment = gson.fromJson(dataStr, BoardComment.class);

					resultIntent.setClass(this, GoCommunityDetailActivity.class);
					resultIntent.putExtra("boardSeq", boardComment.getBoardSeq().intValue());
					resultIntent.putExtra("boardCommentSeq", boardComment.getBoardCommentSeq().intValue());
					resultIntent.putExtra("boardCommentReplySeq", boardComment.getBoardCommentReplySeq().intValue());
					resultIntent.putExtra("goIntentType", 3);

					if (alarmStyleSetting == 0) {
						nameText = boardComment.getUser().getName();
						contentText = boardComment.getContent();
						if (boardComment.getUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(boardComment.getUser().getSmallProfileImage());
						}
						int userSeq = boardComment.getUser().getUserSeq();
					} else if (alarmStyleSetting == 1) {
						nameText = boardComment.getUser().getName();
						contentText = getString(R.string.push_comment);
						if (boardComment.getUser().getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(boardComment.getUser().getSmallProfileImage());
						}
						int userSeq = boardComment.getUser().getUserSeq();
					} else {
						nameText = getString(R.string.app_name);
						contentText = getString(R.string.push_comment);
					}
					showToast(boardComment.getUser(), contentText, alarmStyleSetting);
				} else if ("like".equals(pushType)) {
					// Handled like a follow, but with the push_like text and the unread-like
					// counter.
					User user = gson.fromJson(dataStr, User.class);
					resultIntent.setClass(this, GoHomeActivity.class);
					resultIntent.putExtra("userSeq", user.getUserSeq().intValue());
					resultIntent.putExtra("goIntentType", 0);

					if (alarmStyleSetting == 0) {
						nameText = user.getName();
						contentText = getString(R.string.push_like);
						if (user.getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(user.getSmallProfileImage());
						}
						int userSeq = user.getUserSeq();
					} else if (alarmStyleSetting == 1) {
						nameText = user.getName();
						contentText = getString(R.string.push_like);
						if (user.getImgExist() == 1) {
							icon = ImageLoader.getInstance().loadBitmap(user.getSmallProfileImage());
						}
						int userSeq = user.getUserSeq();
					} else {
						nameText = getString(R.string.app_name);
						contentText = getString(R.string.push_like);
					}
					showToast(user, contentText, alarmStyleSetting);

					AppSession.getInstance().getUser().setUnreadLike(AppSession.getInstance().getUser().getUnreadLike() + 1);
					Intent alertIntent = new Intent("BROADCAST_ALERT");
					this.sendBroadcast(alertIntent);
				} else if ("push_invite".equals(pushType)) {
					// 여기만 특별한 경우이다. 아래 처리로 넘어가지 않고 예외처리를 한다.
					// 어플이 실행되어 있고 메시지 알림이 포그라운드일 경우만 처리
					if (BridgeApplication.isActivityVisible()) {
						InvitePush push = gson.fromJson(dataStr, InvitePush.class);
						Intent inviteIntent = new Intent("BROADCAST_INVITE");
						inviteIntent.putExtra("invitePush", push);
						this.sendBroadcast(inviteIntent);
						AppUtils.playAlarm();
					}

					// Releasing the wake lock here is needed because this branch returns before
					// the common release at the end of the method.
					GcmBroadcastReceiver.completeWakefulIntent(intent);
					return;
				}

				// A notification is built only when the app reports no visible activity. The task
				// scan then decides where tapping it leads: isFrontOn becomes true if any running
				// task's top activity belongs to this package.
				if (!BridgeApplication.isActivityVisible()) {
					ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
					boolean isFrontOn = false;
					for (int i = 0; i < taskInfo.size(); i++) {
						if (taskInfo.get(i).topActivity.getPackageName().equals(this.getPackageName())) {
							// 안드로이드 어플 실행상태가 포그라운드 상태이다.
							isFrontOn = true;
							break;
						}
					}
					// Prepare intent which is triggered if the notification is
					// selected
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
					if (isFrontOn) {
						// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares
						// one PendingIntent, so the latest extras overwrite those of earlier
						// pushes.
						PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						builder.setContentIntent(pendingIntent);
					} else {
						// 어플이 실행된 포그라운드 상태가 아닌 경우 어플이 실행되고 이후 인텐트 데이터를 정의한다.
						resultIntent.setClass(this, IntroActivity.class);
						PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

						builder.setContentIntent(pendingIntent);
					}
					builder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(icon).setContentTitle(nameText).setContentText(contentText).setWhen(System.currentTimeMillis())
							.setAutoCancel(true);

					// Fixed id 0: each new notification replaces the previous one, so at most one
					// is shown.
					notificationManager.notify(0, builder.getNotification());
				}

				// Plays for every handled push that reaches this point, whether or not a
				// notification was posted.
				AppUtils.playAlarm();

				logger.debug("Received : " + extras);
				logger.debug("Received data: " + dataStr);
			}
		}

		// 처리를 모두 끝내면 해제한다.
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Runs on the main thread via handler. Styles 0 and 1 inflate push_name_content and bind the
	 * user's photo, gender, age and name; style 2 inflates push_none with the launcher icon and
	 * does not use user. Both layouts must contain a contentText view, which receives contentTxt.
	 */
	private void showToast(final User user, final String contentTxt, final int alarmStyleSetting) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				View layout = null;
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if(alarmStyleSetting == 0 || alarmStyleSetting == 1){
					layout = inflater.inflate(R.layout.push_name_content, null);
					ImageView profileImage = (ImageView) layout.findViewById(R.id.profileImage);
					ImageView genderImage = (ImageView) layout.findViewById(R.id.genderImage);
					TextView ageText = (TextView) layout.findViewById(R.id.ageText);
					TextView nameText = (TextView) layout.findViewById(R.id.nameText);
					
					AppUtils.bindUserView(user,  profileImage, genderImage, ageText, nameText, null, getApplicationContext().getResources());
				}else if(alarmStyleSetting == 2){
					layout = inflater.inflate(R.layout.push_none, null);
					ImageView profileImage = (ImageView) layout.findViewById(R.id.profileImage);
					profileImage.setImageResource(R.drawable.ic_launcher);
				}
				
				TextView contentText = (TextView) layout.findViewById(R.id.contentText);
				contentText.setText(contentTxt);
				
				Toast toast = new Toast(getApplicationContext());
				// Anchored to the top of the screen, shifted 170 pixels down.
				toast.setGravity(Gravity.TOP, 0, 170);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		});
	}
}
