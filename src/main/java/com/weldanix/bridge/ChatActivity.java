/*
 * Runs one chat room screen: it connects to the room's chat server on a background task,
 * authorizes with message type "00", joins with "10", and then turns each incoming message type
 * into an entry in chatList, which ChatFragment's adapter shows. Room membership lives in userList
 * and is kept in step with the join, exit, removal, owner change and profile change messages. A
 * right sliding menu shows either that list or a waiting-user list fetched over HTTP, each
 * filtered by gender into a display copy that its adapter reads. Images are uploaded over HTTP
 * first and then announced on the chat channel. Dialogs opened through openPop come back through
 * onActivityResult by request code, where exit, removal, invite, room setting and close are
 * carried out.
 */
package com.weldanix.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.model.Chat;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.UserListResponse;
import com.weldanix.bridge.server.ChatServer;
import com.weldanix.bridge.server.SessionListener;
import com.weldanix.bridge.server.chatdata.ChatAuthorizeRequest;
import com.weldanix.bridge.server.chatdata.ChatAuthorizeResponse;
import com.weldanix.bridge.server.chatdata.ExitRoomRequest;
import com.weldanix.bridge.server.chatdata.ExitRoomResponse;
import com.weldanix.bridge.server.chatdata.FileUploadRequest;
import com.weldanix.bridge.server.chatdata.FileUploadResponse;
import com.weldanix.bridge.server.chatdata.JoinRoomRequest;
import com.weldanix.bridge.server.chatdata.JoinRoomResponse;
import com.weldanix.bridge.server.chatdata.MessageRequest;
import com.weldanix.bridge.server.chatdata.MessageResponse;
import com.weldanix.bridge.server.chatdata.RemoveRequest;
import com.weldanix.bridge.server.chatdata.RemoveResponse;
import com.weldanix.bridge.server.chatdata.RoomOwnerChangedResponse;
import com.weldanix.bridge.server.chatdata.RoomSettingRequest;
import com.weldanix.bridge.server.chatdata.RoomSettingResponse;
import com.weldanix.bridge.server.chatdata.UserInfoChangedResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.widget.IButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.ChosenImage;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.ImageChooserListener;
import unnamed.ImageChooserManager;

/**
 * The activity is its own SessionListener, so the ChatServer callbacks (onConnected,
 * onDisconnected, onReceived, onServerFail) drive the whole room life cycle. It is also the
 * ImageChooserListener for picked or captured images.
 */
@SuppressLint("NewApi")
public class ChatActivity extends RootActivity implements ImageChooserListener, ChatActivityInterface, SessionListener {
	Logger logger = LoggerFactory.getLogger(ChatActivity.class);
	TextView titleText;
	private EditText messageText;
	ProgressBar progressBar;
	LinearLayout extraChatView;
	TextView extraChatText;
	TextView extraChatNameText;
	ImageView extraProfileImage;
	ImageView extraChatGenderImage;
	TextView extraAgeText;

	IButton settingButton;
	/**
	 * Taken from the launching intent, and later replaced by the room objects that the join ("10")
	 * and room setting ("15") responses carry. Its roomSeq, server, categorySeq and maxCount feed
	 * every request and the member count title.
	 */
	Room room;
	/**
	 * Backs the chat list in ChatFragment. Entries are only appended, and each append is followed
	 * by notifyDataSetChanged on that fragment's adapter.
	 */
	List<Chat> chatList;
	/**
	 * Full member list of the room. setOwnerTop keeps the owner at index 0.
	 */
	List<User> userList;
	List<User> waitingUserList;
	/**
	 * Filtered copies that the two adapters actually read. setTab rebuilds them from userList and
	 * waitingUserList using the current gender tab.
	 */
	List<User> displayUserList;
	List<User> displayWaitingUserList;
	ChatFragment chatFragment;
	ChatUserListAdapter chatUserListAdapter;
	private WaitingUserListAdapter waitingUserListAdapter;

	/**
	 * Set once the user asks to leave or has been removed. From then on, server failures and the
	 * back key just stop the client and finish, with no error dialog.
	 */
	boolean wantOut = false;
	/**
	 * Reconnect attempts since the last successful connect. onDisconnected and the disconnected
	 * branch of onServerFail share it, and only onConnected resets it.
	 */
	int connectTryCount = 0;
	/**
	 * True between onPause and onResume. While it is set, incoming events show a toast or preview
	 * instead of scrolling the chat list.
	 */
	boolean onPaused = false;

	/**
	 * Right menu tab: 0 shows room members and 1 shows waiting users. The item click handler uses
	 * it to pick which display list a position refers to.
	 */
	int selectedChatRightTab = 0;
	/**
	 * Gender filter: -1 shows everyone; otherwise it is compared with User.getGender(), and the
	 * male tab sets 0 and the female tab sets 1.
	 */
	private int selectedGenderTab = -1;
	/**
	 * Outer-instance reference used where an inner class needs the activity, as in ConnectChatTask
	 * and serverFail.
	 */
	ChatActivity chatActivity;

	private LinearLayout genderTabView;
	private Button roomTabButton;
	private Button waitingTabButton;
	private Button maleTabButton;
	private Button femaleTabButton;
	private ImageView roomTabImage;
	private ImageView waitingTabImage;
	private ImageView maleTabImage;
	private ImageView femaleTabImage;
	private ListView rightListView;
	private ImageView allTabImage;
	private TextView rightMenuTitle;
	/**
	 * Holds only the pending waiting-user list request, so that a newer list request or an upload
	 * can cancel it.
	 */
	private Future<Response<String>> listFuture;

	SlidingMenu rightMenu;
	private ImageChooserManager imageChooserManager;
	/**
	 * Request code of the last chooser started (291 for chooseImage, 294 for takePicture). It is
	 * saved with filePath so that a recreated activity can rebuild the chooser.
	 */
	private int chooserType;
	private String filePath;

