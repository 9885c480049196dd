/*
 * Runs the main screen: a three-page pager of community, best-post and chat-room lists, a right
 * sliding menu of waiting users, categories, ranking and tags, and a recent-alarm panel, all tied
 * to one master server session. On resume it connects through ConnectMasterTask. When the session
 * calls onConnected, the activity sends an authorize message ("00"), and the authorize reply
 * triggers a join ("10"). After that, join, exit, chat, deny and ping messages arriving in
 * onReceived keep the waiting-user lists and popups current on the UI thread. Popups opened with
 * openPop report back through onActivityResult by request code, which is how exit, chat requests,
 * room invites, the store update and profile warnings are carried out. At start-up a push token is
 * obtained, uploaded with httpDevice and cached per app version only after the server accepts it.
 */
package com.weldanix.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.main.AlarmListFragment;
import com.weldanix.bridge.main.BestCommunityFragment;
import com.weldanix.bridge.main.CommunityFragment;
import com.weldanix.bridge.main.RoomListFragment;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.Category;
import com.weldanix.bridge.model.InvitePush;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserAlarm;
import com.weldanix.bridge.model.UserRank;
import com.weldanix.bridge.profile.SettingProfileActivity;
import com.weldanix.bridge.response.UserRankListResponse;
import com.weldanix.bridge.server.ChatServer;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.SessionListener;
import com.weldanix.bridge.server.masterdata.ChatRequest;
import com.weldanix.bridge.server.masterdata.ChatResponse;
import com.weldanix.bridge.server.masterdata.DenyChatRequest;
import com.weldanix.bridge.server.masterdata.DenyChatResponse;
import com.weldanix.bridge.server.masterdata.ExitCategoryRequest;
import com.weldanix.bridge.server.masterdata.ExitCategoryResponse;
import com.weldanix.bridge.server.masterdata.JoinCategoryRequest;
import com.weldanix.bridge.server.masterdata.JoinCategoryResponse;
import com.weldanix.bridge.server.masterdata.MasterAuthorizeRequest;
import com.weldanix.bridge.server.masterdata.MasterAuthorizeResponse;
import com.weldanix.bridge.server.masterdata.PingRequest;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.widget.IButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.koushikdutta.async.future.Future;

import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActivityTracker;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.GcmRegistrationClient;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.ImageLoader;
import unnamed.PlayServicesUtil;

