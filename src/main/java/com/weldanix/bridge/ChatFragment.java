/*
 * Renders the host activity's chat list as a ListView of message, notice and image rows. The
 * adapter keeps no data of its own: each call reads the list through parentActivity, which
 * onAttach must set before any row is drawn or scrolled. The scroll listener sets isScrolled when
 * the last row is not fully visible. When the last row is fully visible, it asks the activity to
 * hide its extra view. In memo mode, the flags isMemo, readMore and existMore turn row 0 into a
 * "more" cell that asks the activity for older memos.
 */
package com.weldanix.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.Chat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.ImageLoadFailReason;
import unnamed.ImageLoader;
import unnamed.ImageLoadingListener;

public class ChatFragment extends Fragment {

	private Logger logger = LoggerFactory.getLogger(ChatFragment.class);
	/**
	 * Set in onAttach by casting the host; the adapter and the scroll listener read the chat list
	 * and call back through it.
	 */
	ChatActivityInterface parentActivity;
	public ListView chatListView;
	public ChatListAdapter chatListAdapter;
	/**
	 * Row 0 becomes the "more" cell only when this, isMemo and readMore are all true.
	 */
	public boolean existMore = false;
	public boolean isMemo = false;
	/**
	 * Cleared after each request for older memos and set again the next time row 0 is drawn as a
	 * normal row, so one pass over row 0 sends at most one request.
	 */
	public boolean readMore = false;
	/**
	 * Only the scroll listener writes this: false when the last row is fully on screen, true
	 * otherwise.
	 */
	public boolean isScrolled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView attaches it to the list; its count always reflects the
		// activity's current list.
		chatListAdapter = new ChatListAdapter();
		logger.debug("ChatFragment onCreate====>");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
		chatListView = (ListView) rootView.findViewById(R.id.chatListView);
		chatListView.setAdapter(chatListAdapter);
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With an empty list there is no child view to measure, so nothing is updated.
				if (parentActivity.getChatList().size() >= 1) {
					// At the very bottom of the list the extra view is hidden
					if (chatListView.getLastVisiblePosition() == chatListView
							.getAdapter().getCount() - 1) {
						// The last child is the last visible row. For example, in an 800px list a
						// bottom of 790 counts as fully visible and hides the extra view, while
						// 820 means it is cut off, so isScrolled stays true.
						View childView = chatListView.getChildAt(chatListView
								.getChildCount() - 1);
						if (childView.getBottom() <= chatListView.getHeight()) {
							isScrolled = false;
							parentActivity.hideExtraView();
						} else {
							isScrolled = true;
						}
					} else {
						// Some rows below the visible ones are off screen.
						isScrolled = true;
					}
				}
			}
		});
		return rootView;
	}

	public class ChatListAdapter extends BaseAdapter {
		/**
		 * Reading the live list means the activity must notify this adapter after changing the
		 * list, or the count and rows go out of step.
		 */
		public int getCount() {
			return parentActivity.getChatList().size();
		}

		public Chat getItem(int position) {
			return parentActivity.getChatList().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh view for every row and never reuses convertView, so each position can
		 * take whatever layout its type needs.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final Chat item = getItem(position);

			View v = null;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			if (isMemo == true && readMore == true && existMore == true
					&& position == 0) {
				// Top row shows the "more" cell and requests older memos
				v = inflater.inflate(R.layout.cell_more, null);
				// Asks for memos older than the first item currently in the list, using that
				// item's memo seq.
				parentActivity.requestMemoList(parentActivity.getChatList()
						.get(0).getMemoSeq());
				// Without this, every redraw of row 0 would send another request for the same
				// memos.
				readMore = false;
			} else {
				if (position == 0) {
					readMore = true;
				}
				// Types "10", "11", "13", "14", "15" and "16" all use cell_chat_info with one
				// formatted line; only "10" and "11" also colour the wrapper, using the man
				// background for gender 0 and the woman background for any other value.
				if ("10".equals(item.getType())) {
					v = inflater.inflate(R.layout.cell_chat_info, null);
					TextView infoText = (TextView) v
							.findViewById(R.id.infoText);
					LinearLayout wrapper = (LinearLayout) v
							.findViewById(R.id.wrapper);
					if (item.getUser().getGender() == 0) {
						wrapper.setBackgroundResource(R.drawable.man_join_bg);
					} else {
						wrapper.setBackgroundResource(R.drawable.woman_join_bg);
					}
					infoText.setText(String.format(
							getString(R.string.chat_join), item.getUser()
									.getName()));
				} else if ("13".equals(item.getType())) {
					v = inflater.inflate(R.layout.cell_chat_info, null);
					TextView infoText = (TextView) v
							.findViewById(R.id.infoText);
					infoText.setText(String.format(
							getString(R.string.chat_remove), item.getUser()
									.getName()));
				} else if ("11".equals(item.getType())) {
					v = inflater.inflate(R.layout.cell_chat_info, null);
					TextView infoText = (TextView) v
							.findViewById(R.id.infoText);
					LinearLayout wrapper = (LinearLayout) v
							.findViewById(R.id.wrapper);
					if (item.getUser().getGender() == 0) {
						wrapper.setBackgroundResource(R.drawable.man_join_bg);
					} else {
						wrapper.setBackgroundResource(R.drawable.woman_join_bg);
					}
					infoText.setText(String.format(
							getString(R.string.chat_exit), item.getUser()
									.getName()));
				} else if ("14".equals(item.getType())) {
					v = inflater.inflate(R.layout.cell_chat_info, null);
					TextView infoText = (TextView) v
							.findViewById(R.id.infoText);
					infoText.setText(String.format(
							getString(R.string.chat_owner_changed), item
									.getUser().getName()));
				} else if ("15".equals(item.getType())) {
					v = inflater.inflate(R.layout.cell_chat_info, null);
					TextView infoText = (TextView) v
							.findViewById(R.id.infoText);
					// This notice has no user name argument, unlike the others.
					infoText.setText(String.format(
							getString(R.string.chat_room_changed)));
				} else if ("16".equals(item.getType())) {
					v = inflater.inflate(R.layout.cell_chat_info, null);
					TextView infoText = (TextView) v
							.findViewById(R.id.infoText);
					infoText.setText(String.format(
							getString(R.string.chat_profile_changed), item.getUser()
									.getName()));
				} else if ("17".equals(item.getType())) {
					// Compares with intValue rather than comparing the boxed objects with ==,
					// which would test identity; the current user's own images use the "me"
					// layout.
					if(item.getUser().getUserSeq().intValue()==AppSession.getInstance().getUser().getUserSeq().intValue()) {
						v = inflater.inflate(R.layout.cell_chat_image_me, null);
						final ImageView uploadImage = (ImageView) v
								.findViewById(R.id.uploadImage);
						final ProgressBar uploadImageProgressBar = (ProgressBar) v.findViewById(R.id.uploadImageProgressBar);
						
						// The unread badge appears only in memo mode, for memos after the
						// activity's unread seq. For example, with an unread seq of 40, memo 41
						// shows its count and memo 40 does not.
						if (isMemo == true && item.getMemoSeq() > parentActivity.getUnreadMemoSeq()) {
			 				TextView unreadCountText = (TextView)v.findViewById(R.id.unreadCountText);
							unreadCountText.setVisibility(View.VISIBLE);
							unreadCountText.setText(item.getUnreadCount()+"");
						}
						
						// Content is used as the image address; only a completed load swaps the
						// progress bar for the image.
						ImageLoader.getInstance().displayImage(item.getContent(), uploadImage, new ImageLoadingListener() {
						    @Override public void onLoadingStarted(String imageUri, View view) {
						    }
						    @Override public void onLoadingFailed(String imageUri, View view, ImageLoadFailReason failReason) {
						    }
						    @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						    	uploadImage.setVisibility(View.VISIBLE);
						    	uploadImageProgressBar.setVisibility(View.INVISIBLE);
						    }
						    @Override public void onLoadingCancelled(String imageUri, View view) {
						    }
						});
						
						uploadImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ArrayList<String> imageList = new ArrayList<String>();
								// Walks the list from last to first and collects every type "17"
								// item, so the viewer gets all images, not just the tapped one.
								// For example, images at indices 2, 5 and 9 arrive as [9, 5, 2].
								for(int i=parentActivity.getChatList().size()-1;i>=0;i--) {
									Chat chat = parentActivity.getChatList().get(i);
									if("17".equals(chat.getType())) {
										imageList.add(chat.getContent());
									}
								}
								((RootActivity) getActivity()).goImageViewActivityStringArray(imageList, null);
							}
						});
					} else {
						v = inflater.inflate(R.layout.cell_chat_image_other, null);
						final ImageView profileImage = (ImageView) v
								.findViewById(R.id.profileImage);
						ImageView genderImage = (ImageView) v
								.findViewById(R.id.genderImage);
						ImageView ownerImage = (ImageView) v
								.findViewById(R.id.ownerImage);
						TextView nameText = (TextView) v
								.findViewById(R.id.nameText);
						// Fills the avatar, gender icon and name; the age view and one other view
						// are passed as null.
						AppUtils.bindUserView(item.getUser(), profileImage, genderImage, null, nameText, null, getResources());
						
						// INVISIBLE rather than GONE keeps the badge's space, so the row layout
						// does not shift for non-owners.
						if(item.getUser().getIsOwner()==1) {						
							ownerImage.setVisibility(View.VISIBLE);
						} else {
							ownerImage.setVisibility(View.INVISIBLE);
						}						
						
						// Opening the sender's home screen requires the host to be a RootActivity,
						// or the cast throws.
						profileImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((RootActivity) getActivity()).goHomeActivity(item.getUser().getUserSeq(), null);
							}
						});
						
						final ImageView uploadImage = (ImageView) v
								.findViewById(R.id.uploadImage);
						final ProgressBar uploadImageProgressBar = (ProgressBar) v.findViewById(R.id.uploadImageProgressBar);
						
						logger.debug("===="+item.getContent());
						
						ImageLoader.getInstance().displayImage(item.getContent(), uploadImage, new ImageLoadingListener() {
						    @Override public void onLoadingStarted(String imageUri, View view) {
						    }
						    @Override public void onLoadingFailed(String imageUri, View view, ImageLoadFailReason failReason) {
						    }
						    @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						    	uploadImage.setVisibility(View.VISIBLE);
						    	uploadImageProgressBar.setVisibility(View.INVISIBLE);
						    }
						    @Override public void onLoadingCancelled(String imageUri, View view) {
						    }
						});
						
						uploadImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ArrayList<String> imageList = new ArrayList<String>();
								for(int i=parentActivity.getChatList().size()-1;i>=0;i--) {
									Chat chat = parentActivity.getChatList().get(i);
									if("17".equals(chat.getType())) {
										imageList.add(chat.getContent());
									}
								}
								((RootActivity) getActivity()).goImageViewActivityStringArray(imageList, null);
							}
						});
					}
				} else {
					// Every other type is a text message, shown on the right for the current user
					// and on the left with the sender's profile for everyone else.
					if (item != null && item.getUser() != null) {
						if (AppSession.getInstance().isCurrentUser(
								item.getUser().getUserSeq())) {
							v = inflater.inflate(R.layout.cell_chat_me, null);
							if (isMemo == true && item.getMemoSeq() > parentActivity.getUnreadMemoSeq()) {
				 				TextView unreadCountText = (TextView)v.findViewById(R.id.unreadCountText);
								unreadCountText.setVisibility(View.VISIBLE);
								unreadCountText.setText(item.getUnreadCount()+"");
							}
						} else {
							v = inflater
									.inflate(R.layout.cell_chat_other, null);
							ImageView userImage = (ImageView) v
									.findViewById(R.id.userImage);
							ImageView genderImage = (ImageView) v
									.findViewById(R.id.genderImage);
							ImageView ownerImage = (ImageView) v
									.findViewById(R.id.ownerImage);
							TextView nameText = (TextView) v
									.findViewById(R.id.nameText);
							AppUtils.bindUserView(item.getUser(), userImage, genderImage, null, nameText, null, getResources());
							if(item.getUser().getIsOwner()==1) {						
								ownerImage.setVisibility(View.VISIBLE);
							} else {
								ownerImage.setVisibility(View.INVISIBLE);
							}
							
							userImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((RootActivity) getActivity()).goHomeActivity(item.getUser().getUserSeq(), null);
								}
							});
						}
						// Both the "me" and "other" layouts must contain messageText, since this
						// lookup runs after either one.
						TextView messageText = (TextView) v
								.findViewById(R.id.messageText);
						messageText.setText(item.getContent());
					} else {
						// An item without a user still gets a row, as an empty own-message cell.
						v = inflater.inflate(R.layout.cell_chat_me, null);
					}
				}
			}
			return v;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement ChatActivityInterface.
		this.parentActivity = (ChatActivityInterface) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		logger.debug("ChatFragment onDetach====>");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug("ChatFragment onDestroy====>");
	}
}
