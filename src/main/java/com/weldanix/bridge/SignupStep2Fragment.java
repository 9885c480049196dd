/*
 * Second sign-up step: it shows and edits the nickname, description, profile photo, age and gender
 * held in SignupActivity's shared user object. setUser copies that object into the views and is
 * called on creation, on page selection, after the age result and after the photo is removed.
 * Button handlers write gender, age and photo changes straight into the object, while name and
 * description are copied from the text fields only when leaving the page. Next validates the
 * annotated fields before it triggers the activity's sign-up request.
 */
package com.weldanix.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.R;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ImageLoader;

public class SignupStep2Fragment extends Fragment {

	/**
	 * Page index in the activity's pager; SignupActivity compares it with the selected page to
	 * decide when to refresh this fragment.
	 */
	public static final int FRAGMENT_IDX = 1;

	private Logger logger = LoggerFactory.getLogger(SignupStep2Fragment.class);
	private TextView ageText;
	private TextView emailText;		
	private ImageView maleSelectImage;
	private ImageView femaleSelectImage;
	private Button nextButton;
	private Button prevButton;
	private Button photoButton;
	private Button ageButton;
	private Button maleButton;
	private Button femaleButton;
	public  ImageView profileImage;
	
	/**
	 * FormValidator reads these annotations in nextButton: the nickname must be non-empty and 3 to
	 * 20 characters long.
	 */
	@NotEmpty(messageId = R.string.required_nickname)
	@MinLength(value = 3, messageId = R.string.required_nickname_min)
	@MaxLength(value = 20, messageId = R.string.required_nickname_min)
	private EditText nicknameText;
	private EditText descriptionText;	
	private List<String> mChoices = new ArrayList<String>();	
	
