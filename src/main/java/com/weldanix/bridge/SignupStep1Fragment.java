/*
 * First signup page: the next button copies the typed email into the hosting SignupActivity's user
 * and moves that activity's pager to SignupStep2Fragment's index.
 */
package com.weldanix.bridge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldanix.R;

/**
 * Signup page 0: the email goes into the shared user, then the pager moves to step 2.
 */
public class SignupStep1Fragment extends Fragment {

	private EditText emailText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_signup_step1, container, false);
		// Kept in a field so the click listener reads the text at tap time, not at inflation.
		emailText = (EditText) view.findViewById(R.id.emailText);
		// The casts mean this fragment works only inside SignupActivity. The email is stored as
		// typed, with no check for empty input.
		view.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SignupActivity) getActivity()).user.setEmail(emailText.getText().toString());
				((SignupActivity) getActivity()).mPager.setCurrentItem(SignupStep2Fragment.FRAGMENT_IDX);
			}
		});
		return view;
	}
}
