/*
 * Shows a paged list of users from the server's friend-list endpoint, filtered by a gender tab,
 * and lets each row follow, unfollow or release a user. Tab changes and pull gestures call
 * httpFriendList, which cancels the pending list request, posts a cursor and the gender, and
 * merges the parsed users into friendList. The adapter draws friendList plus an optional trailing
 * "more" row, and drawing that row requests the next page. A row's button opens a confirmation
 * popup with a request code. onActivityResult turns the confirmed user into a follow, unfollow or
 * release request, whose callback patches that user's flags in place and redraws.
 */
package com.weldanix.bridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.UserListResponse;
import com.weldanix.bridge.widget.IButton;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class FriendListActivity extends RootActivity {
	Logger logger = LoggerFactory.getLogger(FriendListActivity.class);
	private Button allTabButton;
	private Button maleTabButton;
	private Button femaleTabButton;
	private ImageView allTabImage;
	private ImageView maleTabImage;
	private ImageView femaleTabImage;
	/**
	 * Holds only the pending friend-list request; list, follow and unfollow calls cancel it before
	 * starting, so at most one list request tracked here is pending.
	 */
	private Future<Response<String>> listFuture;
	/**
	 * Backing data for the adapter, one row per user; its last element's userSeq is the cursor
	 * sent as minSeq for the next page.
	 */
	List<User> friendList;
	/**
	 * Kept in step with friendList on follow, unfollow and release: its first entry with a
	 * matching userSeq gets the same flag change.
	 */
	List<User> displayFriendList;
	PullToRefreshListView listView;
	FriendListAdapter friendListAdapter;
	/**
	 * Recomputed from each page's size; when true the adapter shows one extra row past the users.
	 */
	boolean existMore = false;
	/**
	 * Set by the caller before httpFriendList runs: true inserts the page at the front of
	 * friendList, false appends it.
	 */
	boolean isPullDown = true;
	/**
	 * Filter sent as the gender body parameter: -1 for the all tab, 0 for male and 1 for female,
	 * as set by the tab handlers.
	 */
	Integer gender = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_list);
		friendList = new ArrayList<User>();
		displayFriendList = new ArrayList<User>();
		listView =  (PullToRefreshListView)findViewById(R.id.listView);
		allTabButton = (Button)findViewById(R.id.allTabButton);
		maleTabButton = (Button)findViewById(R.id.maleTabButton);
		femaleTabButton = (Button)findViewById(R.id.femaleTabButton);
		allTabImage = (ImageView)findViewById(R.id.allTabImage);
		maleTabImage = (ImageView)findViewById(R.id.maleTabImage);
		femaleTabImage = (ImageView)findViewById(R.id.femaleTabImage); 
		friendListAdapter = new FriendListAdapter();
		listView.setAdapter(friendListAdapter);
		// Pull-down discards loaded users and reloads without a cursor; pull-up pages forward from
		// the last loaded user.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				friendList.clear();
				// The adapter count changed, so the view is told at once and stops showing users
				// that are gone while the reload is pending.
				friendListAdapter.notifyDataSetChanged();
				httpFriendList(null, null, gender);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With an empty list lastSeq stays null, no minSeq is sent, and the request acts
				// like a first page.
				Integer lastSeq = null;
				if(friendList.size() > 0){
					lastSeq =  friendList.get(friendList.size()-1).getUserSeq();
				}
				isPullDown = false;
				httpFriendList(lastSeq, null, gender);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions from this list view run one ahead of friendList, so position 1 is
				// the first user and index 0 is never a data row. The trailing "more" row has no user.
				if (position > friendList.size())
					return;
				User user = friendList.get(position-1);
				goHomeActivity(user.getUserSeq(), null);
			}
		});
		
		setTabButton();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 272: 팔로우/언팔로우 확인, 292: 차단 해제 확인
		if (RESULT_OK == resultCode && 272 == requestCode) {
			// The confirmed user arrives in the "dataObject" extra. Any user being followed,
			// mutual or not, is unfollowed; one who only follows back is followed, e.g.
			// isFollowing 0 and isFollower 1 leads to httpFollow. Other combinations send nothing.
			Bundle extras = data.getExtras();
			User user = (User)extras.get("dataObject");
			if ( user.getIsFollowing() == 1 && user.getIsFollower() == 1 )
				httpUnfollow(user.getUserSeq());
			else if ( user.getIsFollowing() == 1 )
				httpUnfollow(user.getUserSeq());
			else if ( user.getIsFollower() == 1 )
				httpFollow(user.getUserSeq());
		}else if (RESULT_OK == resultCode && 292 == requestCode) {
			Bundle extras = data.getExtras();
			User user = (User)extras.get("dataObject");
			httpUserRelease(user.getUserSeq());
		}
	}
	
	public void onAllTabButton(View v){
		gender = -1;
		setTabButton();
	}
	
	public void onMaleTabButton(View v){
		gender = 0;
		setTabButton();
	}
	
	public void onFemaleTabButton(View v){
		gender = 1;
		setTabButton();
	}
	
	/**
	 * Clears all three tabs, marks the one for the current gender, then drops loaded users and
	 * requests the first page for that filter. Any gender other than -1 or 0 selects the female
	 * tab.
	 */
	private void setTabButton(){
		allTabImage.setVisibility(View.GONE);
		maleTabImage.setVisibility(View.GONE);
		femaleTabImage.setVisibility(View.GONE);
		allTabButton.setSelected(false);
		maleTabButton.setSelected(false);
		femaleTabButton.setSelected(false);
		if(gender == -1){
			allTabImage.setVisibility(View.VISIBLE);
			allTabButton.setSelected(true);
		}else if(gender == 0){
			maleTabImage.setVisibility(View.VISIBLE);
			maleTabButton.setSelected(true);
		}else{
			femaleTabImage.setVisibility(View.VISIBLE);
			femaleTabButton.setSelected(true);
		}
		friendList.clear();
		friendListAdapter.notifyDataSetChanged();
		// isPullDown is left as it is; since friendList was just cleared, prepending and appending
		// give the same result.
		httpFriendList(null, null, gender);
	}
	
	public void httpFollow(final Integer targetUserSeq){
		// Starting a follow cancels a friend-list page still in progress; the follow request
		// itself is not stored, so nothing cancels it.
		if (listFuture != null) {
			listFuture.cancel(true);
		}
		
		String url = AppConfig.getBaseUrl() + "user/follow";
		
		// The stored ACCESSTOKEN goes in an accessToken header, with a timeout of 6 * 1000 ms, six
		// seconds.
		Builders.Any.B builder = Ion.with(this).load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
				.setTimeout(6 * 1000);
		
		// The id travels as decimal text in a form body field, e.g. 42 becomes "42".
		builder.setBodyParameter("targetUserSeq", targetUserSeq+"");
		
		builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>(){
			@Override
			public void onCompleted(Exception e, final Response<String> r) {
				// Ends any pull-to-refresh spinner whatever the outcome, before the error check.
				listView.onRefreshComplete();
				// Success needs both no exception and HTTP 200; anything else is reported through
				// DialogHelper.showResponseError.
				if (null == e && 200 == r.getHeaders().getResponseCode()) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Only the first entry with the same userSeq changes; ids are compared
							// via intValue because == on two Integer objects compares references.
							for(int i=0;i<friendList.size();i++){
								if(friendList.get(i).getUserSeq().intValue() == targetUserSeq.intValue()){
									friendList.get(i).setIsFollowing(1);
									break;
								}
							}
							for(int i=0;i<displayFriendList.size();i++){
								User item = displayFriendList.get(i);
								if(item.getUserSeq().intValue() == targetUserSeq.intValue()){
									item.setIsFollowing(1);
									break;
								}
							}
							// The adapter reads friendList, so this redraw runs setFollowButton
							// again and shows the new icon.
							friendListAdapter.notifyDataSetChanged();
						}
					});
				} else {
					DialogHelper.showResponseError(FriendListActivity.this, false, e, r);
				}
			}
		});
	}
	
	/**
	 * Mirrors httpFollow but sets isFollowing to 0 and leaves isFollower alone, so a mutual pair
	 * drops to follower-only and the button shows follow_icon01.
	 */
	public void httpUnfollow(final Integer targetUserSeq){
		if (listFuture != null) {
			listFuture.cancel(true);
		}
		
		String url = AppConfig.getBaseUrl() + "user/unfollow";
		
		Builders.Any.B builder = Ion.with(this).load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
				.setTimeout(6 * 1000);
		
		builder.setBodyParameter("targetUserSeq", targetUserSeq+"");
		
		builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>(){
			@Override
			public void onCompleted(Exception e, final Response<String> r) {
				listView.onRefreshComplete();
				if (null == e && 200 == r.getHeaders().getResponseCode()) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							for(int i=0;i<friendList.size();i++){
								if(friendList.get(i).getUserSeq().intValue() == targetUserSeq.intValue()){
									friendList.get(i).setIsFollowing(0);
									break;
								}
							}
							for(int i=0;i<displayFriendList.size();i++){
								User item = displayFriendList.get(i);
								if(item.getUserSeq().intValue() == targetUserSeq.intValue()){
									item.setIsFollowing(0);
									break;
								}
							}
							friendListAdapter.notifyDataSetChanged();
						}
					});
				} else {
					DialogHelper.showResponseError(FriendListActivity.this, false, e, r);
				}
			}
		});
	}
	
	/**
	 * Like follow and unfollow, this call keeps its future out of listFuture, so a later list
	 * request can't cancel it.
	 */
	public void httpUserRelease(final Integer targetUserSeq){
		String url = AppConfig.getBaseUrl() + "user/release";
		
		Builders.Any.B builder = Ion.with(this).load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
				.setTimeout(6 * 1000);
		
		builder.setBodyParameter("targetUserSeq", "" + targetUserSeq.intValue());
		
		builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>(){
			@Override
			public void onCompleted(Exception e, final Response<String> r) {
				
				// Unlike follow and unfollow, this callback leaves the refresh spinner alone.
				if (null == e && 200 == r.getHeaders().getResponseCode()) {
					
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							for(int i=0;i<friendList.size();i++){
								if(friendList.get(i).getUserSeq().intValue() == targetUserSeq.intValue()){
									// With hasCut cleared, setFollowButton falls through to the
									// follow flags on the next draw.
									friendList.get(i).setHasCut(0);
									break;
								}
							}
							for(int i=0;i<displayFriendList.size();i++){
								User item = displayFriendList.get(i);
								if(item.getUserSeq().intValue() == targetUserSeq.intValue()){
									item.setHasCut(0);
									break;
								}
							}
							friendListAdapter.notifyDataSetChanged();
						}
					});
				} else {
					
					DialogHelper.showResponseError(FriendListActivity.this, false, e, r);
				}
			}
		});
	}
	
	/**
	 * Posts one page request; minSeq and maxSeq are sent only when non-null and gender always, so
	 * the first all-tab page sends just gender=-1. The parameter shadows the gender field, so
	 * callers pass the value explicitly.
	 */
	public void httpFriendList(Integer minSeq, Integer maxSeq, Integer gender){
		if (listFuture != null) {
			listFuture.cancel(true);
		}
		logger.debug("maxSeq===="+maxSeq);
		logger.debug("minSeq===="+minSeq);
		String url = AppConfig.getBaseUrl() + "user/friendList";
		
		Builders.Any.B builder = Ion.with(this).load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
				.setTimeout(6 * 1000);
		
		// 요청 파라미터 입력(minSeq or maxSeq, gender)
		if(minSeq != null)
			builder.setBodyParameter("minSeq", minSeq+"");
		if(maxSeq != null)
			builder.setBodyParameter("maxSeq", maxSeq+"");
		builder.setBodyParameter("gender", gender+"");
		
		// Stored so the next list, follow or unfollow call can cancel this one.
		listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>(){
			@Override
			public void onCompleted(Exception e, final Response<String> r) {
				listView.onRefreshComplete();
				if (null == e && 200 == r.getHeaders().getResponseCode()) {
					Gson gson = new Gson();
					UserListResponse response = gson.fromJson(r.getResult(), UserListResponse.class);
					// A null userList leaves friendList and existMore unchanged and skips the
					// redraw.
					if(response.getUserList() != null){
						if(isPullDown){
							// After a clear, inserting at index 0 of the empty list gives the same
							// order as appending.
							friendList.addAll(0, response.getUserList());
						}else{
							friendList.addAll(response.getUserList());	
						}
						// 한 페이지(20개)가 가득 차면 더 있는 것으로 본다
						if(response.getUserList().size() >= 20)
							existMore = true;
						else
							existMore = false;
						friendListAdapter.notifyDataSetChanged();
						logger.debug("memoList==="+friendList.size());
					}
					
				} else {
					DialogHelper.showResponseError(FriendListActivity.this, false, e, r);
				}
			}
		});
	}
	
	/**
	 * Maps friendList to the list view: one cell_friend row per user, plus a cell_more row at the
	 * end while existMore is set.
	 */
	public class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Example: 20 loaded users with existMore true give 21 rows, the last, at position 20,
			// being the more row.
			if(existMore)
				return friendList.size()+1;
			else
				return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			// Valid only for positions below friendList.size(); getView handles the more row
			// before calling this.
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift when a pull-down inserts users at the front.
			return position;
		}

		public class ViewHolder{
			public Integer memoSeq;
			public View listRowView;
			public ImageView profileImage;
			public ImageView genderImage;
			public TextView nameText;
			public TextView ageText;
			public TextView descriptionText;
			public IButton followButton;
			public ImageView goImage;
			public ImageView liveImage;
		}
		
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
	
			// Binding the more row starts the next page: the last user's seq is sent as minSeq and
			// the page is appended. Since httpFriendList cancels any pending list request, binding
			// this row again restarts the load.
			if(existMore && position == getCount()-1){
				convertView = inflater.inflate(R.layout.cell_more, null);
				Integer lastSeq = null;
				if(friendList.size() > 0){
					lastSeq =  friendList.get(friendList.size()-1).getUserSeq();
				}
				isPullDown = false;
				httpFriendList(lastSeq, null, gender);
			}else{
				final User item = (User) getItem(position);
				final ViewHolder viewHolder = new ViewHolder();
				// The more row's view has no tag, so when it comes back as convertView a fresh
				// cell_friend is inflated instead. The ViewHolder built here is used only on this
				// inflate path; recycled rows use the one already stored as the tag.
				if (null == convertView || null == convertView.getTag()) {
					convertView = inflater.inflate(R.layout.cell_friend, null);
					viewHolder.listRowView = convertView.findViewById(R.id.listRowView);
					viewHolder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
					viewHolder.genderImage = (ImageView) convertView.findViewById(R.id.genderImage);
					viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
					viewHolder.ageText = (TextView) convertView.findViewById(R.id.ageText);
					viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.descriptionText);
					viewHolder.followButton = (IButton) convertView.findViewById(R.id.followButton);
					convertView.setTag(viewHolder);
				}
				
				ViewHolder vh = (ViewHolder) convertView.getTag();
				setFollowButton(item, vh.followButton);
				// Replaced on every bind so it captures this row's user. The request code it hands
				// to openPop, 292 for a blocked user and 272 otherwise, is what onActivityResult
				// switches on; with no flag set the click does nothing.
				vh.followButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.getHasCut() != 0)
							openPop(getString(R.string.result_info), getResources().getString(R.string.confirm_release_user),	getResources().getString(R.string.button_release), getResources().getString(R.string.button_cancel), 292, item, null, true);
						else if ( item.getIsFollowing() == 1 && item.getIsFollower() == 1 )
							openPop(getString(R.string.result_info), getResources().getString(R.string.confirm_unfollow), getResources().getString(R.string.button_unfollow), getResources().getString(R.string.button_cancel), 272, item, null, true);
						else if ( item.getIsFollowing() == 1 )
							openPop(getString(R.string.result_info), getResources().getString(R.string.confirm_unfollow), getResources().getString(R.string.button_unfollow), getResources().getString(R.string.button_cancel), 272, item, null, true);
						else if ( item.getIsFollower() == 1 )
							openPop(getString(R.string.result_info), getResources().getString(R.string.confirm_follow), getResources().getString(R.string.button_follow), getResources().getString(R.string.button_cancel), 272, item, null, true);
					}
				});
				AppUtils.bindUserView(item, vh.profileImage, vh.genderImage, vh.ageText, vh.nameText, vh.descriptionText, getResources());
			}
			return convertView;
		}

	}
	/**
	 * Picks the icon by priority: a nonzero hasCut wins, then mutual follow, then following only,
	 * then follower only; with no relation the button is hidden.
	 */
	private void setFollowButton(User user, IButton button){
		// Visibility is reset first because rows are recycled and an earlier bind may have hidden
		// the button.
		button.setVisibility(View.VISIBLE);
		if (user.getHasCut() != 0) 
			button.setBackgroundResource(R.drawable.follow_blocked_icon);
		else {
			if ( user.getIsFollowing() == 1 && user.getIsFollower() == 1 )
				button.setBackgroundResource(R.drawable.follow_s_icon);
			else if ( user.getIsFollowing() == 1 )
				button.setBackgroundResource(R.drawable.follow_icon);
			else if ( user.getIsFollower() == 1 )
				button.setBackgroundResource(R.drawable.follow_icon01);
			else 
				button.setVisibility(View.GONE);
		}
	}
}
