/*
 * Hosts a CommunityFragment for a single board item whose ids arrive as intent extras, and shows
 * the board author's profile in a header. onCreate copies four sequence ids into the fragment's
 * fields, registers the fragment with the master server session and commits it into the
 * communityFragment container. Acting as a CommunityListener, a loaded board fills the header, a
 * chosen user opens that user's home screen, and recent alarms are ignored.
 */
package com.weldanix.bridge;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.main.CommunityFragment;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.model.UserAlarm;
import com.weldanix.bridge.server.MasterServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppUtils;

public class CommunityDetailActivity extends RootActivity implements CommunityListener {

	protected TextView nameText;
	protected TextView ageText;
	public ImageView profileImage;
	public ImageView genderImage;
	private int userAlarmSeq;
	private int boardSeq;
	private int boardCommentSeq;
	private int boardCommentReplySeq;
	private CommunityFragment communityFragment;

	private Logger logger = LoggerFactory
			.getLogger(CommunityDetailActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);

		nameText = (TextView) findViewById(R.id.nameText);
		ageText = (TextView) findViewById(R.id.ageText);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		genderImage = (ImageView) findViewById(R.id.genderImage);

		// Each missing extra defaults to 0.
		userAlarmSeq = getIntent().getIntExtra("userAlarmSeq", 0);
		boardSeq = getIntent().getIntExtra("boardSeq", 0);
		boardCommentSeq = getIntent().getIntExtra("boardCommentSeq", 0);
		boardCommentReplySeq = getIntent().getIntExtra("boardCommentReplySeq",
				0);

		communityFragment = new CommunityFragment();

		// Set before the transaction adds the fragment, so they are in place when its lifecycle
		// begins.
		communityFragment.userAlarmSeq = userAlarmSeq;
		communityFragment.boardSeq = boardSeq;
		communityFragment.boardCommentSeq = boardCommentSeq;
		communityFragment.boardCommentReplySeq = boardCommentReplySeq;

		MasterServer.getInstance().getSession().registerListener(communityFragment);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.communityFragment, communityFragment);
		transaction.commit();

	}

	/**
	 * Pairs the registration in onCreate: a closed screen's fragment, whose activity is gone, would
	 * throw on the next push and keep it from the listeners after it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MasterServer.getInstance().getSession().unregisterListener(communityFragment);
	}

	@Override
	public void loadBoard(Board board) {
		// Unlike the chat rows, this passes ageText, so the header also shows the author's age.
		AppUtils.bindUserView(board.getUser(), profileImage, genderImage, ageText, nameText, null, getResources());
	}

	@Override
	public void addRecentAlarm(UserAlarm alarm) {
	}

	@Override
	public void setUser(User user) {
		goHomeActivity(user.getUserSeq(), null);
	}
}
