/*
 * Base fragment for a community board feed: it loads pages of boards over HTTP, draws them with
 * nested comment and reply rows, and keeps them in step with pushed server messages. httpBoardList
 * fills the shared boardList, and BoardListAdapter draws it and asks for the next page when its
 * footer row binds. onReceived applies pushed new posts, comments, replies, likes, scraps and
 * blocks to the same list on the UI thread. The like, scrap, comment, report and delete calls post
 * to the HTTP API and update boardList on success; all but the deletes then send a MasterServer
 * message whose msgType is one that onReceived handles. writeBoard and writeBoardComment hold the
 * target chosen by tapping a post or comment, and the comment calls read them; onCreate and
 * onAttach must run first, since they create the lists and bind parentActivity.
 */
package com.weldanix.bridge.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.CommunityListener;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardComment;
import com.weldanix.bridge.model.BoardFile;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.BoardCommentWriteResponse;
import com.weldanix.bridge.response.DefaultResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.SessionListener;
import com.weldanix.bridge.server.masterdata.BCommentWriteResponse;
import com.weldanix.bridge.server.masterdata.BWriteResponse;
import com.weldanix.bridge.server.masterdata.BoardBlockRequest;
import com.weldanix.bridge.server.masterdata.BoardBlockResponse;
import com.weldanix.bridge.server.masterdata.BoardCommentWriteRequest;
import com.weldanix.bridge.server.masterdata.BoardLikeRequest;
import com.weldanix.bridge.server.masterdata.BoardLikeResponse;
import com.weldanix.bridge.server.masterdata.BoardListResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.widget.AspectRatioImageView;
import com.weldanix.bridge.widget.IButton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DateFormatter;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import unnamed.FileUtils;
import unnamed.SlideAnimator;

/**
 * Pushed messages arrive through the SessionListener callbacks. Only onReceived does any work, and
 * every callback that returns a value returns false.
 */
public class CommunityBaseFragment extends Fragment implements SessionListener {
	
	Logger logger = LoggerFactory.getLogger(CommunityBaseFragment.class);
	
	/**
	 * Sent as orderType with every list request. A pushed new post is inserted only while this is
	 * 0 and boardSeq is also 0.
	 */
	protected Integer boardOrderType = 0;
	/**
	 * True when the last loaded page held 20 or more boards. While it is true, a non-best adapter
	 * reports one extra footer row, and binding that row requests the next page.
	 */
	protected boolean existMore = false;
	
	/**
	 * Length in milliseconds of the height collapse run by collapse.
	 */
	static final int ANIMATION_DURATION = 400;
	static final int NEW_ANIMATION_DURATION = 4000;
	
	public BoardListAdapter boardListAdapter;
	public PullToRefreshListView boardListView;
	/**
	 * The boards on screen, shared by the adapter rows, the push handler and every HTTP callback.
	 * Callbacks address it by the position captured when the row was bound. Inserting or removing
	 * boards while a request is pending therefore changes which board those positions point at.
	 */
	public List<Board> boardList;
	/**
	 * Pushed new posts from other users collect here, newest first, while isBoardScrolled is true,
	 * instead of going into boardList.
	 */
	public List<Board> addedBoardList;
	/**
	 * The pending list request. httpBoardList cancels it before starting another, and the footer
	 * row starts no request while this one is still running.
	 */
	private Future<Response<String>> boardListFuture;
	
	public FrameLayout bottomView;
	/**
	 * Set back to visible after each comment, reply or delete request completes.
	 */
	public LinearLayout commentInputView;
	public LinearLayout commentHintView;
	public EditText messageText;
	/**
	 * Set to this in onAttach. Report dialogs are started from it with startActivityForResult, so
	 * their results come back to onActivityResult here.
	 */
	Fragment fragment;
	/**
	 * The host activity, cast in onAttach. A host that does not implement CommunityListener fails
	 * there with a ClassCastException.
	 */
	CommunityListener parentActivity;
	protected LinearLayout bottomTabView;
	/**
	 * When true, a pushed comment or reply on something the current user owns, written by someone
	 * else, raises the user's unread comment count by one and adds a recent alarm.
	 */
	public boolean addRecent = false;
	
	/**
	 * A non-zero value selects one board. httpBoardList sends it in place of categorySeq, the
	 * first board returned is expanded and passed to loadBoard, and pushed new posts are ignored.
	 */
	public int boardSeq;
	/**
	 * A comment whose seq equals this gets the chat_window_bg03 background. The comment delete
	 * handler also stores the seq of the comment being deleted here.
	 */
	public int boardCommentSeq;
	/**
	 * The reply counterpart of boardCommentSeq. httpBoardCommentReplyDelete sets it back to 0 once
	 * its request completes.
	 */
	public int boardCommentReplySeq;
	/**
	 * Sent as userAlarmSeq with list requests when it is non-zero.
	 */
	public int userAlarmSeq;
	/**
	 * Chooses where a loaded page goes: true prepends it to boardList, false appends it. The
	 * footer row sets it to false before asking for the next page.
	 */
	public boolean isPullDown = false;
	/**
	 * While true, pushed posts from other users wait in addedBoardList rather than shifting the
	 * rows in view.
	 */
	public boolean isBoardScrolled = false;
	public boolean needReload = false;
	
	protected IButton sendButton;
	protected IButton closeButton;
	/**
	 * When set, list requests send its userSeq as searchUserSeq. A pushed post from another user
	 * is then inserted only if this user wrote it.
	 */
	protected User searchUser;
	/**
	 * The board a new comment goes to. Tapping a post's text sets this and clears
	 * writeBoardComment, and tapping a comment does the reverse, so those taps leave at most one
	 * of the two set. httpBoardComment reads this field, and httpBoardCommentReply reads
	 * writeBoardComment.
	 */
	public Board writeBoard;
	protected BoardComment writeBoardComment;
	
	/**
	 * Header of the comment box that shows the author and text of the post or comment being
	 * answered. The tap handlers fill it when a target is chosen.
	 */
	protected ImageView commentProfileImage;
	protected ImageView commentGenderImage;
	protected TextView commentNameText;
	protected TextView commentAgeText;
	protected TextView commentContentText;
    