	/**
	 * 1 when the current user owns the room. It controls the setting button, the remove buttons in
	 * the member list and the invite buttons in the waiting list.
	 */
	int isOwner = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.debug("[ ChatActivity Start ]");
		setContentView(R.layout.activity_chat);

		// Requires a "room" extra. If the intent has no extras at all, getExtras() returns null
		// and this line throws.
		room = (Room) getIntent().getExtras().get("room");
		titleText = (TextView) findViewById(R.id.titleText);
		messageText = (EditText) findViewById(R.id.messageText);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		extraChatView = (LinearLayout) findViewById(R.id.extraChatView);
		extraChatText = (TextView) findViewById(R.id.extraChatText);
		extraChatNameText = (TextView) findViewById(R.id.extraChatNameText);
		extraAgeText = (TextView) findViewById(R.id.extraAgeText);
		extraChatGenderImage = (ImageView) findViewById(R.id.extraChatGenderImage);
		extraProfileImage = (ImageView) findViewById(R.id.extraProfileImage);
		settingButton = (IButton) findViewById(R.id.settingButton);

		// All lists exist before the fragment and the connection start, because the server
		// callbacks and adapters read them straight away.
		chatList = new ArrayList<Chat>();
		userList = new ArrayList<User>();
		waitingUserList = new ArrayList<User>();
		displayUserList = new ArrayList<User>();
		displayWaitingUserList = new ArrayList<User>();
		chatFragment = new ChatFragment();
		chatActivity = this;

		titleText.setText(room.getRoomName());

		// Both adapters are created once. setTab swaps which one the right ListView uses.
		chatUserListAdapter = new ChatUserListAdapter();
		waitingUserListAdapter = new WaitingUserListAdapter();

		// Sets up the inherited leftMenu. The right menu is built here as a second SlidingMenu on
		// the same content.
		makeLeftMenu();
		rightMenu = new SlidingMenu(this);
		rightMenu.setMode(SlidingMenu.RIGHT);
		// With touch mode NONE the right menu can't be swiped open; only onRightButton opens it,
		// and that also calls setTab to fill it.
		rightMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		rightMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		rightMenu.setFadeDegree(0.35f);
		rightMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		rightMenu.setMenu(R.layout.menu_chat_right);

		genderTabView = (LinearLayout) rightMenu.findViewById(R.id.genderTabView);
		roomTabButton = (Button) rightMenu.findViewById(R.id.roomTabButton);
		waitingTabButton = (Button) rightMenu.findViewById(R.id.waitingTabButton);
		maleTabButton = (Button) rightMenu.findViewById(R.id.maleTabButton);
		femaleTabButton = (Button) rightMenu.findViewById(R.id.femaleTabButton);
		roomTabImage = (ImageView) rightMenu.findViewById(R.id.roomTabImage);
		waitingTabImage = (ImageView) rightMenu.findViewById(R.id.waitingTabImage);
		maleTabImage = (ImageView) rightMenu.findViewById(R.id.maleTabImage);
		femaleTabImage = (ImageView) rightMenu.findViewById(R.id.femaleTabImage);
		rightListView = (ListView) rightMenu.findViewById(R.id.rightListView);
		allTabImage = (ImageView) rightMenu.findViewById(R.id.allTabImage);
		rightMenuTitle = (TextView) rightMenu.findViewById(R.id.rightMenuTitle);

