/*
 * Shows the signed-in user's alarms in four tabs (0 likes, 1 comments, 2 follows, 3 guest posts),
 * fetched page by page from the server. A tab click, a pull-down or reload() goes through setTab,
 * which clears the list and calls httpAlarmList. The response callback fills alarmList and updates
 * the unread counts kept on AppSession's user. AlarmListAdapter draws the rows from alarmList, and
 * its trailing "more" row requests the next page. Read state comes from the isRead flag on tab 1
 * and, on the other tabs, from a last-read alarm seq that setRecent saves in AppPreferences when
 * the user leaves a tab.
 */
package com.weldanix.bridge.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.UserAlarm;
import com.weldanix.bridge.response.AlarmListResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DateFormatter;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

/**
 * The list and adapter are built in onCreate, and the views are bound in onCreateView, so setTab
 * and setAlarmCountText need onCreateView to have run first.
 */
public class AlarmListFragment extends Fragment {
	private Button likeTabButton;
	private Button commentTabButton;
	private Button followTabButton;
	private Button guestTabButton;
	private ImageView likeTabImage;
	private ImageView commentTabImage;
	private ImageView followTabImage;
	private ImageView guestTabImage;
	/**
	 * Item positions from this view run one past the alarmList index, so the click handler
	 * subtracts one.
	 */
	PullToRefreshListView alarmListView;
	AlarmListAdapter alarmListAdapter;
	/**
	 * True means the next response is put at the front of alarmList, false means it is added at
	 * the end. The "more" row sets it to false and a pull-down sets it back to true.
	 */
	boolean isPullDown = true;
	/**
	 * Set when the last response held 20 or more alarms. It adds the extra "more" row to the
	 * adapter's count.
	 */
	boolean existMore = false;
	private TextView recentCommentCountText;
	private TextView recentFollowCountText;
	private TextView recentUserboardCountText;
	private TextView recentLikeCountText;
	/**
	 * Newest alarms sit at index 0. setRecent relies on this when it takes element 0 as the
	 * highest seq seen.
	 */
	List<UserAlarm> alarmList;
	/**
	 * Assigned in onAttach and used for navigation from row clicks.
	 */
	RootActivity parentActivity;

