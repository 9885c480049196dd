/*
 * Shows one user's guest board under that user's profile header. onCreateView builds the header
 * and a pull-to-refresh list, loads the first page, and wires the follow, menu, send and per-row
 * buttons. httpUserboardList fills userboardList, which UserboardListAdapter draws, adding a
 * trailing "more" row that requests the next page when drawn. Confirm actions go through
 * RootActivity.openPop with a request code, and onActivityResult later matches that code to one of
 * the http methods. Each http method posts with the stored access token and, on success, changes
 * the shared user or userboardList before refreshing the views.
 */
package com.weldanix.bridge.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserBoard;
import com.weldanix.bridge.model.UserBoardComment;
import com.weldanix.bridge.response.DefaultResponse;
import com.weldanix.bridge.response.UserBoardCommentResponse;
import com.weldanix.bridge.response.UserBoardListResponse;
import com.weldanix.bridge.response.UserBoardResponse;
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
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.ImageLoader;

/**
 * The anonymous listeners share the fragment's state through its fields: user is the board owner,
 * userboardList holds the loaded posts, and userboard holds the post picked for a reply, if any.
 */
public class UserboardFragment extends Fragment {
    private Logger logger = LoggerFactory.getLogger(UserboardFragment.class);

    /**
     * Holds this so the anonymous listeners, where this means the listener itself, can pass the
     * fragment to openPop and set its userboard field.
     */
    UserboardFragment userboardFragment;
    PullToRefreshListView userBoardListView;
    EditText messageText;
    private IButton sendButton;
    ImageView commentProfileImage;
    ImageView commentGenderImage;
    private TextView commentNameText;
    TextView commentContentText;
    TextView commentAgeText;
    IButton popMenuButton;
    private ImageView profileImage;

    private TextView descriptionText;
    private ImageView genderImage;
    private TextView visitCountText;
    private TextView followingCountText;
    private TextView followerCountText;
    private TextView likeCountText;
    private IButton followButton;

    /**
     * When nonzero, it is sent as the userBoardSeq body parameter of each list request, and the
     * list scrolls to the row with that seq once a page containing it arrives.
     */
    public int userBoardSeq;

    /**
     * The post a reply goes to. A row's comment button sets it, a successful comment clears it,
     * and while it is null the send button creates a new post instead.
     */
    UserBoard userboard;
    /**
     * The board owner, taken from HomeActivity. The follow, block, release and reset callbacks
     * change its hasCut, isFollowing and counters in place.
     */
    User user;
    /**
     * Posts in display order. It is created in onCreate so it exists before onCreateView hands the
     * adapter to the list.
     */
    List<UserBoard> userboardList;
    UserboardListAdapter userboardListAdapter;
    private View homeProfileView;
    /**
     * Reply preview above the input box. A row's comment button shows it, and the global layout
     * listener hides it when the list grows back.
     */
    LinearLayout commentHintView;

    private ParentUserInterface parentActivity;
    /**
     * listFuture holds the pending page load. httpUserboardList and httpUserboardComment cancel it
     * when they start; the report, block, release, reset, delete and comment requests stay out of
     * it, so nothing cancels them.
     */
    private Future<Response<String>> followFuture, listFuture;
    private IButton closeButton;

    /**
     * Length in milliseconds of the row collapse that collapse runs.
     */
    static final int ANIMATION_DURATION = 400;
    /**
     * Smallest list height seen since the last reset, or 0 right after a reset; only the global
     * layout listener reads and writes it.
     */
    int layoutHeight;

    // True when the last page was full and more rows can be loaded
    protected boolean existMore = false;

    // Pull down to load more
    protected boolean isPullDown = false;

    protected boolean isBoardScrolled = false;