public class MainActivity extends RootActivity implements CommunityListener, SessionListener {
	/**
	 * Static, so the category adapter and other code can read the current categories through the
	 * class name; every instance of this activity shares them.
	 */
	public static Category parentCategory;
	/**
	 * The category this screen works in; its server is used to connect, and its seq goes into
	 * every authorize, join, exit, chat and deny message.
	 */
	public static Category childCategory;
	private ViewPager mainViewPager;
	private ImageView communitySelectImage;
	private ImageView bestSelectImage;
	private ImageView chatSelectImage;
	private Button communityTabButton;
	private Button bestTabButton;
	private Button chatTabButton;
	private LinearLayout recentAlarmView;
	private ImageView alarmArrowImage;
	private AlarmListFragment alarmListFragment;
	private TextView recentAlarmCountText;
	IButton recentAlarmImageButton;
	private TextView leftAlarmCountText;
	private CategoryListExpandableAdapter categoryListExpandableAdapter;
	private ListView rightMenuList;
	private ExpandableListView rightCategoryList;
	private LinearLayout waitingTabGendrView;
	private LinearLayout rankingTabGendrView;
	private ImageButton onTabButton;
	private ImageButton categoryTabButton;
	private ImageButton rankingTabButton;
	private ImageButton tagTabButton;
	private ImageView onArrowImage;
	private ImageView categoryArrowImage;
	private ImageView rankingArrowImage;
	private ImageView tagArrowImage;
	TextView rightMenuTitle;
	private ImageView allWaitingTabImage;
	private ImageView maleWaitingTabImage;
	private ImageView femaleWaitingTabImage;
	private Button allWaitingTabButton;
	private Button maleWaitingTabButton;
	private Button femaleWaitingTabButton;
	private ImageView maleRankingTabImage;
	private ImageView femaleRankingTabImage;
	private Button maleRankingTabButton;
	private Button femaleRankingTabButton;
	private Future<Response<String>> listFuture;
	private LinearLayout mainView;
	/**
	 * Right menu tab: 0 waiting users, 1 categories, 3 ranking, 4 tags; the click handlers only
	 * ever set these four values.
	 */
	int selectedRightTab = 0;
	/**
	 * Main pager page: 0 community, 1 best, 2 chat rooms; it matches the pager position and the
	 * keys in registeredFragments.
	 */
	int selectedMainTab = 0;
	/**
	 * Filtered view of waitingUserList that backs the waiting adapter; it is rebuilt from the full
	 * list whenever the gender filter or tab is applied.
	 */
	List<User> displayWaitingUserList;
	List<UserRank> rankingUserList;
	WaitingUserListAdapter waitingUserListAdapter;
	RankingListAdapter rankingListAdapter;
	/**
	 * Waiting-list gender filter: -1 shows everyone, 0 keeps users whose gender is 0, 1 keeps
	 * users whose gender is 1.
	 */
	Integer selectedWaitingGender = -1;
	/**
	 * Ranking gender sent to the server; starts at 1, so the first ranking fetch uses the female
	 * tab.
	 */
	private Integer selectedRankingGender = 1;
	SlidingMenu rightMenu;
	/**
	 * Counts reconnection attempts made by onDisconnected; it only grows in this class.
	 */
	private int connectTryCount = 0;
	/**
	 * Set by the first confirmed exit so that a second confirmation stops the client and finishes
	 * at once instead of sending another exit request.
	 */
	private boolean exit = false;
	/**
	 * Pager pages keyed by position, filled in instantiateItem and cleared in destroyItem;
	 * scroll-to-top and reconnection look pages up here.
	 */
	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
	Logger logger = LoggerFactory.getLogger(MainActivity.class);
	UserInfoChangedListener userInfoChangedListener = new UserInfoChangedListener();
	InviteRoomListener inviteRoomListener = new InviteRoomListener();
	MemoReceiveListener memoReceiveListener = new MemoReceiveListener();
	AlarmReceivedListener alarmReceivedListener = new AlarmReceivedListener();
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * True once alarmListFragment has been added to the recentAlarmView container, so it is added
	 * only once.
	 */
	private boolean alarmInit = false;
	private RoomListFragment roomListFragment;
	private BestCommunityFragment bestCommunityFragment;
	private CommunityFragment communityFragment;
	/**
	 * Holds this activity for anonymous classes and tasks that need it as a context or as the
	 * session listener.
	 */
	MainActivity mainActivity;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	GcmRegistrationClient gcm;
	String regid;
	/**
	 * Preference key under which the app versionCode is stored next to the push registration id.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	// Used both as the preference key and as the push sender id
	public static final String PROPERTY_REG_ID = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		String language = Locale.getDefault().getLanguage();
		Locale locale = new Locale("tr-tr");
	    boolean  isTurkishLocale = locale.equals(Locale.getDefault());
	    logger.debug(isTurkishLocale + "locale===" + Locale.getDefault().getLanguage());
		// Must be set before onResume runs checkMasterConntection, because ConnectMasterTask reads
		// this category's server and onConnected reads its seq.
		childCategory = getMainCategory();
		mainActivity = this;
		
		// The lists are created before any server reply, menu opening or adapter can touch them;
		// onReceived and the adapters assume they are not null.
		displayWaitingUserList = new ArrayList<User>();
		waitingUserList = new ArrayList<User>();
		rankingUserList = new ArrayList<UserRank>();
		mainView = (LinearLayout) findViewById(R.id.mainView);
		communitySelectImage = (ImageView) findViewById(R.id.communitySelectImage);
		bestSelectImage = (ImageView) findViewById(R.id.bestSelectImage);
		chatSelectImage = (ImageView) findViewById(R.id.chatSelectImage);
		communityTabButton = (Button) findViewById(R.id.communityTabButton);
		bestTabButton = (Button) findViewById(R.id.bestTabButton);
		chatTabButton = (Button) findViewById(R.id.chatTabButton);
		recentAlarmView = (LinearLayout) findViewById(R.id.recentAlarmView);
		alarmArrowImage = (ImageView) findViewById(R.id.alarmArrowImage);
		recentAlarmCountText = (TextView) findViewById(R.id.recentAlarmCountText);
		recentAlarmImageButton = (IButton) findViewById(R.id.recentAlarmImageButton);
		leftAlarmCountText = (TextView) findViewById(R.id.leftAlarmCountText);
		mainViewPager = (ViewPager) findViewById(R.id.mainViewPager);
		// Keeps selectedMainTab and the tab highlight in step when the user swipes between pages
		// instead of tapping a tab.
		mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				logger.debug("onPageScrollStateChanged =====> "+arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				selectedMainTab = position;
				setMainTabButton();
			}

		});
		
		makeLeftMenu();
		rightMenu = new SlidingMenu(this);
		rightMenu.setMode(SlidingMenu.RIGHT);
		// With touch mode none the right menu cannot be dragged open, so it opens only through
		// onRightButton calling showMenu.
		rightMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		rightMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		rightMenu.setFadeDegree(0.35f);
		rightMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		rightMenu.setMenu(R.layout.menu_main_right);

		rightMenuList = (ListView) rightMenu.findViewById(R.id.rightMenuList);
		rightCategoryList = (ExpandableListView) rightMenu.findViewById(R.id.rightCategoryList);
		waitingTabGendrView = (LinearLayout) rightMenu.findViewById(R.id.waitingTabGendrView);
		rankingTabGendrView = (LinearLayout) rightMenu.findViewById(R.id.rankingTabGendrView);
		rightMenuTitle = (TextView) rightMenu.findViewById(R.id.rightMenuTitle);

		allWaitingTabImage = (ImageView) rightMenu.findViewById(R.id.allWaitingTabImage);
		maleWaitingTabImage = (ImageView) rightMenu.findViewById(R.id.maleWaitingTabImage);
		femaleWaitingTabImage = (ImageView) rightMenu.findViewById(R.id.femaleWaitingTabImage);
		allWaitingTabButton = (Button) rightMenu.findViewById(R.id.allWaitingTabButton);
		maleWaitingTabButton = (Button) rightMenu.findViewById(R.id.maleWaitingTabButton);
		femaleWaitingTabButton = (Button) rightMenu.findViewById(R.id.femaleWaitingTabButton);

		maleRankingTabImage = (ImageView) rightMenu.findViewById(R.id.maleRankingTabImage);
		femaleRankingTabImage = (ImageView) rightMenu.findViewById(R.id.femaleRankingTabImage);
		maleRankingTabButton = (Button) rightMenu.findViewById(R.id.maleRankingTabButton);
		femaleRankingTabButton = (Button) rightMenu.findViewById(R.id.femaleRankingTabButton);

		onTabButton = (ImageButton) rightMenu.findViewById(R.id.onTabButton);
		categoryTabButton = (ImageButton) rightMenu.findViewById(R.id.categoryTabButton);
		rankingTabButton = (ImageButton) rightMenu.findViewById(R.id.rankingTabButton);
		tagTabButton = (ImageButton) rightMenu.findViewById(R.id.tagTabButton);
		onArrowImage = (ImageView) rightMenu.findViewById(R.id.onArrowImage);
		categoryArrowImage = (ImageView) rightMenu.findViewById(R.id.categoryArrowImage);
		rankingArrowImage = (ImageView) rightMenu.findViewById(R.id.rankingArrowImage);
		tagArrowImage = (ImageView) rightMenu.findViewById(R.id.tagArrowImage);

		// Each opening rebuilds the selected tab's content, so the waiting list and ranking are
		// fresh, and closes the left menu so only one menu is shown.
		rightMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				setRightMenuTab();
				if (leftMenu != null && leftMenu.isMenuShowing()) {
					leftMenu.showContent();
				}
			}
		});

		// Only the waiting tab (0) and ranking tab (3) open a user's home; the position indexes
		// the list currently behind the adapter for that tab.
		rightMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				logger.debug(selectedRightTab + "=====" + 3);
				if (selectedRightTab == 0) {
					goHomeActivity(displayWaitingUserList.get(position).getUserSeq(), null);
				} else if (selectedRightTab == 3) {
					goHomeActivity(rankingUserList.get(position).getUser().getUserSeq(), null);
				}
			}
		});
		// Highlights the community tab to match the initial selectedMainTab of 0.
		setMainTabButton();
		// When AppConfig.isChina is false, registration goes through GcmRegistrationClient after
		// the Play Services check. Otherwise the token comes from ActivityTracker.
		if(!AppConfig.isChina){
			// When Play Services is missing, no registration is attempted; checkPlayServices may
			// also finish the activity.
			if (checkPlayServices()) {
				gcm = GcmRegistrationClient.getInstance(this);
				regid =  getRegistrationId(getApplicationContext());
				// An empty id means none stored or one stored under another app version, so a new
				// registration is started.
				if (regid.isEmpty()) {
					registerInBackground();
				}
			}
		}else{
			regid = getRegistrationId(getApplicationContext());
			logger.debug("regid===" + regid);
			if (regid.isEmpty()) {
				logger.debug("regid===2222" + regid);
				registerInBackgroundInChinas();
			}
			
		}
		// Created here but added to the layout only on the first tap of the alarm button.
		alarmListFragment = new AlarmListFragment();
		// The update popup uses request code 320, whose OK result opens the store page in
		// onActivityResult.
		if(AppUtils.hasNewVersion()){
			openPop(getString(R.string.result_info), getString(R.string.ask_update),
					getString(R.string.button_ok), null, 320, null, null, false);
			
		}
		// The four receivers registered here are unregistered in onDestroy; the action strings
		// must match the ones used by the senders.
		registerReceiver(userInfoChangedListener, new IntentFilter("BROADCAST_USERINFO_CHANGED"));
		registerReceiver(inviteRoomListener, new IntentFilter("BROADCAST_INVITE"));
		registerReceiver(memoReceiveListener, new IntentFilter("BROADCAST_RECEIVE_MEMO"));
		registerReceiver(alarmReceivedListener, new IntentFilter("BROADCAST_ALERT"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the master connection so it does not outlive the screen that listens to it.
		MasterServer.getInstance().stopClient();
		unregisterReceiver(userInfoChangedListener);
		unregisterReceiver(inviteRoomListener);
		unregisterReceiver(memoReceiveListener);
		unregisterReceiver(alarmReceivedListener);
	}

	/**
	 * Full waiting-user list for the current category as known from the authorize reply and later
	 * join and exit messages.
	 */
	List<User> waitingUserList;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exit flow: the first OK on the exit popup sets exit and sends an exit-category request;
		// the activity finishes when the server echoes that exit for this user in onReceived, or
		// at once on a second OK.
		if (Activity.RESULT_OK == resultCode && 265 == requestCode) {
			if (exit) {
				MasterServer.getInstance().stopClient();
				finish();
				return;
			}
			exit = true;
			disconnectServer(true);
		} else if (Activity.RESULT_OK == resultCode && 293 == requestCode) {
			// Waiting User Chat
			User toUser = (User) data.getExtras().get("dataObject");
			// Message type "12" is a chat request to the chosen waiting user; the reply arrives in
			// onReceived under the same type.
			ChatRequest chatRequest = new ChatRequest();
			chatRequest.setMsgType("12");
			chatRequest.setChildCategorySeq(childCategory.getCategorySeq());
			chatRequest.setMessage(data.getStringExtra("content"));
			chatRequest.setToUser(toUser);
			MasterServer.getInstance().requestChat(chatRequest);

		} else if (Activity.RESULT_OK == resultCode && 313 == requestCode) {
			// Code 313 is the room-invite popup opened by InviteRoomListener; accepting opens the
			// invited room.
			InvitePush invite = (InvitePush) data.getExtras().get("dataObject");
			goChatActivity(invite.getRoom(), parentCategory, childCategory);
		} else if (Activity.RESULT_OK == resultCode && 320 == requestCode) {
			// Code 320 is the update popup from onCreate; the package id in the market URI must
			// match the app's store listing.
			Intent intent = new Intent(Intent.ACTION_VIEW); intent.setData(Uri.parse("market://details?id=com.weldanix.bridge")); startActivity(intent);
		}else if (Activity.RESULT_OK == resultCode && 323 == requestCode) {
			// Code 323 is the warning popup shown for block type 1, which leads to the profile
			// settings screen.
			startActivity(new Intent(this, SettingProfileActivity.class));
			this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a session lost while the screen was in the background is
		// rebuilt when the user returns.
		checkMasterConntection();
		// A pending action of -1 means none. 0 opens a user's home, 1 a memo, 2 a comment and 3 a
		// reply. It is reset afterwards so each action runs once.
		if (AppSession.getInstance().getPendingAction() > -1) {
			if (AppSession.getInstance().getPendingAction() == 0) {
				goHomeActivity(AppSession.getInstance().getPendingUserSeq(), null);
			} else if (AppSession.getInstance().getPendingAction() == 1) {
				goMemoDetailActivity(AppSession.getInstance().getPendingMemoUser(), AppSession.getInstance()
						.getPendingMemoSeq());
			} else {
				// Only a reply (3) sets the reply seq; for a comment it may be left from an earlier push.
				goCommunityDetailActivity(AppSession.getInstance().getBoardSeq(), AppSession.getInstance().getBoardCommentSeq(),
						AppSession.getInstance().getPendingAction() == 3 ? AppSession.getInstance().getBoardCommentReplySeq() : 0, 0);
			}
			AppSession.getInstance().setPendingAction(-1);
		}
		
		// The badges are refreshed on resume because counts can change while other screens are in
		// front.
		setLeftAlarmCount();
		setTopAlarmCount();
	}
	
	
	/**
	 * Shows the unread memo count on the left badge, or hides the badge when the count is zero or
	 * less.
	 */
	private void setLeftAlarmCount() {
		if (AppSession.getInstance().getUser().getUnreadMemoCount() > 0) {
			leftAlarmCountText.setVisibility(View.VISIBLE);
			leftAlarmCountText
					.setText("" + AppSession.getInstance().getUser().getUnreadMemoCount());
		} else {
			leftAlarmCountText.setVisibility(View.GONE);
		}
	}


