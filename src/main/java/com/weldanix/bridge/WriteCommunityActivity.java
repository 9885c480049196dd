/*
 * Lets the user write a post and send it to the server in one of two modes, chosen by the
 * launching intent's "type" extra: a community board post that may carry images, or a text-only
 * message to another user's board. onCreate binds the views and keeps a live character counter.
 * The album and camera buttons start an ImageChooserManager whose onImageChosen callback shrinks
 * large images and adds them to imageList. A crop result replaces a list entry's path, and
 * setBitmapList redraws the thumbnails. onOkButton validates contentText through its annotations,
 * then calls httpCommunity or httpUserboard, which share listFuture so a new submit cancels the
 * pending one, while chooserType and filePath survive recreation through the saved instance state.
 */
package com.weldanix.bridge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.BoardWriteResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.masterdata.BoardWriteRequest;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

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
import unnamed.ImageCompressor;
import unnamed.ImageCropper;

/**
 * Receives picked or captured images as the ImageChooserListener registered in chooseImage,
 * takePicture and reinitializeImageChooser.
 */
public class WriteCommunityActivity extends RootActivity implements ImageChooserListener{
    
    Future<File> uploading;
    private Logger logger = LoggerFactory.getLogger(WriteCommunityActivity.class);

	/**
	 * FormValidator.validate in onOkButton reads these annotations: empty text fails with the
	 * required_content message, and fewer than 10 characters fails with required_content_min.
	 */
	@MinLength(value=10, messageId=R.string.required_content_min)
	@NotEmpty(messageId=R.string.required_content)
	EditText contentText;

    private RelativeLayout imageButtonView;
    private TextView ruleText, titleText;
    private ImageView uploadImage0, uploadImage1, uploadImage2;
    /**
     * Holds the pending submit request so that the next submit can cancel it first.
     */
    private Future<Response<String>> listFuture;
    /**
     * Set only in user-board mode, from the "user" extra; httpUserboard sends its sequence number
     * as the recipient.
     */
    private User user;
    /**
     * Values of the "type" extra; any value other than COMMUNITY_WRITE is handled as a user-board
     * write.
     */
    public static final int COMMUNITY_WRITE = 0;
    public static final int USERBOARD_WRITE = 1;
    /**
     * Attached images in order; setBitmapList maps index 0 to uploadImage0, index 1 to
     * uploadImage1 and later indexes to uploadImage2, and a crop result's "index" extra points
     * back into this list.
     */
    List<ChosenImage> imageList;
    private int type;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("[ WriteCommunityActivity Start ]");
        setContentView(R.layout.activity_write_community);

        Intent intent = getIntent();
        // A missing extra defaults to community mode.
        type = intent.getIntExtra("type", WriteCommunityActivity.COMMUNITY_WRITE);

        ruleText = (TextView)findViewById(R.id.ruleText);
        contentText = (EditText)findViewById(R.id.contentText);
        uploadImage0 = (ImageView)findViewById(R.id.uploadImage0);
        uploadImage1 = (ImageView)findViewById(R.id.uploadImage1);
        uploadImage2 = (ImageView)findViewById(R.id.uploadImage2);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        imageButtonView = (RelativeLayout)findViewById(R.id.imageButtonView);
        titleText = (TextView)findViewById(R.id.titleText);

        // Only community posts can carry images, so the image buttons are hidden in the other
        // mode.
        if(type == COMMUNITY_WRITE){
        	imageButtonView.setVisibility(View.VISIBLE);
        	
        }else{
        	imageButtonView.setVisibility(View.GONE);
        	
        	// User-board mode needs a "user" extra holding a User; its name fills the title_guest
        	// format string.
        	user = (User)getIntent().getExtras().get("user");
        	
        	titleText.setText(String.format(getString(R.string.title_guest), user.getName()));
        	
        }