    /**
     * Returns the base Fragment result. Nothing in this class assigns boardListView, the comment
     * box views or boardListAdapter, so they must be set before the first bind, push or callback
     * uses them.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * The lists are created here, before any list request or push can add to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	boardList = new ArrayList<Board>();
    	addedBoardList = new ArrayList<Board>();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragment = this;
		parentActivity = (CommunityListener)activity;
	}
	
	/**
	 * Handles the three report dialogs. On RESULT_OK the dialog returns the reported object under
	 * dataObject, so data must then be non-null. Codes 274 and 275 both go to
	 * httpCommentReportTask, which tells a reply from a comment by whether boardCommentReplySeq is
	 * set. Any other code or result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 273: board report, 274: comment report, 275: comment reply report
		if(Activity.RESULT_OK == resultCode && 273 == requestCode) {
			Bundle b = data.getExtras();
			Board board = (Board)b.get("dataObject");
			httpBoardReportTask(board);
		}else if(Activity.RESULT_OK == resultCode && 274 == requestCode) {
			Bundle b = data.getExtras();
			BoardComment boardComment = (BoardComment)b.get("dataObject");
			httpCommentReportTask(boardComment);
		}else if(Activity.RESULT_OK == resultCode && 275 == requestCode) {
			Bundle b = data.getExtras();
			BoardComment boardComment = (BoardComment)b.get("dataObject");
			httpCommentReportTask(boardComment);
		}
    }

	@Override
	public boolean onConnected() {
		return false;
	}

	@Override
	public boolean onDisconnected() {
		return false;
	}

	/**
	 * Applies one pushed message to boardList. The work is posted to the UI thread because it
	 * changes the list and the row views, so the method returns false before the message is
	 * applied. Each branch casts the message to the response type its msgType implies and stops at
	 * the first board that matches.
	 */
	@Override
	public boolean onReceived(final ResponseRoot res) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				logger.debug("received : {}", res);
				// i is the index of the matching board in boardList, and so in the adapter.
				// getBoardChildViewHolder turns it into a visible row.
				int i;
				// "20": a new comment on a board
				if ("20".equals(res.getMsgType())) {
					BCommentWriteResponse response = (BCommentWriteResponse) res;
					// The unread bump needs all three conditions: addRecent on, the comment's
					// parent owned by the current user, and an author other than the current user.
					if (addRecent && AppSession.getInstance().isCurrentUser(response.getBoardComment().getParentUserSeq()) && !AppSession.getInstance().isCurrentUser(response.getBoardComment().getUser().getUserSeq())) {
						AppSession.getInstance().getUser().setUnreadComment(AppSession.getInstance().getUser().getUnreadComment() + 1);
						parentActivity.addRecentAlarm(null);
					}
					BoardComment comment = response.getBoardComment();
					comment.setNew(true);
					// A comment whose boardCommentSeq is already in the board's list stops the
					// handler, so a comment that was already loaded is not added or counted twice.
					for (i = 0; i < boardList.size(); i++) {
						Board board = boardList.get(i);
						if (board.getBoardSeq().intValue() == comment.getBoardSeq().intValue()) {
							for (int j = 0; j < board.getCommentList().size(); j++) {
								if (board.getCommentList().get(j).getBoardCommentSeq().intValue() == comment.getBoardCommentSeq().intValue()) {
									return;
								}
							}
							board.getCommentList().add(comment);
							board.setCommentCount(Integer.valueOf(board.getCommentCount().intValue() + 1));
							// A null holder means the row is off screen. The model is still
							// updated, so the next bind shows the new comment and count.
							CommunityBaseFragment.ViewHolder v = getBoardChildViewHolder(i);
							if (v != null) {
								// A full rebind is needed when the board is expanded, so that the
								// new comment row gets built. It is also needed for the board's
								// first comment, because the row then switches from an empty
								// comment area to the more button. Otherwise only the two count
								// labels change and the more icon shakes.
								if (board.isMoreViewClicked() || board.getCommentList().size() == 1) {
									boardListAdapter.notifyDataSetChanged();
								} else {
									v.commentText.setText(String.format(getString(R.string.button_community_comment), board.getCommentCount()));
									v.moreText.setText(String.format(getString(R.string.button_community_comment_view), board.getCommentCount()));
									v.moreImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
								}
							}
							return;
						}
					}
				// "23": a reply to a comment
				} else if ("23".equals(res.getMsgType())) {
					BCommentWriteResponse response = (BCommentWriteResponse) res;
					if (addRecent && AppSession.getInstance().isCurrentUser(response.getBoardComment().getParentUserSeq()) && !AppSession.getInstance().isCurrentUser(response.getBoardComment().getUser().getUserSeq())) {
						AppSession.getInstance().getUser().setUnreadComment(AppSession.getInstance().getUser().getUnreadComment() + 1);
						parentActivity.addRecentAlarm(null);
					}
					BoardComment comment = response.getBoardComment();
					comment.setNew(true);
					// A reply carries the boardCommentSeq of its parent, so the parent is found by
					// that seq and the reply goes to the end of its reply list. The handler
					// returns after the first matching board whether or not the parent was found.
					for (i = 0; i < boardList.size(); i++) {
						Board board = boardList.get(i);
						if (board.getBoardSeq().intValue() == comment.getBoardSeq().intValue()) {
							for (int j = 0; j < board.getCommentList().size(); j++) {
								BoardComment parent = board.getCommentList().get(j);
								if (parent.getBoardCommentSeq().intValue() == comment.getBoardCommentSeq().intValue()) {
									parent.getCommentReplyList().add(comment);
									board.setCommentCount(Integer.valueOf(board.getCommentCount().intValue() + 1));
									CommunityBaseFragment.ViewHolder v = getBoardChildViewHolder(i);
									if (v != null) {
										// A collapsed board only needs the counters and a shake,
										// since its replies are not drawn until the more button is
										// pressed.
										if (board.isMoreViewClicked()) {
											boardListAdapter.notifyDataSetChanged();
										} else {
											v.commentText.setText(String.format(getString(R.string.button_community_comment), board.getCommentCount()));
											v.moreText.setText(String.format(getString(R.string.button_community_comment_view), board.getCommentCount()));
											v.moreImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
										}
									}
									return;
								}
							}
							return;
						}
					}
				// "18": a new board post
				} else if ("18".equals(res.getMsgType())) {
					Board board = ((BWriteResponse) res).getBoard();
					// New posts go into the list only in order type 0 and outside single-board
					// mode. A post already in the list with the same boardSeq is dropped.
					if (boardOrderType.intValue() == 0 && boardSeq == 0) {
						for (i = 0; i < boardList.size(); i++) {
							if (boardList.get(i).getBoardSeq().intValue() == board.getBoardSeq().intValue()) {
								return;
							}
						}
						board.setNew(true);
						// The current user's own post goes straight to the top and the list jumps
						// to it, whatever isBoardScrolled says.
						if (board.getUser().getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
							boardList.add(0, board);
							boardListAdapter.notifyDataSetChanged();
							boardListView.getRefreshableView().setSelection(0);
						} else if (searchUser == null || board.getUser().getUserSeq().intValue() == searchUser.getUserSeq().intValue()) {
							// While the user is away from the top, another user's post is held in
							// addedBoardList and needReload is set, so boardList and the visible
							// rows do not move.
							if (isBoardScrolled) {
								addedBoardList.add(0, board);
								needReload = true;
								Animation inAnimation = new AlphaAnimation(0.0f, 1.0f);
								inAnimation.setInterpolator(new DecelerateInterpolator());
								inAnimation.setDuration(1000);
								Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
								outAnimation.setInterpolator(new AccelerateInterpolator());
								outAnimation.setStartOffset(3000);
								outAnimation.setDuration(1000);
								AnimationSet set = new AnimationSet(false);
								set.addAnimation(inAnimation);
								set.addAnimation(outAnimation);
							} else {
								boardList.add(0, board);
								boardListAdapter.notifyDataSetChanged();
							}
						}
					}
				// "27": a board was scraped
				} else if ("27".equals(res.getMsgType())) {
					BoardLikeResponse response = (BoardLikeResponse) res;
					// Both seqs are checked for null before they are unboxed, so a message or
					// board without a seq is skipped instead of throwing.
					for (i = 0; i < boardList.size(); i++) {
						Board board = boardList.get(i);
						if (!(response.getBoardSeq() == null || board.getBoardSeq() == null || board.getBoardSeq().intValue() != response.getBoardSeq().intValue())) {
							// The current user's own scrap is skipped here because the scrap callback already counted
							// it locally. Counting it again would double it.
							if (!AppSession.getInstance().isCurrentUser(response.getUserSeq())) {
								board.setScraped(true);
								board.setScrapCount(Integer.valueOf(board.getScrapCount().intValue() + 1));
								// When the row is on screen, only its scrap label changes and the
								// icon shakes; there is no rebind.
								CommunityBaseFragment.ViewHolder v = getBoardChildViewHolder(i);
								if (v != null) {
									v.scrapText.setText(String.format(getString(R.string.button_community_scrap), board.getScrapCount()));
									v.scrapImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
									return;
								}
								return;
							}
							return;
						}
					}
				// "24": a board was liked
				} else if ("24".equals(res.getMsgType())) {
					BoardLikeResponse response = (BoardLikeResponse) res;
					if (addRecent) {
						AppSession.getInstance().isCurrentUser(response.getParentUserSeq());
					}
					for (i = 0; i < boardList.size(); i++) {
						Board board = boardList.get(i);
						// The current user's own like is skipped here because the like callback already counted it
						// locally.
						if (!(response.getBoardSeq() == null || board.getBoardSeq() == null || board.getBoardSeq().intValue() != response.getBoardSeq().intValue() || AppSession.getInstance().isCurrentUser(response.getUserSeq()))) {
							board.setLiked(true);
							board.setLikedCount(Integer.valueOf(board.getLikedCount().intValue() + 1));
							// The like label is updated in place on a visible row. An off-screen
							// row shows the new count at its next bind.
							CommunityBaseFragment.ViewHolder v = getBoardChildViewHolder(i);
							if (v != null) {
								v.likeText.setText(String.format(getString(R.string.button_community_like), board.getLikedCount()));
								v.likeImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
								return;
							}
							return;
						}
					}
				// "25": a board, comment or reply was blocked
				} else if ("25".equals(res.getMsgType())) {
					logger.debug("===333===jjjjjjj====");
					BoardBlockResponse blockResponse = (BoardBlockResponse) res;
					// Board type 0 is a board, 1 a comment and 2 a reply, the same codes the board and comment block callbacks send.
					if (blockResponse.getBoardType().intValue() == 0) {
						// A matching board stops the scan. Its report count of 10 is over the
						// threshold of 3 that getView uses to show a board as removed, and a
						// rebind runs only if the row is on screen.
						for (i = 0; i < boardList.size(); i++) {
							Board board = boardList.get(i);
							if (!(blockResponse.getBoardSeq() == null || board.getBoardSeq() == null || board.getBoardSeq().intValue() != blockResponse.getBoardSeq().intValue())) {
								// 10 is the same value the local block handlers of the board and comment block callbacks set, so a
								// pushed block and a local block leave the model in the same state.
								board.setReportCount(10);
								if (getBoardChildViewHolder(i) != null) {
									boardListAdapter.notifyDataSetChanged();
								}
								return;
							}
						}
						return;
					} else if (blockResponse.getBoardType().intValue() == 1) {
						// Type 1 finds the board, then the comment with the pushed
						// boardCommentSeq. The board row is rebound if it is visible, even when no
						// comment matched.
						for (i = 0; i < boardList.size(); i++) {
							Board board = boardList.get(i);
							if (board.getBoardSeq().intValue() == blockResponse.getBoardSeq().intValue()) {
								for (int j = 0; j < board.getCommentList().size(); j++) {
									BoardComment comment = board.getCommentList().get(j);
									if (comment.getBoardCommentSeq().intValue() == blockResponse.getBoardCommentSeq().intValue()) {
										comment.setReportCount(10);
										break;
									}
								}
								if (getBoardChildViewHolder(i) != null) {
									boardListAdapter.notifyDataSetChanged();
								}
								return;
							}
						}
						return;
					} else if (blockResponse.getBoardType().intValue() == 2) {
						// Type 2 goes one level deeper: the board by boardSeq, the parent comment
						// by boardCommentSeq, then the reply by boardCommentReplySeq. Any other
						// board type is ignored.
						for (i = 0; i < boardList.size(); i++) {
							Board board = boardList.get(i);
							if (board.getBoardSeq().intValue() == blockResponse.getBoardSeq().intValue()) {
								for (int j = 0; j < board.getCommentList().size(); j++) {
									BoardComment comment = board.getCommentList().get(j);
									if (comment.getBoardCommentSeq().intValue() == blockResponse.getBoardCommentSeq().intValue()) {
										for (int k = 0; k < comment.getCommentReplyList().size(); k++) {
											BoardComment commentReply = comment.getCommentReplyList().get(k);
											if (commentReply.getBoardCommentReplySeq().intValue() == blockResponse.getBoardCommentReplySeq().intValue()) {
												commentReply.setReportCount(10);
												break;
											}
										}
										break;
									}
								}
								if (getBoardChildViewHolder(i) != null) {
									boardListAdapter.notifyDataSetChanged();
								}
								return;
							}
						}
					}
				}
			}
		});
		
		return false;
	}

	@Override
	public boolean onException(ExceptionEvent e) {
		return false;
	}

	@Override
	public void onServerFail(ResponseRoot res) {
		
	}

	/**
	 * Views of one cell_board_comment row, used for both comments and replies. seq and isComment
	 * record what the row last drew. isNew stays true only until the row is taken from the pool
	 * again, so a fresh row is drawn in full on its first pass.
	 */
	public class CommentViewHolder {
		public TextView createdAtText;
		public TextView nameText;
		public TextView ageText;
		public ImageView genderImage;
		public ImageView profileImage;
		public ImageView replyImage;
		public IButton contentText;
		public IButton deleteButton;
		public IButton reportButton;
		public ImageView lockImage;
		public FrameLayout dividerLineView;
		public RelativeLayout mineView;
		public RelativeLayout profileView;
		public IButton mineContentText;
		public TextView mineCreatedAtText;
		public LinearLayout commentListView;
		public Integer seq;
		public boolean isComment;
		public boolean isNew = true;
	}
	
	/**
	 * Views of one cell_board row. commentList is the pool of comment and reply rows, in the order
	 * they were added to commentListView. needInflate makes the next getView inflate a new row
	 * instead of reusing this one; the delete paths set it because they shrink the row or slide it
	 * out. The gallery cells also use this class and fill only contentImage.
	 */
	public class ViewHolder {
		public TextView createdAtText;
		public TextView nameText;
		public TextView ageText;
		public TextView rankingText;
		public ImageView genderImage;
		public ImageView profileImage;
		public ImageView rankingImage;
		
		public IButton contentText;
		public AspectRatioImageView contentImage;
		
		public LinearLayout commentListView;
		public LinearLayout commentInputView;

		public FrameLayout moreView;
		public FrameLayout contentImageFrame;
		
		public TextView commentText;
		
		public Button deleteButton;
		public Button reportButton;
		public Button commentButton;
		
		public Button moreButton;
		public ImageView moreImage;
		public TextView moreText;
		public ImageView likeImage;
		
		public TextView likeText;
		public TextView scrapText;
		public Button scrapButton;
		public Button likeButton;
		public List<View> commentList = new ArrayList<View>();
		public FrameLayout likeFrame;
		public FrameLayout scrapFrame;
		public FrameLayout commentFrame;
		public ImageView scrapImage;
		public Gallery galleryList;
		public View lockView;
		public Integer boardSeq;
		public boolean needInflate;
	}
	
	/**
	 * Turns a boardList index into the visible child of the ListView. ListView positions count
	 * header views, so the first visible data index is getFirstVisiblePosition minus
	 * getHeaderViewsCount. With one header and a first visible position of 5, index 7 maps to
	 * child 7 - (5 - 1) = 3. Indexes outside the visible children give null.
	 */
	final ViewHolder getBoardChildViewHolder(int index) {
		final ListView lv = boardListView.getRefreshableView();
		int position = index - (lv.getFirstVisiblePosition() - lv.getHeaderViewsCount());
		if(position >= 0 && position < lv.getChildCount()) {
			return (ViewHolder)lv.getChildAt(position).getTag();
		}
		return null;
	}
	/**
	 * Plays the shake_once animation on a comment or reply row and clears its new flag, so later
	 * binds do not shake it again.
	 */
	private void newCommentAnimation(View v, BoardComment boardComment) {
		logger.debug("11111====" + boardComment.getContent() + "====" + boardComment.isNew());
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_once);
    	v.startAnimation(shake);
    	boardComment.setNew(false);
	}
	/**
	 * Draws a list of boards. isBest shows a ranking number on each row, hides report buttons and
	 * never adds the footer row. The adapter keeps the list passed to its constructor, so it only
	 * sees changes made to that same list object.
	 */
	public class BoardListAdapter extends BaseAdapter {
		
		private boolean isBest;
		private List<Board> boardList;
		
		public long nowTime = (new Date()).getTime();
		

		public BoardListAdapter(boolean isBest, List<Board> boardList) {
			this.isBest = isBest;
			this.boardList = boardList;
		}
		
		/**
		 * With more pages to load, the count includes one footer row after the last board. getView
		 * handles that index before getItem is called, since getItem would be out of range for it.
		 */
		@Override
		public int getCount() {
			if(existMore && !isBest){
				return boardList.size() + 1;
			}else{
				return boardList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return boardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds either the footer row or a board row. A board row gets its header, like and scrap
		 * state, content, images and, when expanded, its comment and reply rows. Those rows are
		 * drawn into reusable child views kept in the holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final LayoutInflater inflater = getActivity().getLayoutInflater();
			final int _position = position;

			// The footer row triggers the next page when it is bound, using the last board's seq as
			// minSeq. A bind while a list request is pending starts none, so repeated binds ask
			// for each page once.
			if(existMore && !isBest && position == getCount() - 1) {
				v = inflater.inflate(R.layout.cell_more, null);
				// Cleared so that the next page is appended to the end of boardList.
				isPullDown = false;
				if(boardList.size() > 0 && (boardListFuture == null || boardListFuture.isDone() || boardListFuture.isCancelled())) {
					Board item = boardList.get(boardList.size() - 1);
					// The next page is requested with the last board's seq as minSeq, the current
					// child category and isScrap 0.
					httpBoardList(item.getBoardSeq(), null, MainActivity.childCategory.getCategorySeq(), 0);
				}
			}else {
				final Board item = (Board)getItem(position);

				// A new row is inflated when nothing is recycled, when the recycled row is a
				// footer (which carries no holder tag), or when a delete marked the holder with
				// needInflate.
				if(v == null || v.getTag() == null || ((ViewHolder)v.getTag()).needInflate) {
					ViewHolder holder = new ViewHolder();
					
					v = inflater.inflate(R.layout.cell_board, null);
					holder.contentText = (IButton)v.findViewById(R.id.contentText);
					holder.deleteButton = (Button)v.findViewById(R.id.deleteButton);
					holder.reportButton = (Button)v.findViewById(R.id.reportButton);
					holder.nameText = (TextView)v.findViewById(R.id.nameText);
					holder.createdAtText = (TextView)v.findViewById(R.id.createdAtText);
					holder.ageText = (TextView)v.findViewById(R.id.ageText);
					holder.profileImage = (ImageView)v.findViewById(R.id.profileImage);
					holder.contentImage = (AspectRatioImageView)v.findViewById(R.id.contentImage);
					holder.moreView = (FrameLayout)v.findViewById(R.id.moreView);
					holder.commentListView = (LinearLayout)v.findViewById(R.id.commentListView);
					holder.commentInputView = (LinearLayout)v.findViewById(R.id.commentInputView);
					holder.likeText = (TextView)v.findViewById(R.id.likeText);
					holder.scrapText = (TextView)v.findViewById(R.id.scrapText);
					holder.commentText = (TextView)v.findViewById(R.id.commentText);
					holder.commentButton = (Button)v.findViewById(R.id.commentButton);
					holder.likeButton = (Button)v.findViewById(R.id.likeButton);
					holder.scrapButton = (Button)v.findViewById(R.id.scrapButton);
					holder.moreText = (TextView)v.findViewById(R.id.moreText);
					holder.moreButton = (Button)v.findViewById(R.id.moreButton);
					holder.genderImage = (ImageView)v.findViewById(R.id.genderImage);
					holder.likeFrame = (FrameLayout)v.findViewById(R.id.likeFrame);
					holder.scrapFrame = (FrameLayout)v.findViewById(R.id.scrapFrame);
					holder.commentFrame = (FrameLayout)v.findViewById(R.id.commentFrame);
					holder.galleryList = (Gallery)v.findViewById(R.id.galleryList);
					holder.scrapImage = (ImageView)v.findViewById(R.id.scrapImage);
					holder.moreImage = (ImageView)v.findViewById(R.id.moreImage);
					holder.rankingText = (TextView)v.findViewById(R.id.rankingText);
					holder.rankingImage = (ImageView)v.findViewById(R.id.rankingImage);
					holder.likeImage = (ImageView)v.findViewById(R.id.likeImage);
					holder.lockView = v.findViewById(R.id.lockView);
					holder.contentImageFrame = (FrameLayout)v.findViewById(R.id.contentImageFrame);
					v.setTag(holder);
				}
				// createdAt is multiplied by 1000, so it is treated as seconds and turned into
				// milliseconds before DateUtils adjusts it. For example, a createdAt of 1500
				// becomes 1,500,000 ms.
				Date date = new Date(DateUtils.toLocalMillis(item.getCreatedAt() * 1000));
				String formatedDate = DateFormatter.format(date);
				boolean isMine = false;
				if(AppSession.getInstance().getUser().getUserSeq().intValue() == item.getUser().getUserSeq().intValue()) {
					isMine = true;
				}
				
				final ViewHolder holder = (ViewHolder)v.getTag();
				holder.boardSeq = item.getBoardSeq();
				
				// Recycled rows keep whatever the last board set, so the shared visibilities are
				// reset before the branches below change them.
				holder.reportButton.setVisibility(View.VISIBLE);
				holder.ageText.setVisibility(View.VISIBLE);
				holder.genderImage.setVisibility(View.VISIBLE);
				holder.likeFrame.setVisibility(View.VISIBLE);
				holder.rankingImage.setVisibility(View.GONE);
				
				if(isBest) {
					// The rank is the 1-based row number, so position 0 shows 1.
					holder.rankingText.setText("" + (position + 1));
					holder.rankingText.setVisibility(View.VISIBLE);
					holder.rankingImage.setVisibility(View.VISIBLE);
				}else {
					holder.rankingText.setVisibility(View.GONE);
				}
				
				// 신고 3회 이상이면 관리자 삭제 처리
				if(item.getReportCount() >= 3) {
					// A reported board keeps its row but shows the removed text, dims the header
					// fields and input to 0.2, and hides the like, scrap and comment frames. The
					// else branch restores every one of these for recycled rows.
					holder.contentText.setText(getString(R.string.error_admin_deleted));
					AppUtils.setViewAlpha(holder.nameText, 0.2f);
					AppUtils.setViewAlpha(holder.ageText, 0.2f);
					AppUtils.setViewAlpha(holder.createdAtText, 0.2f);
					AppUtils.setViewAlpha(holder.genderImage, 0.2f);
					AppUtils.setViewAlpha(holder.profileImage, 0.2f);
					AppUtils.setViewAlpha(holder.reportButton, 0.2f);
					AppUtils.setViewAlpha(holder.deleteButton, 0.2f);
					AppUtils.setViewAlpha(holder.contentText, 0.2f);
					AppUtils.setViewAlpha(holder.commentInputView, 0.2f);
					
					holder.lockView.setVisibility(View.VISIBLE);
					holder.scrapFrame.setVisibility(View.GONE);
					holder.likeFrame.setVisibility(View.GONE);
					holder.commentFrame.setVisibility(View.GONE);
				}else {
					holder.contentText.setText(item.getContent());
					AppUtils.setViewAlpha(holder.nameText, 1.0f);
					AppUtils.setViewAlpha(holder.ageText, 1.0f);
					AppUtils.setViewAlpha(holder.createdAtText, 1.0f);
					AppUtils.setViewAlpha(holder.genderImage, 1.0f);
					AppUtils.setViewAlpha(holder.profileImage, 1.0f);
					AppUtils.setViewAlpha(holder.reportButton, 1.0f);
					AppUtils.setViewAlpha(holder.deleteButton, 1.0f);
					AppUtils.setViewAlpha(holder.contentText, 1.0f);
					AppUtils.setViewAlpha(holder.commentInputView, 1.0f);
					
					holder.lockView.setVisibility(View.GONE);
					holder.scrapFrame.setVisibility(View.VISIBLE);
					holder.likeFrame.setVisibility(View.VISIBLE);
					holder.commentFrame.setVisibility(View.VISIBLE);
				}
				holder.createdAtText.setText(formatedDate);

				AppUtils.bindUserView(item.getUser(), holder.profileImage, holder.genderImage, holder.ageText, holder.nameText, null, getResources());
					
				// A hasLiked of 1 draws the like button bold with the selected icon; any other
				// value draws the normal state.
				if(item.getHasLiked() == 1) {
					holder.likeButton.setTypeface(null, Typeface.BOLD);
					holder.likeImage.setImageDrawable(getResources().getDrawable( R.drawable.btn_like_s ));
				}else {
					holder.likeButton.setTypeface(null, Typeface.NORMAL);
					holder.likeImage.setImageDrawable(getResources().getDrawable( R.drawable.btn_like ));
				}
				// The listener is set again on every bind so it captures this row's item and
				// position. A board can be liked only once: with hasLiked non-zero the tap only
				// shows a toast, and showBlockedPopupIfNeeded returning true stops the tap.
				holder.likeButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (!AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
							if (item.getHasLiked().intValue() == 0) {
								httpBoardLikeTask(item.getCategorySeq().intValue(), _position, item.getBoardSeq());
							} else {
								Toast.makeText(getActivity(), getString(R.string.result_hasliked), Toast.LENGTH_LONG).show();
							}
						}
					}
				});
				holder.likeText.setText(String.format(getString(R.string.button_community_like), item.getLikedCount()));

				if(item.getHasScraped() == 1) {
					holder.scrapButton.setTextColor(Color.RED);
					holder.scrapButton.setTypeface(null, Typeface.BOLD);
				}else {
					holder.scrapButton.setTextColor(Color.WHITE);
					holder.scrapButton.setTypeface(null, Typeface.NORMAL);
				}
				holder.scrapText.setText(String.format(getString(R.string.button_community_scrap), item.getScrapCount()));
				holder.scrapButton.setOnClickListener(new OnClickListener() {
					
					@Override // android.view.View.OnClickListener
					public void onClick(View view) {
						if (AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
							return;
						}
						if (item.getHasScraped().intValue() == 0) {
							httpBoardScrapTask(item.getCategorySeq().intValue(), _position, item.getBoardSeq());
							return;
						}
						Toast.makeText(getActivity(), getString(R.string.result_hasscraped), Toast.LENGTH_LONG).show();
					}
				});

				// Tapping the post text makes this board the comment target, focuses the input and
				// fills the comment box header with the post's author and text.
				holder.contentText.setOnClickListener(new OnClickListener() {
					
					@Override // android.view.View.OnClickListener
					public void onClick(View view) {
						if (AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
							return;
						}
						writeBoard = item;
						writeBoardComment = null;
						// Focus comes before showSoftInput.
						messageText.requestFocus();
						((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
						AppUtils.bindUserView(item.getUser(), commentProfileImage, commentGenderImage, commentAgeText, commentNameText, null, getResources());
						commentContentText.setText(item.getContent());
					}
				});
				holder.commentText.setText(String.format(getString(R.string.button_community_comment), item.getCommentCount()));
				holder.moreText.setText(String.format(getString(R.string.button_community_comment_view), item.getCommentCount()));
				
				// Comments are drawn inline when there are none or when the user has opened them;
				// otherwise the more button stands in for them. With zero comments the comment
				// area is hidden again further down, because only an expanded board with comments
				// draws it.
				if(item.getCommentCount() == 0 || item.isMoreViewClicked()) {
					holder.moreView.setVisibility(View.GONE);
					holder.commentListView.setVisibility(View.VISIBLE);
				}else {
					holder.commentListView.setVisibility(View.GONE);
					holder.moreView.setVisibility(View.VISIBLE);
					// Pressing more marks the board expanded and rebinds, which builds the comment
					// rows.
					holder.moreButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							holder.moreView.setVisibility(View.GONE);
							holder.commentListView.setVisibility(View.VISIBLE);
							item.setMoreViewClicked(true);
							notifyDataSetChanged();
						}
					});
				}
				
				// The author sees delete and no report button. Other users see report, except in
				// the best list.
				if(isMine) {
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.reportButton.setVisibility(View.GONE);
					
					// The row view is captured so the delete can slide it out.
					final View _view = v;
					holder.deleteButton.setOnClickListener(new OnClickListener() {
						
						@Override // android.view.View.OnClickListener
						public void onClick(View v) {
							// The confirmation uses the confirm_delete_comment text even for a post. The delete itself
							// waits for OK in the post-delete confirmation handler below.
							DialogHelper.showAlert(getActivity(), getString(R.string.confirm_delete_comment), getString(R.string.button_ok), new DialogInterface.OnClickListener() {
								
								@Override // android.content.DialogInterface.OnClickListener
								public void onClick(DialogInterface dialog, int which) {
									// The row view and the position captured at bind time go to
									// httpBoardDelete, which slides the row out and removes the
									// board at that position.
									httpBoardDelete(_view, _position, item.getBoardSeq());
								}
							});
						}
					});
				}else {
					holder.deleteButton.setVisibility(View.GONE);
					if(isBest){
						holder.reportButton.setVisibility(View.GONE);
					}else{
						holder.reportButton.setVisibility(View.VISIBLE);
						holder.reportButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
									return;
								}
								Intent intent = new Intent(getActivity(), BoardReportDialog.class);
								intent.putExtra("dataObject", item);
								// Request code 273 sends the result back to onActivityResult as a
								// board report.
								fragment.startActivityForResult(intent, 273);
							}
						});
					}
				}
				
				// The Integer userSeq is unboxed for this comparison. A userSeq of 0 gets no
				// profile listener, and the listener is cleared so a recycled row does not keep
				// the previous board's one.
				if(item.getUser().getUserSeq() != 0) {
					holder.profileImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							parentActivity.setUser(item.getUser());
						}
					});
				} else {
					holder.profileImage.setOnClickListener(null);
				}
				
				//사진 게시물
				if(item.getBoardType() == 1 && item.getReportCount() < 3) {
					// Only photo boards that are not reported show images. Several files use the
					// gallery and a single file uses the single image view. An empty file list
					// leaves both hidden inside a visible frame.
					holder.contentImageFrame.setVisibility(View.VISIBLE);
					holder.galleryList.setVisibility(View.GONE);
					holder.contentImage.setVisibility(View.GONE);

					if(item.getFileList().size() > 1) {
						holder.galleryList.setVisibility(View.VISIBLE);
						holder.galleryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
								// Tapping a gallery item opens the viewer on the whole file list
								// at the tapped position.
								Intent intent = new Intent(getActivity(), ImageViewerDialog.class);
								intent.putExtra("dataFileList", (ArrayList<BoardFile>) item.getFileList());
								intent.putExtra("isMultiList", true);
								intent.putExtra("currentPosition", position);
								fragment.startActivity(intent);
							}
						});
						holder.galleryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// The selected index is kept on the board so that the rebind below
								// can restore it with setSelection.
								item.setSelectedGallery(position);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

						// A new adapter is built on each bind, and it reads this board's file
						// list.
						holder.galleryList.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								return item.getFileList().size();
							}

							@Override
							public Object getItem(int position) {
								return item.getFileList().get(position);
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								ViewHolder viewHolder;
								View cell = convertView;
								if(cell == null) {
									cell = getActivity().getLayoutInflater().inflate(R.layout.cell_board_gallery, null);
									viewHolder = new ViewHolder();
									viewHolder.contentImage = (AspectRatioImageView)cell.findViewById(R.id.contentImage);
									cell.setTag(viewHolder);
								}else {
									viewHolder = (ViewHolder)cell.getTag();
								}
								
								BoardFile boardFile = (BoardFile)getItem(position);
								// Each file loads from the base URL followed by the file name.
								Ion.with(viewHolder.contentImage).load(AppConfig.getBaseUrl() + boardFile.getFileName());
								
								return cell;
							}
						});
						if(item.getSelectedGallery() != null) {
							holder.galleryList.setSelection(item.getSelectedGallery());
						}
					}else if(item.getFileList().size() == 1) {
						holder.contentImage.setVisibility(View.VISIBLE);
						final BoardFile boardFile = item.getFileList().get(0);
						Ion.with(holder.contentImage).load(AppConfig.getBaseUrl() + boardFile.getFileName());
						
						holder.contentImage.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// A gif is not opened in the viewer. Instead, the image is cleared
								// and reloaded in place from the file base URL. Other file types
								// open the viewer with this file as the single item.
								if ("gif".equalsIgnoreCase(FileUtils.getFileExtension(boardFile.getFileName()))) {
									holder.contentImage.setImageDrawable(null);
									Ion.with(holder.contentImage).load(AppConfig.getFileBaseUrl() + boardFile.getFileName());
									return;
								}
								Intent intent = new Intent(getActivity(), ImageViewerDialog.class);
								intent.putExtra("dataFileList", (ArrayList<BoardFile>) item.getFileList());
								intent.putExtra("isMultiList", false);
								intent.putExtra("single", boardFile);
								intent.putExtra("currentPosition", 0);
								fragment.startActivity(intent);
							}
						});
					}
				}else {
					holder.contentImageFrame.setVisibility(View.GONE);
				}
				
				if(item.getReportCount() < 3) {
					if(item.isMoreViewClicked() && item.getCommentList().size() > 0) {
						// k walks the holder's pool of child rows. Comments and their replies take
						// pool slots in display order: comment A with two replies and comment B
						// with none use slots 0 to 3, leaving k at 4. Slots from k onward are
						// hidden after the loop.
						int k = 0;
						View commentView = null;
						View replyView = null;
						CommentViewHolder commentViewHolder = null;

						for(int index = 0; index < item.getCommentList().size(); index ++) {
							final BoardComment boardComment = item.getCommentList().get(index);
							//자식 아이템포지션 구함.
							if(holder.commentList.size() > k ) {
								// A reused slot is marked not new, so whether it is redrawn
								// depends on the check below.
								commentView = holder.commentList.get(k);
								commentView.setVisibility(View.VISIBLE);
								commentViewHolder = (CommentViewHolder)commentView.getTag();
								commentViewHolder.isNew = false;
							} else {
	
								//코멘트 생성
								commentView = inflater.inflate(R.layout.cell_board_comment, null);
	
								// A new slot is appended both to commentListView and to the pool,
								// which keeps their order the same.
								commentViewHolder = new CommentViewHolder();
								commentViewHolder.seq = boardComment.getBoardCommentSeq();
								commentViewHolder.isComment = true;
								commentViewHolder.contentText = (IButton)commentView.findViewById(R.id.contentText);
								commentViewHolder.nameText = (TextView)commentView.findViewById(R.id.nameText);
								commentViewHolder.ageText = (TextView)commentView.findViewById(R.id.ageText);
								commentViewHolder.createdAtText = (TextView)commentView.findViewById(R.id.createdAtText);
								commentViewHolder.profileImage = (ImageView)commentView.findViewById(R.id.profileImage);
								commentViewHolder.genderImage = (ImageView)commentView.findViewById(R.id.genderImage);
								commentViewHolder.replyImage = (ImageView)commentView.findViewById(R.id.replyImage);
								commentViewHolder.deleteButton = (IButton)commentView.findViewById(R.id.deleteButton);
								commentViewHolder.reportButton = (IButton)commentView.findViewById(R.id.reportButton);
								commentViewHolder.lockImage = (ImageView)commentView.findViewById(R.id.lockImage);
								commentViewHolder.dividerLineView = (FrameLayout)commentView.findViewById(R.id.dividerLineView);
								commentViewHolder.mineView = (RelativeLayout)commentView.findViewById(R.id.mineView);
								commentViewHolder.profileView = (RelativeLayout)commentView.findViewById(R.id.profileView);
								commentViewHolder.mineContentText = (IButton)commentView.findViewById(R.id.mineContentText);
								commentViewHolder.mineCreatedAtText = (TextView)commentView.findViewById(R.id.mineCreatedAtText);
								commentView.setTag(commentViewHolder);
	
								holder.commentListView.addView(commentView);
								holder.commentList.add(commentView);
							}
							
							k++;
							
							//isNew, 정지상태 또는 다른 오브젝트면 다시그림.
							if(commentViewHolder.isNew || boardComment.getReportCount() >= 3 || !commentViewHolder.isComment
									|| commentViewHolder.isComment && boardComment.getBoardCommentSeq().intValue() != commentViewHolder.seq.intValue()) {
	
								// Only the first comment of a board has no divider above it. A
								// slot that already holds this comment by seq and was drawn before
								// keeps its texts, visibilities and listeners from that earlier
								// pass.
								if(index == 0) { 
									commentViewHolder.dividerLineView.setVisibility(View.GONE);
								}else {
									commentViewHolder.dividerLineView.setVisibility(View.VISIBLE);
								}
								
								commentViewHolder.seq = boardComment.getBoardCommentSeq();
								commentViewHolder.isComment = true;
								commentViewHolder.replyImage.setVisibility(View.GONE);
								String formatedCommentDate = DateUtils.formatDateTimeLong(boardComment.getCreatedAt());
								commentViewHolder.createdAtText.setText(formatedCommentDate);
								commentViewHolder.mineCreatedAtText.setText(formatedCommentDate);
								AppUtils.bindUserView(boardComment.getUser(), commentViewHolder.profileImage, commentViewHolder.genderImage, commentViewHolder.ageText, commentViewHolder.nameText, null, getResources());
								commentViewHolder.profileImage.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										parentActivity.setUser(boardComment.getUser());
									}
								});
								
								// A comment reported 3 or more times shows the removed text in
								// both layouts, dims the profile fields to 0.2 and hides delete
								// and report.
								if(boardComment.getReportCount() >= 3) {
									commentViewHolder.contentText.setText(getString(R.string.error_admin_deleted));
									commentViewHolder.mineContentText.setText(getString(R.string.error_admin_deleted));
									AppUtils.setViewAlpha(commentViewHolder.contentText, 0.2f);
									AppUtils.setViewAlpha(commentViewHolder.nameText, 0.2f);
									AppUtils.setViewAlpha(commentViewHolder.ageText, 0.2f);
									AppUtils.setViewAlpha(commentViewHolder.genderImage, 0.2f);
									AppUtils.setViewAlpha(commentViewHolder.profileImage, 0.2f);
									
									commentViewHolder.deleteButton.setVisibility(View.GONE);
									commentViewHolder.reportButton.setVisibility(View.GONE);
									commentViewHolder.lockImage.setVisibility(View.VISIBLE);
									
									// The current user's own comment uses the mine layout; other
									// users' comments use the profile layout.
									if(AppSession.getInstance().getUser().getUserSeq().intValue() == boardComment.getUser().getUserSeq().intValue()) {
										commentViewHolder.mineView.setVisibility(View.VISIBLE);
										commentViewHolder.profileImage.setVisibility(View.GONE);
										commentViewHolder.contentText.setVisibility(View.GONE);
										commentViewHolder.profileView.setVisibility(View.GONE);
									}else {
										commentViewHolder.mineView.setVisibility(View.GONE);
										commentViewHolder.profileImage.setVisibility(View.VISIBLE);
										commentViewHolder.mineContentText.setVisibility(View.GONE);
										commentViewHolder.contentText.setVisibility(View.VISIBLE);
										commentViewHolder.profileView.setVisibility(View.VISIBLE);
									}
								}else {
									commentViewHolder.contentText.setText(boardComment.getContent());
									commentViewHolder.mineContentText.setText(boardComment.getContent());
									AppUtils.setViewAlpha(commentView, 1.0f);
									AppUtils.setViewAlpha(commentViewHolder.contentText, 1.0f);
									AppUtils.setViewAlpha(commentViewHolder.nameText, 1.0f);
									AppUtils.setViewAlpha(commentViewHolder.ageText, 1.0f);
									AppUtils.setViewAlpha(commentViewHolder.genderImage, 1.0f);
									AppUtils.setViewAlpha(commentViewHolder.profileImage, 1.0f);
									commentViewHolder.lockImage.setVisibility(View.GONE);
									
									// Tapping a comment makes it the reply target and copies the
									// board's seq onto it, since httpBoardCommentReply sends
									// writeBoardComment's boardSeq.
									commentViewHolder.contentText.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View view) {
											if (!AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
												writeBoard = null;
												writeBoardComment = boardComment;
												writeBoardComment.setBoardSeq(item.getBoardSeq());
												// The field gets focus before showSoftInput, which acts on the
												// focused view.
												messageText.requestFocus();
												((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
												AppUtils.bindUserView(boardComment.getUser(), commentProfileImage, commentGenderImage, commentAgeText, commentNameText, null, getResources());
												commentContentText.setText(boardComment.getContent());
											}
										}
									});
									/**
									 * Does the same as the listener above: switches the comment box to reply mode for the given
									 * comment.
									 */
									commentViewHolder.mineContentText.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View view) {
											if (!AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
												writeBoard = null;
												writeBoardComment = boardComment;
												writeBoardComment.setBoardSeq(item.getBoardSeq());
												// The field gets focus first, so showSoftInput has a focused
												// view to act on.
												messageText.requestFocus();
												((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
												AppUtils.bindUserView(boardComment.getUser(), commentProfileImage, commentGenderImage, commentAgeText, commentNameText, null, getResources());
												commentContentText.setText(boardComment.getContent());
											}
										}
									});
									
									// The Integer from getBoardCommentSeq is unboxed against the
									// int field, so the comment matching boardCommentSeq gets the
									// highlighted background.
									if(boardCommentSeq == boardComment.getBoardCommentSeq()){
										commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg03);
									}else{
										commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg01);
									}
									
									// The user's own comments show delete, a bold name and age,
									// and the mine layout with its own content and date views.
									if(AppSession.getInstance().getUser().getUserSeq().intValue() == boardComment.getUser().getUserSeq().intValue()) {
										commentViewHolder.deleteButton.setVisibility(View.VISIBLE);
										commentViewHolder.reportButton.setVisibility(View.GONE);
										commentViewHolder.ageText.setTypeface(null, Typeface.BOLD);
										commentViewHolder.nameText.setTypeface(null, Typeface.BOLD);
										commentViewHolder.mineView.setVisibility(View.VISIBLE);
										commentViewHolder.profileView.setVisibility(View.GONE);
										commentViewHolder.profileImage.setVisibility(View.GONE);
										commentViewHolder.mineContentText.setVisibility(View.VISIBLE);
										commentViewHolder.mineCreatedAtText.setVisibility(View.VISIBLE);
										commentViewHolder.createdAtText.setVisibility(View.GONE);
										commentViewHolder.contentText.setVisibility(View.GONE);
										
										// The slot view and the comment index are captured for the
										// delete callback, which removes the comment from the
										// board's list by that index.
										final View _commentView = commentView;
										final int _index = index;
										commentViewHolder.deleteButton.setOnClickListener(new OnClickListener() {
											
											@Override // android.view.View.OnClickListener
											public void onClick(View view) {
												DialogHelper.showAlert(getActivity(), getString(R.string.confirm_delete_comment), getString(R.string.button_ok), new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														holder.needInflate = true;
														// The view is taken out of the pool before the
														// request. Later binds then inflate a new view
														// instead of reusing this one. The view itself stays
														// in commentListView and slides out only after the
														// request completes.
														boardCommentSeq = boardComment.getBoardCommentSeq();
														holder.commentList.remove(_commentView);
														httpBoardCommentDelete(_commentView, _position, _index, boardCommentSeq);
													}
												});
											}
										});
									}else {
										// Other users' comments get the profile layout, normal
										// type and a report button.
										commentViewHolder.ageText.setTypeface(null, Typeface.NORMAL);
										commentViewHolder.nameText.setTypeface(null, Typeface.NORMAL);
										commentViewHolder.reportButton.setVisibility(View.VISIBLE);
										commentViewHolder.deleteButton.setVisibility(View.GONE);
										commentViewHolder.mineView.setVisibility(View.GONE);
										commentViewHolder.profileImage.setVisibility(View.VISIBLE);
										commentViewHolder.contentText.setVisibility(View.VISIBLE);
										commentViewHolder.profileImage.setVisibility(View.VISIBLE);
										commentViewHolder.mineCreatedAtText.setVisibility(View.GONE);
										commentViewHolder.createdAtText.setVisibility(View.VISIBLE);
										commentViewHolder.reportButton.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
													return;
												}
												Intent intent = new Intent(getActivity(), BoardCommentReportDialog.class);
												intent.putExtra("dataObject", boardComment);
												// Request code 274 returns the reported comment to
												// onActivityResult.
												fragment.startActivityForResult(intent, 274);
											}
										});
									}
								}
							}//코멘트 설정 끝.
							
							if(boardComment.getCommentReplyList().size() > 0) {
								//대댓글 생성
								for(int i = 0; i < boardComment.getCommentReplyList().size(); i ++) {
									final BoardComment boardCommentReply = boardComment.getCommentReplyList().get(i);
									//자식 아이템포지션 구함.
									if(holder.commentList.size() > k) {
										// Replies draw from the same pool and cursor as comments,
										// right after their parent comment.
										replyView = holder.commentList.get(k);
										replyView.setVisibility(View.VISIBLE);
										commentViewHolder = (CommentViewHolder)replyView.getTag();
										commentViewHolder.isNew = false;
									} else {
		
										//댓글 생성
										replyView = inflater.inflate(R.layout.cell_board_comment, null);
		
										commentViewHolder = new CommentViewHolder();
										commentViewHolder.seq = boardCommentReply.getBoardCommentReplySeq();
										commentViewHolder.isComment = false;
										commentViewHolder.contentText = (IButton)replyView.findViewById(R.id.contentText);
										commentViewHolder.nameText = (TextView)replyView.findViewById(R.id.nameText);
										commentViewHolder.ageText = (TextView)replyView.findViewById(R.id.ageText);
										commentViewHolder.createdAtText = (TextView)replyView.findViewById(R.id.createdAtText);
										commentViewHolder.profileImage = (ImageView)replyView.findViewById(R.id.profileImage);
										commentViewHolder.genderImage = (ImageView)replyView.findViewById(R.id.genderImage);
										commentViewHolder.replyImage = (ImageView)replyView.findViewById(R.id.replyImage);
										commentViewHolder.deleteButton = (IButton)replyView.findViewById(R.id.deleteButton);
										commentViewHolder.reportButton = (IButton)replyView.findViewById(R.id.reportButton);
										commentViewHolder.lockImage = (ImageView)replyView.findViewById(R.id.lockImage);
										commentViewHolder.dividerLineView = (FrameLayout)replyView.findViewById(R.id.dividerLineView);
										commentViewHolder.mineView = (RelativeLayout)replyView.findViewById(R.id.mineView);
										commentViewHolder.profileView = (RelativeLayout)replyView.findViewById(R.id.profileView);
										commentViewHolder.mineContentText = (IButton)replyView.findViewById(R.id.mineContentText);
										commentViewHolder.mineCreatedAtText = (TextView)replyView.findViewById(R.id.mineCreatedAtText);
										replyView.setTag(commentViewHolder);
		
										holder.commentListView.addView(replyView);
										holder.commentList.add(replyView);
									}
									
									k++;
									
									//isNew, 정지상태 또는 다른 오브젝트면 다시그림.
									if(commentViewHolder.isNew || boardCommentReply.getReportCount() >= 3 || commentViewHolder.isComment
											|| !commentViewHolder.isComment && boardCommentReply.getBoardCommentReplySeq().intValue() != commentViewHolder.seq.intValue()) {
										// Replies never show a divider; they show the reply marker
										// instead.
										commentViewHolder.dividerLineView.setVisibility(View.GONE);
										commentViewHolder.seq = boardCommentReply.getBoardCommentReplySeq();
										commentViewHolder.isComment = false;
										commentViewHolder.replyImage.setVisibility(View.VISIBLE);
										AppUtils.bindUserView(boardCommentReply.getUser(), commentViewHolder.profileImage, commentViewHolder.genderImage, commentViewHolder.ageText, commentViewHolder.nameText, null, getResources());
										String formatedCommentDate = DateUtils.formatDateTimeLong(boardCommentReply.getCreatedAt());
										commentViewHolder.createdAtText.setText(formatedCommentDate);
										commentViewHolder.mineCreatedAtText.setText(formatedCommentDate);
										commentViewHolder.profileImage.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												parentActivity.setUser(boardCommentReply.getUser());
											}
										});
										
										// The reply matching boardCommentReplySeq gets the
										// highlighted background.
										if(boardCommentReplySeq == boardCommentReply.getBoardCommentReplySeq()){
											commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg03);
										}else{
											commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg01);
										}
										
										if(boardCommentReply.getReportCount() >= 3) {
											commentViewHolder.contentText.setText(getString(R.string.error_admin_deleted));
											commentViewHolder.mineContentText.setText(getString(R.string.error_admin_deleted));
											// A reported reply dims the whole row to 0.4 rather
											// than single fields, and the else branch sets it back
											// to 1.0.
											AppUtils.setViewAlpha(replyView, 0.4f);
											commentViewHolder.deleteButton.setVisibility(View.GONE);
											commentViewHolder.lockImage.setVisibility(View.VISIBLE);
											
											if(AppSession.getInstance().getUser().getUserSeq().intValue() == boardCommentReply.getUser().getUserSeq().intValue()) {
												commentViewHolder.mineView.setVisibility(View.VISIBLE);
												commentViewHolder.profileView.setVisibility(View.GONE);
												commentViewHolder.contentText.setVisibility(View.GONE);
												commentViewHolder.profileImage.setVisibility(View.GONE);
												commentViewHolder.replyImage.setVisibility(View.GONE);
											}else {
												commentViewHolder.mineView.setVisibility(View.GONE);
												commentViewHolder.contentText.setVisibility(View.VISIBLE);
												commentViewHolder.profileView.setVisibility(View.VISIBLE);
												commentViewHolder.profileImage.setVisibility(View.VISIBLE);
												commentViewHolder.replyImage.setVisibility(View.VISIBLE);
											}
										}else {
											commentViewHolder.contentText.setText(boardCommentReply.getContent());
											commentViewHolder.mineContentText.setText(boardCommentReply.getContent());
											AppUtils.setViewAlpha(replyView, 1.0f);
											commentViewHolder.lockImage.setVisibility(View.GONE);
											if(AppSession.getInstance().getUser().getUserSeq().intValue() == boardCommentReply.getUser().getUserSeq().intValue()) {
												commentViewHolder.mineView.setVisibility(View.VISIBLE);
												commentViewHolder.profileView.setVisibility(View.GONE);
												commentViewHolder.contentText.setVisibility(View.GONE);
												commentViewHolder.nameText.setTypeface(null, Typeface.BOLD);
												commentViewHolder.ageText.setTypeface(null, Typeface.BOLD);
												commentViewHolder.replyImage.setVisibility(View.GONE);
												commentViewHolder.deleteButton.setVisibility(View.VISIBLE);
												commentViewHolder.reportButton.setVisibility(View.GONE);
												commentViewHolder.profileImage.setVisibility(View.GONE);
												commentViewHolder.mineCreatedAtText.setVisibility(View.VISIBLE);
												commentViewHolder.createdAtText.setVisibility(View.GONE);
												
												final View _commentView = replyView;
												final int _index = index;
												// The reply's index inside its parent's reply list.
												// It is used with the comment index to remove the
												// reply after the delete.
												final int _replyIndex = i;
												/**
												 * Delete button of a reply under a comment. It shows the same confirm_delete_comment text as a
												 * comment delete. The work waits for OK in the reply-delete confirmation handler.
												 */
												commentViewHolder.deleteButton.setOnClickListener(new OnClickListener() {
													
													@Override // android.view.View.OnClickListener
													public void onClick(View view) {
														DialogHelper.showAlert(getActivity(), getString(R.string.confirm_delete_comment), getString(R.string.button_ok), new DialogInterface.OnClickListener() {
															
															@Override // android.content.DialogInterface.OnClickListener
															public void onClick(DialogInterface dialog, int which) {
																holder.needInflate = true;
																boardCommentReplySeq = boardCommentReply.getBoardCommentReplySeq();
																holder.commentList.remove(_commentView);
																httpBoardCommentReplyDelete(_commentView, _position, _index, _replyIndex, boardCommentReplySeq);
															}
														});
													}
												});
											}else {
												commentViewHolder.nameText.setTypeface(null, Typeface.NORMAL);
												commentViewHolder.ageText.setTypeface(null, Typeface.NORMAL);
												commentViewHolder.mineView.setVisibility(View.GONE);
												commentViewHolder.profileView.setVisibility(View.VISIBLE);
												commentViewHolder.contentText.setVisibility(View.VISIBLE);
												commentViewHolder.replyImage.setVisibility(View.VISIBLE);
												commentViewHolder.reportButton.setVisibility(View.VISIBLE);
												commentViewHolder.deleteButton.setVisibility(View.GONE);
												commentViewHolder.profileImage.setVisibility(View.VISIBLE);
												commentViewHolder.mineCreatedAtText.setVisibility(View.GONE);
												commentViewHolder.createdAtText.setVisibility(View.VISIBLE);
												
												/**
												 * Report button for a reply. It follows the same flow as the top-level comment report.
												 */
												commentViewHolder.reportButton.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														if (AppUtils.showBlockedPopupIfNeeded((RootActivity) getActivity(), getResources())) {
															return;
														}
														Intent intent = new Intent(getActivity(), BoardCommentReplyReportDialog.class);
														intent.putExtra("dataObject", boardCommentReply);
														// Request code 275 returns the reported reply to
														// onActivityResult.
														fragment.startActivityForResult(intent, 275);
													}
												});
											}
										}
										// A new reply by another user that carries a parentUserSeq
										// does not shake. When the current user owns the parent
										// comment or has replied in the same thread, that row only
										// gets a tap listener that rebinds. Every other new reply
										// shakes once on API levels above GINGERBREAD_MR1 and
										// loses its new flag there.
										if(boardCommentReply.isNew()) {
											
											if(boardCommentReply.getParentUserSeq() != null && boardCommentReply.getUser().getUserSeq().intValue() != AppSession.getInstance().getUser().getUserSeq().intValue()){
												// 내가 이 코멘트에 대댓글을 단 적이 있는지 확인
												boolean isInserted = false;
												for(Board b:boardList){
													if(b.getBoardSeq().intValue() == boardCommentReply.getBoardSeq().intValue()){
														for(BoardComment c : b.getCommentList()){
															if(c.getBoardCommentSeq().intValue() == boardCommentReply.getBoardCommentSeq().intValue()){
																for(BoardComment r : c.getCommentReplyList()){
																	if(r.getUser().getUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()){
																		isInserted = true;
																		break;
																	}
																}
																break;
															}
														}
														break;
													}
												}
												if(isInserted || boardCommentReply.getParentUserSeq().intValue() == AppSession.getInstance().getUser().getUserSeq().intValue()) {
													replyView.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(View v) {
															notifyDataSetChanged();
														}
													});
												}
											}else {
												if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
													newCommentAnimation(replyView, boardCommentReply);
												}
											}
										}
									}
								}
							}//대댓글 설정 끝.
	
							// A new comment from another user whose parent the current user owns
							// shakes on any API level. Other new comments shake only above
							// GINGERBREAD_MR1. newCommentAnimation clears the flag, so a comment
							// does not shake again on later binds.
							if(boardComment.isNew()) {
								if(boardComment.getParentUserSeq() != null && boardComment.getUser().getUserSeq().intValue() != AppSession.getInstance().getUser().getUserSeq().intValue()){
									if(boardComment.getParentUserSeq().intValue() != AppSession.getInstance().getUser().getUserSeq().intValue()){
										if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
											newCommentAnimation(commentView, boardComment);
										}
									}else{
										newCommentAnimation(commentView, boardComment);
									}
								}else{
									if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
										newCommentAnimation(commentView, boardComment);
									}
								}
							}
							
						}//board for문 끝
						// Pool slots not used by this board are hidden but kept in commentListView
						// for later binds.
						if(holder.commentList.size() > k) {
							for(int j = k; j < holder.commentList.size(); j++){
								holder.commentList.get(j).setVisibility(View.GONE);
							}
						}
					}else{
						// Collapsed boards and boards with no comments hide the comment area.
						holder.commentListView.setVisibility(View.GONE);
					}
				}else{
					// A reported board hides its comments, whatever state they are in.
					holder.commentListView.setVisibility(View.GONE);
				}
				
				// A new board shakes once and loses its flag, but only above GINGERBREAD_MR1; on
				// older versions the flag stays set.
				if(item.isNew()){
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
						Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_once);
			        	v.startAnimation(shake);
			        	item.setNew(false);
					}
				}
			}
			
			return v;
		}
	}
	
	/**
	 * Requests one page of boards, cancelling the previous pending request first. boardSeq takes
	 * precedence over categorySeq, and searchUser narrows the page to one author. minSeq and
	 * maxSeq bound the page by board seq when they are given. isScrap must be non-null since it is
	 * unboxed, and the request times out after 6000 ms.
	 */
	public void httpBoardList(Integer minSeq, Integer maxSeq, Integer categorySeq, final Integer isScrap) {
		
		if(boardListFuture != null) {
			boardListFuture.cancel(true);
		}
		
		String url = AppConfig.getBaseUrl() + "board/list";
		final Builders.Any.B request = Ion.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		if(userAlarmSeq != 0){
			request.setBodyParameter("userAlarmSeq", String.valueOf(userAlarmSeq));
		}
		if(boardSeq != 0) {
			request.setBodyParameter("boardSeq", String.valueOf(boardSeq));
		}else if(categorySeq != null) {
			request.setBodyParameter("categorySeq", String.valueOf(categorySeq.intValue()));
		}
		request.setBodyParameter("isScrap", String.valueOf(isScrap.intValue()));
		if(searchUser != null) {
			request.setBodyParameter("searchUserSeq", searchUser.getUserSeq() + "");
		}
		request.setBodyParameter("orderType", String.valueOf(boardOrderType.intValue()));
		
		if(minSeq != null) {
			request.setBodyParameter("minSeq", minSeq + "");
		}

		if(maxSeq != null) {
			request.setBodyParameter("maxSeq", maxSeq + "");
		}
		// The future is kept so that the footer row and the next call can tell whether this
		// request is still running.
		boardListFuture = request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> res) {
						// On HTTP 200 the page is parsed with Gson and added to boardList. A null
						// board list in the response changes nothing beyond ending the refresh
						// spinner.
						if (e == null && res.getHeaders().getResponseCode() == 200) {
							boardListView.onRefreshComplete();
							BoardListResponse boardListResponse = new Gson().fromJson(res.getResult(), BoardListResponse.class);
							if (boardListResponse.getBoardList() != null) {
								if (isPullDown) {
									boardList.addAll(0, boardListResponse.getBoardList());
								} else {
									boardList.addAll(boardListResponse.getBoardList());
								}
								// A full page of 20 or more boards means there may be more, so
								// existMore turns on the footer row, whose bind asks for the next
								// page. A page of 19 turns it off.
								if (boardListResponse.getBoardList().size() >= 20) {
									existMore = true;
								} else {
									existMore = false;
								}
								// addAll put the same Board objects into boardList, so expanding
								// the first fetched board here also expands it in the list before
								// loadBoard gets it.
								if (boardSeq != 0 && boardListResponse.getBoardList().size() > 0) {
									boardListResponse.getBoardList().get(0).setMoreViewClicked(true);
									parentActivity.loadBoard(boardListResponse.getBoardList().get(0));
								}
								boardListAdapter.notifyDataSetChanged();
								return;
							}
							return;
						}
						if(e != null) {
							logger.error(e.getMessage(), e);
						}
						// The pull-to-refresh spinner is ended even when the request failed.
						boardListView.onRefreshComplete();
						// Any non-200 reply or exception ends in showResponseError.
						DialogHelper.showResponseError(getActivity(), false, e, res);
					}
				});
	}
	
	/**
	 * Likes one board over HTTP, then sends a 24 message with the board owner as parentUserSeq.
	 * position is the boardList index captured when the row was bound, and it is read again when
	 * the reply arrives.
	 */
	public void httpBoardLikeTask(Integer categorySeq, final int position, final int boardSeq) {
		
		String url = AppConfig.getBaseUrl() + "board/like";
		final Builders.Any.B request = Ion.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		
		if(categorySeq != null) {
			request.setBodyParameter("categorySeq", categorySeq + "");
		}
		request.setBodyParameter("boardSeq", boardSeq + "");

		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> r) {
						if (e != null || r.getHeaders().getResponseCode() != 200) {
							if(e != null) {
								logger.error("like failed - position:" + position + ", boardSeq:" + boardSeq, e);
							}
							DialogHelper.showResponseError(getActivity(), false, e, r);
							return;
						}
						// The local update runs only when the row is on screen. An off-screen row
						// keeps its old count and hasLiked in the model, while the 24 message is
						// still sent.
						Board board = boardList.get(position);
						CommunityBaseFragment.ViewHolder holder = getBoardChildViewHolder(position);
						if (holder != null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// This is the only increment for the user's own like, because the pushed-message handler ignores pushed "24"
									// messages from the current user.
									board.setLikedCount(Integer.valueOf(board.getLikedCount().intValue() + 1));
									holder.likeImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_like_s));
									board.setHasLiked(1);
									holder.likeText.setText(String.format(getString(R.string.button_community_like), board.getLikedCount()));
									holder.likeImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
								}
							});
						}
						BoardLikeRequest request = new BoardLikeRequest();
						request.setCategorySeq(board.getCategorySeq());
						request.setBoardSeq(boardSeq);
						request.setParentUserSeq(board.getUserSeq());
						request.setMsgType("24");
						MasterServer.getInstance().boardLike(request);
					}
				});
	}
	
	/**
	 * Collapses the row and, once the animation ends, removes the board at _position, marks the
	 * row needInflate and rebinds. The collapsed row must not be recycled, because collapse leaves
	 * its layout height shrunk.
	 */
	protected void deleteCell(final View view, final int _position) {
		collapse(view, new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The board is removed from the list only when the collapse animation ends.
				// _position was captured at bind time, so it must still point at the same board by
				// then.
				// The size check skips the removal when the list has already shrunk, so a stale index does
				// not throw.
				if (boardList.size() > _position) {
					boardList.remove(_position);
				}
				((CommunityBaseFragment.ViewHolder) view.getTag()).needInflate = true;
				boardListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Shrinks the view's layout height linearly from its measured height to zero over
	 * ANIMATION_DURATION. At interpolatedTime 0.25 a 200-pixel view is 200 - 50 = 150 high, and at
	 * exactly 1 the view is set to GONE instead of height 0. The changed layout params stay on the
	 * view after the animation.
	 */
	protected void collapse(final View v, AnimationListener l) {
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight	- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		if (l != null) {
			anim.setAnimationListener(l);
		}

		anim.setDuration(ANIMATION_DURATION);
		v.startAnimation(anim);
	}
	
	/**
	 * Deletes the user's own board. No timeout is set, and an exception only logs and leaves the
	 * row in place. Otherwise the row slides out, is marked needInflate, and the board at position
	 * is removed.
	 */
	public void httpBoardDelete(final View view, final int position, int boardSeq) {

		String url = AppConfig.getBaseUrl() + "board/delete";
		final Builders.Any.B request = Ion.with(getActivity()).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setBodyParameter("boardSeq", String.valueOf(boardSeq));
		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> httpResponse) {
						if(e != null) {
							logger.error(e.getMessage(), e);
							return;
						}
						writeBoard = null;
						// The response is not read, so the slide-out runs for any reply the request gets.
						SlideAnimator.slideOutView(view, new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										((CommunityBaseFragment.ViewHolder) view.getTag()).needInflate = true;
										boardList.remove(position);
										boardListAdapter.notifyDataSetChanged();
									}
								});
							}
						});
					}
				});
	}
	
	/**
	 * Deletes a comment by boardCommentSeq. After the slide-out, the comment is removed from the
	 * board at position by commentIndex, and the board's comment count drops by one. The input
	 * views and both write targets are reset as soon as the reply arrives, before the slide ends.
	 */
	public void httpBoardCommentDelete(final View view, final int position, final int commentIndex, int boardCommentSeq) {

		String url = AppConfig.getBaseUrl() + "board/comment/delete";
		final Builders.Any.B request = Ion.with(getActivity()).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setBodyParameter("boardCommentSeq", String.valueOf(boardCommentSeq));
		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> r) {
						if(e != null) {
							logger.error("comment delete failed - position:" + position + ", index:" + commentIndex, e);
							return;
						}
						// The deleted comment view slides out only after the request completes.
						/**
						 * When the slide-out ends, it passes the captured board and comment indexes to
						 * the runnable below.
						 */
						SlideAnimator.slideOutView(view, new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										view.setVisibility(View.GONE);
										// This removes by position. commentIndex must still index the board's current comment
										// list.
										boardList.get(position).getCommentList().remove(commentIndex);
										Board board = boardList.get(position);
										board.setCommentCount(board.getCommentCount().intValue() - 1);
										boardListAdapter.notifyDataSetChanged();
									}
								});
							}
						});
						
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						
						writeBoard = null;
						writeBoardComment = null;
					}
				});
	}
	
	/**
	 * Deletes a reply by boardCommentReplySeq through the same endpoint as comments. After the
	 * slide-out, the reply at replyIndex under the comment at commentIndex is removed and the
	 * count drops by one. boardCommentReplySeq is cleared so that no reply stays highlighted, and
	 * writeBoardComment is cleared while writeBoard is left as it is.
	 */
	public void httpBoardCommentReplyDelete(final View view, final int position, final int commentIndex, final int replyIndex, int boardCommentReplySeq) {

		String url = AppConfig.getBaseUrl() + "board/comment/delete";
		final Builders.Any.B request = Ion.with(getActivity()).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setBodyParameter("boardCommentReplySeq", String.valueOf(boardCommentReplySeq));
		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> r) {
						if(e != null) {
							logger.error("reply delete failed - position:" + position + ", index:" + commentIndex + ", replyIndex:" + replyIndex, e);
							return;
						}
						// Unlike the comment path, the slide-out itself is started
						// from a UI-thread runnable.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								/**
								 * When the reply's slide-out ends, it hands the indexes to the runnable below.
								 */
								SlideAnimator.slideOutView(view, new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// The data change is posted to the
										// UI thread because it touches the adapter's list.
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												view.setVisibility(View.GONE);
												Board board = boardList.get(position);
												board.setCommentCount(board.getCommentCount().intValue() - 1);
												boardList.get(position).getCommentList().get(commentIndex).getCommentReplyList().remove(replyIndex);
												boardListAdapter.notifyDataSetChanged();
											}
										});
									}
								});
							}
						});
						
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						
						CommunityBaseFragment.this.boardCommentReplySeq = 0;
						
						writeBoardComment = null;
					}
				});
	}
	
	/**
	 * Posts messageText as a comment on writeBoard, which a tap on a post must have set before
	 * this is called. The Content-Type header declares form encoding in UTF-8.
	 */
	public void httpBoardComment() {

		String url = AppConfig.getBaseUrl() + "board/comment";
		final Builders.Any.B request = Ion.with(getActivity()).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		
		request.setBodyParameter("content", messageText.getText().toString());
		request.setBodyParameter("boardSeq", String.valueOf(writeBoard.getBoardSeq().intValue()));
		request.setBodyParameter("targetUserSeq", String.valueOf(writeBoard.getUser().getUserSeq().intValue()));
		
		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> r) {
						if(e != null) {
							logger.error(e.getMessage(), e);
							return;
						}
						// writeBoard is read again here, so it must still point at the same board
						// when the response arrives. The board owner becomes parentUserSeq, which
						// the 20 handler in onReceived compares with the current user.
						BoardCommentWriteResponse boardCommentWriteResponse = new Gson().fromJson(r.getResult(), BoardCommentWriteResponse.class);
						BoardCommentWriteRequest request = new BoardCommentWriteRequest();
						boardCommentWriteResponse.getBoardComment().setParentUserSeq(writeBoard.getUser().getUserSeq());
						request.setBoardComment(boardCommentWriteResponse.getBoardComment());
						request.setCategorySeq(MainActivity.childCategory.getCategorySeq());
						request.setMsgType("20");
						MasterServer.getInstance().boardCommentWrite(request);
						// The comment is not added to boardList here; the list gains it only
						// through the 20 handler in onReceived. Marking the board expanded makes
						// that handler do a full rebind.
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						
						messageText.setText("");
						writeBoard = null;
						writeBoardComment = null;
						for (int i = 0; i < boardList.size(); i++) {
							if (boardList.get(i).getBoardSeq().intValue() == boardCommentWriteResponse.getBoardComment().getBoardSeq().intValue()) {
								boardList.get(i).setMoreViewClicked(true);
								return;
							}
						}
					}
				});
	}
	
	/**
	 * Posts messageText as a reply to writeBoardComment, whose boardSeq the comment tap handlers
	 * set. The comment's author becomes parentUserSeq in the 23 message, and writeBoardComment
	 * must still be set when the response arrives.
	 */
	public void httpBoardCommentReply() {

		String url = AppConfig.getBaseUrl() + "board/commentReply";
		final Builders.Any.B request = Ion.with(getActivity()).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

		request.setBodyParameter("content", messageText.getText().toString());
		request.setBodyParameter("boardSeq", String.valueOf(writeBoardComment.getBoardSeq().intValue()));
		request.setBodyParameter("targetUserSeq", String.valueOf(writeBoardComment.getUser().getUserSeq().intValue()));
		request.setBodyParameter("boardCommentSeq", String.valueOf(writeBoardComment.getBoardCommentSeq().intValue()));

		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> res) {
						if(e != null) {
							logger.error(e.getMessage(), e);
							return;
						}
						BoardCommentWriteResponse commentResponse = new Gson().fromJson(res.getResult(), BoardCommentWriteResponse.class);
						BoardCommentWriteRequest request = new BoardCommentWriteRequest();
						commentResponse.getBoardComment().setParentUserSeq(writeBoardComment.getUser().getUserSeq());
						request.setBoardComment(commentResponse.getBoardComment());
						request.setCategorySeq(MainActivity.childCategory.getCategorySeq());
						request.setMsgType("23");
						MasterServer.getInstance().boardCommentWrite(request);
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						messageText.setText("");
						writeBoardComment = null;
						writeBoard = null;
						for (int i = 0; i < boardList.size(); i++) {
							if (boardList.get(i).getBoardSeq().intValue() == commentResponse.getBoardComment().getBoardSeq().intValue()) {
								// The board is marked expanded, so in the pushed-message handler the incoming reply triggers a full
								// redraw.
								boardList.get(i).setMoreViewClicked(true);
								return;
							}
						}
					}
				});
	}
	
	/**
	 * Scraps one board, then raises the scrap count, sets hasScraped and sends a 27 message with
	 * the board owner as parentUserSeq. Like the like path, it reads boardList at the position
	 * captured at bind time.
	 */
	public void httpBoardScrapTask(Integer categorySeq, final int position, final int boardSeq) {
		
		String url = AppConfig.getBaseUrl() + "board/scrap";
		final Builders.Any.B request = Ion.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		if(categorySeq != null) {
			request.setBodyParameter("categorySeq", categorySeq + "");
		}
		request.setBodyParameter("boardSeq", boardSeq + "");

		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> res) {
						if (e == null && res.getHeaders().getResponseCode() == 200) {
							// position indexes the current boardList, so the list must not have shifted since
							// the request.
							Board board = boardList.get(position);
							CommunityBaseFragment.ViewHolder holder = getBoardChildViewHolder(position);
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// This is the only increment for the user's own scrap, because the pushed-message handler ignores pushed "27"
									// messages from the current user.
									board.setScrapCount(Integer.valueOf(board.getScrapCount().intValue() + 1));
									board.setHasScraped(1);
									holder.scrapText.setText(String.format(getString(R.string.button_community_scrap), board.getScrapCount()));
									holder.scrapImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
								}
							});
							BoardLikeRequest request = new BoardLikeRequest();
							request.setCategorySeq(board.getCategorySeq());
							request.setBoardSeq(boardSeq);
							request.setParentUserSeq(board.getUserSeq());
							// Message "27" is what the pushed-message handler treats as a scrap by another user.
							request.setMsgType("27");
							MasterServer.getInstance().boardLike(request);
							return;
						}
						if(e != null) {
							logger.error("scrap failed - position:" + position + ", boardSeq:" + boardSeq, e);
						}
						DialogHelper.showResponseError(getActivity(), false, e, res);
					}
				});
	}
	
	/**
	 * Reports a board with reportType 1. An extra of 1 in the response marks the board blocked
	 * locally and sends a type-0 block message. On any 200 reply the server's result message is
	 * shown in a toast.
	 */
	public void httpBoardReportTask(final Board item) {
		
		String url = AppConfig.getBaseUrl() + "board/report";
		final Builders.Any.B request = Ion.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		
		request.setBodyParameter("categorySeq", String.valueOf(item.getCategorySeq().intValue()));
		request.setBodyParameter("boardSeq", item.getBoardSeq() + "");
		request.setBodyParameter("reportType", "1");

		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> res) {
						if (e == null && res.getHeaders().getResponseCode() == 200) {
							DefaultResponse response = new Gson().fromJson(res.getResult(), DefaultResponse.class);
							// Only an extra of 1 blocks the board; any other value just shows the
							// toast.
							if (response.getExtra().intValue() == 1) {
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Uses the same value 10 as a pushed type-0 block in the pushed-message handler, then redraws the whole list.
										item.setReportCount(10);
										boardListAdapter.notifyDataSetChanged();
									}
								});
								BoardBlockRequest blockRequest = new BoardBlockRequest();
								blockRequest.setCategorySeq(item.getCategorySeq());
								blockRequest.setBoardSeq(item.getBoardSeq());
								// Type 0 tells receivers in the pushed-message handler to match by boardSeq alone.
								blockRequest.setBoardType(0);
								blockRequest.setMsgType("25");
								MasterServer.getInstance().boardBlock(blockRequest);
							}
							Toast.makeText(getActivity(), response.getResultMessage().getResultMessage(), Toast.LENGTH_SHORT).show();
							return;
						}
						if(e != null) {
							logger.error("board report failed - boardSeq:" + item.getBoardSeq(), e);
						}
						DialogHelper.showResponseError(getActivity(), false, e, res);
					}
				});
	}
	
	/**
	 * Reports a comment or a reply. A non-null boardCommentReplySeq selects the reply endpoint and
	 * parameter; the rest follows the board report flow, sending a type-2 or type-1 block when
	 * extra is 1.
	 */
	public void httpCommentReportTask(final BoardComment item) {
		
		boolean isReply = false;
		if(item.getBoardCommentReplySeq() != null) {
			isReply = true;
		}
		
		String url = null;
		if(isReply) {
			url = AppConfig.getBaseUrl() + "board/commentReply/report";
		}else {
			url = AppConfig.getBaseUrl() + "board/comment/report";
		}
		final Builders.Any.B request = Ion.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		
		if(isReply) {
			request.setBodyParameter("boardCommentReplySeq", item.getBoardCommentReplySeq() + "");
		}else {
			request.setBodyParameter("boardCommentSeq", item.getBoardCommentSeq() + "");
		}
		request.setBodyParameter("reportType", "1");

		final boolean _isReply = isReply;
		request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> res) {
						if (e == null && res.getHeaders().getResponseCode() == 200) {
							DefaultResponse response = new Gson().fromJson(res.getResult(), DefaultResponse.class);
							if (response.getExtra().intValue() == 1) {
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Uses the same value 10 as a pushed type-1 or type-2 block in the pushed-message handler.
										item.setReportCount(10);
										boardListAdapter.notifyDataSetChanged();
									}
								});
								BoardBlockRequest blockRequest = new BoardBlockRequest();
								blockRequest.setCategorySeq(item.getCategorySeq());
								blockRequest.setBoardSeq(item.getBoardSeq());
								// A reply is sent as type 2 with its boardCommentReplySeq, and a comment as type 1
								// with its boardCommentSeq. The pushed-message handler matches on exactly these fields for each type.
								if (_isReply) {
									blockRequest.setBoardCommentReplySeq(item.getBoardCommentReplySeq());
									blockRequest.setBoardType(Integer.valueOf(2));
								} else {
									blockRequest.setBoardCommentSeq(item.getBoardCommentSeq());
									blockRequest.setBoardType(Integer.valueOf(1));
								}
								// Message "25" is the block broadcast handled in the pushed-message handler.
								blockRequest.setMsgType("25");
								MasterServer.getInstance().boardBlock(blockRequest);
							}
							Toast.makeText(getActivity(), response.getResultMessage().getResultMessage(), Toast.LENGTH_SHORT).show();
							return;
						}
						if(e != null) {
							logger.error("comment report failed - isReply:" + _isReply + ", content:" + item.getContent(), e);
						}
						DialogHelper.showResponseError(getActivity(), false, e, res);
					}
				});
	}
	
	/**
	 * Jumps the list to its first row.
	 */
	public void scrollToTop() {
		boardListView.getRefreshableView().setSelection(0);
	}
	

}