	public void setTopAlarmCount(){
		// The top badge sums four unread counters; for example 2 comments, 0 board posts, 1 follow
		// and 3 likes show "6".
		int count = AppSession.getInstance().getUser().getUnreadComment()+AppSession.getInstance().getUser().getUnreadUserboard() +AppSession.getInstance().getUser().getUnreadFollow()+AppSession.getInstance().getUser().getUnreadLike();
		if (count > 0) {
			recentAlarmCountText.setVisibility(View.VISIBLE);
			recentAlarmCountText
					.setText("" + count);
		} else {
			recentAlarmCountText.setVisibility(View.GONE);
		}
		// The open alarm panel also shows a count, so it is refreshed together with the badge.
		if(recentAlarmView.getVisibility()==View.VISIBLE){
			alarmListFragment.setAlarmCountText();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes layers in order: right menu, left menu, alarm panel; only when none is open
		// does it ask to exit with code 265.
		if (rightMenu.isMenuShowing()) {
			rightMenu.showContent();
		} else if (leftMenu.isMenuShowing()) {
			leftMenu.showContent();
		} else if(recentAlarmView.getVisibility()==View.VISIBLE){
			alarmArrowImage.setVisibility(View.GONE);
			recentAlarmView.setVisibility(View.GONE);
			alarmListFragment.setRecent(-1);
		}else {
			openPop(getString(R.string.result_info), getString(R.string.confirm_exit),
					getString(R.string.button_ok), getString(R.string.button_cancel), 265, null, null, true);
		}

	}

	private void checkMasterConntection() {
		logger.debug("======checkMasterConntection===>");
		// Reconnects when there is no session, no channel or a closed channel; an existing stale
		// session is stopped first so two clients never run at once.
		if (MasterServer.getInstance().getSession() == null
				|| MasterServer.getInstance().getSession().getChannel() == null
				|| !MasterServer.getInstance().getSession().getChannel().isConnected()) {
			if (MasterServer.getInstance().getSession() != null) {
				MasterServer.getInstance().stopClient();
			}
			new ConnectMasterTask().execute();
		}
	}

	public void onRecentAlarmButton(View arg0) {
		// On the first tap the fragment is added and the panel shown; later taps toggle the panel,
		// clearing the recent mark on hide and reloading on show.
		if(!alarmInit){
			FragmentManager fragmentManager =getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.recentAlarmView, alarmListFragment);
			fragmentTransaction.commit();
			alarmInit = true;
			if (recentAlarmView.getVisibility() == View.VISIBLE) {
				recentAlarmView.setVisibility(View.GONE);
			} else {
				recentAlarmView.setVisibility(View.VISIBLE);
			}
			
		}else{
			if (recentAlarmView.getVisibility() == View.VISIBLE) {
				recentAlarmView.setVisibility(View.GONE);
				alarmListFragment.setRecent(-1);
			} else {
				recentAlarmView.setVisibility(View.VISIBLE);
				alarmListFragment.reload();
			}
		}
	}

	public void onWriteCommunityButton(View arg0) {
		goWriteCommunityActivity(parentCategory, childCategory);
	}

	public void onScrollTopButton(View arg0) {
		if(selectedMainTab == 0){
			// Looks the page up by position; a page the pager has not created or has destroyed is
			// null and is skipped.
			CommunityFragment tab = (CommunityFragment) registeredFragments.get(0);
			logger.debug("====="+tab);
			if (tab != null) {
				tab.scrollToTop();
			}
			
		}else if(selectedMainTab == 1){
			BestCommunityFragment tab = (BestCommunityFragment) registeredFragments.get(1);
			if (tab != null) {
				tab.scrollToTop();
			}
		}else if(selectedMainTab == 2){
			RoomListFragment tab = (RoomListFragment) registeredFragments.get(2);
			if (tab != null) {
				tab.scrollToTop();
			}
		}
	}

