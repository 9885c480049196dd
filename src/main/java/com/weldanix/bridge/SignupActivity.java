/*
 * Runs a two-page sign-up wizard and sends the collected data to the server. A single Signup
 * object held in the user field is shared with the step 2 fragment, which reads it into its views
 * and writes form input back into it. A photo picked or taken through ImageChooserManager stores
 * its file path in that object. httpSignup then posts the object as encoded JSON, as multipart
 * with the photo when a path is set, and finishes the activity after an HTTP 200 reply.
 */
package com.weldanix.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.android.wizardpager.wizard.ui.StepPagerStrip;
import com.weldanix.R;
import com.weldanix.bridge.model.Signup;
import com.weldanix.bridge.response.LoginResponse;
import com.google.gson.Gson;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.ChosenImage;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.ImageChooserListener;
import unnamed.ImageChooserManager;
import unnamed.ImageLoader;
import unnamed.UdidProvider;

public class SignupActivity extends RootActivity  implements ImageChooserListener {
	
	private Logger logger = LoggerFactory.getLogger(SignupActivity.class);
    Button backButton;
    ImageView backButtonImage;

	/**
	 * Holds the two step fragments in a fixed order, so page index 1 is always
	 * signupStep2Fragment.
	 */
	public MyPagerAdapter mPagerAdapter;
	public ViewPager mPager;

	//page
	private final int FRAGMENT_COUNT = 2;
	//step indicator
	StepPagerStrip mStepPagerStrip;

	/**
	 * Sign-up data shared with SignupStep2Fragment, which reads and writes it through
	 * getActivity(); it is created fresh in each onCreate.
	 */
	public Signup user;
	//fragment
    private SignupStep1Fragment signupStep1Fragment;
    SignupStep2Fragment signupStep2Fragment;

