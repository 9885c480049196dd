/*
 * Shows the signed-in user's profile from the shared session and lets the user replace or delete
 * the profile photo. onResume and successful results redraw every field through setUser, which
 * always reads the session's current user. A photo change starts from a dialog: picking or
 * capturing goes through an ImageChooserManager whose listener is this activity, and a chosen file
 * is sent by httpUpload. Upload and delete both POST with the stored access token, and on HTTP 200
 * they update the session user, redraw and send a BROADCAST_USERINFO_CHANGED broadcast.
 * chooserType and filePath go into the saved state so the chooser can be rebuilt if the activity
 * was recreated meanwhile.
 */
package com.weldanix.bridge.profile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ChosenImage;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.Ion;
import unnamed.ImageChooserListener;
import unnamed.ImageChooserManager;
import unnamed.ImageLoadFailReason;
import unnamed.ImageLoader;
import unnamed.ImageLoadingListener;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.DialogHelper;

public class SettingProfileActivity extends RootActivity implements
		ImageChooserListener {
	private Logger logger = LoggerFactory
			.getLogger(SettingProfileActivity.class);

	private TextView nicknameText;
	private TextView ageText;
	private TextView ageText2;
	private TextView genderText;
	private TextView descriptionText;
	ImageView profileImage;
	private ImageView genderImage;
	private ImageView genderImage2;
	private TextView nameText; 
	/**
	 * True only after the remote photo finished loading, false after a delete; it picks which item
	 * array the photo dialog shows.
	 */
	boolean existPhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_profile);

		nameText = (TextView) findViewById(R.id.nameText);  
		nicknameText = (TextView) findViewById(R.id.nicknameText);
		ageText = (TextView) findViewById(R.id.ageText);
		ageText2 = (TextView) findViewById(R.id.ageText2);
		genderText = (TextView) findViewById(R.id.genderText);
		descriptionText = (TextView) findViewById(R.id.descriptionText);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		genderImage = (ImageView) findViewById(R.id.genderImage);
		genderImage2 = (ImageView) findViewById(R.id.genderImage2);

	}

	protected void onResume() {
		super.onResume();
		setUser();
	}

	/**
	 * bindUserView fills the gender icon, age, nickname and description; name, the second age
	 * field and the gender text and icon are filled here.
	 */
	void setUser() {
		AppUtils.bindUserView(AppSession.getInstance().getUser(), null,
				genderImage, ageText, nicknameText, descriptionText,
				getResources());

		nameText.setText(AppSession.getInstance().getUser().getName()); 
		// Appending "" makes a String, because setText with a bare int would look the number up as
		// a string resource id.
		ageText2.setText(AppSession.getInstance().getUser().getAge().intValue() + ""); 
		// Gender 0 means male; any other value shows female.
		if(AppSession.getInstance().getUser().getGender() == 0)
		{
			genderText.setText(getString(R.string.male));
			genderImage2.setImageResource(R.drawable.icon_man);
		} 
		else
		{
			genderText.setText(getString(R.string.female)); 
			genderImage2.setImageResource(R.drawable.icon_woman);
		} 

		// The remote image is loaded only when imgExist is exactly 1; otherwise the placeholder is
		// shown and existPhoto is left unchanged.
		if (1 == AppSession.getInstance().getUser().getImgExist()
				.intValue()) {
			ImageLoader.getInstance().displayImage(
					AppSession.getInstance().getUser().getMediumProfileImage(),
					profileImage, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, ImageLoadFailReason failReason) {
							profileImage
									.setImageResource(R.drawable.contents_photo_bg);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Only a finished load enables the full photo menu, including delete.
							existPhoto = true;
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else
			profileImage.setImageResource(R.drawable.contents_photo_bg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return for request 277 only redraws the profile from the session.
		if (RESULT_OK == resultCode && 277 == requestCode) {
			setUser();
		} else if (resultCode == RESULT_OK
				&& (requestCode == ImageChooserManager.PICK_PICTURE || requestCode == ImageChooserManager.CAPTURE_PICTURE)) {
			// 291 and 294 are the image chooser's pick / capture requests
			if (imageChooserManager == null) {
				// If the activity was recreated while the picker or camera was open, the manager
				// field is null, so it is rebuilt from the restored chooserType and filePath.
				reinitializeImageChooser();
			}
			imageChooserManager.processActivityResult(requestCode, data);
		}

	}

	/**
	 * Sends the file as multipart field profileImg with the accessToken header; no progress dialog
	 * is shown here.
	 */
	public void httpUpload(String filePath) {
		String url = AppConfig.getBaseUrl() + "user/updatePhoto";
		Builders.Any.B builder = Ion.with(this).load("POST", url)
				.setHeader("accessToken",
						AppPreferences.getString(SettingProfileActivity.this,
								"ACCESSTOKEN"));
		builder.setMultipartFile("profileImg", new File(filePath));
		builder.asString().withResponse()
				.setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception ex,
							Response<String> result) {
						// Success needs both no exception and HTTP 200; everything else goes to
						// DialogHelper with the exception and result.
						if (ex == null && result.getHeaders().getResponseCode() == 200) {
							// The view and session updates are posted to the UI thread because
							// they touch views.
							runOnUiThread(new Runnable() {
								public void run() {
									AppSession.getInstance().getUser()
											.setModifiedAt(new Date().getTime());
									// Setting imgExist to 1 makes the following setUser load the
									// remote photo.
									AppSession.getInstance().getUser()
											.setImgExist(1);
									Toast.makeText(
											SettingProfileActivity.this,
											getString(R.string.result_modified),
											Toast.LENGTH_SHORT).show(); 
									setUser();
									Intent intent = new Intent(
											"BROADCAST_USERINFO_CHANGED");
									sendBroadcast(intent);
								}
							});
						} else
						{
							DialogHelper.showResponseError(
									SettingProfileActivity.this, false, ex,
									result);
						}
					}
				});
	}

	/**
	 * Blocks the screen with a non-cancelable progress dialog while the delete request runs, with
	 * a 6000 ms timeout.
	 */
	public void httpDeletePhoto() {
		// Dialog 생성
		final ProgressDialog dialog = new ProgressDialog(
				SettingProfileActivity.this, R.style.MyTheme);
		dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		dialog.setCancelable(false);
		dialog.show(); 
		 
		Builders.Any.B builder = Ion
				.with(this)
				.load("POST",
						AppConfig.getBaseUrl()
								+ "user/deletePhoto")
								.progressDialog(dialog)
								.setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN")).setTimeout(6000); 
		 
		builder.asString()
		.withResponse()
		.setCallback(
				new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception ex,
							Response<String> result) {
						// Dismissed before branching so the dialog closes on success and on error
						// alike.
						dialog.dismiss();
						if (ex == null && result.getHeaders().getResponseCode() == 200) {
							// Clearing imgExist and existPhoto makes setUser show the placeholder
							// and the next photo dialog use the shorter array.
							AppSession.getInstance().getUser()
									.setImgExist(0);
							existPhoto = false;
							setUser();
							Intent intent = new Intent(
									"BROADCAST_USERINFO_CHANGED");
							sendBroadcast(intent);
						} else
							DialogHelper.showResponseError(
									SettingProfileActivity.this,
									false, ex, result);
					}
				});
	}

	/**
	 * A new manager is built on every call; chooserType and the path returned by choose() are kept
	 * for onSaveInstanceState and reinitializeImageChooser. If choose() throws, the trace is
	 * printed and filePath keeps its earlier value.
	 */
	public void chooseImage() {
		chooserType = ImageChooserManager.PICK_PICTURE;
		imageChooserManager = new ImageChooserManager(this, ImageChooserManager.PICK_PICTURE, "myfolder",
				true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as chooseImage but in capture mode, so filePath holds the path choose() returned
	 * for the camera output.
	 */
	public void takePicture() {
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
		// A null image is ignored; otherwise the upload is started on the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (image != null) {
					httpUpload(image.getFilePath());
				}
			}
		});
	}

	@Override
	public void onError(final String reason) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SettingProfileActivity.this, reason,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Must run before processActivityResult whenever the manager is missing; it reuses the saved
	 * type and path.
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType,
				"myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys here must match those read in onRestoreInstanceState.
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", filePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Each value is restored only if its key is present, so missing keys leave the field at
		// its default.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("chooser_type")) {
				chooserType = savedInstanceState.getInt("chooser_type");
			}
			if (savedInstanceState.containsKey("media_path")) {
				filePath = savedInstanceState.getString("media_path");
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onProfileBgImageButton(View view) {
	}

	/**
	 * Each of these button handlers only opens the matching edit screen; returning triggers
	 * onResume, which redraws the profile.
	 */
	public void onNicknameButton(View view) {
		goSettingNameActivity();
	}
	public void onAgeButton(View view) {
		goSettingAgeActivity();
	}
	public void onGenderButton(View view) {
		goSettingGenderActivity();
	}
	public void onDescriptionButton(View view) {
		goSettingDescriptionActivity();
	}

	@SuppressLint("NewApi")
	public void onPhotoChangeButton(View view) {
		AlertDialog.Builder builder;
		// The themed constructor exists only above API 10, hence the version check and the lint
		// suppression.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}

		builder.setCancelable(true);
		builder.setItems(existPhoto ? R.array.PHOTO_PROFILE_SETTING
				: R.array.PHOTO_CHANGE_ITEMS2,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's position: 0 takes a picture, 1 picks one, 2
						// deletes; any other position does nothing.
						switch (which) {
						case CHOICE_TAKE_PICTURE:
							takePicture();
							break;
						case CHOICE_CHOOSE_PICTURE:
							chooseImage();
							break;
						case CHOICE_DELETE_PICTURE:
							httpDeletePhoto();
							break;
						}
					}
				});
		builder.show();
	}

	 /**
	  * chooserType and filePath survive recreation through the saved state; imageChooserManager
	  * does not and is rebuilt on demand.
	  */
	 private int chooserType;
	 private ImageChooserManager imageChooserManager;
	 private String filePath;
	
	/**
	 * Row positions in the photo dialog's item arrays.
	 */
	private final static int CHOICE_TAKE_PICTURE = 0;
	private final static int CHOICE_CHOOSE_PICTURE = 1;
	private final static int CHOICE_DELETE_PICTURE = 2;
}