	/**
	 * Set to this in onCreate so the click listener can pass the fragment itself to
	 * openPopAgeSelectActivity.
	 */
	SignupStep2Fragment fragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_signup_step2, container,false);

        mChoices.clear();

	    nextButton      = (Button)view.findViewById(R.id.nextButton);
	    prevButton      = (Button)view.findViewById(R.id.prevButton);
	    photoButton     = (Button)view.findViewById(R.id.photoButton);

	    maleButton    = (Button)view.findViewById(R.id.maleButton);
	    femaleButton    = (Button)view.findViewById(R.id.femaleButton);
	    ageButton       = (Button)view.findViewById(R.id.ageButton);
	    
	    emailText 		= (TextView)view.findViewById(R.id.emailText);

	    ageText    	= (TextView)view.findViewById(R.id.ageText);

	    nicknameText    = (EditText)view.findViewById(R.id.nicknameText);
	    descriptionText = (EditText)view.findViewById(R.id.descriptionText);
        profileImage    = (ImageView)view.findViewById(R.id.profileImage);
	    maleSelectImage  = (ImageView)view.findViewById(R.id.maleSelectImage);
	    femaleSelectImage  = (ImageView)view.findViewById(R.id.femaleSelectImage);
	    
	    nextButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	nextButton();
	        }
	    });
	       
	    prevButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	prevButton();
	        }
	    });

	    ageButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
				((RootActivity)getActivity()).openPopAgeSelectActivity(((SignupActivity) getActivity()).user.getAge(), fragment);
	        }
	    });


	    photoButton.setOnClickListener(new View.OnClickListener() {
	        @SuppressLint("NewApi")
			@Override
	        public void onClick(View v) {
	        	android.app.AlertDialog.Builder builder;

	        	// API levels above 10 get the Holo light dialog theme; older versions use the
	        	// default theme.
	        	if (Build.VERSION.SDK_INT > 10) {
	        	    builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
	        	}else {
	        	    builder = new AlertDialog.Builder(getActivity());
	        	}
	        
	        	builder.setCancelable(true);
	        	// The item list depends on whether a photo is set, but the handler below maps the
	        	// same indexes in both cases: 0 takes a picture, 1 picks from the gallery, 2
	        	// clears the photo.
	        	int items = R.array.PHOTO_CHANGE_ITEMS2;
	        	if (((SignupActivity) getActivity()).user.getImagePath() != null) {
	        		items = R.array.PHOTO_PROFILE_SETTING;
	        	}
	        	
	        	builder.setItems(items, new DialogInterface.OnClickListener(){			
				@Override
			        public void onClick(DialogInterface dialog, int which) {
				switch ( which ) {
					case 0: 
		        	   ((SignupActivity) getActivity()).takePicture();
		        	  break;
					case 1: 
		        	   ((SignupActivity) getActivity()).chooseImage();
		        	  break;
					case 2: 
						//プロフィール写真を削除
						((SignupActivity) getActivity()).user.setImagePath(null);
						// Calling setUser after the path is cleared puts the placeholder drawable
						// back into profileImage.
						setUser();	
					break;

				default:
					break;
				}
			}
		});
        	builder.show();
	        }
	    });


	    // Gender is stored as a string code: "0" for male, "1" for female.
	    maleButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	((SignupActivity) getActivity()).user.setGender("0");
	        	setGenderButton();
	        }
	    });

	    femaleButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	((SignupActivity) getActivity()).user.setGender("1");
	        	setGenderButton();
            }
	    });

		setUser();

		return view; 
	}

  
	//年齢のカスタムダイアログから戻ってきたイベントハンドエラー
	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent); 
	    // Request code 310 is treated as the age picker result; if the "age" extra is missing, 18
	    // is used.
	    if (Activity.RESULT_OK == resultCode && requestCode == 310) {
	    	int age = intent.getIntExtra("age",18);
	    	((SignupActivity) getActivity()).user.setAge(age);
	    	setUser();
		}
	}
	
	
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }
    

    /**
     * Any gender other than "0" selects the female button, so an unset or unknown code shows as
     * female.
     */
    final void setGenderButton(){
        maleButton.setSelected(false);
        femaleButton.setSelected(false);
        if (((SignupActivity) getActivity()).user.getGender().equals("0")){
            maleButton.setSelected(true);
            maleSelectImage.setVisibility(View.VISIBLE);
            femaleSelectImage.setVisibility(View.GONE);
        }else{
            femaleButton.setSelected(true);
            maleSelectImage.setVisibility(View.GONE);
            femaleSelectImage.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onResume() {
		super.onResume();		
	}

	/**
	 * ユーザ情報から情報を設定
	 */
	public void setUser(){
		
		//Email
		if (((SignupActivity) getActivity()).user.getEmail() != null) {
			emailText.setText(((SignupActivity) getActivity()).user.getEmail());
		}
		
		//ニックネーム
		if (((SignupActivity) getActivity()).user.getName() != null) {
			nicknameText.setText(((SignupActivity) getActivity()).user.getName());
		}
		//description
		if (((SignupActivity) getActivity()).user.getDescription() != null) {
			descriptionText.setText(((SignupActivity) getActivity()).user.getDescription());
		}
		//画像
		if (((SignupActivity) getActivity()).user.getImagePath() != null) {							
        	String imageUrl = Uri.decode(Uri.fromFile(new File(((SignupActivity) getActivity()).user.getImagePath())).toString());
			ImageLoader.getInstance().displayImage(imageUrl,profileImage);//画像表示
		} else {
			profileImage.setImageResource(R.drawable.contents_photo_bg);
		}
		//年齢
		ageText.setText( String.valueOf(((SignupActivity) getActivity()).user.getAge().intValue()));

		//性別
		setGenderButton();
	
	}	
	
	@Override
	  public void onAttach(Activity activity) {
	    super.onAttach(activity);
	  }

   /**
    * Only after validation passes are the nickname and description copied into user and the
    * sign-up request started through the activity.
    */
   public void nextButton() {

       //validate
       if (FormValidator.validate(this, new SimpleErrorPopupCallback(((SignupActivity) getActivity())))) {

           ((SignupActivity) getActivity()).user.setName(nicknameText.getText().toString());
           ((SignupActivity) getActivity()).user.setDescription(descriptionText.getText().toString());
           ((SignupActivity) getActivity()).onSignupButton();
       }
   }
	
	/**
	 * Unlike nextButton, this saves the text fields without validating them, so input is kept when
	 * the user returns to step 2.
	 */
	public void prevButton() {
		((SignupActivity) getActivity()).user.setDescription(descriptionText.getText().toString());
		((SignupActivity) getActivity()).user.setName(nicknameText.getText().toString());
		((SignupActivity) getActivity()).mPager.setCurrentItem(0);
	}
	
}
