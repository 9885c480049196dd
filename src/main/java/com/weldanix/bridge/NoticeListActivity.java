/*
 * Shows server notices in a pull-to-refresh list and opens one in NoticeViewActivity when tapped.
 * httpNoticeList posts to notice/list, and its callback merges the returned page into noticeList,
 * which the adapter reads directly for its count and rows. Only one list request is held in
 * listFuture: starting a new request or destroying the activity cancels the previous one.
 * Pull-down clears the list and reloads it, while pull-up does nothing.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.Notice;
import com.weldanix.bridge.response.NoticeListResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.ImageLoader;

public class NoticeListActivity extends RootActivity {
	Logger logger = LoggerFactory.getLogger(NoticeListActivity.class);
	/**
	 * The latest list request, kept so it can be cancelled before a new request and in onDestroy.
	 */
	private Future<Response<String>> listFuture;

	PullToRefreshListView listView;
	List<Notice> noticeList;
	NoticeListAdapter noticeListAdapter;
	/**
	 * Decides whether a returned page goes in front of or after the current notices.
	 */
	boolean isPullDown = true;
	/**
	 * Set true when the last page held 20 or more notices, false when it held fewer.
	 */
	protected boolean existMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.debug("[ NoticeListActivity Start ]");
		setContentView(R.layout.activity_notice_list);

		listView = (PullToRefreshListView) findViewById(R.id.listView);

		noticeList = new ArrayList<Notice>();
		noticeListAdapter = new NoticeListAdapter();

		listView.setAdapter(noticeListAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Clearing first empties the visible list while the reload is in flight.
				noticeList.clear();
				noticeListAdapter.notifyDataSetChanged();

				Integer minSeq = null;
				Integer maxSeq = null;
				// The list was just cleared, so its size is 0, maxSeq stays null and the request
				// carries no bounds, like the first load.
				if (noticeList.size() > 0)
					maxSeq = noticeList.get(0).getNoticeSeq();

				isPullDown = true;
				httpNoticeList(minSeq, maxSeq);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The notice index is one less than the click position, e.g. a click at position 1
				// opens noticeList.get(0).
				Notice notice = noticeList.get(position - 1);
				
				Intent intent = new Intent(getApplicationContext(), NoticeViewActivity.class);
				intent.putExtra("notice", notice);
				startActivity(intent);
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
			}

		});

		// The first load is sent with no bounds.
		httpNoticeList(null, null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listFuture != null)
			listFuture.cancel(true);
	}

	public class NoticeListAdapter extends BaseAdapter {
		public void loadData() {
			notifyDataSetChanged();
		}

		public NoticeListAdapter() {
		}

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Notice notice = (Notice) getItem(position);

			ViewHolder holder;
			LayoutInflater inflater = getLayoutInflater();
			// A holder is built and tagged only for a freshly inflated row; a recycled row keeps
			// its tagged holder, which replaces this one on the next step.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_notice, null);
				holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				holder.createdAtText = (TextView) convertView.findViewById(R.id.createdAtText);
				holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			holder.nameText.setText(notice.getUser().getName());
			// createdAt is unboxed to a long before DateUtils formats it.
			holder.createdAtText.setText(DateUtils.formatDateTime(notice.getCreatedAt().longValue()));
			holder.contentText.setText(notice.getTitle());
			
			// ImageLoader loads the author's small profile image into the row's ImageView.
			ImageLoader.getInstance().displayImage(notice.getUser().getSmallProfileImage(), holder.profileImage);
			return convertView;
		}

		public class ViewHolder {
			public Integer memoSeq;
			public ImageView profileImage;
			public TextView nameText;
			public TextView createdAtText;
			public TextView contentText;

		}
	}

	/**
	 * A pending request is cancelled first, and only non-null bounds are sent, as the minSeq and
	 * maxSeq body parameters.
	 */
	public void httpNoticeList(Integer minSeq, Integer maxSeq) {
		if (listFuture != null)
			listFuture.cancel(true);

		String url = AppConfig.getBaseUrl() + "notice/list";
		com.koushikdutta.ion.builder.Builders.Any.B builder = Ion.with(this).load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN")).setTimeout(6000);

		if (minSeq != null)
			builder.setBodyParameter("minSeq", "" + minSeq);
		if (maxSeq != null)
			builder.setBodyParameter("maxSeq", "" + maxSeq);

		listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				// The refresh indicator is stopped before the outcome is checked, so it also ends
				// on errors.
				listView.onRefreshComplete();
				// Success needs no exception and HTTP 200; anything else goes to
				// DialogHelper.showResponseError.
				if (e == null && result.getHeaders().getResponseCode() == 200) {

					logger.debug("===" + result.getResult());
					Gson gson = new Gson();
					NoticeListResponse response = gson.fromJson(result.getResult(), NoticeListResponse.class);
					// A response without a noticeList leaves both the list and existMore
					// unchanged.
					if (response.getNoticeList() != null) {
						// Pull-down pages are inserted at index 0, and other pages are appended.
						if(isPullDown)
							noticeList.addAll(0, response.getNoticeList());
						else
							noticeList.addAll(response.getNoticeList());
						
						// For example, a page of 20 sets existMore true and a page of 19 sets it
						// false.
						if(response.getNoticeList().size() >= 20)
							existMore = true;
						else
							existMore = false;
						
						noticeListAdapter.notifyDataSetChanged();
					}

				} else {
					DialogHelper.showResponseError(NoticeListActivity.this, false, e, result);
				}
			}
		});
	}

}