    /**
     * Builds the profile header and the list, wires every button, then starts the first page load;
     * the adapter and userboardList must already exist from onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        userboardFragment = this;
        View userboardFragmentView = inflater.inflate(R.layout.fragment_userboard, container, false);

        // User profile view
        homeProfileView = inflater.inflate(R.layout.fragment_home, null);

        descriptionText = (TextView) homeProfileView.findViewById(R.id.descriptionText);
        profileImage = (ImageView) homeProfileView.findViewById(R.id.profileImage);
        genderImage = (ImageView) homeProfileView.findViewById(R.id.genderImage);
        visitCountText = (TextView) homeProfileView.findViewById(R.id.visitCountText);
        followingCountText = (TextView) homeProfileView.findViewById(R.id.followingCountText);
        followerCountText = (TextView) homeProfileView.findViewById(R.id.followerCountText);
        likeCountText = (TextView) homeProfileView.findViewById(R.id.likeCountText);
        followButton = (IButton) homeProfileView.findViewById(R.id.followButton);
        popMenuButton = (IButton) homeProfileView.findViewById(R.id.popMenuButton);

        // The owner is read from the hosting activity, so that activity has to be a HomeActivity
        // whose user is set before this view is created.
        user = ((HomeActivity) getActivity()).user;

        // Users cannot follow themselves, so the follow button is removed on one's own board.
        if (AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        followButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blocked user (hasCut nonzero) is not followed; instead the click asks to
                // release the block with request code 292, which onActivityResult sends to
                // httpUserRelease.
                if (user.getHasCut() != 0) {
                    ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getResources().getString(R.string.confirm_release_user), getResources().getString(R.string.button_release), getResources().getString(R.string.button_cancel), 292, user, userboardFragment, true);
                } else {
                    httpFollow();
                }
            }
        });

        popMenuButton.setOnClickListener(new OnClickListener() {


            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // PopupMenu needs API 11, one past GINGERBREAD_MR1, so older devices get the
                // AlertDialog list in the else branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    PopupMenu popupMenu = new PopupMenu(getActivity(), popMenuButton);

                    // Menu choice: one's own board gets the reset items, a blocked user gets the
                    // release menu, and anyone else gets the report and block menu.
                    if (AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
                        popupMenu.getMenuInflater().inflate(R.menu.homepage_mine_menu, popupMenu.getMenu());
                    } else if (user.getHasCut() != 0) {
                        popupMenu.getMenuInflater().inflate(R.menu.homepage_menu_release, popupMenu.getMenu());
                    } else {
                        popupMenu.getMenuInflater().inflate(R.menu.homepage_menu, popupMenu.getMenu());
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each item opens a confirmation with its own request code. On OK,
                            // onActivityResult maps 289 to report, 290 to block, 292 to release,
                            // 291 to guest reset and 321 to visit reset.
                            if (item.getItemId() == R.id.report)
                                ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_report_user), getString(R.string.button_ok), getString(R.string.button_cancel), 289, user, userboardFragment, true);
                            else if (item.getItemId() == R.id.block)
                                ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_block_user), getString(R.string.button_ok), getString(R.string.button_cancel), 290, user, userboardFragment, true);
                            else if (item.getItemId() == R.id.release)
                                ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_release_user), getString(R.string.button_ok), getString(R.string.button_cancel), 292, user, userboardFragment, true);
                            else if (item.getItemId() == R.id.resetGuest)
                                ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_reset_guest), getString(R.string.button_ok), getString(R.string.button_cancel), 291, null, userboardFragment, true);
                            else if (item.getItemId() == R.id.resetVisit)
                                ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_reset_visit), getString(R.string.button_ok), getString(R.string.button_cancel), 321, null, userboardFragment, true);

                            // Returns true for every item, so the click counts as handled even
                            // when no branch matched.
                            return true;
                        }
                    });

                    popupMenu.show();
                } else {

                    // The dialog items come from a string array resource, so the index which in
                    // onClick below must follow that array's order.
                    int menuItems = 0;
                    if (!AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
                        // For another user the second entry is release when the user is blocked
                        // and block otherwise, matching the choice made again in onClick.
                        menuItems = user.getHasCut() != 0 ? R.array.OTHER_HOME_MENU2 : R.array.OTHER_HOME_MENU1;


                    } else {
                        menuItems = R.array.MINE_HOME_MENU;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setItems(menuItems, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Index 0 is report; index 1 releases or blocks depending on hasCut at
                            // the time of the click.
                            if (!AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
                                if (which == 0) {

                                    ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_report_user), getString(R.string.button_ok), getString(R.string.button_cancel), 289, user, userboardFragment, true);
                                } else if (which == 1) {

                                    if (user.getHasCut() != 0) {
                                        ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_release_user), getString(R.string.button_ok), getString(R.string.button_cancel), 292, user, userboardFragment, true);
                                    } else {
                                        ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_block_user), getString(R.string.button_ok), getString(R.string.button_cancel), 290, user, userboardFragment, true);
                                    }
                                }
                            } else {
                                // Own board: index 0 resets the guest board and index 1 resets the
                                // visit counts; neither passes a user object.
                                if (which == 0) {

                                    ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_reset_guest), getString(R.string.button_ok), getString(R.string.button_cancel), 291, null, userboardFragment, true);

                                } else if (which == 1) {

                                    ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_reset_visit), getString(R.string.button_ok), getString(R.string.button_cancel), 321, null, userboardFragment, true);
                                }
                            }


                        }

                    });
                    AlertDialog dlg = builder.create();
                    // The builder was set cancelable, so the back key closes this list without
                    // running any action.
                    dlg.show();

                }
            }
        });

        // Fills only gender and description here; the null slots leave the other parts of the user
        // view untouched.
        AppUtils.bindUserView(user, null, genderImage, null, null, descriptionText, getResources());

        // Only imgExist equal to 1 loads the small profile image; any other value shows the
        // placeholder drawable.
        if (1 == user.getImgExist()) {
            ImageLoader.getInstance().displayImage(user.getSmallProfileImage(), profileImage);
        } else {

            profileImage.setImageResource(R.drawable.contents_photo_bg);
        }

        // Tapping the header photo opens the large version of the image, passing the user along.
        profileImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((RootActivity) getActivity()).goImageViewActivity(user.getLargeProfileImage(), user);
            }
        });

        // Draws follow state and counters from user; it is called again after each action that
        // changes them.
        setProfileInfo();

        userBoardListView = (PullToRefreshListView) userboardFragmentView.findViewById(R.id.userBoardListView);

        // Hides the comment hint once the list grows back (keyboard closed)
        userBoardListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Keeps the smallest height seen: a list at 1200 that shrinks to 700 when the
                // keyboard opens leaves layoutHeight at 700.
                if (layoutHeight == 0 || layoutHeight > userBoardListView.getHeight())
                    layoutHeight = userBoardListView.getHeight();
                // When the list grows past the stored low, say from 700 back to 1200 when the
                // keyboard closes, the record resets to 0 and the reply preview hides; the next
                // layout pass records the height again.
                if (layoutHeight < userBoardListView.getHeight()) {
                    layoutHeight = 0;
                    if (commentHintView.getVisibility() == View.VISIBLE) {
                        commentHintView.setVisibility(View.GONE);
                    }
                }

            }
        });

        messageText = (EditText) userboardFragmentView.findViewById(R.id.messageText);
        sendButton = (IButton) userboardFragmentView.findViewById(R.id.sendButton);
        commentHintView = (LinearLayout) userboardFragmentView.findViewById(R.id.commentHintView);
        commentContentText = (TextView) userboardFragmentView.findViewById(R.id.commentContentText);
        commentAgeText = (TextView) userboardFragmentView.findViewById(R.id.commentAgeText);
        commentNameText = (TextView) userboardFragmentView.findViewById(R.id.commentNameText);
        commentProfileImage = (ImageView) userboardFragmentView.findViewById(R.id.commentProfileImage);
        commentGenderImage = (ImageView) userboardFragmentView.findViewById(R.id.commentGenderImage);

        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input sends nothing. The trim only decides whether to send; the
                // request carries the untrimmed text.
                if (messageText.getText().toString().trim().length() > 0) {
                    // The keyboard is hidden only when some view has focus, because the window
                    // token comes from that view.
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // With no post picked the text becomes a new post; otherwise it becomes a
                    // reply to the picked post.
                    if (userboard == null) {
                        httpUserboard();

                    } else {
                        httpUserboardComment(userboard);
                    }
                }
            }
        });

        // The profile header scrolls with the posts and counts among the header views that
        // deleteCell and the scroll-to-seq code subtract.
        userBoardListView.getRefreshableView().addHeaderView(homeProfileView);
        userBoardListView.setAdapter(userboardListAdapter);
        // Pulling down empties the list and reloads from the start. Pulling up does nothing,
        // because paging runs through the adapter's more row.
        userBoardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared before the request so the reloaded first page does not appear beside the
                // old rows.
                userboardList.clear();
                userboardListAdapter.notifyDataSetChanged();

                httpUserboardList(null, null);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Initial load with no seq bounds, so the server returns its first page.
        httpUserboardList(null, null);

        return userboardFragmentView;
    }

    /**
     * Creates the list and adapter before any view exists; both outlive later onCreateView calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userboardList = new ArrayList<UserBoard>();
        userboardListAdapter = new UserboardListAdapter();
    }

    /**
     * Acts only on RESULT_OK; each request code matches one openPop call in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 281 and 288 carry the item in the "dataObject" extra: a post to delete or a
        // comment to delete.
        if (Activity.RESULT_OK == resultCode && requestCode == 281) {
            Bundle b = data.getExtras();
            UserBoard t = (UserBoard) b.get("dataObject");
            httpUserboardDelete(t);
        } else if (Activity.RESULT_OK == resultCode && requestCode == 288) {
            Bundle b = data.getExtras();
            UserBoardComment c = (UserBoardComment) b.get("dataObject");
            httpUserboardCommentDelete(c);

        } else if (Activity.RESULT_OK == resultCode && requestCode == 289) {
            httpUserReport();
        } else if (Activity.RESULT_OK == resultCode && requestCode == 290) {
            httpUserBlock();
        } else if (Activity.RESULT_OK == resultCode && requestCode == 292) {
            httpUserRelease();
        } else if (Activity.RESULT_OK == resultCode && requestCode == 291) {
            httpResetGuest();
        } else if (Activity.RESULT_OK == resultCode && requestCode == 321) {
            httpResetVisitCount();
        }
    }

    /**
     * Draws userboardList plus, when existMore is set, one extra row at the end that loads the
     * next page when it is drawn.
     */
    public class UserboardListAdapter extends BaseAdapter {
        /**
         * Taken from the activity when the adapter is built, so the adapter must be created after
         * the fragment is attached, as it is in onCreate.
         */
        LayoutInflater inflater = getActivity().getLayoutInflater();

