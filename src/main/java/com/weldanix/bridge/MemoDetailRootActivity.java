/*
 * Shows the memo conversation with one target user (the user field, which must be set before any
 * load, send or connect), and keeps it live over a socket session. httpMemoList loads history over
 * HTTP into chatList, which ChatFragment reads through getChatList, getUnreadMemoSeq and
 * requestMemoList. Each successful load calls checkConnection, which opens the MemoServer session
 * on a background task. The session then reports back through onConnected, which authorizes, and
 * onReceived, which dispatches on message type. Picked or captured pictures travel from
 * onImageButton through the ImageChooserManager callbacks to httpMemoFile. That method uploads the
 * file, then announces it over the socket, and the server's echo is what adds it to chatList.
 */
package com.weldanix.bridge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.model.Chat;
import com.weldanix.bridge.model.Memo;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.response.MemoListResponse;
import com.weldanix.bridge.response.MemoResponse;
import com.weldanix.bridge.server.MemoServer;
import com.weldanix.bridge.server.SessionListener;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.server.memodata.AuthorizeMemoRequest;
import com.weldanix.bridge.server.memodata.AuthorizeMemoResponse;
import com.weldanix.bridge.server.memodata.ExitMemoResponse;
import com.weldanix.bridge.server.memodata.ReceiveMemoRequest;
import com.weldanix.bridge.server.memodata.ReceiveMemoResponse;
import com.weldanix.bridge.server.memodata.SendMemoRequest;
import com.weldanix.bridge.server.memodata.SendMemoResponse;
import com.weldanix.bridge.widget.IButton;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.ChosenImage;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.ImageChooserListener;
import unnamed.ImageChooserManager;

@SuppressLint("NewApi")
public class MemoDetailRootActivity extends RootActivity implements ImageChooserListener, ChatActivityInterface, SessionListener {

    /**
     * Socket client for live memos; created in onCreate and stopped on back navigation, on the
     * back button, or when the user ends after a failure.
     */
    public MemoServer memoServer;

	protected Logger logger = LoggerFactory.getLogger(MemoDetailRootActivity.class);
	
	/**
	 * Same object as this, assigned in onCreate so the inner connect task can pass it to the
	 * server as the session listener.
	 */
	protected MemoDetailRootActivity activity;
	
	/**
	 * Chats ordered oldest first: older pages are inserted at index 0 and new ones appended.
	 * ChatFragment reads this same list object.
	 */
	protected List<Chat> chatList;
	
	public ChatFragment chatFragment;
	
	/**
	 * Pending history request, kept so a later list load or upload can cancel it.
	 */
	protected Future<Response<String>> listFuture;
	
	/**
	 * Memo sequence returned by getUnreadMemoSeq; set from the list response, from the newest chat
	 * when the authorize reply shows the target live, and from type "22" replies.
	 */
	protected int lastUnreadMessageSeq;
	public IButton sendButton;
	
	public EditText memoText;
	public ImageView profileImage;
	public ImageView genderImage;
	public ImageView liveImage;
	
	protected TextView nameText;
	protected TextView ageText;
	
	public User user;
	
	public ProgressBar progressBar;
	
	/**
	 * Defines a chooser activity type. Useful to re-initialize the library
	 * after rotation.
	 */
	private int chooserType;
	/**
	 * Can be null when onActivityResult arrives after the activity was recreated; rebuilt there by
	 * reinitializeImageChooser.
	 */
	private ImageChooserManager imageChooserManager;

	/**
	 * Path returned by choose(); saved across recreation so reinitializeImageChooser can hand it
	 * back to the new manager.
	 */
	private String filePath;