        // Shows the starting counter, for example "0/" followed by max_board when the field is
        // empty.
        setRule(contentText.getText().toString().length());

        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence content, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable content) {
            	// Refreshes the counter after every edit; the counter only displays the length and
            	// does not cut text at max_board.
            	setRule(contentText.getText().toString().length());
            }
        });

        // Starts empty on each creation, because only the chooser type and path are kept in the
        // saved state, not the attached images.
        imageList = new ArrayList<ChosenImage>();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291: pick picture, 294: capture picture, 6709: crop
        if (resultCode == RESULT_OK && (requestCode == ImageChooserManager.PICK_PICTURE || requestCode == ImageChooserManager.CAPTURE_PICTURE)) {
            // The manager is gone if the activity was recreated while the picker was open, so it
            // is rebuilt from the restored chooserType and filePath.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.processActivityResult(requestCode, data);
        }else if(requestCode == 6709){

            if(resultCode == RESULT_OK){
                // The cropper hands back the output URI set in onDeleteButton, together with the
                // list index it was started with.
                Uri uri = ImageCropper.getOutput(data);
                int index = data.getIntExtra("index", 0);

                // Points the existing entry at the cropped file instead of adding a new image; the
                // index defaults to 0 when the extra is missing.
                imageList.get(index).setFilePath(uri.getPath());

                setBitmapList();

            }else if(resultCode == ImageCropper.RESULT_ERROR){
                // Only the cropper's error code shows a message; any other non-OK result, such as
                // a cancel, leaves the list untouched.
                Throwable error = ImageCropper.getError(data);
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void onOkButton(View v){

		// A failed validation shows a popup on the field and sends nothing.
		if(FormValidator.validate(this, new SimpleErrorPopupCallback(this))){
			// Resets the bar before uploadProgressBar drives it during a community upload.
			progressBar.setProgress(0);

			if(type == COMMUNITY_WRITE){
				httpCommunity();

			}else{
				httpUserboard();
			}
			
		}
    }
    public void onAlbumButton(View v){
        chooseImage();
    }
    public void onCameraButton(View v){
        takePicture();
    }

    /**
     * Writes "typed/max"; for example, 42 characters with a max_board of 500 gives "42/500".
     */
    final void setRule(int contentSize ){
        ruleText.setText(contentSize
        		+ "/"
                + getResources().getInteger(R.integer.max_board));
    }
    
    /**
     * Hides all three slots first so that a removed image disappears, then shows one slot for each
     * list entry and loads its file path through Ion.
     */
    final void setBitmapList(){
        uploadImage0.setVisibility(View.GONE);
        uploadImage1.setVisibility(View.GONE);
        uploadImage2.setVisibility(View.GONE);

        for(int i=0; i<imageList.size(); i++){
            ChosenImage chosenImage = imageList.get(i);
            if(i==0){
                uploadImage0.setVisibility(View.VISIBLE);
                Ion.with(uploadImage0).load(chosenImage.getFilePath());
            }else if(i==1){
                uploadImage1.setVisibility(View.VISIBLE);
                Ion.with(uploadImage1).load(chosenImage.getFilePath());
            }else{
                uploadImage2.setVisibility(View.VISIBLE);
                Ion.with(uploadImage2).load(chosenImage.getFilePath());
            }
        }
    }

    /**
     * The themed Builder constructor needs API 11, which the SDK_INT check above GINGERBREAD_MR1
     * ensures at run time.
     */
    @SuppressLint("NewApi")
    public void onDeleteButton(View v){
    	
    	// Hides the soft keyboard before the edit dialog opens.
    	if(getCurrentFocus() != null) {
    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    	}
        // Each thumbnail's tag holds its list index as text, for example "1" for uploadImage1; a
        // non-numeric tag would throw NumberFormatException.
        final int imageIndex = Integer.parseInt(((ImageView)v).getTag().toString());
        
        AlertDialog.Builder builder;
        
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
        	builder = new AlertDialog.Builder(WriteCommunityActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(WriteCommunityActivity.this);
		}
        builder.setCancelable(true);
        // The first item of PHOTO_EDIT_ITEM crops and the second deletes; any other choice does
        // nothing.
        builder.setItems(R.array.PHOTO_EDIT_ITEM , new DialogInterface.OnClickListener(){
                             public void onClick(DialogInterface dialog, int which) {
                                 switch (which) {
                                     case 0: // crop
                                         ChosenImage chosenImage = imageList.get(imageIndex);

                                         String path = chosenImage.getFilePath();
                                         String extension = chosenImage.getExtension();
                                         // Derives the crop output beside the source by putting an
                                         // underscore before the extension, so photo.jpg becomes
                                         // photo_.jpg; String.replace changes every occurrence of
                                         // ".jpg" in the path.
                                         String target = "." + extension;
                                         String replacement = "_." + extension;

                                         path = path.replace(target, replacement);

                                         Uri destination = Uri.fromFile(new File(path));

                                         // The index travels with the crop so that
                                         // onActivityResult can update the same entry.
                                         new ImageCropper(Uri.fromFile(new File(imageList.get(imageIndex).getFilePath())) , imageIndex)
                                                 .withOutput(destination)
                                                 .start(WriteCommunityActivity.this);
                                         break;
                                     case 1: //delete
                                         // Later images shift down one index, and the thumbnails
                                         // are redrawn to match.
                                         imageList.remove(imageIndex);
                                         setBitmapList();
                                         break;
                                     default:
                                         break;
                                 }
                             }
                         });
        builder.show();
    }

    private String filePath;
    private int chooserType;
    private ImageChooserManager imageChooserManager;

    /**
     * Each tap builds a fresh manager and stores chooserType and the returned filePath so that
     * onSaveInstanceState can keep them; exceptions from choose are printed and otherwise ignored.
     */
    private void chooseImage() {
        chooserType = ImageChooserManager.PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ImageChooserManager.PICK_PICTURE, "myfolder", true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void takePicture() {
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

    /**
     * Largest width or height passed to ImageCompressor, used for both sides.
     */
    int maxSize = 300;

    @Override
    public void onImageChosen(final ChosenImage image) {

        // List and view updates are posted to the UI thread because the chooser callback is not
        // bound to it here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                	
                	// Width and height arrive as strings. An image with either side above 300,
                	// such as 1200x800, is compressed to fit 300x300 before it is added, while a
                	// 300x200 image is added as it is.
                	if(Integer.parseInt(image.getWidth()) > maxSize
                			|| Integer.parseInt(image.getHeight()) > maxSize) {
            			try {
            				image.setFilePath(ImageCompressor.compressImage(image.getFilePath(), maxSize, maxSize));
        				
            				imageList.add(image);
            				
            			} catch (Exception e) {
            				// When compression throws, the image is not added and a network-error
            				// dialog is shown instead.
            				DialogHelper.showNetworkError(WriteCommunityActivity.this, false);
        					e.printStackTrace();
            			}
                	} else {
                		imageList.add(image);
                	}
                	
                    // Also runs after a failed compression, which leaves the thumbnails unchanged.
                    setBitmapList();
                }
            }
        });
    }

    @Override
    public void onError(final String reason) {
        // Shows the chooser's reason as a long toast on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(WriteCommunityActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Should be called if the ImageChooserManager is null.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType,
                "myfolder", true);
        imageChooserManager.setImageChooserListener(this);
        // Passes the path returned by the earlier choose call, which comes from the saved state if
        // the activity was recreated.
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only chooser state is saved; the attached images and any running request are not.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each key is checked on its own, so a missing key keeps that field's current value.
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

    /**
     * Posts the content to board/write with the stored access token, then on HTTP 200 forwards the
     * returned board to MasterServer and closes the screen.
     */
    public void httpCommunity(){
    	
		// Cancels any earlier submit so that only one request is in flight.
		if (listFuture != null) {
			listFuture.cancel(true);
		}
    	
    	if(getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    	
		String url = AppConfig.getBaseUrl() + "board/write";
		
		Builders.Any.B builder = Ion.with(this)
				.load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"));
		builder.uploadProgressBar(progressBar);
		
		// With images the body is multipart, with one file part per image named image0, image1 and
		// so on; without images it is a URL-encoded form with the same content and categorySeq
		// fields.
		if(imageList.size() > 0){
			builder.setMultipartParameter("content", contentText.getText().toString());
			// The category comes from MainActivity's static childCategory, which the callback
			// reads again.
			builder.setMultipartParameter("categorySeq", MainActivity.childCategory.getCategorySeq().intValue()+"");
				for(int i=0; i<imageList.size(); i++){
					builder.setMultipartFile("image"+i, new File(imageList.get(i).getFilePath()));
				}
			
		}else{
			builder.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			builder.setBodyParameter("content", contentText.getText().toString());
			builder.setBodyParameter("categorySeq", MainActivity.childCategory.getCategorySeq().intValue()+"");
		}
		
		listFuture = builder.asString()
				           .withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> res) {
						// A transport error or any status other than 200 shows an error dialog and
						// keeps the screen open.
						if (e != null || res.getHeaders().getResponseCode() != 200) {
							DialogHelper.showResponseError(WriteCommunityActivity.this, false, e, res);
							return;
						}
						Gson gson = new Gson();
						
						// Parses the JSON body, then overwrites the board's category with the
						// current childCategory before wrapping it in a BoardWriteRequest.
						BoardWriteResponse boardResponse = gson.fromJson(res.getResult(), BoardWriteResponse.class);
						
						Board board = boardResponse.getBoard();
						
						board.setCategorySeq(MainActivity.childCategory.getCategorySeq());
						
						BoardWriteRequest request = new BoardWriteRequest();
						
						request.setBoard(board);
						request.setCategorySeq(board.getCategorySeq());
						request.setMsgType("18");
						
						// Passes the stored board to MasterServer before the screen closes.
						MasterServer.getInstance().boardWrite(request);

						finish();
					}
		});
    }
    
    public void httpUserboard(){

		if(listFuture != null) {
			listFuture.cancel(true);
		}
    	
    	if(getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    	
    	// Sends a text-only form to userBoard with the recipient's sequence number and a 6000 ms
    	// timeout, with no images and no progress bar.
    	String url = AppConfig.getBaseUrl() + "userBoard";
    	
		Builders.Any.B builder = Ion.with(this)
				.load("POST", url)
				.setHeader("accessToken", AppPreferences.getString(this, "ACCESSTOKEN"))
				.setTimeout(6000);
    	
		builder.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		builder.setBodyParameter("toUserSeq", user.getUserSeq().intValue()+"");
		builder.setBodyParameter("content", contentText.getText().toString());
		
		listFuture = builder.asString()
				           .withResponse().setCallback(new FutureCallback<Response<String>>() {
					@Override
					public void onCompleted(Exception e, Response<String> res) {
						// The screen closes once the post is stored; a failure keeps the typed post.
						if (e != null || res.getHeaders().getResponseCode() != 200) {
							DialogHelper.showResponseError(WriteCommunityActivity.this, false, e, res);
							return;
						}
						finish();
                    }

		});
    }
}
