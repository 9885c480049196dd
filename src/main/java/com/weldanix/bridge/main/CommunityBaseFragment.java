package com.weldanix.bridge.main;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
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

import com.weldanix.R;
import com.weldanix.bridge.CommunityListener;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardComment;
import com.weldanix.bridge.model.BoardFile;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.server.SessionListener;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.widget.AspectRatioImageView;
import com.weldanix.bridge.widget.IButton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.FutureCallback;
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
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;

public class CommunityBaseFragment extends Fragment implements SessionListener {
	
	Logger logger = LoggerFactory.getLogger(CommunityBaseFragment.class);
	
	protected Integer boardOrderType = 0;
	protected boolean existMore = false;
	
	static final int ANIMATION_DURATION = 400;
	static final int NEW_ANIMATION_DURATION = 4000;
	
	public BoardListAdapter boardListAdapter;
	public PullToRefreshListView boardListView;
	public List<Board> boardList;
	public List<Board> addedBoardList;
	private Future<HttpResponse<String>> boardListFuture;
	
	public FrameLayout bottomView;
	public LinearLayout commentInputView;
	public LinearLayout commentHintView;
	public EditText messageText;
	Fragment fragment;
	CommunityListener parentActivity;
	protected LinearLayout bottomTabView;
	public boolean addRecent = false;
	
	public int boardSeq;
	public int boardCommentSeq;
	public int boardCommentReplySeq;
	public int userAlarmSeq;
	public boolean isPullDown = false;
	public boolean isBoardScrolled = false;
	public boolean needReload = false;
	
	protected IButton sendButton;
	protected IButton closeButton;
	protected User searchUser;
	public Board writeBoard;
	protected BoardComment writeBoardComment;
	
