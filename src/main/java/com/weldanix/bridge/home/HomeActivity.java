/*
 * Shows one user's home page. onCreate reads the target user from the intent, binds the header and
 * tab views, and starts the profile request. The ViewPager with guestbook, community and memo
 * pages is built only inside the profile callback, so each tab handler stays inert until then.
 * selectTab is shared by the tab buttons, the page listener and onResume/onPause. It decides when
 * checkConnection and disconnectConnection are called. On the signed-in user's own home the memo
 * page and memo view are dropped and the unread guestbook counter is reset.
 */
package com.weldanix.bridge.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.CommunityListener;
import com.weldanix.bridge.MemoDetailRootActivity;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserAlarm;
import com.weldanix.bridge.response.ProfileResponse;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class HomeActivity extends MemoDetailRootActivity implements CommunityListener, ParentUserInterface{

	/**
	 * Tab constants double as pager positions: getItem and onPageSelected compare positions
	 * directly against them.
	 */
	private static final int MEMO_TAB = 2;
	private static final int COMMUNITY_TAB = 1;
	private static final int GUEST_TAB = 0;

	/**
	 * The pager reports this many pages; lowering it to 2 in onCreate means position MEMO_TAB is
	 * never created on one's own home.
	 */
	int tabCount = 3;
	Logger logger = LoggerFactory.getLogger(HomeActivity.class);
	/**
	 * Written by the three tab handlers and by onPageSelected, read by setHomeTab and the
	 * lifecycle callbacks.
	 */
	int selectTab = GUEST_TAB;

	int userBoardSeq;
	public Integer userSeq;
	/**
	 * Kept so a new profile or like request can cancel the one still in flight.
	 */
	private Future<Response<String>> listFuture, likeFuture;
	ViewPager viewpager;
	FragmentPagerAdapter pagerAdapter;
	private FrameLayout memoView;

	// header
	ImageButton likeButton;
	private TextView nameText, ageText;

	// tab
	private Button guestTabButton, communityTabButton, memoTabButton;
	private ImageView guestSelectImage, communitySelectImage,memoSelectImage;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Both extras fall back to 0 when the intent does not carry them.
		userSeq = getIntent().getIntExtra("userSeq", 0);
		userBoardSeq = getIntent().getIntExtra("userBoardSeq", 0);

		// header
		nameText = (TextView) findViewById(R.id.nameText);
		ageText = (TextView) findViewById(R.id.ageText);
		memoView = (FrameLayout) findViewById(R.id.memoView);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		genderImage = (ImageView) findViewById(R.id.genderImage);
		liveImage = (ImageView) findViewById(R.id.liveImage);
		likeButton = (ImageButton) this.findViewById(R.id.likeButton);

		// tab 
		guestTabButton = (Button) findViewById(R.id.guestTabButton);
		communityTabButton = (Button) findViewById(R.id.communityTabButton);
		memoTabButton = (Button) findViewById(R.id.memoTabButton);
		communitySelectImage = (ImageView) findViewById(R.id.communitySelectImage);
		guestSelectImage = (ImageView) findViewById(R.id.guestSelectImage);
		memoSelectImage = (ImageView) findViewById(R.id.memoSelectImage);
		
		// Own home: only guestbook and community pages, and unread guestbook entries count as
		// seen.
		if (AppSession.getInstance().isCurrentUser(userSeq)){
			tabCount = 2;
			memoView.setVisibility(View.GONE);
			AppSession.getInstance().getUser().setUnreadUserboard(0);
		}

		httpProfile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The memo page is the only tab for which checkConnection runs on resume; onPause mirrors
		// this with disconnectConnection.
		if(selectTab == MEMO_TAB){
			checkConnection();
		}	
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(selectTab == MEMO_TAB){
			disconnectConnection();
		}	
	}	
	
	public Integer getUserSeq(){
		return userSeq;
	}
	
	/**
	 * Needs user to be filled by httpProfile; any non-zero hasLiked shows the filled like icon.
	 */
	final void setUser() {
		if (user.getHasLiked() != 0) {
			likeButton.setImageResource(R.drawable.like_s);
		}else{
			likeButton.setImageResource(R.drawable.like);
		}
		AppUtils.bindUserView(user, profileImage, genderImage, ageText, nameText, null, getResources());
	}

	final void setHomeTab() {

		// 현재 포커스가 있는 뷰가 있으면 키보드를 숨긴다
		if(this.getCurrentFocus() != null ){
			InputMethodManager immhide = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			immhide.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Every tab is first reset to unselected so that exactly one ends up highlighted below.
		guestSelectImage.setVisibility(View.INVISIBLE);
		memoSelectImage.setVisibility(View.INVISIBLE);
		communitySelectImage.setVisibility(View.INVISIBLE);
		communityTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);
		guestTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);
		memoTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);
		guestTabButton.setSelected(false);
		communityTabButton.setSelected(false);
		memoTabButton.setSelected(false);
		if(selectTab == GUEST_TAB){
			guestSelectImage.setVisibility(View.VISIBLE);
			guestTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
			guestTabButton.setSelected(true);
			// Leaving for the guestbook or community tab calls disconnectConnection; only the
			// final else branch, reached for MEMO_TAB, leaves it alone.
			disconnectConnection();
		}else if(selectTab == COMMUNITY_TAB){
			communityTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
			communityTabButton.setSelected(true);
			communitySelectImage.setVisibility(View.VISIBLE);
			disconnectConnection();
		}else{
			memoTabButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
			memoTabButton.setSelected(true);
			memoSelectImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setCurrentItem fires onPageSelected only when the page actually changes. The direct
	 * setHomeTab call also covers tapping the current tab. Until the profile has loaded there is
	 * no pager, and a tap does nothing.
	 */
	public void onGuestTabButton(View view) {
		if (viewpager == null)
			return;
		selectTab = GUEST_TAB;
		viewpager.setCurrentItem(selectTab);
		setHomeTab();
	}

	public void onCommunityTabButton(View view) {
		if (viewpager == null)
			return;
		selectTab = COMMUNITY_TAB;
		viewpager.setCurrentItem(selectTab);
		setHomeTab();
	}

	public void onMemoTabButton(View view) {
		if (viewpager == null)
			return;
		selectTab = MEMO_TAB;
		viewpager.setCurrentItem(selectTab);
		setHomeTab();
	}

	public void onLikeButton(View view) {
		// An already-liked user gets a toast and no second like request.
		if (user.getHasLiked() != 0){
			Toast.makeText(this, getString(R.string.result_hasliked), Toast.LENGTH_SHORT).show();
		}else{
			httpLike();
		}
	}

	public void onWriteUserboardButton(View view) {
		goWriteUserboardActivity(user);
	}
	
////////////////////////////////////////////////////////////////////////////////////////
	// http request
////////////////////////////////////////////////////////////////////////////////////////		

	public void httpProfile() {
		// Cancelling the previous call keeps an older response from rebuilding the pager after a
		// newer request.
		if (listFuture != null)
			listFuture.cancel(true);

		String requestUrl = AppConfig.getBaseUrl() + "user/homepage";
		// POST with the stored access token as a header and a 6000 ms timeout; the target user
		// goes as a form parameter.
		Builders.Any.B builder = Ion.with(this).load("POST", requestUrl)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
				.setTimeout(6000);
		builder.setBodyParameter("targetUserSeq", userSeq + "");
		listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

					@Override
					public void onCompleted(Exception e, Response<String> result) {
						// Only a completed call with HTTP 200 is parsed; any exception or other
						// status shows the error dialog instead.
						if (e == null && result.getHeaders().getResponseCode() == 200) {
							Gson gson = new Gson();
							ProfileResponse profileResponse = gson.fromJson(result.getResult(), ProfileResponse.class);
							user = profileResponse.getUser();
							// Liking oneself is not offered: the button hides when the profile is
							// the signed-in user.
							if (AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
								likeButton.setVisibility(View.GONE);
							}else{
								likeButton.setVisibility(View.VISIBLE);
							}
							
							viewpager = (ViewPager) findViewById(R.id.viewpager);

							// getItem builds a new fragment per position; position 0 also receives
							// userBoardSeq so the guestbook can open that entry.
							pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		
								@Override
								public int getCount() {
									return tabCount;
								}
		
								@Override
								public Fragment getItem(int position) {
									Fragment frag = null;
									if (position == GUEST_TAB) {									
										frag = new UserboardFragment();
										((UserboardFragment)frag).userBoardSeq = userBoardSeq;
									}else if (position == COMMUNITY_TAB) {
										frag = new HomeCommunityFragment();
									} else {
										frag = new MemoFragment();
									}
									return frag;
								}
							};

							
							// The listener is attached before setAdapter, so page changes from
							// swiping as well as from tab taps update selectTab.
							viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
		
								@Override
								public void onPageSelected(int position) {
									selectTab = position;
									// Reaching the memo page requests its message list from the
									// start (both cursors null) and shows the live indicator.
									if(selectTab == MEMO_TAB){
										httpMemoList(userSeq, null, null);
										liveImage.setVisibility(View.VISIBLE);
									}else{
										liveImage.setVisibility(View.GONE);
									}
									setHomeTab();
								}
		
								@Override
								public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
									logger.debug("onPageScrolled =====> " + position);
								}
		
								@Override
								public void onPageScrollStateChanged(int state) {
									logger.debug("onPageScrollStateChanged =====> " + state);
								}});
							
							viewpager.setAdapter(pagerAdapter);
		
							// Header binding and tab highlighting are posted to the UI thread
							// after the pager is set up.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setUser();
									setHomeTab();
								}
							});
						} else {
							DialogHelper.showResponseError(HomeActivity.this, false, e, result);
						}
					}
				});
	}
	
	/**
	 * Same request shape as httpProfile; on success the counters are updated locally without
	 * re-reading the profile.
	 */
	public void httpLike() {
		if (likeFuture != null)
			likeFuture.cancel(true);
		String requestUrl = AppConfig.getBaseUrl() + "user/like";
		Builders.Any.B builder = Ion.with(this).load("POST", requestUrl)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
				.setTimeout(6000);
		builder.setBodyParameter("targetUserSeq", userSeq + "");
		likeFuture = builder.asString().withResponse()
				.setCallback(new FutureCallback<Response<String>>() {

					@Override
					public void onCompleted(Exception e, Response<String> result) {
						if (e == null && result.getHeaders().getResponseCode() == 200) {
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									user.setHasLiked(1);
									// Example: a likedCount of 4 becomes 5 and hasLiked becomes 1,
									// so onLikeButton will then show the toast.
									user.setLikedCount(user.getLikedCount()+1);
									likeButton.setImageResource(R.drawable.like_s);
									Animation animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.like_image);
									likeButton.startAnimation(animation);
								}});
						} else {
							DialogHelper.showResponseError(HomeActivity.this, false, e, result);
						}
					}
				});
	}

	@Override
	public void loadBoard(Board board) {
		
	}

	@Override
	public void addRecentAlarm(UserAlarm item) {
		
	}

	/**
	 * A tapped profile opens that user's home on top of this one.
	 */
	@Override
	public void setUser(User _user) {
		// This one-argument overload is the listener callback; the no-argument setUser above binds
		// the header.
		goHomeActivity(_user.getUserSeq(), null);
	}


}
