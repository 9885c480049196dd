/*
 * Shows the signed-in user's memo threads in a pull-to-refresh list, loading them from the server
 * in pages and deleting one, several or all of them. memoList is the shared backing store:
 * httpMemoList fills it, the delete callbacks and the broadcast receiver change it, and
 * MemoListAdapter reads it directly on every redraw. Edit mode collects user seqs in delList
 * through the row delete buttons. A confirmation popup returns through onActivityResult, which
 * starts the matching delete request. Every change also updates the session's unread memo total so
 * it stays in step with the rows.
 */
package com.weldanix.bridge;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.Memo;
import com.weldanix.bridge.response.DefaultResponse;
import com.weldanix.bridge.response.MemoListResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import unnamed.DateUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.AppUtils;

public class MemoListActivity extends RootActivity {

	Logger logger = LoggerFactory.getLogger(MemoListActivity.class);

	PullToRefreshListView listView;
	/**
	 * The adapter has no copy of its own: getCount and getView read this list, so any change must
	 * be followed by notifyDataSetChanged.
	 */
	List<Memo> memoList;
	MemoListAdapter memoListAdapter;
	/**
	 * True when the last page returned at least 20 memos; the adapter then adds one trailing
	 * "more" row.
	 */
	boolean	existMore = false;

	/**
	 * Holds whichever request started last (list, delete or delete-all), so a new httpMemoList
	 * call cancels it if it is still pending.
	 */
	private Future<Response<String>> listFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logger.debug("[ MemoListActivity Start ]");

		setContentView(R.layout.activity_memo_list);