	public void onCommunityTabButton(View v) {
		selectedMainTab = 0;
		setMainTabButton();
		// setCurrentItem also fires onPageSelected, which repeats setMainTabButton with the same
		// value.
		mainViewPager.setCurrentItem(selectedMainTab);
	}

	public void onBestTabButton(View v) {
		selectedMainTab = 1;
		setMainTabButton();
		mainViewPager.setCurrentItem(selectedMainTab);
	}

	public void onChatTabButton(View v) {
		selectedMainTab = 2;
		setMainTabButton();
		mainViewPager.setCurrentItem(selectedMainTab);
	}

	public void onCreateRoomButton(View arg0) {
		goCreateRoomActivity(parentCategory, childCategory, null);
	}

	final void setMainTabButton() {
		// Hides the soft keyboard so it does not stay over the page being switched to.
		if(getCurrentFocus() != null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	
		communitySelectImage.setVisibility(View.INVISIBLE);
		bestSelectImage.setVisibility(View.INVISIBLE);
		chatSelectImage.setVisibility(View.INVISIBLE);

		// All three tabs are reset to unselected first, so exactly one tab is marked after the
		// branch below.
		communityTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);
		bestTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);
		chatTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);

		communityTabButton.setSelected(false);
		bestTabButton.setSelected(false);
		chatTabButton.setSelected(false);
		if (selectedMainTab == 0) {
			communitySelectImage.setVisibility(View.VISIBLE);
			communityTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
			communityTabButton.setSelected(true);
		} else if (selectedMainTab == 1) {
			bestSelectImage.setVisibility(View.VISIBLE);
			bestTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
			bestTabButton.setSelected(true);
		} else if (selectedMainTab == 2) {
			chatSelectImage.setVisibility(View.VISIBLE);
			chatTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
			chatTabButton.setSelected(true);
		}
	}

	public void onRightButton(View arg0) {
		// Hides the keyboard before the menu slides in over the content.
		if(getCurrentFocus() != null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		rightMenu.showMenu();
	}

	public void onWaitingTabButton(View arg0) {
		selectedRightTab = 0;
		setRightMenuTab();
	}

	public void onCategoryTabButton(View arg0) {
		selectedRightTab = 1;
		setRightMenuTab();
	}

	public void onRankingTabButton(View arg0) {
		selectedRightTab = 3;
		setRightMenuTab();
	}

	public void onTagingTabButton(View arg0) {
		selectedRightTab = 4;
		setRightMenuTab();
	}

	/**
	 * Everything in the right menu is hidden and unselected first, then only the parts of the
	 * chosen tab are shown.
	 */
	final void setRightMenuTab() {
		waitingTabGendrView.setVisibility(View.GONE);
		rankingTabGendrView.setVisibility(View.GONE);
		rightMenuList.setVisibility(View.GONE);
		rightCategoryList.setVisibility(View.GONE);

		onArrowImage.setVisibility(View.GONE);
		categoryArrowImage.setVisibility(View.GONE);
		rankingArrowImage.setVisibility(View.GONE);
		tagArrowImage.setVisibility(View.GONE);

		onTabButton.setSelected(false);
		categoryTabButton.setSelected(false);
		rankingTabButton.setSelected(false);
		tagTabButton.setSelected(false);
		if (selectedRightTab == 0) {
			rightMenuList.setVisibility(View.VISIBLE);
			onTabButton.setSelected(true);
			waitingTabGendrView.setVisibility(View.VISIBLE);
			onArrowImage.setVisibility(View.VISIBLE);
			// A new adapter is set each time the waiting tab is shown, so the list view always
			// reads displayWaitingUserList.
			waitingUserListAdapter = new WaitingUserListAdapter();
			rightMenuList.setAdapter(waitingUserListAdapter);
			// The title counts the full waiting list, not the filtered one; for example 5 waiting
			// with 2 matching the filter still shows "(5)".
			rightMenuTitle.setText(getString(R.string.title_waiting) + "(" + waitingUserList.size() + ")");
			setWaitingGenderTabButton();

		} else if (selectedRightTab == 1) {
			rightCategoryList.setVisibility(View.VISIBLE);
				categoryTabButton.setSelected(true);
				categoryArrowImage.setVisibility(View.VISIBLE);
				rightMenuTitle.setText(getString(R.string.title_category));
				// The category adapter is created once and reused, since it reads the session's
				// category list on every call.
				if (categoryListExpandableAdapter == null) {
					categoryListExpandableAdapter = new CategoryListExpandableAdapter();
					rightCategoryList.setAdapter(categoryListExpandableAdapter);
				}
		} else if (selectedRightTab == 3) {
			rightMenuList.setVisibility(View.VISIBLE);
			rankingTabButton.setSelected(true);
			rankingTabGendrView.setVisibility(View.VISIBLE);
			rankingArrowImage.setVisibility(View.VISIBLE);
			rightMenuTitle.setText(getString(R.string.title_ranking));
			// A fresh ranking adapter is attached before the fetch starts, so the response
			// notifies the adapter that is on screen.
			rankingListAdapter = new RankingListAdapter();
			rightMenuList.setAdapter(rankingListAdapter);
			setRankingGenderTabButton();
		} else {
			rightMenuList.setVisibility(View.VISIBLE);
			tagTabButton.setSelected(true);
			tagArrowImage.setVisibility(View.VISIBLE);
			rightMenuTitle.setText(getString(R.string.title_tag));
		}
	}

	/**
	 * Rebuilds displayWaitingUserList from waitingUserList by the selected gender; for example
	 * with filter 0 and users of gender 0, 1, 0, two users are shown.
	 */
	private void setWaitingGenderTabButton() {
		displayWaitingUserList.clear();
		allWaitingTabImage.setVisibility(View.GONE);
		maleWaitingTabImage.setVisibility(View.GONE);
		femaleWaitingTabImage.setVisibility(View.GONE);
		allWaitingTabButton.setSelected(false);
		maleWaitingTabButton.setSelected(false);
		femaleWaitingTabButton.setSelected(false);
		if (selectedWaitingGender == -1) {
			allWaitingTabImage.setVisibility(View.VISIBLE);
			allWaitingTabButton.setSelected(true);
			displayWaitingUserList.addAll(waitingUserList);
		} else if (selectedWaitingGender == 0) {
			maleWaitingTabImage.setVisibility(View.VISIBLE);
			maleWaitingTabButton.setSelected(true);
			for (int i = 0; i < waitingUserList.size(); i++) {
				User user = waitingUserList.get(i);
				if (user.getGender() == 0) {
					displayWaitingUserList.add(user);
				}
			}
		} else {
			femaleWaitingTabImage.setVisibility(View.VISIBLE);
			femaleWaitingTabButton.setSelected(true);
			for (int i = 0; i < waitingUserList.size(); i++) {
				User user = waitingUserList.get(i);
				if (user.getGender() == 1) {
					displayWaitingUserList.add(user);
				}
			}
		}
		logger.debug("==waitingUserList==" + waitingUserList.size());
		// Needs waitingUserListAdapter to have been created by setRightMenuTab before this runs.
		waitingUserListAdapter.notifyDataSetChanged();
	}

	private void setRankingGenderTabButton() {
		// The list is emptied before fetching, so the ranking shows nothing until the response for
		// the new gender arrives.
		rankingUserList.clear();
		maleRankingTabImage.setVisibility(View.GONE);
		femaleRankingTabImage.setVisibility(View.GONE);
		maleRankingTabButton.setSelected(false);
		femaleRankingTabButton.setSelected(false);
		if (selectedRankingGender == 0) {
			maleRankingTabImage.setVisibility(View.VISIBLE);
			maleRankingTabButton.setSelected(true);
		} else {

			femaleRankingTabImage.setVisibility(View.VISIBLE);
			femaleRankingTabButton.setSelected(true);
		}
		httpRankingList(selectedRankingGender);
	}

	public void onAllWaitingTabButton(View arg0) {
		selectedWaitingGender = -1;
		setWaitingGenderTabButton();
	}

	public void onMaleWaitingTabButton(View arg0) {
		selectedWaitingGender = 0;
		setWaitingGenderTabButton();
	}

	public void onFemaleWaitingTabButton(View arg0) {
		selectedWaitingGender = 1;
		setWaitingGenderTabButton();
	}

	public void onMaleRankingTabButton(View arg0) {
		selectedRankingGender = 0;
		setRankingGenderTabButton();
	}

	public void onFemaleRankingTabButton(View arg0) {
		selectedRankingGender = 1;
		setRankingGenderTabButton();
	}

	public void disconnectServer(boolean showProgress) {
		// Sends the exit message off the main thread and stops the chat server; the master client
		// is stopped later, when the exit is echoed back or on failure.
		new ExitCategoryTask().execute();
		ChatServer.getInstance().stopClient();
	}

	public class ConnectMasterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Connecting is done on a background thread; the activity is handed over as the
			// listener that receives onConnected, onReceived and the failure callbacks.
			MasterServer.getInstance().initilize(childCategory.getServer(), mainActivity);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}
	}

	class ExitCategoryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			logger.debug("[ ExitCategoryTask Start ]");
			try {
				ExitCategoryRequest req = new ExitCategoryRequest();
				// Type "11" is the exit-category message; the server's reply with the same type is
				// handled in onReceived.
				req.setMsgType("11");
				req.setCategorySeq(childCategory.getCategorySeq());
				MasterServer.getInstance().exitCategory(req);
			} catch (Exception e) {
				// If the exit cannot be sent, the client is stopped and the screen closed anyway,
				// so the user is never left stuck on the exit.
				MasterServer.getInstance().stopClient();
				finish();
			}
			logger.debug("[ ExitCategoryTask End ]");
			return null;
		}
	}

	@Override
	public boolean onConnected() {
		logger.debug("Master server onConnected");
		// Attaches the session to its channel so the session can be reached from the channel.
		MasterServer.getInstance().getSession().getChannel()
				.setAttachment(MasterServer.getInstance().getSession());

		// Authorization ("00") is the first message on every new connection; its reply starts the
		// join step in onReceived.
		MasterAuthorizeRequest authorizeRequest = new MasterAuthorizeRequest();
		authorizeRequest.setMsgType("00");
		authorizeRequest.setCategorySeq(childCategory.getCategorySeq());
		authorizeRequest.setAccessToken(AppSession.getInstance().getUser().getAccessToken());
		MasterServer.getInstance().authorize(authorizeRequest);
		
		// The pager adapter is built only on the first connection, because its pages register
		// themselves with the session as they are created.
		if (pagerAdapter == null) {
			pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

				@Override
				public Fragment getItem(int position) {
					if (position == 0) {
						logger.debug("CommunityFragment new=YHN===>");
						return new CommunityFragment();
					} else if (position == 1) {
						logger.debug("BestCommunityFragment new=YHN===>");
						return new BestCommunityFragment();
					} else {
						logger.debug("RoomListFragment new===YHN=>");
						return new RoomListFragment();
					}
				}

				@Override
				public int getCount() {
					return 3;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// Each page is recorded and subscribed to the session when the pager
					// instantiates it, so it receives server messages while it exists.
					Fragment fragment = (Fragment) super.instantiateItem(container, position);
					registeredFragments.put(position, fragment);
					if (position == 0) {
						MasterServer.getInstance().getSession()
								.registerListener((CommunityFragment) fragment);
					} else if (position == 1) {
						MasterServer.getInstance().getSession()
								.registerListener((BestCommunityFragment) fragment);
					} else if (position == 2) {
						MasterServer.getInstance().getSession()
								.registerListener((RoomListFragment) fragment);
					}
					return fragment;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// The page is unsubscribed before it is removed from registeredFragments,
					// since the cast reads it from that map.
					if (position == 0) {
						MasterServer.getInstance().getSession()
								.unregisterListener((CommunityFragment) registeredFragments.get(position));
					} else if (position == 1) {
						MasterServer.getInstance().getSession()
								.unregisterListener((BestCommunityFragment) registeredFragments.get(position));
					} else if (position == 2) {
						MasterServer.getInstance().getSession()
								.unregisterListener((RoomListFragment) registeredFragments.get(position));
					}
					registeredFragments.remove(position);
					super.destroyItem(container, position, object);
				}
			};
			mainViewPager.setAdapter(pagerAdapter);
		}else{
			// A new session starts with this activity as its only listener, so the pages listen again.
			for (int i = 0; i < registeredFragments.size(); i++)
				MasterServer.getInstance().getSession().registerListener((SessionListener) registeredFragments.valueAt(i));
			if(selectedMainTab == 0){
				CommunityFragment tab = (CommunityFragment) registeredFragments.get(0);
			}else if(selectedMainTab == 1){
				BestCommunityFragment tab = (BestCommunityFragment) registeredFragments.get(1);
			}else if(selectedMainTab == 2){
				RoomListFragment tab = (RoomListFragment) registeredFragments.get(2);
			}
			
		}
		return false;
	}

	@Override
	public boolean onDisconnected() {
		logger.debug("Master server onDisconnected");
		MasterServer.getInstance().getSession().unregisterListener();
		// Retries while the count is 0 to 3, so up to four reconnects are tried, each 4 seconds
		// after a disconnect; the next disconnect shows the failure dialog.
		if (connectTryCount <= 3) {
			logger.debug("===retry=" + connectTryCount);
			connectTryCount++;
			
			// The retry is posted to the main looper because AsyncTask must be started from the
			// main thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new ConnectMasterTask().execute();
				}
			}, 4000L);
			
		} else {
			serverFail();
		}
		return false;
	}

	@Override
	public boolean onReceived(final ResponseRoot responseRoot) {
		// Server callbacks arrive off the UI thread, so all handling is posted to it; every branch
		// touches views or lists read by adapters.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The message type string selects the branch: "00" authorize, "10" join, "11"
				// exit, "12" chat, "26" chat denied, "99" ping.
				if ("00".equals(responseRoot.getMsgType())) {
					// The authorize reply carries the complete waiting list, so the old list is
					// dropped first; without this a reconnection would duplicate users.
					waitingUserList.clear();
					MasterAuthorizeResponse authorizeResponse = (MasterAuthorizeResponse) responseRoot;
					// Block type 0 does nothing, 1 shows the warning popup with code 323, and 2
					// and 3 store the block date and show the block popup.
					if (authorizeResponse.getUserBlock() != null) {
						if (authorizeResponse.getUserBlock().getBlockType() == 0) {

						} else if (authorizeResponse.getUserBlock().getBlockType() == 1) {
							openPop(getString(R.string.result_info), getString(R.string.error_warned),
									getString(R.string.button_ok), null, 323, null, null, false);
						} else if (authorizeResponse.getUserBlock().getBlockType() == 2) {
							AppSession.getInstance().getUser().setBlockDate(authorizeResponse.getUserBlock().getBlockDate());
							
							AppUtils.showBlockedPopupIfNeeded(mainActivity, getResources());
						} else if (authorizeResponse.getUserBlock().getBlockType() == 3) {
							AppSession.getInstance().getUser().setBlockDate(authorizeResponse.getUserBlock().getBlockDate());
							AppUtils.showBlockedPopupIfNeeded(mainActivity, getResources());
						}
					}

					waitingUserList.addAll(authorizeResponse.getWaitingUserList());
					// Joining the category ("10") follows the authorize reply, so it is only sent
					// on an authorized session.
					JoinCategoryRequest req = new JoinCategoryRequest();
					req.setMsgType("10");
					req.setCategorySeq(childCategory.getCategorySeq());
					MasterServer.getInstance().joinCategory(req);

				} else if ("10".equals(responseRoot.getMsgType())) {
					JoinCategoryResponse joinCategoryResponse = (JoinCategoryResponse) responseRoot;
					boolean isExist = false;
					// Users are matched by seq; a user already listed only gets the new channel
					// id, so repeated joins never duplicate an entry.
					for (int i = 0; i < waitingUserList.size(); i++) {
						if (joinCategoryResponse.getUser().getUserSeq().intValue() == waitingUserList.get(i)
								.getUserSeq().intValue()) {
							isExist = true;
							waitingUserList.get(i).setChannelId(joinCategoryResponse.getUser().getChannelId());
							break;
						}
					}
					if (!isExist) {
						waitingUserList.add(joinCategoryResponse.getUser());

						// The visible list changes only when the right menu is open on the waiting
						// tab and the user passes the filter; for example with filter 1, a joining
						// user of gender 0 is added to waitingUserList only.
						if (rightMenu.isMenuShowing() && selectedRightTab == 0
								&& (waitingUserListAdapter != null)
								&& (selectedWaitingGender == -1 || joinCategoryResponse.getUser().getGender()
										.intValue() == selectedWaitingGender.intValue())) {

							displayWaitingUserList.add(joinCategoryResponse.getUser());

							rightMenuTitle.setText(getString(R.string.title_waiting)
									+ "(" + waitingUserList.size() + ")");
							waitingUserListAdapter.notifyDataSetChanged();
						}
					}
					logger.debug("==YYYYYY===222");

				} else if ("11".equals(responseRoot.getMsgType())) {
					ExitCategoryResponse exitCategoryResponse = (ExitCategoryResponse) responseRoot;
					int index = -1;
					int key = exitCategoryResponse.getUser().getUserSeq();
					// An exit echoing this user's own seq completes the exit started by
					// disconnectServer, so the client stops and the screen closes.
					if (key == AppSession.getInstance().getUser().getUserSeq()
							.intValue()) {
						MasterServer.getInstance().stopClient();
						finish();
					} else {
						// Only the first entry with the seq is removed; the loop stops there.
						for (int i = 0; i < waitingUserList.size(); i++) {
							if (key == waitingUserList.get(i).getUserSeq().intValue()) {
								index = i;
								waitingUserList.remove(index);
								break;
							}
						}

						// The filtered list is updated under the same conditions as a join;
						// otherwise it is rebuilt the next time the waiting tab is shown.
						if (rightMenu.isMenuShowing() && selectedRightTab == 0
								&& (waitingUserListAdapter != null)
								&& (selectedWaitingGender == -1 || exitCategoryResponse.getUser().getGender()
										.intValue() == selectedWaitingGender.intValue())) {
							index = -1;
							for (int i = 0; i < displayWaitingUserList.size(); i++) {
								if (key == displayWaitingUserList.get(i).getUserSeq().intValue()) {
									index = i;
									displayWaitingUserList.remove(index);
									break;
								}
							}

							rightMenuTitle.setText(getString(R.string.title_waiting)
									+ "(" + waitingUserList.size() + ")");
							waitingUserListAdapter.notifyDataSetChanged();
						}
					}
				} else if ("12".equals(responseRoot.getMsgType())) {
					final ChatResponse chatResponse = (ChatResponse) responseRoot;
					// When this user is the recipient, the "SETTING_CHAT" preference decides: 1,
					// also the default, opens the chat popup; any other value declines the
					// request.
					if (chatResponse.getToUser().getUserSeq()
							.intValue() == AppSession.getInstance().getUser().getUserSeq()
							.intValue()) {
						if(AppPreferences.getInt(getApplicationContext(),"SETTING_CHAT", 1)==1){
							openChatPopActivity(chatResponse.getFromUser(), 1, chatResponse.getMessage());
							chatResponse.setCreatedAt(new Date());
						}else{
							// The decline ("13") is sent after a 1-second delay and names the
							// sender so the server can tell them.
							final Handler handler = new Handler(getMainLooper());
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									DenyChatRequest denyChatRequest = new DenyChatRequest();
									denyChatRequest.setMsgType("13");
									denyChatRequest.setChildCategorySeq(childCategory.getCategorySeq());
									denyChatRequest.setFromUser(chatResponse.getFromUser());
									MasterServer.getInstance().deny(denyChatRequest);
								}
							}, 1000L);
							
						}						
					} else {
						// When this user sent the request, the popup opens for the recipient with
						// mode 0; this already runs on the UI thread, so the nested post runs
						// immediately.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								openChatPopActivity(chatResponse.getToUser(), 0, chatResponse.getMessage());
							}
						});
					}
				} else if ("26".equals(responseRoot.getMsgType())) {
					DenyChatResponse denyChatResponse = (DenyChatResponse) responseRoot;
					ChatResponse chatResponse = new ChatResponse(null);
					chatResponse.setToUser(denyChatResponse.getToUser());

					// A declined chat shows an information popup with code 261, which no branch in
					// onActivityResult handles.
					openPop(getString(R.string.result_info), getString(R.string.chat_denyed),
							getString(R.string.button_ok), null, 261, null, null, true);
				} else if ("99".equals(responseRoot.getMsgType())) {
					// The server's ping is answered with a pong of the same type "99".
					PingRequest pingRequest = new PingRequest();
					pingRequest.setMsgType("99");
					MasterServer.getInstance().pong(pingRequest);
				}
			}
		});
		return false;
	}

	@Override
	public boolean onException(ExceptionEvent e) {
		logger.debug("MainActivity Exception === > " + e);
		return false;
	}

	@Override
	public void onServerFail(ResponseRoot response) {
		logger.debug("MainActivity onServerFail === > " + response);
		serverFail();
	}

	private void serverFail() {
		// Callers may be on a network thread, so the dialog is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reconnect starts a new connection attempt; ending stops the client and closes
				// the screen.
				DialogHelper.showConfirm(mainActivity, getString(R.string.error_default_message),
						getString(R.string.button_reconnect), getString(R.string.button_end),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new ConnectMasterTask().execute();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								MasterServer.getInstance().stopClient();
								finish();
							}
						});
			}
		});
	}
	/**
	 * Holds the views of one category row, stored as the row's tag so recycled rows skip the
	 * lookups.
	 */
	class CategoryViewHolder {
		LinearLayout wrapper;
		TextView categoryNameText;
		ImageView categoryTitleImage;
	}

	/**
	 * Reads groups and children straight from the session's category list on every call, so the
	 * menu always reflects the current setting.
	 */
	public class CategoryListExpandableAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private CategoryViewHolder viewHolder;

		public CategoryListExpandableAdapter() {
			this.inflater = getLayoutInflater();
			this.viewHolder = null;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public Category getChild(int groupPosition, int childPosition) {
			// Group position indexes the parent categories, child position the parent's child
			// list; both ids are these positions.
			return AppSession.getInstance().getSetting().getCategoryList().get(groupPosition)
					.getChildCategoryList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// One shared viewHolder field is reassigned for each row, from a new holder or the
			// row's tag, before the row is filled.
			if (convertView == null) {
				this.viewHolder = new CategoryViewHolder();
				convertView = this.inflater.inflate(R.layout.cell_category, parent, false);
				this.viewHolder.wrapper = ((LinearLayout) convertView.findViewById(R.id.wrapper));
				this.viewHolder.categoryNameText = ((TextView) convertView.findViewById(R.id.categoryNameText));
				this.viewHolder.categoryTitleImage = ((ImageView) convertView.findViewById(R.id.categoryTitleImage));
				convertView.setTag(this.viewHolder);
			} else {
				this.viewHolder = ((CategoryViewHolder) convertView.getTag());
			}

			Category category = getChild(groupPosition, childPosition);
			// The row of the category this screen is in is drawn bold in the name colour; all
			// others are normal weight in the plain text colour.
			if (category.getCategorySeq()
					.intValue() == MainActivity.childCategory.getCategorySeq().intValue()) {
				this.viewHolder.categoryNameText.setTextColor(getResources().getColor(R.color.name_text_color));
				this.viewHolder.categoryNameText.setTypeface(null, Typeface.BOLD);
			
			} else {
				this.viewHolder.categoryNameText.setTextColor(getResources().getColor(R.color.text_color1));
				this.viewHolder.categoryNameText.setTypeface(null, Typeface.NORMAL);
			}
			this.viewHolder.categoryTitleImage.setVisibility(View.VISIBLE);
			this.viewHolder.categoryNameText.setText(category.getCategoryName());
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return AppSession.getInstance().getSetting().getCategoryList().get(groupPosition)
					.getChildCategoryList().size();
		}

		@Override
		public Category getGroup(int groupPosition) {
			return AppSession.getInstance().getSetting().getCategoryList().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return AppSession.getInstance().getSetting().getCategoryList().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				this.viewHolder = new CategoryViewHolder();
				convertView = this.inflater.inflate(R.layout.cell_category, parent, false);
				this.viewHolder.wrapper = ((LinearLayout) convertView.findViewById(R.id.wrapper));
				this.viewHolder.categoryNameText = ((TextView) convertView.findViewById(R.id.categoryNameText));
				this.viewHolder.categoryTitleImage = ((ImageView) convertView.findViewById(R.id.categoryTitleImage));
				convertView.setTag(this.viewHolder);
			} else {
				this.viewHolder = ((CategoryViewHolder) convertView.getTag());
			}
			// Group rows are prefixed "- " when expanded and "+ " when collapsed, always bold and
			// without the title image.
			String symbol;
			if (isExpanded) {
				symbol = "- ";
				this.viewHolder.categoryNameText.setTypeface(null, Typeface.BOLD);
			} else {
				symbol = "+ ";
				this.viewHolder.categoryNameText.setTypeface(null, Typeface.BOLD);
			}
			this.viewHolder.categoryTitleImage.setVisibility(View.GONE);
			this.viewHolder.categoryNameText.setText(symbol+getGroup(groupPosition).getCategoryName());

			 this.viewHolder.categoryNameText.setTextColor(getResources().getColor(R.color.name_text_color));		
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			public TextView tv_groupName;
			public TextView tv_childName;
			public ImageView iv_image;
		}
	}

	/**
	 * Backs the waiting tab with displayWaitingUserList, the filtered copy, so filtering never
	 * touches the full list.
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
		public View getView(int position, View view, ViewGroup arg2) {
			final User user = (User) getItem(position);
			LayoutInflater inflater = getLayoutInflater();

			// The new holder is only filled for freshly inflated rows; in every case the holder is
			// then read back from the row's tag.
			ViewHolder holder = new ViewHolder();
			if (view == null) {
				view = inflater.inflate(R.layout.cell_waiting_user, null);
				holder.nameText = (TextView) view.findViewById(R.id.nameText);
				holder.ageText = (TextView) view.findViewById(R.id.ageText);
				holder.profileImage = (ImageView) view.findViewById(R.id.profileImage);
				holder.genderImage = (ImageView) view.findViewById(R.id.genderImage);
				holder.chatButton = (IButton) view.findViewById(R.id.chatButton);
				holder.descriptionText = (TextView) view.findViewById(R.id.descriptionText);
				view.setTag(holder);
			}

			holder = (ViewHolder) view.getTag();
			AppUtils.bindUserView(user, holder.profileImage, holder.genderImage, holder.ageText, holder.nameText, holder.descriptionText, getResources());

			// No chat button for this user's own row, so a chat request to oneself cannot be made.
			if (user.getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq()
					.intValue()) {
				holder.chatButton.setVisibility(View.GONE);
			} else {
				holder.chatButton.setVisibility(View.VISIBLE);
				holder.chatButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A blocked user gets the block popup instead; otherwise the confirm popup
						// uses code 293 and carries the user, handled in onActivityResult.
						if(!AppUtils.showBlockedPopupIfNeeded(MainActivity.this, getResources())){
							openPop(getString(R.string.result_info), getString(R.string.confirm_chat_request),
									getString(R.string.button_ok), getString(R.string.button_cancel), 293, user, null, true);
						}
							
					}
				});
			}

			return view;
		}

		public class ViewHolder {
			public ImageView rankImage;
			public IButton chatButton;
			public Integer userSeq;
			public ImageView profileImage;
			public ImageView genderImage;
			public TextView nameText;
			public TextView ageText;
			public TextView descriptionText;

		}


	}

	/**
	 * Backs the ranking tab with rankingUserList, which httpRankingList fills.
	 */
	public class RankingListAdapter extends BaseAdapter {

		public class ViewHolder {
			public ImageView profileImage;
			public ImageView genderImage;
			public TextView nameText;
			public TextView descriptionText;
			public TextView ageText;

			public TextView rankText;
			public TextView pointText;
			public Integer rank;
			public ImageView liveImage;
			public ImageView rankImage;
		}

		@Override
		public int getCount() {
			return rankingUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return rankingUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			LayoutInflater inflater = getLayoutInflater();
			ViewHolder holder = new ViewHolder();
			UserRank userRank = (UserRank) getItem(position);
			final User user = userRank.getUser();
			// The rank's point is copied onto the User before binding, so bindUserView sees it;
			// this changes the User object inside the list.
			user.setPoint(userRank.getPoint());

			// A recycled row without a tag is inflated again, so the holder read from the tag
			// below is never missing.
			if (view == null || view.getTag() == null) {
				view = inflater.inflate(R.layout.cell_ranking, null);
				holder.profileImage = (ImageView) view.findViewById(R.id.profileImage);
				holder.genderImage = (ImageView) view.findViewById(R.id.genderImage);
				holder.nameText = (TextView) view.findViewById(R.id.nameText);
				holder.descriptionText = (TextView) view.findViewById(R.id.descriptionText);
				holder.ageText = (TextView) view.findViewById(R.id.ageText);

				holder.rankText = (TextView) view.findViewById(R.id.rankText);
				holder.liveImage = (ImageView) view.findViewById(R.id.liveImage);
				view.setTag(holder);
			}

			holder = (ViewHolder) view.getTag();
			// The rank number is shown from the UserRank, not from the list position.
			holder.rankText.setText("" + userRank.getRank().intValue());
			holder.rankText.setVisibility(View.VISIBLE);
			AppUtils.bindUserView(user, 	holder.profileImage, holder.genderImage, holder.ageText, holder.nameText, holder.descriptionText, getResources());


			holder.profileImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return view;
		}

	}

	class UserInfoChangedListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Does nothing when the left menu has not been built; otherwise refreshes its header
			// from the session's user.
			if(leftMenu!=null){
				TextView nameText = (TextView) leftMenu.findViewById(R.id.nameText);
				ImageView profileImage = (ImageView) leftMenu.findViewById(R.id.profileImage);
				ImageView genderImage = (ImageView) leftMenu.findViewById(R.id.genderImage);
				TextView emailText = (TextView) leftMenu.findViewById(R.id.emailText);
				TextView ageText = (TextView) leftMenu.findViewById(R.id.ageText);
				emailText.setText(AppSession.getInstance().getUser().getEmail());
				AppUtils.bindUserView(AppSession.getInstance().getUser(), null, genderImage, ageText, nameText, null, getResources());
				
				// An image flag of 1 loads the medium profile image; any other value shows the
				// default photo background.
				if (AppSession.getInstance().getUser().getImgExist().intValue() == 1) {
					ImageLoader
							.getInstance()
							.displayImage(AppSession.getInstance().getUser().getMediumProfileImage(),
									profileImage);
				} else {
					profileImage.setImageResource(R.drawable.contents_photo_bg);
				}
			}
		}
	}
	
	public class InviteRoomListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The invite arrives in the "invitePush" extra; the popup passes it on with code 313
			// so accepting opens its room.
			final InvitePush invite = (InvitePush) intent.getExtras().get("invitePush");
			// The room name fills the format string and the invite's text follows on a new line.
			String message = String.format(getString(R.string.chat_request_room), invite.getRoom().getRoomName())
					+ "\n" + invite.getContent();
			
			openPop(getString(R.string.result_info), message,
					getString(R.string.button_accept), getString(R.string.button_cancel), 313, invite, null, true);
		}

	}

	@Override
	public void loadBoard(Board board){
	
	}

	/**
	 * A tapped profile in the community opens that user's home.
	 */
	@Override
	public void setUser(User user) {
		goHomeActivity(user.getUserSeq(), null);
	}
	
	public class MemoReceiveListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new memo only changes the left unread badge.
			setLeftAlarmCount();	
		}
	}
	class AlarmReceivedListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the badge and then, through addRecentAlarm, refreshes it again on the UI
			// thread and shakes the alarm button.
			setTopAlarmCount();
			addRecentAlarm(null);
		}
	}
	@Override
	public void addRecentAlarm(UserAlarm userAlarm) {
		// Posted to the UI thread because this listener method may be called from outside it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setTopAlarmCount();
				Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
				recentAlarmImageButton.startAnimation(shake);
			}
		});
	}
	
	protected boolean checkPlayServices() {
		boolean ret = false;
		int resultCode = PlayServicesUtil.getAvailability(this);
		// Only a result of 0 counts as available; a non-zero result that is not user-recoverable
		// finishes the activity, and a recoverable one just returns false.
		if (resultCode != 0) {
			if (!PlayServicesUtil.isUserRecoverable(resultCode)) {
				logger.debug("GMC===== > This device is not supported.");
				finish();
			}
		} else {
			ret = true;
		}
		return ret;
	}
	protected String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
	
		// An empty default means a missing id is treated like no registration at all.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A registration ID stored under another app version is discarded.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		// The stored version defaults to Integer.MIN_VALUE, which never equals a real versionCode,
		// so a missing version also discards the id.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}
	/**
	 * Stores the id with the current versionCode, so getRegistrationId accepts it until the app
	 * version changes.
	 */
	protected void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	protected SharedPreferences getGCMPreferences(Context context) {

		// The preference file is named after RootActivity's simple name, so any code opening that
		// name shares these values.
		return getSharedPreferences(RootActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	protected static int getAppVersion(Context ctx) {

		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this is unexpected; it is rethrown
			// unchecked instead of returning a false version.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	private void registerInBackground() {
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GcmRegistrationClient.getInstance(getBaseContext());
					}
					// Registration blocks on the network, which is why it runs in a background
					// task.
					regid = gcm.register(PROPERTY_REG_ID);
					msg = "Device registered, registration ID=" + regid;
					// The token is uploaded right after registration; it is stored locally only
					// once the server accepts it in httpDevice.
					httpDevice(regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}
	private void registerInBackgroundInChinas() {
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				// The other push path takes its token from ActivityTracker and uploads it the same
				// way.
				String pushToken = ActivityTracker.getPushToken(getApplicationContext());
				logger.debug("regid===33333" + pushToken);
				httpDevice(pushToken);
				return pushToken;
			}
		}.execute(null, null, null);
	}

	public void httpRankingList(final Integer gender) {
		// Cancels a ranking request still in flight so a slower, older reply for the other gender
		// is not appended to the new list.
		if(listFuture != null){
			listFuture.cancel(true);
		}
		
		// The dialog cannot be cancelled and is dismissed in the callback, so it stays up until
		// the request completes or fails.
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
		progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		progressDialog.setCancelable(false);
		progressDialog.show();
		String url = AppConfig.getBaseUrl() + "user/ranks";
		// POST to user/ranks with the stored access token as a header and a 6-second timeout.
		Builders.Any.B requestBuilder = Ion.with(this).load("POST", url).progressDialog(progressDialog)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN")).setTimeout(6000);
		requestBuilder.setBodyParameter("gender", gender + "");
		Future<Response<String>> resultFuture = requestBuilder.asString().withResponse();

		listFuture = resultFuture.setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				progressDialog.dismiss();
				// Only a completed request with HTTP 200 is parsed; any exception or other status
				// shows the response error dialog.
				if (e == null && result.getHeaders().getResponseCode() == 200) {
					Gson gson = new Gson();
					UserRankListResponse userRankListResponse = gson.fromJson(result.getResult(), UserRankListResponse.class);
					if (userRankListResponse.getUserRankList() != null) {
						// Results are appended to the list cleared in setRankingGenderTabButton; a
						// null list in the reply leaves the ranking empty.
						rankingUserList.addAll(userRankListResponse.getUserRankList());
						rankingListAdapter.notifyDataSetChanged();
					}
				} else {
					DialogHelper.showResponseError(MainActivity.this, false, e, result);
				}
				return;
			}
		});
	}
	public void httpDevice(final String pushToken) {
		// Reports the push token with the app version, OS release and device model so the server
		// can target this device.
		String url = AppConfig.getBaseUrl() + "user/device";
		Builders.Any.B requestBuilder = Ion.with(this).load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN")).setTimeout(6000);
		requestBuilder.setBodyParameter("version", AppUtils.getVersionName());
		requestBuilder.setBodyParameter("pushToken", pushToken);
		requestBuilder.setBodyParameter("os", "" + Build.VERSION.RELEASE);
		requestBuilder.setBodyParameter("model", Build.MODEL);

		Future<Response<String>> resultFuture = requestBuilder.asString().withResponse();
		resultFuture.setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				if (e == null && result.getHeaders().getResponseCode() == 200) {
					// Storing only on HTTP 200 means a failed upload leaves nothing cached, so the
					// next onCreate registers and uploads again.
					storeRegistrationId(getBaseContext(), pushToken);
				} else {
					DialogHelper.showResponseError(MainActivity.this, false, e, result);
				}
			}
		});
	}
}