	protected ImageView commentProfileImage;
	protected ImageView commentGenderImage;
	protected TextView commentNameText;
	protected TextView commentAgeText;
	protected TextView commentContentText;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Both lists are created here, before any adapter is built on them.
    	boardList = new ArrayList<Board>();
    	addedBoardList = new ArrayList<Board>();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Listeners start dialogs through this field so results come back to this fragment's
		// onActivityResult.
		fragment = this;
		// The host activity must implement CommunityListener, or this cast throws
		// ClassCastException.
		parentActivity = (CommunityListener)activity;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 273: board report, 274: comment report, 275: comment reply report
		if(Activity.RESULT_OK == resultCode && 273 == requestCode) {
			// Each report dialog returns the reported object under "dataObject". Only RESULT_OK
			// results are handled.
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

	@Override
	public boolean onReceived(final ResponseRoot res) {
		// The UI update is posted to the main thread because this callback may arrive on another
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				logger.debug("received : {}", res);
				if(boardListAdapter != null) {
					boardListAdapter.notifyDataSetChanged();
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
	 * seq and isComment record which comment or reply a pooled view currently shows. isNew stays
	 * true until the view is reused.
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
	 * commentList pools this row's comment and reply views in display order. needInflate forces a
	 * fresh row view.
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
	
	final ViewHolder getBoardChildViewHolder(int index) {
		final ListView lv = boardListView.getRefreshableView();
		// This converts a data index into a child index of the visible ListView. Example: index 7,
		// first visible position 5 and 1 header gives 7 - (5 - 1) = 3. It returns null when the
		// row is off screen.
		int position = index - (lv.getFirstVisiblePosition() - lv.getHeaderViewsCount());
		if(position >= 0 && position < lv.getChildCount()) {
			return (ViewHolder)lv.getChildAt(position).getTag();
		}
		return null;
	}
	/**
	 * This shakes the view once and clears the comment's new flag so the shake does not repeat on
	 * the next bind.
	 */
	private void newCommentAnimation(View v, BoardComment boardComment) {
		logger.debug("11111====" + boardComment.getContent() + "====" + boardComment.isNew());
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_once);
    	v.startAnimation(shake);
    	boardComment.setNew(false);
	}
	/**
	 * In best mode rows show rank numbers, there is no more footer, and other users' boards get no
	 * report button.
	 */
	public class BoardListAdapter extends BaseAdapter {
		
		private boolean isBest;
		private List<Board> boardList;
		
		public long nowTime = (new Date()).getTime();
		

		public BoardListAdapter(boolean isBest, List<Board> boardList) {
			this.isBest = isBest;
			this.boardList = boardList;
		}
		
		@Override
		public int getCount() {
			// When more pages exist outside best mode, one extra row is counted for the more
			// footer.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final LayoutInflater inflater = getActivity().getLayoutInflater();
			final int _position = position;

			// The footer row triggers the next page each time it is bound, using the last board's
			// seq as minSeq. httpBoardList cancels any earlier list request, so repeated binds
			// leave one request in this field.
			if(existMore && !isBest && position == getCount() - 1) {
				// The footer is inflated fresh each time with no tag. When it is recycled for a
				// board row, the check below reinflates it.
				v = inflater.inflate(R.layout.cell_more, null);
				isPullDown = false;
				if(boardList.size() > 0) {
					Board item = boardList.get(boardList.size() - 1);
					httpBoardList(item.getBoardSeq(), null, MainActivity.childCategory.getCategorySeq(), 0);
				}
			}else {
				final Board item = (Board)getItem(position);

				// Reinflate when there is no view, when the recycled view is the footer (no tag),
				// or when the holder is flagged needInflate.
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
				// createdAt is in seconds and is scaled to milliseconds first. Example: 1400000000
				// becomes 1400000000000. Comment times below are passed to formatDateTimeLong
				// without this scaling.
				Date date = new Date(DateUtils.toLocalMillis(item.getCreatedAt() * 1000));
				String formatedDate = DateFormatter.format(date);
				boolean isMine = false;
				// Seqs are compared with intValue() because == on two Integer objects compares
				// references, not values.
				if(AppSession.getInstance().getUser().getUserSeq().intValue() == item.getUser().getUserSeq().intValue()) {
					isMine = true;
				}
				
				final ViewHolder holder = (ViewHolder)v.getTag();
				holder.boardSeq = item.getBoardSeq();
				
				// Row views are recycled, so every visibility that a branch may change is reset
				// here first.
				holder.reportButton.setVisibility(View.VISIBLE);
				holder.ageText.setVisibility(View.VISIBLE);
				holder.genderImage.setVisibility(View.VISIBLE);
				holder.likeFrame.setVisibility(View.VISIBLE);
				holder.rankingImage.setVisibility(View.GONE);
				
				if(isBest) {
					// The ranking shown is 1-based: position 0 shows "1".
					holder.rankingText.setText("" + (position + 1));
					holder.rankingText.setVisibility(View.VISIBLE);
					holder.rankingImage.setVisibility(View.VISIBLE);
				}else {
					holder.rankingText.setVisibility(View.GONE);
				}
				
				// 신고 3회 이상이면 관리자 삭제 처리
				if(item.getReportCount() >= 3) {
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
				}
				holder.createdAtText.setText(formatedDate);

				AppUtils.bindUserView(item.getUser(), holder.profileImage, holder.genderImage, holder.ageText, holder.nameText, null, getResources());
					
				if(item.getHasLiked() == 1) {
					holder.likeButton.setTypeface(null, Typeface.BOLD);
					holder.likeImage.setImageDrawable(getResources().getDrawable( R.drawable.btn_like_s ));
				}else {
					holder.likeButton.setTypeface(null, Typeface.NORMAL);
					holder.likeImage.setImageDrawable(getResources().getDrawable( R.drawable.btn_like ));
				}
				holder.likeButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The like state and count change locally before the request is sent. A
						// failed request is only logged, so the screen keeps the toggled value.
						if(item.getHasLiked() == 0) {
							item.setHasLiked(1);
							item.setLikedCount(item.getLikedCount() + 1);
						}else {
							item.setHasLiked(0);
							item.setLikedCount(item.getLikedCount() - 1);
						}
						
						notifyDataSetChanged();
						
						httpBoardLikeTask(MainActivity.childCategory.getCategorySeq(), _position, item.getBoardSeq());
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
					
					@Override
					public void onClick(View v) {
						// This is the same local toggle as the like button. The count moves by one
						// before the server call, and a failure is only logged.
						if(item.getHasScraped() == 0) {
							item.setHasScraped(1);
							item.setScrapCount(item.getScrapCount() + 1);
						}else {
							item.setHasScraped(0);
							item.setScrapCount(item.getScrapCount() - 1);
						}
						
						notifyDataSetChanged();
						
						httpBoardScrapTask(MainActivity.childCategory.getCategorySeq(), _position,item.getBoardSeq());
					}
				});

				holder.contentText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						writeBoard = item;
						writeBoardComment = null;
					}
				});
				holder.commentText.setText(String.format(getString(R.string.button_community_comment), item.getCommentCount()));
				holder.moreText.setText(String.format(getString(R.string.button_community_comment_view), item.getCommentCount()));
				