		// Opening the right menu closes the left one, so only one menu is ever shown at a time.
		rightMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				if (leftMenu != null) {
					if (leftMenu.isMenuShowing()) {
						leftMenu.showContent();
					}
				}
			}
		});

		// The position refers to the filtered display list that the current tab's adapter shows,
		// not to userList or waitingUserList.
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				if (selectedChatRightTab == 0) {
					goHomeActivity(displayUserList.get(position).getUserSeq(), null);
				} else {
					goHomeActivity(displayWaitingUserList.get(position).getUserSeq(), null);
				}
			}
		});

		// The fragment is attached before the connection starts, because the server callbacks read
		// chatFragment.chatListAdapter and chatListView.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.chatFragment, chatFragment);
		transaction.commit();

		// Connecting happens off the main thread. Everything after this point is driven by the
		// SessionListener callbacks.
		new ConnectChatTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPaused = true;
	}

	@Override
	protected void onResume() {
		// The timeout dialog uses request code 322, which onActivityResult turns into stopClient
		// and finish.
		if (BridgeApplication.isTimeouted()) {
			timeout();
		}
		super.onResume();
		// Ownership may have changed while the screen was paused, so the setting button is
		// refreshed on every resume.
		if (isOwner == 1) {
			settingButton.setVisibility(View.VISIBLE);
		} else {
			settingButton.setVisibility(View.GONE);
		}
		onPaused = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 291 and 294 are the request codes chooseImage and takePicture give ImageChooserManager.
		// Only successful results are passed on to it.
		if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
			// The manager is null if the activity was recreated while the chooser was open. It is
			// then rebuilt from the chooserType and filePath restored in onRestoreInstanceState.
			if (imageChooserManager == null) {
				reinitializeImageChooser();
			}
			imageChooserManager.processActivityResult(requestCode, data);
		} else if (RESULT_OK == resultCode && 279 == requestCode) {
			// 279 is the exit confirmation from onBackPressed. wantOut is set before the exit
			// request, so that a failure or our own exit echo just closes the screen.
			wantOut = true;
			ExitRoomRequest chatRequest = new ExitRoomRequest();
			chatRequest.setMsgType("11");
			chatRequest.setRoomSeq(room.getRoomSeq());
			ChatServer.getInstance().exitRoom(chatRequest);
		} else if (RESULT_OK == resultCode && 311 == requestCode) {
			// 311 comes from the remove button in ChatUserListAdapter, which passes the chosen
			// User as the dialog's data object.
			Bundle extra = data.getExtras();
			User removeUser = (User) extra.get("dataObject");
			logger.debug("remove user ==> " + removeUser);

			ChatServer chatServer = ChatServer.getInstance();
			RemoveRequest chatRequest = new RemoveRequest();
			chatRequest.setMsgType("13");
			chatRequest.setRoomSeq(room.getRoomSeq());
			chatRequest.setUserSeq(removeUser.getUserSeq());
			chatRequest.setChannelId(removeUser.getChannelId());
			chatServer.sendRemoveuser(chatRequest);
		} else if (RESULT_OK == resultCode && 312 == requestCode) {
			// 312 comes from the invite button in WaitingUserListAdapter. The optional "content"
			// extra becomes the invite message.
			Bundle extra = data.getExtras();
			User inviteUser = (User) extra.get("dataObject");
			String inviteMsg = data.getStringExtra("content");
			httpInviteChat(room.getRoomSeq(), inviteUser, inviteMsg);
		} else if (280 == requestCode) {
			ChatServer.getInstance().stopClient();
			finish();
		} else if (322 == requestCode) {
			ChatServer.getInstance().stopClient();
			finish();
		} else if (RESULT_OK == resultCode && 325 == requestCode) {
			Bundle extra = data.getExtras();
			Room editedRoom = (Room) extra.get("room");
			logger.debug("settingRoom  ==> " + editedRoom);

			ChatServer chatServer = ChatServer.getInstance();
			RoomSettingRequest chatRequest = new RoomSettingRequest();
			chatRequest.setMsgType("15");
			chatRequest.setRoom(editedRoom);
			chatServer.settingRoom(chatRequest);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first. Only with both menus closed does it ask to leave, or
		// leave at once if wantOut is already set.
		if (leftMenu.isMenuShowing()) {
			leftMenu.showContent();
		} else if (rightMenu.isMenuShowing()) {
			rightMenu.showContent();
		} else {
			if (wantOut) {
				ChatServer.getInstance().stopClient();
				finish();
			} else {
				openPop(getString(R.string.result_info), getString(R.string.confirm_exit_chat), getString(R.string.button_ok), getString(R.string.button_cancel),
						279, null, null, true);
			}
		}
	}

	public void timeout() {
		// The dialog has no cancel button, so the only way on is the 322 result that ends the
		// room.
		openPop(getString(R.string.result_info), getString(R.string.timeout_chat), getString(R.string.button_ok), null, 322, null, null, false);
	}

	// Moves the room owner to the top of the user list and updates the owner state of this user
	final void setOwnerTop() {
		// Worked example with the owner at index 2: the loop stops at i = 2, ownerIndex becomes 2,
		// and the owner is removed and reinserted at 0. If the owner is already at 0, ownerIndex
		// stays -1 and nothing moves. isOwner is only ever raised here, never lowered, so the "14"
		// handler resets it before calling this method.
		int ownerIndex = -1;
		for (int i = 0; i < userList.size(); i++) {
			if (i == 0 && 1 == userList.get(i).getIsOwner()) {
				if (userList.get(i).getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
					isOwner = userList.get(i).getIsOwner();
				}
				ownerIndex = -1;
				break;
			} else if (1 == userList.get(i).getIsOwner()) {
				if (userList.get(i).getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
					isOwner = userList.get(i).getIsOwner();
				}
				ownerIndex = i;
				break;
			}
		}

		if (ownerIndex > -1) {
			User user = userList.remove(ownerIndex);
			userList.add(0, user);
		}

		if (isOwner == 1) {
			settingButton.setVisibility(View.VISIBLE);
		} else {
			settingButton.setVisibility(View.GONE);
		}
	}

	public void onImageButton(View view) {
		AlertDialog.Builder builder;
		// The holo light theme constructor is only used above API 10, where it is available.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setCancelable(true);
		builder.setItems(R.array.PHOTO_CHANGE_ITEMS2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int selectIndex) {
				// Index 0 of the item array starts the camera through takePicture; index 1 opens
				// the gallery through chooseImage. Any other index does nothing.
				switch (selectIndex) {
				case 0:
					takePicture();
					break;
				case 1:
					chooseImage();
					break;
				}
			}
		});
		builder.show();
	}

	public void onMemoSendButton(View view) {
		// Surrounding whitespace is trimmed, so a blank or whitespace-only message is never sent.
		String memoMessage = messageText.getText().toString().trim();

		if (memoMessage.length() > 0) {
			// The message is not added to chatList here. Chat entries of type "12" are only added
			// in onReceived.
			messageText.setText("");

			MessageRequest chatRequest = new MessageRequest();
			chatRequest.setMsgType("12");
			chatRequest.setRoomSeq(room.getRoomSeq());
			chatRequest.setMsg(memoMessage);
			ChatServer.getInstance().sendMessage(chatRequest);
		}
	}

	@Override
	public List<Chat> getChatList() {
		return chatList;
	}

	@Override
	public void requestMemoList(Integer firstMemoSeq) {
	}

	@Override
	public int getUnreadMemoSeq() {
		return 0;
	}

	@Override
	public void hideExtraView() {
		// The fade-out only runs when the preview is actually visible, so repeated calls don't
		// restart the animation.
		if (extraChatView.getVisibility() == View.VISIBLE) {
			extraChatView.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			extraChatView.startAnimation(animation);
		}
	}

	@Override
	public boolean onConnected() {
		// A successful connect restores the full set of reconnect attempts for later drops.
		connectTryCount = 0;
		logger.debug("Chat server onConnected");
		// Attaches the session to its channel before the first request goes out on it.
		ChatServer.getInstance().getSession().getChannel().setAttachment(ChatServer.getInstance().getSession());
		ChatAuthorizeRequest chatRequest = new ChatAuthorizeRequest();
		// First step of the handshake. The "00" reply in onReceived loads the member list and
		// sends the "10" join request.
		chatRequest.setMsgType("00");
		chatRequest.setRoomSeq(room.getRoomSeq());
		chatRequest.setAccessToken(AppSession.getInstance().getUser().getAccessToken());
		ChatServer.getInstance().authorize(chatRequest);
		return false;
	}

	@Override
	public boolean onDisconnected() {
		logger.debug("Chat server onDisconnected");
		// connectTryCount starts at 0, so after four failed reconnects (counts 0 to 3) the next
		// disconnect finds 4 > 3 and calls serverFail instead of retrying.
		if (connectTryCount <= 3) {
			logger.debug("===retry=" + connectTryCount);
			connectTryCount++;
			// The task is posted on the main looper 3000 ms later, so the reconnect is started
			// from the main thread whatever thread reported the disconnect.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					new ConnectChatTask().execute();
				}
			}, 3000);
		} else {
			serverFail();
		}

		return false;
	}

	@Override
	public boolean onReceived(final ResponseRoot response) {
		// Dispatches on the message type string. Every branch except "00" moves its list and view
		// work into runOnUiThread.
		if ("00".equals(response.getMsgType())) {
			final ChatAuthorizeResponse res = (ChatAuthorizeResponse) response;

			// The authorize reply replaces the member list with the server's snapshot before the
			// join request is sent. This is done on the callback thread, not through
			// runOnUiThread.
			userList.clear();
			userList.addAll(res.getUserList());
			JoinRoomRequest chatRequest = new JoinRoomRequest();
			chatRequest.setMsgType("10");
			chatRequest.setRoomSeq(room.getRoomSeq());
			ChatServer.getInstance().joinRoom(chatRequest);

		} else if ("10".equals(response.getMsgType())) {
			final JoinRoomResponse res = (JoinRoomResponse) response;
			// A join reply without a user changes nothing. When the joined user is us, isOwner
			// takes the owner flag the server reports for us.
			if (res.getUser() != null) {
				if (res.getUser().getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
					isOwner = res.getUser().getIsOwner();
				}
				userList.add(res.getUser());
				// The join reply's room replaces the local one, so maxCount and the other settings
				// come from the server.
				room = res.getRoom();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Chat chat = new Chat();
						chat.setType("10");
						chat.setUser(res.getUser());
						chatList.add(chat);
						chatFragment.chatListAdapter.notifyDataSetChanged();

						// If the reader has scrolled away or the screen is paused, a toast
						// announces the join instead of jumping to the bottom, which would lose
						// their place.
						if (chatFragment.isScrolled || onPaused) {
							LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = li.inflate(R.layout.toast_room_info, null);
							TextView pushMsgText = (TextView) layout.findViewById(R.id.pushMsgText);
							pushMsgText.setText(String.format(getString(R.string.chat_join), res.getUser().getName()));

							Toast toast = new Toast(getApplicationContext());
							// The toast sits at the top, 170 pixels down.
							toast.setGravity(Gravity.TOP, 0, 170);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
						} else {
							chatFragment.chatListView.setSelection(chatList.size() - 1);
						}

						// The member list is only refreshed when it is on screen. Otherwise
						// onRightButton rebuilds it through setTab when the menu opens.
						if (rightMenu.isMenuShowing()) {
							if (selectedChatRightTab == 0) {
								chatUserListAdapter.notifyDataSetChanged();
								setCountText();
								setTab();
							}
						}

						if (isOwner == 1) {
							settingButton.setVisibility(View.VISIBLE);
						} else {
							settingButton.setVisibility(View.GONE);
						}
					}
				});
			}

		} else if ("11".equals(response.getMsgType())) {
			final ExitRoomResponse res = (ExitRoomResponse) response;
			// Our own exit echo closes the room. Any other user's exit is removed from the member
			// lists and logged in the chat.
			if (res.getUser().getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ChatServer.getInstance().stopClient();
						finish();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// removeUser edits both userList and displayUserList, so the open adapter
						// stays in step without a full rebuild.
						removeUser(userList, displayUserList, res.getUser());
						Chat chat = new Chat();
						chat.setType("11");
						chat.setUser(res.getUser());
						chatList.add(chat);
						chatFragment.chatListAdapter.notifyDataSetChanged();

						if (chatFragment.isScrolled || onPaused) {
							LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = li.inflate(R.layout.toast_room_info, null);
							TextView pushMsgText = (TextView) layout.findViewById(R.id.pushMsgText);
							pushMsgText.setText(String.format(getString(R.string.chat_exit), res.getUser().getName()));

							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.TOP, 0, 170);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
						} else {
							chatFragment.chatListView.setSelection(chatList.size() - 1);
						}

						if (rightMenu.isMenuShowing()) {
							if (selectedChatRightTab == 0) {
								chatUserListAdapter.notifyDataSetChanged();
								setCountText();
								setTab();
							}
						}
					}
				});
			}
		} else if ("12".equals(response.getMsgType())) {
			final MessageResponse res = (MessageResponse) response;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chat chat = new Chat();
					chat.setType("12");
					chat.setUser(res.getUser());
					chat.setContent(res.getMsg());
					chatList.add(chat);
					chatFragment.chatListAdapter.notifyDataSetChanged();

					// Another user's message while the reader is scrolled away or paused shows up
					// in the floating preview instead of moving the list. Our own messages always
					// scroll to the bottom.
					if (res.getUser().getUserSeq().intValue() != AppSession.getInstance().getUser().getUserSeq().intValue() && (chatFragment.isScrolled || onPaused)) {
						extraChatView.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(ChatActivity.this, android.R.anim.fade_in);
						extraChatView.startAnimation(animation);
						extraChatText.setText(res.getMsg());
						AppUtils.bindUserView(res.getUser(), extraProfileImage, extraChatGenderImage, extraAgeText, extraChatNameText, null, getResources());
					} else {
						chatFragment.chatListView.setSelection(chatList.size() - 1);
					}
				}
			});
		} else if ("13".equals(response.getMsgType())) {
			final RemoveResponse res = (RemoveResponse) response;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// When we are the removed user, wantOut is set so that later server failures
					// close quietly, and the 280 dialog ends the room once it is answered.
					if (res.getUser().getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
						wantOut = true;
						openPop(getString(R.string.result_info), getString(R.string.chat_remove_me), getString(R.string.button_ok), null, 280, null, null,
								true);
					} else {
						removeUser(userList, displayUserList, res.getUser());
						Chat chat = new Chat();
						chat.setType("13");
						chat.setUser(res.getUser());
						chatList.add(chat);
						chatFragment.chatListAdapter.notifyDataSetChanged();

						// Unlike join and exit, this branch only checks isScrolled, not onPaused,
						// before choosing the toast.
						if (chatFragment.isScrolled) {
							LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = li.inflate(R.layout.toast_room_info, null);
							TextView pushMsgText = (TextView) layout.findViewById(R.id.pushMsgText);
							pushMsgText.setText(String.format(getString(R.string.chat_remove), res.getUser().getName()));

							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.TOP, 0, 170);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
						} else {
							chatFragment.chatListView.setSelection(chatList.size() - 1);
						}

						if (rightMenu.isMenuShowing()) {
							if (selectedChatRightTab == 0) {
								chatUserListAdapter.notifyDataSetChanged();
								setCountText();
							}
						}
					}

				}
			});
		} else if ("14".equals(response.getMsgType())) {
			final RoomOwnerChangedResponse res = (RoomOwnerChangedResponse) response;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The owner change is logged in the chat before the member flags are
					// rewritten.
					Chat chat = new Chat();
					chat.setType("14");
					chat.setUser(res.getUser());
					chatList.add(chat);
					chatFragment.chatListAdapter.notifyDataSetChanged();
					if (!chatFragment.isScrolled) {
						chatFragment.chatListView.setSelection(chatList.size() - 1);
					}

					// The new owner alone keeps the owner flag, here and in the list.
					isOwner = res.getUser().getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue() ? 1 : 0;

					// Every member's flag is rewritten, so a previous owner loses the crown and
					// the remove rights it showed.
					for (int i = 0; i < userList.size(); i++) {
						User user = userList.get(i);
						user.setIsOwner(res.getUser().getUserSeq().intValue() == user.getUserSeq().intValue() ? 1 : 0);
					}
					// Moves the new owner to the top of the list and updates the setting button
					// from the isOwner value just computed.
					setOwnerTop();

					if (rightMenu.isMenuShowing()) {
						if (selectedChatRightTab == 0) {
							chatUserListAdapter.notifyDataSetChanged();
							setCountText();
						}
					}

				}

			});
		} else if ("16".equals(response.getMsgType())) {
			final UserInfoChangedResponse res = (UserInfoChangedResponse) response;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chat chat = new Chat();
					chat.setType("16");
					chat.setUser(res.getUser());
					chatList.add(chat);
					chatFragment.chatListAdapter.notifyDataSetChanged();

					if (!chatFragment.isScrolled) {
						chatFragment.chatListView.setSelection(chatList.size() - 1);
					}

					// Only the first member with a matching userSeq is updated, and only
					// modifiedAt, name and gender are copied over.
					for (int i = 0; i < userList.size(); i++) {
						User user = userList.get(i);
						if (user.getUserSeq().intValue() == res.getUser().getUserSeq().intValue()) {
							user.setModifiedAt(res.getUser().getModifiedAt());
							user.setName(res.getUser().getName());
							user.setGender(res.getUser().getGender());
							break;
						}
					}

					if (rightMenu.isMenuShowing()) {
						if (selectedChatRightTab == 0) {
							chatUserListAdapter.notifyDataSetChanged();
							setCountText();
						}
					}

				}
			});
		} else if ("17".equals(response.getMsgType())) {
			final FileUploadResponse res = (FileUploadResponse) response;
			// Our own upload echo is skipped, because httpRoomFile already adds the local "17"
			// entry after a successful upload.
			if (res.getUser().getUserSeq().intValue() != AppSession.getInstance().getUser().getUserSeq().intValue()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Chat chat = new Chat();
						chat.setType("17");
						chat.setUser(res.getUser());
						chat.setContent(res.getFileUrl());
						chatList.add(chat);
						chatFragment.chatListAdapter.notifyDataSetChanged();

						if (!chatFragment.isScrolled) {
							chatFragment.chatListView.setSelection(chatList.size() - 1);
						}
					}
				});
			}
		} else if ("15".equals(response.getMsgType())) {
			final RoomSettingResponse res = (RoomSettingResponse) response;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chat chat = new Chat();
					chat.setType("15");
					chatList.add(chat);
					chatFragment.chatListAdapter.notifyDataSetChanged();

					if (!chatFragment.isScrolled) {
						chatFragment.chatListView.setSelection(chatList.size() - 1);
					}

					// The new room replaces the local one, so later member count titles use its
					// maxCount, and the header shows its name.
					room = res.getRoom();
					titleText.setText(res.getRoom().getRoomName());
				}
			});
		}
		logger.debug("Chat server onReceived === > " + response);
		return false;
	}

	@Override
	public boolean onException(ExceptionEvent e) {
		logger.debug("Chat server onException === > " + e);
		return false;
	}

	@Override
	public void onServerFail(final ResponseRoot response) {
		logger.debug("Chat server onServerFail === > " + response);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// After leaving or being removed, any failure just ends the screen.
				if (wantOut) {
					ChatServer.getInstance().stopClient();
					finish();
				} else {
					// A live channel means the server rejected a request, and the result code
					// picks the message. A dead channel means the connection was lost, and the
					// code retries.
					if (ChatServer.getInstance().getSession().getChannel().isConnected()) {
						if ("03".equals(response.getResult())) {
							openPop(getString(R.string.result_info), getString(R.string.error_room_maximum), getString(R.string.button_ok), null, 265, null,
									null, true);
							ChatServer.getInstance().stopClient();
							finish();
						} else if ("04".equals(response.getResult())) {
							openPop(getString(R.string.result_info), getString(R.string.error_room_not_exist), getString(R.string.button_ok), null, 265,
									null, null, true);
							ChatServer.getInstance().stopClient();
							finish();
						} else if ("05".equals(response.getResult())) {
							openPop(getString(R.string.result_info), getString(R.string.error_banned), getString(R.string.button_ok), null, 265, null, null,
									true);
							ChatServer.getInstance().stopClient();
							finish();
						} else if ("06".equals(response.getResult())) {
							// "06" shows its dialog but, unlike the other result codes, keeps the
							// connection and the screen open.
							openPop(getString(R.string.result_info), getString(R.string.error_ban_limit), getString(R.string.button_ok), null, 261, null,
									null, true);
						} else if ("02".equals(response.getResult())) {
							openPop(getString(R.string.result_info), getString(R.string.error_service_unavailable), getString(R.string.button_ok), null, 261,
									null, null, true);
							ChatServer.getInstance().stopClient();
							finish();
						} else {
							openPop(getString(R.string.result_info), getString(R.string.error_service_unavailable), getString(R.string.button_ok), null, 261,
									null, null, true);
							ChatServer.getInstance().stopClient();
							finish();
						}
					} else {
						// Counts against the same connectTryCount limit as onDisconnected, so
						// failures of both kinds add up toward the four retries.
						if (connectTryCount <= 3) {
							logger.debug("===retry=" + connectTryCount);
							connectTryCount++;
							// This runs inside runOnUiThread, so the handler is bound to the main
							// looper.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									new ConnectChatTask().execute();
								}
							}, 3000);
						} else {
							// Once retries are used up, the user chooses between one more connect
							// attempt and leaving.
							DialogHelper.showConfirm(ChatActivity.this, getString(R.string.chat_server_disconnected), getString(R.string.button_ok),
									getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											new ConnectChatTask().execute();
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ChatServer.getInstance().stopClient();
											finish();
										}
									});
						}
					}
				}
			}
		});
	}

	/**
	 * Reached from onDisconnected when retries are used up. The reconnect button leaves
	 * connectTryCount at 4, so if that attempt fails too, this dialog comes straight back; only a
	 * successful onConnected resets the count.
	 */
	private void serverFail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showConfirm(chatActivity, getString(R.string.error_default_message), getString(R.string.button_reconnect), getString(R.string.button_end),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new ConnectChatTask().execute();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ChatServer.getInstance().stopClient();
								finish();
							}
						});
			}
		});
	}

	public void onSettingButton(View view) {
		// The edited room comes back under request code 325 and is sent as a "15" setting request.
		Intent intent = new Intent(this, CreateRoomActivity.class);
		intent.putExtra("room", room);
		startActivityForResult(intent, 325);
	}

	public void onRightButton(View view) {
		// Hides the keyboard before the menu slides in.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		rightMenu.showMenu();
		// Rebuilds the display lists for the current tabs each time the menu opens, picking up any
		// member changes made while it was closed.
		setTab();
	}

	public void onRoomTabButton(View view) {
		selectedChatRightTab = 0;
		setTab();
	}

	public void onWaitingTabButton(View view) {
		selectedChatRightTab = 1;
		// The old waiting list is cleared and shown empty first; the HTTP callback appends the
		// fresh list and calls setTab again.
		waitingUserList.clear();
		setTab();
		httpWaitingUserList();
	}

	public void onAllTabButton(View view) {
		selectedGenderTab = -1;
		setTab();
	}

	public void onMaleTabButton(View view) {
		selectedGenderTab = 0;
		setTab();
	}

	public void onFemaleTabButton(View view) {
		selectedGenderTab = 1;
		setTab();
	}

	/**
	 * Always starts from empty display lists and hidden tab markers, then fills the list and shows
	 * the markers for the current tab and gender.
	 */
	public void setTab() {
		displayUserList.clear();
		displayWaitingUserList.clear();
		roomTabImage.setVisibility(View.INVISIBLE);
		waitingTabImage.setVisibility(View.INVISIBLE);
		allTabImage.setVisibility(View.INVISIBLE);
		maleTabImage.setVisibility(View.INVISIBLE);
		femaleTabImage.setVisibility(View.INVISIBLE);

		if (selectedChatRightTab == 0) {
			roomTabImage.setVisibility(View.VISIBLE);
			// Swaps the ListView's adapter to the one that matches the tab, so item positions line
			// up with the right display list.
			rightListView.setAdapter(chatUserListAdapter);
			setDisplayUser(userList, displayUserList);
			chatUserListAdapter.notifyDataSetChanged();
		} else {
			waitingTabImage.setVisibility(View.VISIBLE);
			rightListView.setAdapter(waitingUserListAdapter);
			setDisplayUser(waitingUserList, displayWaitingUserList);
			waitingUserListAdapter.notifyDataSetChanged();
		}

		if (selectedGenderTab == -1) {
			allTabImage.setVisibility(View.VISIBLE);
		} else {
			if (selectedGenderTab == 0) {
				maleTabImage.setVisibility(View.VISIBLE);
			} else {
				femaleTabImage.setVisibility(View.VISIBLE);
			}
		}
		setCountText();
	}

	final void setCountText() {
		if (selectedChatRightTab == 0) {
			// The count comes from the full userList, not the gender-filtered copy. Example: 5
			// members with maxCount 10 gives the arguments "5" and "10", while maxCount 0 passes
			// the unlimited string instead.
			rightMenuTitle.setText(String.format(getString(R.string.chat_user_count), userList.size() + "", (room.getMaxCount() == 0 ? getString(R.string.unlimit) : room.getMaxCount() + "")));
		} else {
			rightMenuTitle.setText(String.format(getString(R.string.chat_waitinguser_count), waitingUserList.size() + ""));
		}
	}

	private void setDisplayUser(List<User> original, List<User> destination) {
		// -1 copies everything; otherwise only users whose gender equals the selected tab value
		// are appended to the destination list.
		if (selectedGenderTab == -1) {
			destination.addAll(original);
		} else {
			for (User user : original) {
				if (user.getGender() == selectedGenderTab) {
					destination.add(user);
				}
			}
		}
	}

	/**
	 * Users are matched by the int value of userSeq, and only the first match in each list is
	 * removed. A user missing from either list leaves that list unchanged.
	 */
	final void removeUser(List<User> users, List<User> displayList, User user) {
		int userIndex = -1;
		for (int i = 0; i < users.size(); i++) {
			if (user.getUserSeq().intValue() == users.get(i).getUserSeq().intValue()) {
				userIndex = i;
				break;
			}
		}

		if (userIndex > -1) {
			users.remove(userIndex);
		}

		userIndex = -1;

		for (int i = 0; i < displayList.size(); i++) {
			if (user.getUserSeq().intValue() == displayList.get(i).getUserSeq().intValue()) {
				userIndex = i;
				break;
			}
		}

		if (userIndex > -1) {
			displayList.remove(userIndex);
		}
	}
	
	public void httpRoomFile(String filePath) {
		// Cancels any pending waiting-list request before the upload starts.
		if (listFuture != null) {
			listFuture.cancel(true);
		}

		String url = AppConfig.getBaseUrl() + "chat/uploadFile";

		Builders.Any.B builder = Ion.with(this).load("POST", url);
		builder.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"));

		logger.debug("===" + filePath);

		// Ion reports upload progress to the progress bar that onImageChosen made visible and
		// reset to 0.
		builder.uploadProgressBar(progressBar);
		builder.setMultipartParameter("roomSeq", room.getRoomSeq().intValue() + "");
		builder.setMultipartFile("userFile", new File(filePath));

		// The upload stays out of listFuture, so loading the waiting list can't cancel it.
		builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, final Response<String> httpResponse) {
				// Success needs both no exception and an HTTP 200 status. Anything else goes to
				// the shared error dialog.
				if (e == null && httpResponse.getHeaders().getResponseCode() == 200) {
					logger.debug("===" + httpResponse.getResult());
					
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							progressBar.setVisibility(View.GONE);
							// The HTTP reply is parsed into the same FileUploadResponse type the
							// chat channel uses, and only its file URL is read.
							FileUploadResponse res = new Gson().fromJson(httpResponse.getResult(), FileUploadResponse.class);

							// The local entry is added and scrolled to at once, whatever the
							// scroll state, before the chat channel is told.
							Chat chat = new Chat();
							chat.setType("17");
							chat.setUser(AppSession.getInstance().getUser());
							chat.setContent(res.getFileUrl());
							chatList.add(chat);
							chatFragment.chatListAdapter.notifyDataSetChanged();

							chatFragment.chatListView.setSelection(chatList.size() - 1);

							// The "17" request announces the uploaded file URL to the room.
							// onReceived ignores the copy that names us as sender.
							FileUploadRequest chatRequest = new FileUploadRequest();
							chatRequest.setFileUrl(res.getFileUrl());
							chatRequest.setRoomSeq(room.getRoomSeq());
							chatRequest.setMsgType("17");
							ChatServer.getInstance().uploadFile(chatRequest);
						}	
					});
				} else {
					DialogHelper.showResponseError(ChatActivity.this, false, e, httpResponse);
				}
			}
		});

	}

	public void httpWaitingUserList() {
		// A newer list request cancels the previous one, so a late reply can't append a stale
		// list.
		if (listFuture != null) {
			listFuture.cancel(true);
		}
		String url = AppConfig.getBaseUrl() + "room/waitingUserList";

		Builders.Any.B builder = Ion.with(this).load("POST", url);
		builder.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"));
		// Waiting users are looked up by the room's category, not the room itself, with a 6000 ms
		// timeout.
		builder.setTimeout(6000);

		builder.setBodyParameter("categorySeq", room.getCategorySeq().intValue() + "");

		listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, final Response<String> httpResponse) {
				if (e == null && httpResponse.getHeaders().getResponseCode() == 200) {
					UserListResponse res = new Gson().fromJson(httpResponse.getResult(), UserListResponse.class);

					// A reply without a user list leaves the waiting list empty and does not
					// redraw the tab.
					if (res.getUserList() != null) {
						waitingUserList.addAll(res.getUserList());

						setTab();
					}
				} else {
					DialogHelper.showResponseError(ChatActivity.this, false, e, httpResponse);
				}
			}
		});
	}

	public void httpInviteChat(Integer roomSeq, final User user, String content) {
		String url = AppConfig.getBaseUrl() + "chat/invite";

		Builders.Any.B builder = Ion.with(this).load("POST", url);
		builder.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"));
		builder.setTimeout(6000);

		builder.setBodyParameter("roomSeq", roomSeq.intValue() + "");
		builder.setBodyParameter("targetUserSeq", user.getUserSeq().intValue() + "");
		// A null invite message is sent as an empty string, so the content parameter is always
		// present.
		if (content != null) {
			builder.setBodyParameter("content", content);
		} else {
			builder.setBodyParameter("content", "");
		}

		builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, final Response<String> httpResponse) {
				if (e == null && httpResponse.getHeaders().getResponseCode() == 200) {
					// Success only shows a short toast naming the invited user. Nothing else
					// changes on this screen.
					Toast.makeText(getApplicationContext(), String.format(getString(R.string.chat_invited), user.getName()), Toast.LENGTH_SHORT).show();
				} else {
					DialogHelper.showResponseError(ChatActivity.this, false, e, httpResponse);
				}
			}
		});
	}

	final void chooseImage() {
		// The request code and returned file path are stored so that onSaveInstanceState can keep
		// them if the activity is recreated while the chooser is open.
		chooserType = 291;
		imageChooserManager = new ImageChooserManager(this, 291, "myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			// A failure to start the chooser is only printed. The user sees nothing and filePath
			// keeps its previous value.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void takePicture() {
		// Same flow as chooseImage, but under request code 294 for the camera.
		chooserType = 294;
		imageChooserManager = new ImageChooserManager(this, 294, "myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null image is ignored. Otherwise the progress bar is shown from 0 and the
				// upload starts on the main thread.
				if (image != null) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
					httpRoomFile(image.getFilePath());
				}
			}
		});
	}

	@Override
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The chooser's failure reason is shown as a long toast on the main thread.
				Toast.makeText(ChatActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	// Rebuilds the image chooser from the saved chooser type and file path when it is missing
	private void reinitializeImageChooser() {
		// Uses the chooserType and filePath kept through onSaveInstanceState, so the result lands
		// on a manager set up like the one that started the chooser.
		imageChooserManager = new ImageChooserManager(this, chooserType, "myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the chooser state next to the framework's state, so that onActivityResult can
		// rebuild the chooser after the activity is recreated.
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", filePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Each key is only read if present. Otherwise the field keeps its default.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("chooser_type")) {
				chooserType = savedInstanceState.getInt("chooser_type");
			}

			if (savedInstanceState.containsKey("media_path")) {
				filePath = savedInstanceState.getString("media_path");
			}
		}
		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * One task per connect attempt; a new instance is created on each retry.
	 */
	public class ConnectChatTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... p) {
			// Opens the connection to the room's server with this activity as listener. The result
			// arrives through onConnected, onDisconnected or onServerFail.
			ChatServer.getInstance().initilize(room.getServer(), chatActivity);

			return null;
		}
	}

	/**
	 * Reads displayUserList, which setTab and removeUser keep filled.
	 */
	public class ChatUserListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return displayUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return displayUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final User item = (User) getItem(position);
			LayoutInflater inflater = getLayoutInflater();
			// A fresh holder is only used when a row is inflated. A recycled row brings back its
			// own holder through the tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_chat_user, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
				holder.genderImage = (ImageView) convertView.findViewById(R.id.genderImage);
				holder.kingImage = (ImageView) convertView.findViewById(R.id.kingImage);
				holder.removeButton = (IButton) convertView.findViewById(R.id.removeButton);
				holder.memoButton = (IButton) convertView.findViewById(R.id.memoButton);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.descriptionText);
				holder.ageText = (TextView) convertView.findViewById(R.id.ageText);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();
			holder.user = item;
			holder.nameText.setText(item.getName());
			holder.descriptionText.setText(item.getDescription());
			holder.ageText.setText("" + item.getAge().intValue());
			// A placeholder is shown first, so a recycled row never shows the previous user's
			// photo while bindUserView sets this one.
			holder.profileImage.setImageResource(R.drawable.contents_photo_bg);

			AppUtils.bindUserView(item, holder.profileImage, holder.genderImage, holder.ageText, holder.nameText, holder.descriptionText, getResources());

			// Rows are recycled, so both the crown and the remove button are set on every call.
			// The owner's row never gets a remove button.
			if (item.getIsOwner() == 1) {
				holder.kingImage.setVisibility(View.VISIBLE);
				holder.removeButton.setVisibility(View.GONE);
			} else {
				holder.kingImage.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.GONE);
				// Only when we own the room can another member be removed. The click opens the 311
				// dialog carrying that member.
				if (isOwner == 1) {
					holder.removeButton.setVisibility(View.VISIBLE);
					holder.removeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openPop(getString(R.string.result_info), getString(R.string.chat_ban_user), getString(R.string.button_ok), null, 311, item,
									null, true);
						}
					});
				}
			}
			holder.memoButton.setVisibility(View.GONE);
			return convertView;
		}

		public class ViewHolder {
			public User user;
			public TextView nameText;
			public ImageView profileImage;
			public ImageView genderImage;
			public ImageView kingImage;
			public IButton memoButton;
			public IButton removeButton;
			public TextView descriptionText;
			public TextView ageText;
		}
	}

	/**
	 * Reads displayWaitingUserList, which setTab fills from the HTTP waiting list.
	 */
	public class WaitingUserListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return displayWaitingUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return displayWaitingUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final User item = (User) getItem(position);
			LayoutInflater inflater = getLayoutInflater();
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_waiting_user, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				holder.ageText = (TextView) convertView.findViewById(R.id.ageText);
				holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
				holder.genderImage = (ImageView) convertView.findViewById(R.id.genderImage);
				holder.chatButton = (IButton) convertView.findViewById(R.id.chatButton);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.descriptionText);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			AppUtils.bindUserView(item, holder.profileImage, holder.genderImage, holder.ageText, holder.nameText, holder.descriptionText, getResources());

			// Our own row never gets an invite button. Other rows get one only when we own the
			// room, and it opens the 312 dialog carrying that user.
			if (item.getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
				holder.chatButton.setVisibility(View.GONE);
			} else {
				if (isOwner == 1) {
					holder.chatButton.setVisibility(View.VISIBLE);
					holder.chatButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openPop(getString(R.string.result_info), getString(R.string.chat_invite), getString(R.string.button_ok), getString(R.string.button_cancel),
									312, item, null, true);
						}
					});
				} else {
					holder.chatButton.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public Integer userSeq;
			public TextView nameText;
			public TextView ageText;
			public ImageView profileImage;
			public ImageView rankImage;
			public ImageView genderImage;
			public IButton chatButton;
			public IButton memoButton;
			public TextView descriptionText;
		}
	}
}