        @Override
        public int getCount() {
            // For example, 20 loaded rows with existMore set give 21 rows, and the last one is the
            // more row.
            return existMore ? userboardList.size() + 1 : userboardList.size();

        }

        @Override
        public Object getItem(int arg0) {
            // Not valid for the more row's index; getView handles that row before it would reach
            // this call.
            return userboardList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertedView, ViewGroup parent) {

            View v = convertedView;

            // Drawing the more row triggers the next page request. minSeq is the seq of the last
            // loaded post, so the server returns posts beyond it.
            if (existMore && position == getCount() - 1) {
                v = inflater.inflate(R.layout.cell_more, null);
                Integer minSeq = null;

                if (userboardList.size() > 0) {
                    // for lazy load for next page
                    minSeq = userboardList.get(userboardList.size() - 1).getUserBoardSeq();
                }
                // Cleared so the next page is appended at the end rather than put at the front.
                isPullDown = false;
                // httpUserboardList cancels any earlier page request, so redrawing the more row
                // restarts a single request rather than stacking several.
                httpUserboardList(null, minSeq);
            } else {
                UserboardViewHolder holder = null;

                // A new layout is inflated when there is no view to reuse, when the view has no
                // holder (as with the more row), or when deleteCell marked it needInflate after
                // collapsing it.
                if (v == null || null == v.getTag() || ((UserboardViewHolder) v.getTag()).needInflate) {
                    v = inflater.inflate(R.layout.cell_userboard, null);

                    holder = new UserboardViewHolder();
                    holder.nameText = (TextView) v.findViewById(R.id.nameText);
                    holder.ageText = (TextView) v.findViewById(R.id.ageText);
                    holder.contentText = (TextView) v.findViewById(R.id.contentText);
                    holder.createdAtText = (TextView) v.findViewById(R.id.createdAtText);
                    holder.profileImage = (ImageView) v.findViewById(R.id.profileImage);
                    holder.genderImage = (ImageView) v.findViewById(R.id.genderImage);
                    holder.replyImage = (ImageView) v.findViewById(R.id.replyImage);
                    holder.commentButton = (Button) v.findViewById(R.id.commentButton);
                    holder.commentListView = (ViewGroup) v.findViewById(R.id.commentListView);
                    holder.deleteButton = (IButton) v.findViewById(R.id.deleteButton);
                    holder.profileImage.setVisibility(View.VISIBLE);
                    v.setTag(holder);


                } else {

                    holder = (UserboardViewHolder) v.getTag();

                }

                // Final so the comment button listener below keeps this row's post.
                final UserBoard userboard = (UserBoard) getItem(position);

                // Reply: focuses the input, opens the keyboard, fills the preview with the post's
                // author and text, and records the post so the send button replies to it.
                holder.commentButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        messageText.requestFocus();

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);

                        AppUtils.bindUserView(userboard.getFromUser(), commentProfileImage, commentGenderImage, commentAgeText, commentNameText, null, getResources());
                        commentContentText.setText(userboard.getContent());

                        commentHintView.setVisibility(View.VISIBLE);


                        // Sets the fragment's field rather than this method's local userboard; the
                        // send button reads that field.
                        userboardFragment.userboard = userboard;
                    }
                });

                // Runs on every getView, so setUserboardRow must fully reset whatever a reused
                // view last showed.
                setUserboardRow(userboard, holder, v);

            }

            return v;
        }
    }

    /**
     * Blocked state wins over following: a nonzero hasCut shows the blocked background even when
     * isFollowing is set.
     */
    public void setProfileInfo() {

        if (user.getHasCut() != 0) {
            followButton.setBackgroundResource(R.drawable.follow_blocked);
        } else if (user.getIsFollowing() != 0) {
            followButton.setBackgroundResource(R.drawable.follow_s);
        } else {
            followButton.setBackgroundResource(R.drawable.follow);
        }

        // Shows today's visits over all visits; for example, 3 and 120 give "3/120".
        visitCountText.setText(user.getTodayVisitCount().intValue() + "/" + user.getVisitCount().intValue());
        followingCountText.setText(user.getFollowings().intValue() + "");
        followerCountText.setText(user.getFollowers().intValue() + "");
        likeCountText.setText(user.getLikedCount().intValue() + "");
    }

    /**
     * Finds the post by seq in userboardList, maps it to its on-screen child, collapses that
     * child, and removes the post only after the animation ends.
     */
    final void deleteCell(UserBoard userboard) {
        int deleteIndex = -1;
        for (int i = 0; i < userboardList.size(); i++) {
            if (userboardList.get(i).getUserBoardSeq().intValue() == userboard.getUserBoardSeq().intValue()) {
                deleteIndex = i;
                break;
            }
        }

        // Child index = list index + header count - first visible position; for example, with 2
        // headers, first visible position 4 and list index 5, the child index is 3.
        int viewIndex = deleteIndex - (userBoardListView.getRefreshableView().getFirstVisiblePosition() - userBoardListView.getRefreshableView().getHeaderViewsCount());
        // When the row is not among the on-screen children, the method returns and userboardList
        // is left as it was.
        if (viewIndex < 0 || viewIndex >= userBoardListView.getRefreshableView().getChildCount()) {
            return;
        }
        final View v = userBoardListView.getRefreshableView().getChildAt(viewIndex);
        // Copied into a final local so the animation listener can use it.
        final int listIndex = deleteIndex;
        collapse(v, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed in onAnimationEnd so the row finishes shrinking before the adapter
                // redraws.
                userboardList.remove(listIndex);
                UserboardViewHolder holder = (UserboardViewHolder) v.getTag();
                // The collapsed view is shrunk and GONE, so its holder is flagged to make getView
                // inflate a fresh layout instead of reusing this one.
                holder.needInflate = true;
                userboardListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shrinks v from its measured height to zero over ANIMATION_DURATION, then hides it; listener,
     * when not null, receives the animation events.
     */
    protected void collapse(final View v, AnimationListener listener) {
        // The measured height is read once at the start, and each frame's height is derived from
        // it.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is set GONE instead of being given height 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly with interpolated time: an initial 200 at time 0.25
                    // gives 200 - 50 = 150.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(ANIMATION_DURATION);
        v.startAnimation(a);

    }

    /**
     * Binds one post and rebuilds its comment views on every call, because holders are reused
     * across posts.
     */
    private void setUserboardRow(final UserBoard userboard, final UserboardViewHolder holder, View v) {

        AppUtils.bindUserView(userboard.getFromUser(), holder.profileImage, holder.genderImage, holder.ageText, holder.nameText, null, getResources());

        holder.contentText.setText(userboard.getContent());
        String createdAt = DateUtils.formatDateTime(userboard.getCreatedAt().longValue());
        holder.createdAtText.setText(createdAt);

        // Removes the comment rows of the post this holder showed before; otherwise a reused row
        // would keep them.
        holder.commentListView.removeAllViews();

        holder.profileImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((RootActivity) getActivity()).goHomeActivity(userboard.getFromUser().getUserSeq(), null);
            }
        });

        // Delete is offered to the post's author and to the board owner; everyone else gets an
        // invisible button that still takes up space.
        if (AppSession.getInstance().isCurrentUser(userboard.getFromUser().getUserSeq()) || AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_delete_userboard), getString(R.string.button_ok), getString(R.string.button_cancel), 281, userboard, userboardFragment, true);
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // Each comment reuses the post cell layout, restyled: a background color, the reply icon
        // shown, the reply button hidden, and the reply profile image used in place of the main
        // one.
        if (userboard.getCommentList().size() > 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            for (int i = 0; i < userboard.getCommentList().size(); i++) {
                View cellView = inflater.inflate(R.layout.cell_userboard, null);
                cellView.setBackgroundColor(getResources().getColor(R.color.background_color));
                final UserBoardComment comment = userboard.getCommentList().get(i);
                TextView nameText = (TextView) cellView.findViewById(R.id.nameText);
                TextView ageText = (TextView) cellView.findViewById(R.id.ageText);
                TextView contentText = (TextView) cellView.findViewById(R.id.contentText);
                TextView createdAtText = (TextView) cellView.findViewById(R.id.createdAtText);
                ImageView replyProfileImage = (ImageView) cellView.findViewById(R.id.replyProfileImage);
                ImageView replyGenderImage = (ImageView) cellView.findViewById(R.id.genderImage);
                ImageView replyImage = (ImageView) cellView.findViewById(R.id.replyImage);
                Button commentButton = (Button) cellView.findViewById(R.id.commentButton);
                IButton deleteButton = (IButton) cellView.findViewById(R.id.deleteButton);

                replyProfileImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((RootActivity) getActivity()).goHomeActivity(comment.getUser().getUserSeq(), null);
                    }
                });

                replyImage.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.INVISIBLE);
                replyProfileImage.setVisibility(View.VISIBLE);

                AppUtils.bindUserView(comment.getUser(), replyProfileImage, replyGenderImage, ageText, nameText, null, getResources());

                contentText.setText(comment.getContent());
                createdAtText.setText(DateUtils.formatDateTime(comment.getCreatedAt().longValue()));

                // Same rule as for posts: the comment's author or the board owner may delete it.
                if (AppSession.getInstance().isCurrentUser(comment.getUser().getUserSeq()) || AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Stamps the parent post's seq on the comment so
                            // httpUserboardCommentDelete can find that post in userboardList
                            // afterwards.
                            comment.setUserBoardSeq(userboard.getUserBoardSeq());
                            ((RootActivity) getActivity()).openPop(getString(R.string.result_info), getString(R.string.confirm_delete_userboard), getString(R.string.button_ok), getString(R.string.button_cancel), 288, comment, userboardFragment, true);
                        }
                    });
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                }

                holder.commentListView.addView(cellView);
            }
        }
    }

    /**
     * Fetches one page of posts for the board owner. minSeq and maxSeq, when set, bound the seq
     * range, and any pending page load is cancelled first.
     */
    public void httpUserboardList(Integer maxSeq, Integer minSeq) {
        if (listFuture != null) {
            listFuture.cancel(true);
        }

        String requestUrl = AppConfig.getBaseUrl() + "userBoard/list";

        // Every request in this class sends the stored access token as a header and uses a 6000 ms
        // timeout.
        Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        if (minSeq != null) {
            builder.setBodyParameter("minSeq", minSeq + "");
        }
        if (maxSeq != null) {
            builder.setBodyParameter("maxSeq", maxSeq + "");
        }

        if (userBoardSeq != 0) {
            builder.setBodyParameter("userBoardSeq", userBoardSeq + "");
        }

        // toUserSeq selects whose board is listed.
        builder.setBodyParameter("toUserSeq", user.getUserSeq().intValue() + "");

        listFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, Response<String> source) {

                // Stops the pull indicator on every outcome, before the error check runs.
                userBoardListView.onRefreshComplete();
                // Only a 200 response with no exception is parsed; anything else is reported
                // through DialogHelper.
                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    UserBoardListResponse result = new Gson().fromJson(source.getResult(), UserBoardListResponse.class);

                    // A null list leaves userboardList, existMore and the adapter unchanged.
                    if (result.getUserBoardList() != null) {

                        // isPullDown puts the page at the front; otherwise the page is appended
                        // after the rows already loaded.
                        if (isPullDown) {
                            userboardList.addAll(0, result.getUserBoardList());
                        } else {
                            userboardList.addAll(result.getUserBoardList());
                        }


                        // A page of 20 or more rows marks more pages as available: 20 rows set
                        // existMore, while 12 rows clear it and drop the more row.
                        if (result.getUserBoardList().size() >= 20) {
                            existMore = true;
                        } else {
                            existMore = false;
                        }

                        userboardListAdapter.notifyDataSetChanged();


                        // setSelection is given the index in userboardList after the header rows.
                        if (userBoardSeq != 0) {
                            for (int i = 0; i < userboardList.size(); i++) {

                                if (userboardList.get(i).getUserBoardSeq().intValue() == userBoardSeq) {
                                    userBoardListView.getRefreshableView().setSelection(i + userBoardListView.getRefreshableView().getHeaderViewsCount());
                                    break;
                                }
                            }
                        }

                    }
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }

            }
        });
    }

    /**
     * Reports the board owner with reportType "0"; success only shows the server's message and
     * changes no local state.
     */
    public void httpUserReport() {
        String requestUrl = AppConfig.getBaseUrl() + "user/report";

        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        builder.setBodyParameter("targetUserSeq", user.getUserSeq().intValue() + "");
        builder.setBodyParameter("reportType", "0");


        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    // The toast goes through runOnUiThread, as do the view changes in the other
                    // action callbacks.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DefaultResponse result = new Gson().fromJson(source.getResult(), DefaultResponse.class);
                            Toast.makeText(getActivity(), result.getResultMessage().getResultMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }

    /**
     * Blocks the owner. On success hasCut becomes 1 locally, so setProfileInfo shows the blocked
     * background, and later menu and follow clicks offer release.
     */
    public void httpUserBlock() {
        String requestUrl = AppConfig.getBaseUrl() + "user/cut";

        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        builder.setBodyParameter("targetUserSeq", user.getUserSeq().intValue() + "");


        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DefaultResponse result = new Gson().fromJson(source.getResult(), DefaultResponse.class);
                            user.setHasCut(1);

                            setProfileInfo();

                            Toast.makeText(getActivity(), result.getResultMessage().getResultMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }

    /**
     * Clears the board on the server, sending no body parameters; on success userboardList is
     * emptied locally as well.
     */
    public void httpResetGuest() {
        String requestUrl = AppConfig.getBaseUrl() + "userBoard/reset";

        Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DefaultResponse result = new Gson().fromJson(source.getResult(), DefaultResponse.class);

                            userboardList.clear();

                            userboardListAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }


    /**
     * Resets the visit counters. On success both local counts become 0, so the header reads "0/0".
     */
    public void httpResetVisitCount() {
        String requestUrl = AppConfig.getBaseUrl() + "user/resetVisit";

        Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DefaultResponse result = new Gson().fromJson(source.getResult(), DefaultResponse.class);

                            user.setTodayVisitCount(0);
                            user.setVisitCount(0);

                            setProfileInfo();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }


    /**
     * Lifts a block. On success hasCut goes back to 0, so the follow button returns to its follow
     * or following background.
     */
    public void httpUserRelease() {
        String requestUrl = AppConfig.getBaseUrl() + "user/release";

        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        builder.setBodyParameter("targetUserSeq", user.getUserSeq().intValue() + "");


        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DefaultResponse result = new Gson().fromJson(source.getResult(), DefaultResponse.class);
                            user.setHasCut(0);

                            setProfileInfo();

                            Toast.makeText(getActivity(), result.getResultMessage().getResultMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }


    /**
     * The board owner deletes through the deleteByAdmin path and anyone else through the plain
     * delete path; on success deleteCell animates the row out.
     */
    public void httpUserboardDelete(final UserBoard userboard) {
        String requestUrl = "";

        if (AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
            requestUrl = AppConfig.getBaseUrl() + "userBoard/deleteByAdmin";
        } else {
            requestUrl = AppConfig.getBaseUrl() + "userBoard/delete";
        }


        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);


        builder.setBodyParameter("userBoardSeq", userboard.getUserBoardSeq() + "");

        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            deleteCell(userboard);
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }

    /**
     * Chooses between the owner and author paths the same way as post deletion.
     */
    public void httpUserboardCommentDelete(final UserBoardComment comment) {

        String requestUrl = "";

        if (AppSession.getInstance().isCurrentUser(user.getUserSeq())) {
            requestUrl = AppConfig.getBaseUrl() + "userBoard/comment/deleteByAdmin";
        } else {
            requestUrl = AppConfig.getBaseUrl() + "userBoard/comment/delete";
        }

        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        builder.setBodyParameter("userBoardCommentSeq", comment.getUserBoardCommentSeq() + "");


        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Finds the parent post by the seq stamped on the comment, then the
                            // comment by its own seq; if no match is found, nothing is removed but
                            // the adapter still redraws.
                            int removeIndex = -1;

                            for (int i = 0; i < userboardList.size(); i++) {
                                UserBoard t = userboardList.get(i);
                                if (t.getUserBoardSeq().intValue() == comment.getUserBoardSeq().intValue()) {

                                    List<UserBoardComment> comments = t.getCommentList();

                                    for (int k = 0; k < comments.size(); k++) {
                                        if (comments.get(k).getUserBoardCommentSeq().intValue() == comment.getUserBoardCommentSeq().intValue()) {
                                            removeIndex = k;
                                            break;
                                        }
                                    }

                                    if (removeIndex > -1) {
                                        comments.remove(removeIndex);
                                    }

                                    break;
                                }
                            }

                            // The redraw makes setUserboardRow rebuild the comment views without
                            // the removed comment.
                            userboardListAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }

    /**
     * Posts the input text as a new entry on the owner's board.
     */
    public void httpUserboard() {
        String requestUrl = AppConfig.getBaseUrl() + "userBoard";

        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        // Declares the form body as UTF-8.
        builder.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        builder.setBodyParameter("toUserSeq", user.getUserSeq().intValue() + "");
        builder.setBodyParameter("content", messageText.getText().toString());


        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    // Parsed before switching threads, so the UI thread only clears the input and
                    // shows the post.
                    final UserBoardResponse result = new Gson().fromJson(source.getResult(), UserBoardResponse.class);
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            messageText.setText("");
                            // The new post goes to index 0, the top of the list.
                            userboardList.add(0, result.getUserBoard());
                            userboardListAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }

    /**
     * Toggles following of the owner. The URL is picked from isFollowing before the request, and
     * the callback flips isFollowing and moves the follower count by one.
     */
    public void httpFollow() {
        // A pending follow request is cancelled, so quick repeated taps leave only the latest
        // request running.
        if (followFuture != null) {
            followFuture.cancel(true);
        }

        String requestUrl = "";

        if (user.getIsFollowing() != 0) {
            requestUrl = AppConfig.getBaseUrl() + "user/unfollow";
        } else {
            requestUrl = AppConfig.getBaseUrl() + "user/follow";
        }

        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        builder.setBodyParameter("targetUserSeq", user.getUserSeq().intValue() + "");

        followFuture = builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    final DefaultResponse result = new Gson().fromJson(source.getResult(), DefaultResponse.class);

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Example: with 10 followers and not following, a successful follow
                            // sets isFollowing to 1 and followers to 11.
                            if (user.getIsFollowing() != 0) {
                                user.setIsFollowing(0);
                                user.setFollowers(user.getFollowers() - 1);
                            } else {
                                user.setIsFollowing(1);
                                user.setFollowers(user.getFollowers() + 1);
                            }

                            setProfileInfo();

                            Toast.makeText(getActivity(), result.getResultMessage().getResultMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }

    /**
     * Replies to the given post; targetUserSeq is the post's author, not the board owner.
     */
    public void httpUserboardComment(final UserBoard userboard) {
        // Cancels a pending page load.
        if (listFuture != null) {
            listFuture.cancel(true);
        }

        String requestUrl = AppConfig.getBaseUrl() + "userBoard/comment";

        final Builders.Any.B builder = Ion.with(getActivity()).load("POST", requestUrl).setHeader("accessToken", AppPreferences.getString(getActivity(), "ACCESSTOKEN")).setTimeout(6000);

        builder.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        builder.setBodyParameter("userBoardSeq", userboard.getUserBoardSeq().intValue() + "");
        builder.setBodyParameter("targetUserSeq", userboard.getFromUser().getUserSeq().intValue() + "");
        builder.setBodyParameter("content", messageText.getText().toString());

        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, final Response<String> source) {

                if (e == null && source.getHeaders().getResponseCode() == 200) {
                    final UserBoardCommentResponse result = new Gson().fromJson(source.getResult(), UserBoardCommentResponse.class);

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            messageText.setText("");
                            // The comment is added to the post it was sent for.
                            userboard.getCommentList().add(result.getUserBoardComment());
                            // The redraw rebuilds the post's comment views, which now include the
                            // new comment.
                            userboardListAdapter.notifyDataSetChanged();
                            // Cleared only on success, so after a failure the next send still
                            // replies to the same post.
                            userboardFragment.userboard = null;
                        }
                    });
                } else {
                    DialogHelper.showResponseError(getActivity(), false, e, source);
                }
            }
        });
    }

    /**
     * Views of one post row, cached in the row's tag so getView can rebind without looking them up
     * again.
     */
    public class UserboardViewHolder {
        public ImageView profileImage;
        public TextView nameText;
        public ImageView genderImage;
        public TextView ageText;
        public TextView contentText;

        public TextView createdAtText;
        public Integer userBoardSeq;
        /**
         * Set by deleteCell on a collapsed row; it makes getView inflate a new layout instead of
         * reusing this one.
         */
        public boolean needInflate;

        public ImageView replyImage;
        public Button commentButton;
        /**
         * Container for the post's comment rows, emptied and refilled by setUserboardRow.
         */
        public ViewGroup commentListView;
        /**
         * Visible only to the post's author or the board owner.
         */
        public IButton deleteButton;

    }

}