	/**
	 * The one outstanding list request. A new request cancels it, and the "more" row checks it so
	 * it does not start a second load.
	 */
	private Future<Response<String>> listFuture;
	private Logger logger = LoggerFactory.getLogger(AlarmListFragment.class);
	/**
	 * Starts on the comment tab (1).
	 */
	int selectedTab = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_alarm_list, container,
				false);

		alarmListView = (PullToRefreshListView) view
				.findViewById(R.id.alarmListView);
		likeTabButton = (Button) view.findViewById(R.id.likeTabButton);
		commentTabButton = (Button) view.findViewById(R.id.commentTabButton);
		followTabButton = (Button) view.findViewById(R.id.followTabButton);
		guestTabButton = (Button) view.findViewById(R.id.guestTabButton);

		likeTabImage = (ImageView) view.findViewById(R.id.likeTabImage);
		commentTabImage = (ImageView) view.findViewById(R.id.commentTabImage);
		followTabImage = (ImageView) view.findViewById(R.id.followTabImage);
		guestTabImage = (ImageView) view.findViewById(R.id.guestTabImage);
		
		recentCommentCountText = (TextView) view.findViewById(R.id.recentCommentCountText);
		recentFollowCountText = (TextView) view.findViewById(R.id.recentFollowCountText);
		recentUserboardCountText = (TextView) view.findViewById(R.id.recentUserboardCountText);
		recentLikeCountText = (TextView) view.findViewById(R.id.recentLikeCountText);
		
		// The adapter already exists because onCreate runs before onCreateView.
		alarmListView.setAdapter(alarmListAdapter);

		// In each tab listener, setRecent must run before selectedTab changes, because it reads
		// selectedTab as the tab being left so it can store that tab's last-read seq.
		likeTabButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRecent(0);
				selectedTab = 0;
				setTab();
			}
		});
		commentTabButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRecent(1);
				selectedTab = 1;
				setTab();
			}
		});
		followTabButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRecent(2);
				selectedTab = 2;
				setTab();
			}
		});
		guestTabButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRecent(3);
				selectedTab = 3;
				setTab();
			}
		});

		alarmListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The trailing "more" row has no alarm.
				if (position > alarmList.size())
					return;
				// Position 1 maps to alarmList index 0.
				UserAlarm userAlarm = alarmList.get(position - 1);

				// Like and follow rows open the other user's home. Comment rows open the board
				// post, using 0 for a missing comment or reply seq. Guest rows open the signed-in
				// user's own home at that guest post.
				if (selectedTab == 0) {
					parentActivity.goHomeActivity(userAlarm.getTargetUser().getUserSeq(),null);
				} else if (selectedTab == 2) {
					parentActivity.goHomeActivity(userAlarm.getTargetUser().getUserSeq(),null);
				} else if (selectedTab == 1) {
					parentActivity.goCommunityDetailActivity(userAlarm
							.getBoardSeq(), userAlarm.getBoardCommentSeq() == null ? 0 : userAlarm.getBoardCommentSeq(),userAlarm.getBoardCommentReplySeq() == null ? 0 :  userAlarm.getBoardCommentReplySeq(),userAlarm.getUserAlarmSeq());
					
					// Marks the row read on the client and lowers the session's unread comment
					// count by one. The count never drops below zero. The badge text is not
					// refreshed here.
					if(userAlarm.getIsRead() == 0) {
						userAlarm.setIsRead(1);
						alarmListAdapter.notifyDataSetChanged();
						if(AppSession.getInstance().getUser().getUnreadComment() > 0) {
							int count = AppSession.getInstance().getUser().getUnreadComment() - 1;
							AppSession.getInstance().getUser().setUnreadComment(count);
						}
						
					}
				} else if (selectedTab == 3) {
					parentActivity.goHomeActivity(AppSession.getInstance()
							.getUser().getUserSeq(), userAlarm
							.getUserBoardSeq());
				}
			}
		});

		// A pull-down reloads the current tab from the start. A pull-up does nothing, because
		// paging is driven by the "more" row.
		alarmListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				setTab();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// Loads the starting tab as soon as the views are bound.
		setTab();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, not in onCreateView, so the list and adapter stay the same across
		// view recreation.
		alarmList = new ArrayList<UserAlarm>();
		alarmListAdapter = new AlarmListAdapter();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails at runtime if the host activity is not a RootActivity.
		parentActivity = (RootActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Called with the tab about to be shown. If the tab being left is like, follow or guest, and
	 * its list is not empty, that tab's unread count is zeroed and the seq of its newest alarm is
	 * saved as the read marker. getView later shows every alarm with a seq at or below that marker
	 * as read. Comment read state is not handled here. The host must be a MainActivity.
	 */
	public void setRecent(int selectedType) {
		logger.debug("===sdfsdfsdfsdsff===3");
		
		if(selectedTab == 2 && alarmList.size() > 0 && selectedType != 2) {
			int seq = (int) alarmList.get(0).getUserAlarmSeq();
			
			AppSession
			.getInstance().getUser().setUnreadFollow(0);
			// For example, if the newest follow alarm has seq 120, then 120 is stored. On the next
			// visit, seq 118 draws as read and seq 125 as unread.
			AppPreferences.putInt(getActivity(), "READ_FOLLOW_SEQ", seq);
			
			
		}
		else if(selectedTab == 0 && alarmList.size() > 0 && selectedType != 0) {
			int seq = (int) alarmList.get(0).getUserAlarmSeq();
			AppSession
			.getInstance().getUser().setUnreadLike(0);
			AppPreferences.putInt(getActivity(), "READ_LIKE_SEQ", seq);
		}
		else if(selectedTab == 3 && alarmList.size() > 0 && selectedType != 3) {
			logger.debug("===sdfsdfsdfsdsff===");
			
			int seq = (int) alarmList.get(0).getUserAlarmSeq();
			AppSession
			.getInstance().getUser().setUnreadUserboard(0);
			AppPreferences.putInt(getActivity(), "READ_USERBOARD_SEQ", seq);
		}
		
		((MainActivity) getActivity()).setTopAlarmCount();
		
		
	}

	/**
	 * The alarm is inserted at the front to keep newest-first order. The adapter is not notified
	 * here.
	 */
	public void addUserAlarm(UserAlarm userAlarm) {
		alarmList.add(0,userAlarm);
	}
	/**
	 * Re-runs setTab for the current tab, which clears the list and fetches the first page again.
	 */
	public void reload() {
		setTab();
	}
	
	/**
	 * Each tab's badge shows the session's unread count for that tab, and is hidden when the count
	 * is zero or less.
	 */
	public void setAlarmCountText() {
		if(AppSession.getInstance().getUser().getUnreadComment() > 0) {
			recentCommentCountText.setVisibility(View.VISIBLE);
			recentCommentCountText.setText(AppSession.getInstance().getUser().getUnreadComment()+"");
		}
		else 
			recentCommentCountText.setVisibility(View.GONE);
		
		if(AppSession.getInstance().getUser().getUnreadFollow() > 0) {
			recentFollowCountText.setVisibility(View.VISIBLE);
			recentFollowCountText.setText(AppSession.getInstance().getUser().getUnreadFollow()+"");
		}
		else 
			recentFollowCountText.setVisibility(View.GONE);
		if(AppSession.getInstance().getUser().getUnreadUserboard() > 0) {
			recentUserboardCountText.setVisibility(View.VISIBLE);
			recentUserboardCountText.setText(AppSession.getInstance().getUser().getUnreadUserboard()+"");
		}
		else 
			recentUserboardCountText.setVisibility(View.GONE);
		if(AppSession.getInstance().getUser().getUnreadLike() > 0) {
			recentLikeCountText.setVisibility(View.VISIBLE);
			recentLikeCountText.setText(AppSession.getInstance().getUser().getUnreadLike()+"");
		}
		else 
			recentLikeCountText.setVisibility(View.GONE);
		
	}

	/**
	 * Clears the rows first so the old tab's alarms are never shown under the new tab. It then
	 * marks the selected tab's indicator, fetches the first page (no min or max seq) and redraws
	 * the badges from the current session counts. The callback later redraws them with the
	 * server's counts.
	 */
	final void setTab() {
		alarmList.clear();
		alarmListAdapter.notifyDataSetChanged();
		commentTabImage.setVisibility(View.INVISIBLE);
		followTabImage.setVisibility(View.INVISIBLE);
		guestTabImage.setVisibility(View.INVISIBLE);
		likeTabImage.setVisibility(View.INVISIBLE);

		if (selectedTab == 1) {
			commentTabImage.setVisibility(View.VISIBLE);
		} else if (selectedTab == 2) {
			followTabImage.setVisibility(View.VISIBLE);
			// Opening the follow tab zeroes the session's friend count. Opening the like tab (the
			// else branch, covering 0 and any other value) zeroes the unread like count.
			AppSession.getInstance().getUser().setFriendCount(0);
		} else if (selectedTab == 3) {
			guestTabImage.setVisibility(View.VISIBLE);
		} else {
			likeTabImage.setVisibility(View.VISIBLE);
			AppSession.getInstance().getUser().setUnreadLike(0);
		}

		httpAlarmList(null, null, 0);
		
		setAlarmCountText();
		
	}

	/**
	 * Posts one page request for the current tab and merges the result into alarmList when it
	 * succeeds. minSeq is the seq of the last loaded alarm when paging from the "more" row. maxSeq
	 * is never set by this class. Where the new rows go depends on isPullDown at the time the
	 * response arrives.
	 */
	public void httpAlarmList(Integer minSeq, Integer maxSeq, int tabType) {

		// Only one request is in flight at a time. Switching tabs quickly drops the earlier tab's
		// request.
		if (listFuture != null)
			listFuture.cancel(true);

		// Likes (0) and follows (2) share the user endpoint. The server tells them apart by the
		// alarmType parameter, which is sent as the tab index.
		String urlString = "user/alarms";

		if (selectedTab == 1) {
			urlString = "board/alarmList";
		} else if (selectedTab == 3) {
			urlString = "userBoard/alarmList";
		}

		// The dialog cannot be cancelled and blocks input until the callback dismisses it.
		final ProgressDialog progress = new ProgressDialog(getActivity(),R.style.MyTheme);
		progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		progress.setCancelable(false);
		progress.show();

		// The session token from preferences goes in the accessToken header. The timeout is 6000
		// ms.
		Builders.Any.B builder = Ion
				.with(getActivity().getApplicationContext())
				.load("POST", AppConfig.getBaseUrl() + urlString)
				.setHeader(
						"accessToken",
						AppPreferences.getString(getActivity()
								.getApplicationContext(),
								"ACCESSTOKEN")).setTimeout(6000);


		builder.setBodyParameter("tabType", tabType+ "");
		builder.setBodyParameter("alarmType", selectedTab + "");

		if (minSeq != null) {
			builder.setBodyParameter("minSeq", minSeq + "" );
		}
		if (maxSeq != null) {
			builder.setBodyParameter("maxSeq", maxSeq + "");
		}

		// The callback runs when the request completes. The dialog is dismissed before the
		// detached-screen check so it never stays open.
		listFuture = builder.asString().withResponse()
				.setCallback(new FutureCallback<Response<String>>() {

					@Override
					public void onCompleted(Exception e,
							Response<String> result) {

						progress.dismiss();
						// The screen may be gone by now.
						if (getActivity() == null)
							return;
						// Stops the pull-to-refresh spinner whether the request succeeded or
						// failed.
						alarmListView.onRefreshComplete();

						// Only an HTTP 200 without an exception is parsed. Any other outcome goes
						// to the shared error dialog.
						if (e == null
								&& result.getHeaders().getResponseCode() == 200) {

							AlarmListResponse response = new Gson().fromJson(
									result.getResult(),
									AlarmListResponse.class);

							if (response.getAlarmList() != null) {

								// A pull-down or tab load puts the page at the front of the list.
								// A "more" load adds it at the end.
								if (isPullDown)
									alarmList.addAll(0,response.getAlarmList());
								else
									alarmList.addAll(response.getAlarmList());

								// For example, 20 alarms returned keeps the "more" row, while 7
								// alarms returned removes it.
								if (response.getAlarmList().size() >= 20)
									existMore = true;
								else
									existMore = false;

								alarmListAdapter.notifyDataSetChanged();
								// The server's unread counts replace the session values. Then this
								// screen's badges and the host's top alarm count are redrawn.
								if(response.getUserAlarmCount() != null) {
									AppSession.getInstance().getUser()
									.setUnreadComment(response.getUserAlarmCount().getUnreadComment());
									AppSession.getInstance().getUser()
									.setUnreadFollow(response.getUserAlarmCount().getUnreadFollow());
									AppSession.getInstance().getUser()
									.setUnreadUserboard(response.getUserAlarmCount().getUnreadUserboard());
									AppSession.getInstance().getUser()
									.setUnreadLike(response.getUserAlarmCount().getUnreadLike());
									setAlarmCountText();
									((MainActivity) getActivity()).setTopAlarmCount();
								}
								

							}

						} else {
							DialogHelper.showResponseError(getActivity(), false,
									e, result);
						}

					}

				});
	}

	/**
	 * Renders alarmList plus an optional trailing "more" row. Whether a row looks read or unread
	 * depends on selectedTab, so a tab switch must notify this adapter.
	 */
	public class AlarmListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public AlarmListAdapter() {
			// Needs the fragment to be attached, which is true when it is constructed in onCreate.
			inflater = getActivity().getLayoutInflater();

		}

		@Override
		public int getCount() {
			// For example, 20 alarms with existMore set gives 21 rows, and the last of them is the
			// "more" cell.
			return existMore ? alarmList.size() + 1 : alarmList.size();
		}

		@Override
		public Object getItem(int position) {
			// Valid only for alarm rows. It would throw for the "more" row's position.
			return alarmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (existMore && position == getCount() - 1) {
				// the trailing "more" cell loads the next page when shown, unless a list request
				// is still pending
				convertView = inflater.inflate(R.layout.cell_more, null);
				// The last alarm's seq becomes minSeq for the next page, or null when the list is
				// empty.
				Integer lastSeq = alarmList.size() > 0 ? alarmList
						.get(alarmList.size() - 1).getUserAlarmSeq() : null;
				isPullDown = false;
				// getView can run many times while the "more" row stays on screen, and this check
				// stops a duplicate request while one is pending.
				if (listFuture == null || listFuture.isDone() || listFuture.isCancelled())
					httpAlarmList(lastSeq, null,0);

			} else {

				UserAlarm userAlarm = (UserAlarm) getItem(position);

				ViewHolder holder;
				// The "more" cell is never given a tag, so it is never reused as an alarm row and
				// a fresh cell is inflated for it.
				if (convertView == null || convertView.getTag() == null) {
					holder = new ViewHolder();
					convertView = inflater
							.inflate(R.layout.cell_recent_alarm, null);
					holder.profileImage = (ImageView) convertView
							.findViewById(R.id.profileImage);
					holder.genderImage = (ImageView) convertView
							.findViewById(R.id.genderImage);
					holder.nameText = (TextView) convertView
							.findViewById(R.id.nameText);
					holder.ageText = (TextView) convertView
							.findViewById(R.id.ageText);
					holder.createdAtText = (TextView) convertView
							.findViewById(R.id.createdAtText);

					holder.contentText = (TextView) convertView
							.findViewById(R.id.contentText);
					holder.iconImage = (ImageView) convertView
							.findViewById(R.id.iconImage);
					holder.newIconImage = (ImageView) convertView
							.findViewById(R.id.newIconImage);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Resets the recycled photo before bindUserView fills in the target user's
				// details.
				holder.profileImage
						.setImageResource(R.drawable.contents_photo_bg);
				AppUtils.bindUserView(userAlarm.getTargetUser(),
						holder.profileImage, holder.genderImage,
						holder.ageText, holder.nameText, null, getResources());

				holder.newIconImage.setVisibility(View.GONE);
				String contentString = null;
				if (selectedTab == 0) {
					contentString = getString(R.string.push_like);
					
					// Likes, follows and guest posts use the stored read marker. An alarm is
					// unread only when its seq is greater than the marker.
					int seq = AppPreferences.getInt(getActivity(), "READ_LIKE_SEQ");
					logger.debug(seq + "====" + userAlarm.getUserAlarmSeq());
					if(userAlarm.getUserAlarmSeq() <= seq){
						convertView.setBackgroundColor(getResources().getColor(R.color.background_read));
						holder.newIconImage.setVisibility(View.GONE);
					}
					else {
						convertView.setBackgroundColor(getResources().getColor(R.color.background_unread));
						holder.newIconImage.setVisibility(View.VISIBLE);
						
					}
					
				} else if (selectedTab == 2) {
					contentString = getString(R.string.alarm_follow);
					
					
					int seq = AppPreferences.getInt(getActivity(), "READ_FOLLOW_SEQ");
					
					if(userAlarm.getUserAlarmSeq() <= seq){
						convertView.setBackgroundColor(getResources().getColor(R.color.background_read));
						holder.newIconImage.setVisibility(View.GONE);
					}
					else {
						convertView.setBackgroundColor(getResources().getColor(R.color.background_unread));
						holder.newIconImage.setVisibility(View.VISIBLE);
						
					}
					
				} else if (selectedTab == 1) {
					// Comment alarms show the server's content text, and their read state comes
					// from the per-alarm isRead flag, not from a stored marker.
					contentString = userAlarm.getContent();
					
					
					if(userAlarm.getIsRead() == 1){
						convertView.setBackgroundColor(getResources().getColor(R.color.background_read));
						holder.newIconImage.setVisibility(View.GONE);
					}
					else {
						convertView.setBackgroundColor(getResources().getColor(R.color.background_unread));
						holder.newIconImage.setVisibility(View.VISIBLE);
						
					}
				} else if (selectedTab == 3) {
					contentString = userAlarm.getContent();
					int seq = AppPreferences.getInt(getActivity(), "READ_USERBOARD_SEQ");
					
					if(userAlarm.getUserAlarmSeq() <= seq){
						convertView.setBackgroundColor(getResources().getColor(R.color.background_read));
						holder.newIconImage.setVisibility(View.GONE);
					}
					else {
						convertView.setBackgroundColor(getResources().getColor(R.color.background_unread));
						holder.newIconImage.setVisibility(View.VISIBLE);
						
					}
				}
				
				

				holder.contentText.setText(contentString);
				// createdAt is in seconds, so multiplying by 1000 gives milliseconds. For example,
				// 1500 becomes 1500000.
				long createdAtMillis = DateUtils.toLocalMillis(userAlarm
						.getCreatedAt() * 1000);
				String createdAtString = DateFormatter.format(new Date(createdAtMillis));

				holder.createdAtText.setText(createdAtString);

			}

			return convertView;
		}

		/**
		 * Holds one alarm cell's child views, cached in the cell's tag so recycling skips
		 * findViewById.
		 */
		public class ViewHolder {
			public ImageView profileImage;
			public ImageView goImage;
			public ImageView genderImage;
			public TextView nameText;
			public TextView ageText;
			public TextView createdAtText;
			public TextView contentText;
			public ImageView iconImage;
			public ImageView newIconImage;
		}

	}

}