	/**
	 * Offers two choices: item 0 takes a picture, item 1 picks one from the gallery; any other
	 * index does nothing.
	 */
	public void onImageButton(View view) {
		AlertDialog.Builder dlg;
		// The Builder constructor that takes a theme exists only on API 11 and later, so older
		// devices get the default dialog.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		    dlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
		    dlg = new AlertDialog.Builder(this);
		}
		dlg.setCancelable(true);
		dlg.setItems(R.array.PHOTO_CHANGE_ITEMS2, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

					case 0:
					takePicture();
					break;
					case 1:
					chooseImage();
					break;
				}

			}
		});

		dlg.show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results for the two chooser request codes are forwarded; a cancelled
		// pick or capture leaves no trace.
		if (resultCode == RESULT_OK) {
			if (requestCode == ImageChooserManager.PICK_PICTURE) {
				// Null here means the activity was recreated while the chooser was open;
				// chooserType and filePath restored from the bundle rebuild it.
				if (imageChooserManager == null) {
					reinitializeImageChooser();
				}
				imageChooserManager.processActivityResult(requestCode, data);
			} else if (requestCode == ImageChooserManager.CAPTURE_PICTURE) {
				if (imageChooserManager == null) {
					reinitializeImageChooser();
				}
				imageChooserManager.processActivityResult(requestCode, data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only prepares state: the socket is not opened here but after the first successful
		// history load, via checkConnection.
		super.onCreate(savedInstanceState);

		logger.debug("[ MemoDetailActivity Start ]");
	    
		activity = this;
	    
	    this.chatList = new ArrayList<Chat>();
	    chatFragment = new ChatFragment();
	    chatFragment.isMemo = true;
	    memoServer = new MemoServer();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        // Stopped after super returns, so the socket does not outlive the screen when the user
        // leaves by back.
        memoServer.stopClient();
	}

	@Override
	public void onBackButton(View view) {
		super.onBackButton(view);
        memoServer.stopClient();
	}

	/**
	 * minSeq set means loading older memos, which are prepended; both bounds null means a fresh
	 * load that replaces the list and scrolls to the end.
	 */
	public void httpMemoList(Integer targetUserSeq, final Integer minSeq, final Integer maxSeq) {
	    
		// A new list load cancels the one still pending. httpMemoFile cancels it too, but keeps its
		// upload out of listFuture, so no list load cancels an upload.
		if (this.listFuture != null) {
			this.listFuture.cancel(true);
		}
		
		// A fresh load clears first, so reloading does not duplicate chats already shown.
		if ( (minSeq == null) && (maxSeq == null) ) {
			this.chatList.clear();
		}
		AppUtils.cancelNotification(getApplicationContext(), 0);
		
		String PATH = AppConfig.getBaseUrl()+"memo/memoDetail";

		// Authenticated with the token stored in preferences, with a 6000 ms timeout.
		Builders.Any.B postBuilder = Ion.with(this).load("POST", PATH).setHeader("accessToken", AppPreferences.getString(MemoDetailRootActivity.this, "ACCESSTOKEN")).setTimeout(6000);
		
		// targetUserSeq is unboxed, so it must not be null.
		postBuilder.setBodyParameter("targetUserSeq", targetUserSeq.intValue() + "");
		
		if ( minSeq != null )
		    postBuilder.setBodyParameter("minSeq", minSeq + "");
		
		if ( maxSeq != null )
		    postBuilder.setBodyParameter("maxSeq", maxSeq + "");
		
		this.listFuture = postBuilder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				
				// e is tested first, so result is read only when no exception came back; any other
				// outcome, including a non-200 status, shows the error dialog.
				if ((e == null) && (result.getHeaders().getResponseCode() == 200)) {
	    
				    MemoListResponse memoListResponse = new Gson().fromJson(result.getResult(), MemoListResponse.class);
					
				    // Absent in a response, the previous unread boundary is kept.
				    if ( memoListResponse.getMemoSeq() != null ) {
				        lastUnreadMessageSeq = memoListResponse.getMemoSeq();
				    }
				    
				    if ( memoListResponse.getMemoList() != null ) {
				    	
			    		List<Memo> itemList = memoListResponse.getMemoList();
					
						// older memos are prepended, a fresh load is appended in order
						if (minSeq != null) {
	
							// Walking the page backwards while inserting at 0 keeps server order.
							// A page [5,6,7] inserts 7, then 6, then 5, giving 5,6,7 ahead of the
							// chats already shown.
							for (int i = itemList.size() - 1; i >= 0; i--) {
	
							    Memo item = itemList.get(i);
							    
								Chat chat = new Chat();
								chat.setMemoSeq(item.getMemoSeq());
								
								// memoType arrives as a string. "0" becomes a text chat (type
								// "12"); any other number becomes a picture chat (type "17") whose
								// content is a URL; a non-numeric value throws
								// NumberFormatException.
								if ( Integer.parseInt( item.getMemoType() ) == 0 ) {
								    chat.setType("12");
								    chat.setContent(item.getContent());
								} else {
								    chat.setType("17");
								    // The URL pattern from settings receives memoSeq/1000 (integer
								    // division) and memoSeq, so memo 12345 formats with 12 and
								    // 12345.
								    chat.setContent( String.format( AppSession.getInstance().getSetting().getAndroidMemoPictureUrl(), chat.getMemoSeq()/1000, chat.getMemoSeq() ) );
								}
								
								chat.setUser(item.getUser());
								// Every loaded memo gets an unread count of 1.
								chat.setUnreadCount(1);
								
								chatList.add(0, chat);
							}
						} else {
						    
							for (Memo item : itemList) {
	
								Chat chat = new Chat();
								chat.setMemoSeq(item.getMemoSeq());
								
								if ( Integer.parseInt( item.getMemoType() ) == 0 ) {
								    chat.setType("12");
								    chat.setContent(item.getContent());
								} else {
								    chat.setType("17");
								    chat.setContent( String.format( AppSession.getInstance().getSetting().getAndroidMemoPictureUrl(), chat.getMemoSeq()/1000, chat.getMemoSeq() ) );
								}
								
								chat.setUser(item.getUser());
								chat.setUnreadCount(1);
								chatList.add(chat);
							}
						}
					
						// A page of 20 or more marks that older memos may exist. A last page of
						// exactly 20 still sets true, and the next request then returns fewer.
						if ( memoListResponse.getMemoList().size() >= 20 ) {
						    chatFragment.existMore = true;
						} else {
						    chatFragment.existMore = false;
						}
				    }
				    
				    if ( memoListResponse.getUnreadMemoCount() != null ) {
				        AppSession.getInstance().getUser().setUnreadMemoCount(memoListResponse.getUnreadMemoCount());
				    }
				        
				    // Refreshed even when the response carries no list, since counts or the unread
				    // boundary may have changed.
				    chatFragment.chatListAdapter.notifyDataSetChanged();
				    
				    // Only fresh loads jump to the newest chat; older pages leave the scroll
				    // position to the adapter.
				    if (minSeq == null) {
				        chatFragment.chatListView.setSelection(chatList.size()-1);
				    }
				    
					// Runs after every successful load; it starts nothing if the session is
					// already connected.
					checkConnection();
				} else {
					DialogHelper.showResponseError(MemoDetailRootActivity.this, false, e, result);
				}
			}
		});
	}

	public void checkConnection() {
	    
        // Reconnects when the session, its channel, or the channel's connection is missing.
        if (memoServer.getSession() == null || memoServer.getSession().getChannel() == null || !memoServer.getSession().getChannel().isConnected() ) {
            
            ConnectMemoServerTask connectMemoServerTask = new ConnectMemoServerTask();
            connectMemoServerTask.execute();
        }
    }

    public void disconnectConnection( ) {
	    if (memoServer != null) {
            memoServer.stopClient();
        }
    }
	
	/**
	 * Uploads the picture as multipart with progress shown on progressBar. On success it sends a
	 * type "25" socket message carrying the picture URL; the chat itself is added only when the
	 * server echoes that message to onReceived.
	 */
	public void httpMemoFile(String filePath) {
	    
		if (this.listFuture != null) {
			this.listFuture.cancel(true);
		}
		
		String PATH = AppConfig.getBaseUrl()+"memo/uploadFile";

		Builders.Any.B postBuilder = Ion.with(this).load("POST", PATH).setHeader("accessToken", AppPreferences.getString(MemoDetailRootActivity.this, "ACCESSTOKEN"));

		postBuilder.uploadProgressBar(progressBar);
		
		// Targets the current conversation partner, so user must be set.
		postBuilder.setMultipartParameter("targetUserSeq", user.getUserSeq().intValue() + "");
		postBuilder.setMultipartFile("userFile", new File( filePath ));
		
		postBuilder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

			@Override
			public void onCompleted(Exception e, Response<String> result) {
				if ((e == null) && (result.getHeaders().getResponseCode() == 200)) {
				    
					logger.debug("===" + result.getResult());
					
					// The progress bar and the socket send run on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						    
						    progressBar.setVisibility(View.GONE);
						    
						    MemoResponse memoResponse = new Gson().fromJson(result.getResult(), MemoResponse.class);
						    
		                    SendMemoRequest sendMemoRequest = new SendMemoRequest();
		                    
		                    sendMemoRequest.setMsgType("25");
		                    sendMemoRequest.setMemoSeq(memoResponse.getMemo().getMemoSeq());
		                    sendMemoRequest.setTargetUserSeq(user.getUserSeq());
		                    
		                    sendMemoRequest.setContent(String.format( AppSession.getInstance().getSetting().getAndroidMemoPictureUrl(), memoResponse.getMemo().getMemoSeq()/1000, memoResponse.getMemo().getMemoSeq() ));
		                    sendMemoRequest.setMemoType(1);
		                    
		                    memoServer.send(sendMemoRequest);
		                                
						}
					});
					
					
				} else {
					// On failure the bar is hidden and the error shown; nothing is sent over the
					// socket.
					progressBar.setVisibility(View.GONE);
					DialogHelper.showResponseError(MemoDetailRootActivity.this, false, e, result);
				}
			}
		});
	}	
	
	/**
	 * Sends the text as a type "21" message with memoType 0, even when empty. The field is not
	 * cleared here but when onReceived gets the echo or an error reply.
	 */
	public void onSendMemoButton(View view) {
	    
	    logger.debug("====="+memoText.getText().toString());
	    
	    SendMemoRequest sendMemoRequest = new SendMemoRequest();
	    
	    sendMemoRequest.setMsgType("21");
	    sendMemoRequest.setTargetUserSeq(user.getUserSeq());
	    
	    sendMemoRequest.setContent(memoText.getText().toString());
	    sendMemoRequest.setMemoType(0);
	    
	    memoServer.send(sendMemoRequest);
	}

	/**
	 * Connects off the UI thread. A fresh instance is created for each attempt, because an
	 * AsyncTask instance can be executed only once.
	 */
	public class ConnectMemoServerTask extends android.os.AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			memoServer.initilize(AppSession.getInstance().getSetting().getMemoServer(), activity);
			return null;
		}
	}
	
	@Override
	public boolean onConnected() {
		logger.debug("Memo server onConnected");
		memoServer.getSession().getChannel().setAttachment(memoServer.getSession());
		
		AuthorizeMemoRequest authorizeMemoRequest = new AuthorizeMemoRequest();
		authorizeMemoRequest.setMsgType("20");
		authorizeMemoRequest.setAccessToken(AppSession.getInstance().getUser().getAccessToken());
		authorizeMemoRequest.setTargetUserSeq(user.getUserSeq());
		memoServer.authorize(authorizeMemoRequest);
		
		return false;
	}

	@Override
	public boolean onDisconnected() {
		logger.debug("Memo server onDisconnected");
		
		serverFail();

		return false;
	}

	@Override
	public boolean onReceived(final ResponseRoot root) {
		
		// All handling is posted to the UI thread, so views and chatList are changed there
		// whichever thread delivers the message.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Scans the live user list for the target. If found, it marks them on and moves
				// the unread boundary to the newest chat; if absent, the indicator is left
				// unchanged.
				if ("20".equals(root.getMsgType())) {
				    AuthorizeMemoResponse response = (AuthorizeMemoResponse)root;
					
					List<Integer> liveUserList = response.getLiveUserList();
					
					for ( int i=0; i<liveUserList.size(); i++ ) {
					    
					    if ( liveUserList.get(i).intValue() == user.getUserSeq().intValue() ) {
					        liveImage.setImageResource(R.drawable.user_on);
				            
				            if ( chatList.size() > 0 ) {
				                lastUnreadMessageSeq = chatList.get(chatList.size()-1).getMemoSeq();
				                chatFragment.chatListAdapter.notifyDataSetChanged();
				            }
					        
					        break;
					    }
					}
					
				} else if ("24".equals(root.getMsgType())) {
				    ExitMemoResponse response = (ExitMemoResponse)root;
				    
					// Only an exit by the current target turns the indicator off.
					if ( response.getUserSeq().intValue() == user.getUserSeq().intValue() ) {
					    liveImage.setImageResource(R.drawable.user_off);
					}
					
				} else if ("21".equals(root.getMsgType()) || "25".equals(root.getMsgType())) {
				    // Text ("21") and picture ("25") echoes share this path, differing only in
				    // memoType.
				    SendMemoResponse response = (SendMemoResponse)root;
					
					logger.debug("======"+response);
					
					// An error reply clears the input and shows a popup; no chat is added.
					if ( response.getErrorMsg() != null ) {

					    memoText.setText("");
					    openPop(getString(R.string.result_info), response.getErrorMsg(), getString(R.string.button_ok), null, 261, null, null, true);
					    
					} else {
					    
					    Memo item = response.getMemo();
					    
					    Chat chat = new Chat();
					    chat.setMemoSeq(response.getMemo().getMemoSeq());
					    
					    // Own messages use the session user and clear the input. Messages from the
					    // target are acknowledged by sending type "22" with that memo's sequence.
					    if ( AppSession.getInstance().isCurrentUser(item.getFromUserSeq()) ) {
					        chat.setUser(AppSession.getInstance().getUser());
					        chat.setUnreadCount(1);

					        memoText.setText("");
					    } else {
					        chat.setUser(user);
					        
	                        ReceiveMemoRequest receiveMemoRequest = new ReceiveMemoRequest();
	                        
	                        receiveMemoRequest.setMsgType("22");
	                        receiveMemoRequest.setTargetUserSeq(user.getUserSeq());
	                        receiveMemoRequest.setMemoSeq(item.getMemoSeq());
	                        
	                        memoServer.authorize(receiveMemoRequest);
					    }
					    
					    // Same memoType-to-chat mapping as in httpMemoList, here using the memo's
					    // own sequence for the URL.
					    if ( Integer.parseInt( item.getMemoType() ) == 0 ) {
					        chat.setType("12");
					        chat.setContent(item.getContent());
					    } else {
					        chat.setType("17");
					        chat.setContent( String.format(AppSession.getInstance().getSetting().getAndroidMemoPictureUrl(), item.getMemoSeq()/1000, item.getMemoSeq()) );
                        }
					    
                        // Live memos are always appended and the list scrolls to them.
                        chatList.add(chat);
					    
                        chatFragment.chatListAdapter.notifyDataSetChanged();
                        chatFragment.chatListView.setSelection(chatList.size()-1);
					}
					
				} else if ("23".equals(root.getMsgType())) {
				    
				    // A type "23" message only plays the writing animation on the profile image.
				    Animation writingAnimation = AnimationUtils.loadAnimation(MemoDetailRootActivity.this, R.anim.writing_animation);
				    profileImage.startAnimation(writingAnimation);
					
				} else if ("22".equals(root.getMsgType())) {
				    ReceiveMemoResponse response = (ReceiveMemoResponse)root;
					
					// Moves the unread boundary to the acknowledged memo and redraws so the
					// adapter can reflect it.
					lastUnreadMessageSeq = response.getMemoSeq();
					chatFragment.chatListAdapter.notifyDataSetChanged();
					
				}
			
			}
		});
		
		logger.debug("Memo server onReceived === > " + root);
		return false;
	}


	@Override
	public boolean onException(ExceptionEvent e) {
		logger.debug("Memo server onException === > " + e);
		return false;
	}
	
	@Override
	public void onServerFail(ResponseRoot root) {
		logger.debug("Memo server onServerFail === > " + root);
		
		serverFail();
	}
	
	/**
	 * Offers reconnect, which starts a new connect task, or end, which stops the client and closes
	 * the screen. Disconnects and server failures both come here.
	 */
	private void serverFail() {
	    
	    runOnUiThread(new Runnable() {

            @Override
            public void run() {

                DialogHelper.showConfirm(MemoDetailRootActivity.this, 
                        getString(R.string.error_default_message), 
                        getString(R.string.button_reconnect), 
                        getString(R.string.button_end), 
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectMemoServerTask connectMemoServerTask = new ConnectMemoServerTask();
                                connectMemoServerTask.execute();
                            }
                        }, 
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                memoServer.stopClient();
                                finish();
                            }
                        }
                );
            }
        });
	}

	@Override
	public List<Chat> getChatList() {
		return chatList;
	}
	
	@Override
    public void requestMemoList(Integer maxSeq) {
        httpMemoList(user.getUserSeq(), maxSeq, null);
    }

	@Override
	public int getUnreadMemoSeq() {
	    return lastUnreadMessageSeq;
	}
	
	@Override
	public void hideExtraView() {
	}
	
	/**
	 * chooserType is recorded before choose() so a recreation mid-pick can rebuild the manager.
	 * Failures are only logged and nothing is shown to the user.
	 */
	public void chooseImage() {
		chooserType = ImageChooserManager.PICK_PICTURE;
		imageChooserManager = new ImageChooserManager(this, ImageChooserManager.PICK_PICTURE, "myfolder", true);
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
	 * Capture counterpart of chooseImage, with the same state recording and error handling.
	 */
	public void takePicture() {
		chooserType = ImageChooserManager.CAPTURE_PICTURE;
		imageChooserManager = new ImageChooserManager(this, ImageChooserManager.CAPTURE_PICTURE, "myfolder", true);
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
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    
				// A null image is ignored. Otherwise the bar is reset to 0 and shown before the
				// upload starts.
				if (image != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    
					httpMemoFile(image.getFilePath());
				}
			}
		});
	}

	@Override
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Chooser errors are shown as a long toast carrying the chooser's own reason.
				Toast.makeText(MemoDetailRootActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType, "myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		// Hands the saved path back so a capture that started before recreation can still be
		// resolved.
		imageChooserManager.reinitialize(filePath);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the chooser state so onRestoreInstanceState can bring it back.
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", filePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Each value is overwritten only when its key is present, keeping the field defaults
		// otherwise.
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

}