				// Comments stay behind the more button until it is clicked, unless there are none.
				// The click is stored on the Board, so it survives recycling.
				if(item.getCommentCount() == 0 || item.isMoreViewClicked()) {
					holder.moreView.setVisibility(View.GONE);
					holder.commentListView.setVisibility(View.VISIBLE);
				}else {
					holder.commentListView.setVisibility(View.GONE);
					holder.moreView.setVisibility(View.VISIBLE);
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
				
				if(isMine) {
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.reportButton.setVisibility(View.GONE);
					
					// The row view is captured so deleteCell can collapse it.
					final View _view = v;
					holder.deleteButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deleteCell(_view, _position);
							notifyDataSetChanged();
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
								Intent intent = new Intent(getActivity(), BoardReportDialog.class);
								intent.putExtra("dataObject", item);
								// Request code 273 is matched in onActivityResult to send the
								// board report.
								fragment.startActivityForResult(intent, 273);
							}
						});
					}
				}
				
				// A user seq of 0 gets no profile click listener.
				if(item.getUser().getUserSeq() != 0) {
					holder.profileImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							parentActivity.setUser(item.getUser());
						}
					});
				}
				
				//사진 게시물
				if(item.getBoardType() == 1 && item.getReportCount() < 3) {
					holder.contentImageFrame.setVisibility(View.VISIBLE);
					holder.galleryList.setVisibility(View.GONE);
					holder.contentImage.setVisibility(View.GONE);

					// More than one file uses the Gallery, and exactly one file uses the single
					// image. With no files the frame shows nothing.
					if(item.getFileList().size() > 1) {
						holder.galleryList.setVisibility(View.VISIBLE);
						holder.galleryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
								Intent intent = new Intent(getActivity(), ImageViewerDialog.class);
								// The cast requires getFileList() to return an ArrayList, which is
								// Serializable for putExtra. Any other List type throws
								// ClassCastException.
								intent.putExtra("dataFileList", (ArrayList<BoardFile>) item.getFileList());
								intent.putExtra("isMultiList", true);
								intent.putExtra("currentPosition", position);
								fragment.startActivity(intent);
							}
						});
						holder.galleryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// The selected gallery page is stored on the Board, and the check
								// below restores it when the row is bound again.
								item.setSelectedGallery(position);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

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
								// The inner adapter reuses the row ViewHolder class and fills only
								// contentImage.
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
								HttpRequestFactory.with(viewHolder.contentImage).load(AppConfig.getBaseUrl() + boardFile.getFileName());
								
								return cell;
							}
						});
						if(item.getSelectedGallery() != null) {
							holder.galleryList.setSelection(item.getSelectedGallery());
						}
					}else if(item.getFileList().size() == 1) {
						holder.contentImage.setVisibility(View.VISIBLE);
						final BoardFile boardFile = item.getFileList().get(0);
						HttpRequestFactory.with(holder.contentImage).load(AppConfig.getBaseUrl() + boardFile.getFileName());
						
						holder.contentImage.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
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
						// k walks the row's pool of comment views in flat order, comments and
						// replies mixed. Example: comment A with 2 replies, then comment B with
						// none, uses slots 0, 1, 2 for A and its replies and slot 3 for B, so k
						// ends at 4.
						int k = 0;
						View commentView = null;
						View replyView = null;
						CommentViewHolder commentViewHolder = null;

						for(int index = 0; index < item.getCommentList().size(); index ++) {
							final BoardComment boardComment = item.getCommentList().get(index);
							//자식 아이템포지션 구함.
							if(holder.commentList.size() > k ) {
								commentView = holder.commentList.get(k);
								commentView.setVisibility(View.VISIBLE);
								commentViewHolder = (CommentViewHolder)commentView.getTag();
								// Only views inflated during this pass keep isNew true. Any reused
								// slot is marked false, so the seq check below decides whether it
								// is redrawn.
								commentViewHolder.isNew = false;
							} else {
	
								//코멘트 생성
								commentView = inflater.inflate(R.layout.cell_board_comment, null);
	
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
	
								// Only the first comment of a board hides the divider line.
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
									commentViewHolder.lockImage.setVisibility(View.GONE);
									
									commentViewHolder.contentText.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											writeBoard = item;
											writeBoardComment = boardComment;
										}
									});
									commentViewHolder.mineContentText.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											writeBoard = item;
											writeBoardComment = boardComment;
										}
									});
									
									// The comment whose seq equals boardCommentSeq gets the
									// highlighted background. The same applies below for
									// boardCommentReplySeq.
									if(boardCommentSeq == boardComment.getBoardCommentSeq()){
										commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg03);
									}else{
										commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg01);
									}
									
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
										
										final View _commentView = commentView;
										final ViewHolder _holder = holder;
										final int _index = index;
										commentViewHolder.deleteButton.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// The view is taken out of the pool before the
												// request. Later binds then inflate a new view
												// instead of reusing this one. The view itself stays
												// in commentListView and is collapsed only after the
												// server confirms.
												boardCommentSeq = boardComment.getBoardCommentSeq();
												_holder.commentList.remove(_commentView);
												httpBoardCommentDelete(_commentView, _position, _index, boardCommentSeq);
											}
										});
									}else {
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
												Intent intent = new Intent(getActivity(), BoardCommentReportDialog.class);
												intent.putExtra("dataObject", boardComment);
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
										// Replies never show a divider.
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
										
										if(boardCommentReplySeq == boardCommentReply.getBoardCommentReplySeq()){
											commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg03);
										}else{
											commentViewHolder.contentText.setBackgroundResource(R.drawable.chat_window_bg01);
										}
										
										if(boardCommentReply.getReportCount() >= 3) {
											commentViewHolder.contentText.setText(getString(R.string.error_admin_deleted));
											commentViewHolder.mineContentText.setText(getString(R.string.error_admin_deleted));
											// A reported reply dims the whole row to 0.4, while a
											// reported comment dims selected fields to 0.2.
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
												final ViewHolder _holder = holder;
												final int _index = index;
												final int _replyIndex = i;
												commentViewHolder.deleteButton.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														boardCommentReplySeq = boardCommentReply.getBoardCommentReplySeq();
														_holder.commentList.remove(_commentView);
														httpBoardCommentReplyDelete(_commentView, _position, _index, _replyIndex, boardCommentReplySeq);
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
												
												commentViewHolder.reportButton.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(getActivity(), BoardCommentReplyReportDialog.class);
														intent.putExtra("dataObject", boardCommentReply);
														fragment.startActivityForResult(intent, 275);
													}
												});
											}
										}
										if(boardCommentReply.isNew()) {
											
											// For a new reply by someone else, this checks whether
											// the current user has replied under the same comment.
											// If so, or if the current user owns the parent,
											// tapping the reply refreshes the list.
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
												// The shake animation runs only on API level 11 and
												// above.
												if(Build.VERSION.SDK_INT > 10) {
													newCommentAnimation(replyView, boardComment);
												}
											}
										}
									}
								}
							}//대댓글 설정 끝.
	
							if(boardComment.isNew()) {
								// A new comment whose parent belongs to the current user, and
								// written by someone else, shakes on any API level. Other new
								// comments shake only above level 10.
								if(boardComment.getParentUserSeq() != null && boardComment.getUser().getUserSeq().intValue() != AppSession.getInstance().getUser().getUserSeq().intValue()){
									if(boardComment.getParentUserSeq().intValue() != AppSession.getInstance().getUser().getUserSeq().intValue()){
										if(Build.VERSION.SDK_INT > 10){
											newCommentAnimation(commentView, boardComment);
										}
									}else{
										newCommentAnimation(commentView, boardComment);
									}
								}else{
									if(Build.VERSION.SDK_INT > 10){
										newCommentAnimation(commentView, boardComment);
									}
								}
							}
							
						}//board for문 끝
						// Leftover pooled views past k are hidden rather than removed, so a later
						// bind with more comments can reuse them.
						if(holder.commentList.size() > k) {
							for(int j = k; j < holder.commentList.size(); j++){
								holder.commentList.get(j).setVisibility(View.GONE);
							}
						}
					}else{
						// Comments are hidden when the list is not expanded or is empty.
						holder.commentListView.setVisibility(View.GONE);
					}
				}else{
					// A board reported three or more times never shows its comments.
					holder.commentListView.setVisibility(View.GONE);
				}
				
				// The board's new flag is cleared only when the shake runs, so on API level 10 and
				// below it stays new.
				if(item.isNew()){
					if(Build.VERSION.SDK_INT > 10){
						Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_once);
			        	v.startAnimation(shake);
			        	item.setNew(false);
					}
				}
			}
			
			return v;
		}
	}
	
	public void httpBoardList(Integer minSeq, Integer maxSeq, Integer categorySeq, final Integer isScrap) {
		
		// Any in-flight list request is cancelled first, so boardListFuture tracks at most one
		// request.
		if(boardListFuture != null) {
			boardListFuture.cancel(true);
		}
		
		String url = AppConfig.getBaseUrl() + "board/list";
		final Builders.Any.B request = HttpRequestFactory.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		if(userAlarmSeq != 0){
			request.setBodyParameter("userAlarmSeq", new StringBuilder().append(userAlarmSeq).toString());
		}
		// A non-zero boardSeq takes precedence over categorySeq. Zero in boardSeq or userAlarmSeq
		// means the field is not sent.
		if(boardSeq != 0) {
			request.setBodyParameter("boardSeq", new StringBuilder().append(boardSeq).toString());
		}else if(categorySeq != null) {
			request.setBodyParameter("categorySeq", new StringBuilder().append(categorySeq.intValue()).toString());
		}
		// isScrap is unboxed here, so it must not be null.
		request.setBodyParameter("isScrap", new StringBuilder().append(isScrap.intValue()).toString());
		if(searchUser != null) {
			request.setBodyParameter("searchUserSeq", searchUser.getUserSeq() + "");
		}
		request.setBodyParameter("orderType", new StringBuilder().append(boardOrderType.intValue()).toString());
		
		if(minSeq != null) {
			request.setBodyParameter("minSeq", minSeq + "");
		}

		if(maxSeq != null) {
			request.setBodyParameter("maxSeq", maxSeq + "");
		}
		boardListFuture = request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error(e.getMessage(), e);
						}
						// The adapter is refreshed and the pull-to-refresh spinner ended even when
						// the request failed. The response body is not read here.
						boardListAdapter.notifyDataSetChanged();
						boardListView.onRefreshComplete();
					}
				});
	}
	
	public void httpBoardLikeTask(Integer categorySeq, final int position, final int boardSeq) {
		
		String url = AppConfig.getBaseUrl() + "board/like";
		final Builders.Any.B request = HttpRequestFactory.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		
		if(categorySeq != null) {
			request.setBodyParameter("categorySeq", categorySeq + "");
		}
		request.setBodyParameter("boardSeq", boardSeq + "");

		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error("like failed - position:" + position + ", boardSeq:" + boardSeq, e);
						}
					}
				});
	}
	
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
				Board removed = boardList.remove(_position);
				// The local removal comes first. A failed delete request is only logged, and the
				// board stays out of the list.
				httpBoardDelete(view, _position, removed.getBoardSeq());
			}
		});
	}
	
	protected void collapse(final View v, AnimationListener l) {
		// The height is measured once at the start and shrinks linearly. Example: 300 px at
		// interpolatedTime 0.25 becomes 300 - 75 = 225 px. At 1 the view is set to GONE instead of
		// height 0.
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
				// Returning true makes the parent lay out again on every frame while the height
				// changes.
				return true;
			}
		};

		if (l != null) {
			anim.setAnimationListener(l);
		}

		// The collapse runs for ANIMATION_DURATION, 400 ms.
		anim.setDuration(ANIMATION_DURATION);
		v.startAnimation(anim);
	}
	
	public void httpBoardDelete(final View view, final int position, int boardSeq) {

		String url = AppConfig.getBaseUrl() + "board/delete";
		final Builders.Any.B request = HttpRequestFactory.with(this).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setBodyParameter("boardSeq", new StringBuilder().append(boardSeq).toString());
		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error(e.getMessage(), e);
							return;
						}
						writeBoard = null;
						boardListAdapter.notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * The boardCommentSeq parameter shadows the field of the same name. The caller sets the field
	 * before calling this.
	 */
	public void httpBoardCommentDelete(final View view, final int position, final int commentIndex, int boardCommentSeq) {

		String url = AppConfig.getBaseUrl() + "board/comment/delete";
		final Builders.Any.B request = HttpRequestFactory.with(this).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setBodyParameter("boardCommentSeq", new StringBuilder().append(boardCommentSeq).toString());
		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error("comment delete failed - position:" + position + ", index:" + commentIndex, e);
							return;
						}
						// The deleted comment view is collapsed only after the server reports
						// success.
						collapse(view, null);
						
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						
						writeBoard = null;
						writeBoardComment = null;
					}
				});
	}
	
	public void httpBoardCommentReplyDelete(final View view, final int position, final int commentIndex, final int replyIndex, int boardCommentReplySeq) {

		String url = AppConfig.getBaseUrl() + "board/comment/delete";
		final Builders.Any.B request = HttpRequestFactory.with(this).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setBodyParameter("boardCommentReplySeq", new StringBuilder().append(boardCommentReplySeq).toString());
		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error("reply delete failed - position:" + position + ", index:" + commentIndex + ", replyIndex:" + replyIndex, e);
							return;
						}
						collapse(view, null);
						
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						
						// The qualified name is needed because the parameter of the same name
						// shadows the field. This resets the field and leaves the argument alone.
						CommunityBaseFragment.this.boardCommentReplySeq = 0;
						
						writeBoardComment = null;
					}
				});
	}
	
	/**
	 * This requires writeBoard to be set, which happens by tapping a board's content. The comment
	 * targets the board author.
	 */
	public void httpBoardComment() {

		String url = AppConfig.getBaseUrl() + "board/comment";
		final Builders.Any.B request = HttpRequestFactory.with(this).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		// The explicit UTF-8 form content type keeps non-ASCII comment text intact.
		request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		
		request.setBodyParameter("content", messageText.getText().toString());
		request.setBodyParameter("boardSeq", new StringBuilder().append(writeBoard.getBoardSeq().intValue()).toString());
		request.setBodyParameter("targetUserSeq", new StringBuilder().append(writeBoard.getUser().getUserSeq().intValue()).toString());
		
		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error(e.getMessage(), e);
							return;
						}
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						
						messageText.setText("");
						writeBoard = null;
						writeBoardComment = null;
					}
				});
	}
	
	/**
	 * This requires writeBoardComment to be set, which happens by tapping a comment. The reply
	 * targets that comment's author.
	 */
	public void httpBoardCommentReply() {

		String url = AppConfig.getBaseUrl() + "board/commentReply";
		final Builders.Any.B request = HttpRequestFactory.with(this).load("POST", url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN"));
		request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

		request.setBodyParameter("content", messageText.getText().toString());
		request.setBodyParameter("boardSeq", new StringBuilder().append(writeBoardComment.getBoardSeq().intValue()).toString());
		request.setBodyParameter("targetUserSeq", new StringBuilder().append(writeBoardComment.getUser().getUserSeq().intValue()).toString());
		request.setBodyParameter("boardCommentSeq", new StringBuilder().append(writeBoardComment.getBoardCommentSeq().intValue()).toString());

		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error(e.getMessage(), e);
							return;
						}
						commentInputView.setVisibility(View.VISIBLE);
						commentHintView.setVisibility(View.VISIBLE);
						messageText.setText("");
						writeBoardComment = null;
						writeBoard = null;
					}
				});
	}
	
	public void httpBoardScrapTask(Integer categorySeq, final int position, final int boardSeq) {
		
		String url = AppConfig.getBaseUrl() + "board/scrap";
		final Builders.Any.B request = HttpRequestFactory.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		if(categorySeq != null) {
			request.setBodyParameter("categorySeq", categorySeq + "");
		}
		request.setBodyParameter("boardSeq", boardSeq + "");

		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error("scrap failed - position:" + position + ", boardSeq:" + boardSeq, e);
						}
					}
				});
	}
	
	public void httpBoardReportTask(final Board item) {
		
		String url = AppConfig.getBaseUrl() + "board/report";
		final Builders.Any.B request = HttpRequestFactory.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		
		// The board's categorySeq is unboxed here and must not be null.
		request.setBodyParameter("categorySeq", new StringBuilder().append(item.getCategorySeq().intValue()).toString());
		request.setBodyParameter("boardSeq", item.getBoardSeq() + "");
		request.setBodyParameter("reportType", "1");

		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error("board report failed - boardSeq:" + item.getBoardSeq(), e);
						}
					}
				});
	}
	
	public void httpCommentReportTask(final BoardComment item) {
		
		// A comment is treated as a reply when boardCommentReplySeq is set. Request codes 274 and
		// 275 both end up here.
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
		final Builders.Any.B request = HttpRequestFactory.with(getActivity().getApplicationContext()).load(url);
		request.setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000);
		
		if(isReply) {
			request.setBodyParameter("boardCommentReplySeq", item.getBoardCommentReplySeq() + "");
		}else {
			request.setBodyParameter("boardCommentSeq", item.getBoardCommentSeq() + "");
		}
		request.setBodyParameter("reportType", "1");

		final boolean _isReply = isReply;
		request.asString().withResponse().setCallback(new FutureCallback<HttpResponse<String>>() {
					@Override
					public void onCompleted(Exception e, HttpResponse<String> result) {
						if(e != null) {
							logger.error("comment report failed - isReply:" + _isReply + ", content:" + item.getContent(), e);
						}
					}
				});
	}
	
	public void scrollToTop() {
		boardListView.getRefreshableView().setSelection(0);
	}
	

}