		// Must exist before the adapter is attached, because getCount reads it at once.
		memoList = new ArrayList<Memo>();

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		editButton = (Button)findViewById(R.id.editButton);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);

		memoListAdapter = new MemoListAdapter();
		listView.setAdapter(memoListAdapter);

		// 메세지 없을 경우 표시
		TextView emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		listView.setEmptyView(emptyView);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before the request so the callback knows to insert the results at the front.
				isPullDown = true;
				// Cleared first, so the front insert in the callback ends up replacing the whole
				// list.
				memoList.clear();
				memoListAdapter.notifyDataSetChanged();
				httpMemoList(null, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Takes the seq of the last loaded memo, or null when the list is empty, and
				// passes it as the first argument, which is sent as minSeq.
				Integer maxSeq = memoList.size() > 0 ? memoList.get(memoList.size() - 1).getMemoSeq() : null;
				isPullDown = false;
				httpMemoList(maxSeq, null);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)	{
				// The trailing "load more" row has no memo.
				if (position > memoList.size())
					return;
				// The code treats list positions as one greater than memo indexes, with position 0
				// holding no memo, so position 1 maps to memoList index 0.
				Memo memo = memoList.get(position-1);
				((TextView) view.findViewById(R.id.countBadgeText)).setVisibility(View.INVISIBLE);

				// Removes this thread's unread count from the session total before zeroing it. For
				// example, a total of 7 and a thread with 3 unread leaves 4.
				AppSession.getInstance().getUser().setUnreadMemoCount(AppSession.getInstance().getUser().getUnreadMemoCount() - memo.getUnreadCount());
				memo.setUnreadCount(0);
				goMemoDetailActivity(memo.getUser(), memo.getMemoSeq());
			}
		});


		// First load with no bounds; neither seq parameter is sent.
		httpMemoList(null, null);


		IntentFilter filter = new IntentFilter("BROADCAST_RECEIVE_MEMO");
		// On API 33 and above the receiver must declare whether it is exported; here only
		// broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(memoReceiveListener, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(memoReceiveListener, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(memoReceiveListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 296: delete-all popup, 297: delete-selected popup
		if(RESULT_OK == resultCode && 296 == requestCode){
			httpDeleteAllMemo();
		}else if(RESULT_OK == resultCode && 297 == requestCode){
			// Joins the selected user seqs with a comma after each one, so delList [5, 9] gives
			// "5,9,".
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i<delList.size(); i++){
				sb.append(delList.get(i)+",");
			}
			httpDeleteMemo(sb.toString());
		}
	}
	//////////////// 삭제 /////////////////
	private Button editButton;
	private Button cancelButton;
	private LinearLayout deleteLayout;
	private boolean isEditing = false;

	public void onEditButton(View v){
		// Every toggle, on or off, drops the current selection.
		isEditing = !isEditing;
		delList.clear();

		if(isEditing){
			deleteLayout.setVisibility(View.VISIBLE);
			editButton.setText(getString(R.string.button_cancel));

		}else{
			deleteLayout.setVisibility(View.GONE);
			editButton.setText(getString(R.string.button_edit));
		}
		memoListAdapter.notifyDataSetChanged();
	}


	public void onDeleteButton(View v){
		// Request code 261 only shows a notice; onActivityResult does nothing for it.
		if(delList.size() == 0){
			openPop(getString(R.string.result_info), getString(R.string.required_select_delete_message), getString(R.string.button_ok), null, 261, null, null, true);
		}else {
			openPop(getString(R.string.result_info), getString(R.string.confirm_delete_message), getString(R.string.button_ok), getString(R.string.button_cancel), 297, null, null, true);
		}
	}

	public void onDeleteAllButton(View v){
		openPop(getString(R.string.result_info), getString(R.string.pop_delete_all_message), getString(R.string.button_ok), getString(R.string.button_cancel), 296, null, null, true);
	}

	/**
	 * Read in the list callback: true inserts results at index 0, false appends them.
	 */
	boolean	isPullDown = true;

	//////////////// HTTP ////////////////

	public void httpMemoList(Integer minSeq, Integer maxSeq) {

		if(listFuture != null) {
			listFuture.cancel(true);
		}

		String url = AppConfig.getBaseUrl() + "memo/memoList";

		Builders.Any.B builder = Ion.with(MemoListActivity.this).load("POST", url);
		// 60 * 100 gives a 6000 ms timeout; the access token comes from stored preferences.
		builder.setHeader("accessToken", AppPreferences.getString(MemoListActivity.this, "ACCESSTOKEN")).setTimeout(60 * 100);

		// Each bound is sent only when it is non-null.
		if(minSeq != null){
			builder.setBodyParameter("minSeq", minSeq+"");
		}
		if(maxSeq != null){
			builder.setBodyParameter("maxSeq", maxSeq+"");
		}

		listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> res) {
				// Runs for every outcome, so the pull spinner always stops.
				listView.onRefreshComplete();

				// Success needs both no exception and HTTP 200; anything else is passed to the
				// error dialog.
				if (e == null && res.getHeaders().getResponseCode() == 200) {
					MemoListResponse memoListResponse = new Gson().fromJson(res.getResult(), MemoListResponse.class);
					if(memoListResponse.getMemoList() != null) {

						if(isPullDown){
							memoList.addAll(0, memoListResponse.getMemoList());
						}else{
							memoList.addAll(memoListResponse.getMemoList());
						}

						// A page of 20 or more is taken to mean more pages may exist.
						if (memoListResponse.getMemoList().size() >= 20) {
							existMore = true;
						} else {
							existMore = false;
						}

						memoListAdapter.notifyDataSetChanged();
						logger.debug("memoList==="+memoList.size());
					}

					// Replaces the session total with the server's value only when the server
					// sends one.
					if(memoListResponse.getUnreadMemoCount() != null) {
						AppSession.getInstance().getUser().setUnreadMemoCount(memoListResponse.getUnreadMemoCount());
					}

				}else{
					DialogHelper.showResponseError(MemoListActivity.this, false, e, res);
				}
			}
		});

	}

	/**
	 * Holds user seqs, not memo seqs; rows, the receiver and deletes all match on the user's seq.
	 */
	List<Integer> delList = new ArrayList<Integer>();
	public void httpDeleteMemo(String targetUserSeqs) {

		String url = AppConfig.getBaseUrl() + "memo/delete";

		Builders.Any.B builder = Ion.with(MemoListActivity.this).load("POST", url);
		builder.setHeader("accessToken", AppPreferences.getString(MemoListActivity.this, "ACCESSTOKEN")).setTimeout(60 * 100);

		// The string is the comma-joined list built in onActivityResult.
		builder.setBodyParameter("targetUserSeqs", targetUserSeqs+"");

		// Stored in listFuture, so a later httpMemoList call cancels this delete if it is still
		// pending.
		listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, final Response<String> res) {
				listView.onRefreshComplete();

				if (e == null && res.getHeaders().getResponseCode() == 200) {


					// List and adapter changes are posted to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							DefaultResponse defaultResponse = new Gson().fromJson(res.getResult(), DefaultResponse.class);
							// For each selected user seq, finds the first memo from that user and
							// removes it, subtracting its unread count from the session total
							// first. Seqs with no matching row are skipped.
							for(int i = 0; i<delList.size(); i++) {
								int position = -1;
								for(int j = 0; j<memoList.size(); j++) {
									if(memoList.get(j).getUser().getUserSeq().intValue() == delList.get(i).intValue()){
										position= j;
										break;
									}
								}
								if(position > -1){
									AppSession.getInstance().getUser().setUnreadMemoCount(AppSession.getInstance().getUser().getUnreadMemoCount() - memoList.get(position).getUnreadCount());

									memoList.remove(position);
								}
							}
							delList.clear();
							// Attaches a fresh adapter rather than only notifying, so the list
							// redraws from the trimmed memoList.
							memoListAdapter = new MemoListAdapter();
							listView.setAdapter(memoListAdapter);
							memoListAdapter.notifyDataSetChanged();
						}
					});

				}else{
					DialogHelper.showResponseError(MemoListActivity.this, false, e, res);
				}
			}
		});

	}

	public void httpDeleteAllMemo() {

		String url = AppConfig.getBaseUrl() + "memo/deleteAll";

		Builders.Any.B builder = Ion.with(MemoListActivity.this).load("POST", url);
		builder.setHeader("accessToken", AppPreferences.getString(MemoListActivity.this, "ACCESSTOKEN")).setTimeout(60 * 100);

		// On success it clears the selection and every row and sets the session unread total to 0.
		listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> res) {
				listView.onRefreshComplete();

				if (e == null && res.getHeaders().getResponseCode() == 200) {
					runOnUiThread(new Runnable() {
						public void run() {
							delList.clear();
							memoList.clear();
							memoListAdapter = new MemoListAdapter();
							listView.setAdapter(memoListAdapter);
							memoListAdapter.notifyDataSetChanged();
							AppSession.getInstance().getUser().setUnreadMemoCount(0);
						}
					});

				}else{
					DialogHelper.showResponseError(MemoListActivity.this, false, e, res);
				}
			}
		});

	}

	////////////////// ADAPTER ////////////////
	public class MemoListAdapter extends BaseAdapter {

		/**
		 * The inflater is taken from the enclosing activity.
		 */
		LayoutInflater inflater = getLayoutInflater();

		public void loadData()
		{
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// With 20 memos and existMore true this returns 21; the extra last position is the
			// "more" row.
			return existMore ? memoList.size()+1 : memoList.size();
		}
		@Override
		public Object getItem(int position) {
			// Valid only for memo positions; getView never calls it for the "more" row.
			return memoList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Every position is a memo row unless existMore is true and this is the last position.
			if ( ! existMore || position!=getCount()-1 ) {

				final Memo item = (Memo) getItem(position);
				ViewHolder viewHolder = new ViewHolder();
				// A recycled "more" row has no tag, so it is inflated again as a memo cell rather
				// than reused.
				if (v == null || v.getTag() == null) {
					v = inflater.inflate(R.layout.cell_memo, null);
					viewHolder.listRowView = v.findViewById(R.id.listRowView);
					viewHolder.profileImage = (ImageView) v.findViewById(R.id.profileImage);
					viewHolder.genderImage = (ImageView) v.findViewById(R.id.genderImage);
					viewHolder.nameText = (TextView) v.findViewById(R.id.nameText);
					viewHolder.createdAtText = (TextView) v.findViewById(R.id.createdAtText);
					viewHolder.contentText = (TextView) v.findViewById(R.id.contentText);
					viewHolder.delButton = (Button) v.findViewById(R.id.delButton);
					viewHolder.countBadgeText = (TextView) v.findViewById(R.id.countBadgeText);
					v.setTag(viewHolder);
				}

				// The holder stored in the tag replaces the freshly made one, so recycled cells
				// reuse their looked-up views.
				viewHolder = (ViewHolder) v.getTag();

				// The badge is INVISIBLE rather than GONE, so it keeps its space in the row.
				if(item.getUnreadCount() != 0){
					viewHolder.countBadgeText.setVisibility(View.VISIBLE);
					viewHolder.countBadgeText.setText(item.getUnreadCount()+"");
				}else{
					viewHolder.countBadgeText.setVisibility(View.INVISIBLE);
				}

				if( isEditing ){
					viewHolder.delButton.setVisibility(View.VISIBLE);
				}else{
					viewHolder.delButton.setVisibility(View.GONE);
				}

				AppUtils.bindUserView(item.getUser(),viewHolder.profileImage,viewHolder.genderImage,null,viewHolder.nameText,null, getResources());

				if(item.getCreatedAt() != null){
					viewHolder.createdAtText.setText(DateUtils.formatDateTime(item.getCreatedAt()));
				}else{
					// A memo with no creation time shows the current time.
					viewHolder.createdAtText.setText(DateUtils.formatLocalDateTime(new Date().getTime()));
				}

				// Writes a fixed placeholder text into the memo itself when it has no content, so
				// later redraws show the same text.
				if(item.getContent() == null){
					item.setContent("\uc0ac\uc9c4");
				}

				viewHolder.contentText.setText(item.getContent());

				// Restores the selected state from delList, because recycled cells may still show
				// another row's state.
				boolean deleteCheck = false;
				for(int i = 0; i<delList.size(); i++){
					if(delList.get(i).intValue() == item.getUser().getUserSeq().intValue()){
						deleteCheck = true;
						break;
					}
				}

				viewHolder.delButton.setSelected(deleteCheck);
				// A new listener per bind captures this row's memo, so a click changes the
				// selection of the user now shown.
				viewHolder.delButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the selection first. Deselecting removes the first matching user
						// seq; selecting appends one.
						v.setSelected(!v.isSelected());
						logger.debug(v.isSelected() + "=====" + item.getUser().getUserSeq());

						if(v.isSelected() == false){
							int delIndex = -1;
							for(int i = 0; i<delList.size(); i++){
								if(item.getUser().getUserSeq().intValue() == delList.get(i).intValue()){
									delIndex = i;
									break;
								}
							}
							if(delIndex> -1){
								delList.remove(delIndex);
							}

						}else{
							delList.add(item.getUser().getUserSeq().intValue());
						}

						logger.debug("=====" + item.getUser().getUserSeq().intValue());
					}
				});

				// An empty listener makes the profile image take its clicks, so they don't start
				// the row's item click.
				viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});


			} else {
				v = inflater.inflate(R.layout.cell_more, null);

				// Drawing the "more" row starts loading the next page; the request in progress is
				// cancelled first, so repeated draws don't stack requests.
				Integer maxSeq = memoList.size() > 0 ? memoList.get(memoList.size() - 1).getMemoSeq() : null;
				isPullDown = false;
				httpMemoList(maxSeq, null);
			}
			return v;
		}

		/**
		 * Only the view fields filled in getView are used; the others stay null.
		 */
		public class ViewHolder {
			public Integer memoSeq;
			public View listRowView;
			public ImageView	profileImage;
			public ImageView	genderImage;
			public ImageView	liveImage;
			public TextView		nameText;
			public TextView		createdAtText;
			public TextView		contentText;
			public ImageView	goImage;
			public Button 		delButton;
			public TextView   	countBadgeText;
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	MemoReceiveListener	memoReceiveListener = new MemoReceiveListener();
	public class MemoReceiveListener extends BroadcastReceiver {
		protected MemoReceiveListener() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores broadcasts with no extras, no Memo under "memo", or no sender user seq.
			Bundle extras = intent.getExtras();
			if(extras == null){
				return;
			}
			Object extra = extras.get("memo");
			if(!(extra instanceof Memo)){
				return;
			}
			Memo memo = (Memo) extra;
			if(memo.getUser() == null || memo.getUser().getUserSeq() == null){
				return;
			}
			// Updates only the first row from the same user. A memo from a user with no row is
			// ignored; no new row is added.
			for(int i=0; i<memoList.size(); i++){
				Memo item = memoList.get(i);
				if(item.getUser().getUserSeq().intValue() == memo.getUser().getUserSeq().intValue()){

					// Adds one unread message and shows the new content and type on the existing
					// row.
					item.setUnreadCount(item.getUnreadCount()+1);
					item.setContent(memo.getContent());
					item.setMemoType(memo.getMemoType());

					memoListAdapter.notifyDataSetChanged();
					break ;
				}
			}

		}
	}
}