	/**
	 * Saved in onSaveInstanceState so the chooser can be rebuilt after the activity is recreated
	 * while the picker or camera is open.
	 */
	private int chooserType;
	private String filePath;
	private ImageChooserManager imageChooserManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);		
	    backButton		= (Button)findViewById(R.id.backButton);
        backButtonImage    = (ImageView)findViewById(R.id.backButtonImage);

	    user = new Signup();

	    // The fragments must exist before the adapter is built, because the MyPagerAdapter
	    // constructor adds these two fields to its list. After recreation the fragment manager
	    // already holds the restored step 2, which is the one the pager shows.
	    signupStep1Fragment = new SignupStep1Fragment();
	    Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	    signupStep2Fragment = restored != null ? (SignupStep2Fragment) restored : new SignupStep2Fragment();

		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
	    mPager = (ViewPager)findViewById(R.id.pager);
	    mPager.setAdapter(mPagerAdapter);

		mStepPagerStrip = (StepPagerStrip) findViewById(R.id.strip);
	    mStepPagerStrip.setPageCount(FRAGMENT_COUNT);	      
	    mStepPagerStrip.setOnPageSelectedListener(new StepPagerStrip.OnPageSelectedListener() {
				@Override
				public void onPageStripSelected(int position) {
				}
			});

	    // Each time page 1 becomes current, step 2 is refreshed from user so values set elsewhere
	    // show up, and the back button is shown only on that page.
	    mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) { 
		    	mStepPagerStrip.setCurrentPage(arg0);
		    	if (arg0 == SignupStep2Fragment.FRAGMENT_IDX) {
		    		signupStep2Fragment.setUser();	
    			    backButton.setVisibility(View.VISIBLE);
                    backButtonImage.setVisibility(View.VISIBLE);
		    	}else {
		    		backButton.setVisibility(View.GONE);
                    backButtonImage.setVisibility(View.GONE);
		    	}
			}
		});  	
	}

	/**
	 * View Pager Adapter
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = new ArrayList<Fragment>(); 
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(signupStep1Fragment);
			fragments.add(signupStep2Fragment);
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}


	//画像選択から戻ってきたイベントハンドエラー
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);	    
	    // If the activity was recreated while the picker or camera was open, imageChooserManager
	    // is null here, so it is rebuilt from the saved chooserType and filePath before the result
	    // is processed.
	    if (resultCode == RESULT_OK && (requestCode == ImageChooserManager.PICK_PICTURE || requestCode == ImageChooserManager.CAPTURE_PICTURE))  {
	        if (imageChooserManager == null) {
	        	reinitializeImageChooser();
	        }
	        imageChooserManager.processActivityResult(requestCode, intent);
	    }else if(RESULT_OK == resultCode && 265 == requestCode){//confirm signup exit
			finish();
	    }
	}

	/**
	 * Signup button
	 */
	public void onSignupButton() {
		httpSignup();
	}
    /**
     * backボタン
     */
    @Override
	public void onBackButton(View v) {
    	exit();
    }

    @Override
	public void onBackPressed() {
    	exit();
    }

	/**
	 * Shared by the back button and the system back key: from step 2 it steps back to page 0
	 * without confirming, and only on page 0 does it ask before leaving.
	 */
	public void exit() {
		if (mPager.getCurrentItem() > 0 ) {
			mPager.setCurrentItem(0, true);
		} else {
			// Request code 265 matches the branch in onActivityResult that finishes the activity
			// once the dialog returns RESULT_OK.
			openPop(getString(R.string.result_info), getString(R.string.confirm_signup_exit), getString(R.string.button_ok), getString(R.string.button_cancel), 265, null, null,true);
		}
	}

	/**
	 * 画像選択画面を開く
	 */
	public void chooseImage() {
	    chooserType = ImageChooserManager.PICK_PICTURE;
	    imageChooserManager = new ImageChooserManager(this,
	            ImageChooserManager.PICK_PICTURE, "myfolder", true);
	    imageChooserManager.setImageChooserListener(this);
	    try {
	        // choose() starts the picker and returns a path, which is kept so
	        // reinitializeImageChooser can hand it back after recreation.
	        filePath = imageChooserManager.choose();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * 写真を撮る
	 */
	public void takePicture() {
	    // Same flow as chooseImage, but in capture mode; the mode is recorded so a rebuilt chooser
	    // uses the same type.
	    chooserType = ImageChooserManager.CAPTURE_PICTURE;
	    imageChooserManager = new ImageChooserManager(this,
	            ImageChooserManager.CAPTURE_PICTURE, "myfolder", true);
	    imageChooserManager.setImageChooserListener(this);
	    try {
	        filePath = imageChooserManager.choose();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
	    // The listener may be called off the main thread, so view updates and the user change are
	    // posted to the UI thread.
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            if(image != null){
	            	String imageUrl = Uri.decode(Uri.fromFile(new File(image.getFilePath())).toString());
	                ImageLoader.getInstance().displayImage(imageUrl, signupStep2Fragment.profileImage);//画像表示
	                // Setting the path makes httpSignup send a multipart request with the image
	                // instead of a form body.
	                user.setImagePath(image.getFilePath()); 
	            }
	        }
	    });
	}

	@Override
	public void onError(final String reason) {
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            Toast.makeText(SignupActivity.this, reason, Toast.LENGTH_LONG).show();
	        }
	    });
	}

	private void reinitializeImageChooser() {
	    imageChooserManager = new ImageChooserManager(this, chooserType,
	            "myfolder", true);
	    imageChooserManager.setImageChooserListener(this);
	    imageChooserManager.reinitialize(filePath);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    outState.putInt("chooser_type", chooserType);
	    outState.putString("media_path", filePath);
	    // The keys written here are the ones onRestoreInstanceState checks, and each is read only
	    // when present.
	    super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    if (savedInstanceState != null) {
	        if (savedInstanceState.containsKey("chooser_type")) {
	            chooserType = savedInstanceState.getInt("chooser_type");
	        }
	        if (savedInstanceState.containsKey("media_path")) {
	            filePath = savedInstanceState.getString("media_path");
	        }
	    }
	    // The chooser fields are restored before super so they are set before any later result
	    // handling.
	    super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * HTTPリクエスト
	 */
	public void httpSignup() {

		//キーボードを閉じる
		if(getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
			);
		}

		String url = AppConfig.getBaseUrl() + "user/signupNew";			
	    // Ion request with a 6000 ms timeout and the stored access token sent as a header.
	    Builders.Any.B builder =  Ion.with(SignupActivity.this).load("POST",url)
	    		.setHeader("accessToken", AppPreferences.getString(SignupActivity.this,"ACCESSTOKEN"))
	    		.setTimeout(6000);

	    user.setUdid((new UdidProvider(getApplicationContext())).getUdid().toString());
		// The device UDID is set on user first, so it goes into the serialized JSON that apiClient
		// encodes.
		String sendJsonText = AppConfig.apiClient.encode(new Gson().toJson(user));

	    //画像のアップロードと、テキスト情報のアップロードとで分岐
		if (user.getImagePath() != null) {
			//画像選択あり
			builder.setMultipartParameter("signupData", sendJsonText);
			builder.setMultipartFile("profileImg", new File(user.getImagePath()));
			
		} else {
			builder.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			builder.setBodyParameter("signupData",sendJsonText);
		}
		//リクエストを送る
	    Future<Response<String>> future = builder.asString().withResponse();

	    future.setCallback(new FutureCallback<Response<String>>() {
	        @Override
	        public void onCompleted(Exception e, Response<String> result) {
	        	
	            // The && short-circuits, so result is not dereferenced when the request ends with
	            // an exception; any status other than 200 also goes to the error dialog.
	            if (e == null && result.getHeaders().getResponseCode() == HttpURLConnection.HTTP_OK) {

	            	LoginResponse loginResponse = new Gson().fromJson(result.getResult(), LoginResponse.class);
	            	processLogin(loginResponse);
	            	//画面を終了
	            	finish();

	            }else {
	                DialogHelper.showResponseError(SignupActivity.this, false,e,result);
	            }
	        }		                	  			                	
	    });    
	}	

}
