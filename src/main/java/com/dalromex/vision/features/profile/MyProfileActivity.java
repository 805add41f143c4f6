/*
 * A profile screen that loads the user's profile in the background behind a cancelable progress
 * dialog. It lets the user change the avatar and status text, and saves edits when it is
 * destroyed. The avatar flow runs through onActivityResult by request code: 1 after the camera and
 * 3 after the gallery both lead to startCrop. Code 2 follows cropping: the bitmap is written to a
 * temp file, uploaded, announced through presence and saved under the caller ID. Code 6 brings
 * back the profile edited on the details screen. The small listener classes in this package read
 * and write its package-private fields, such as avatarUri, userProfile and handler.
 */
package com.dalromex.vision.features.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieActivity;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.dialer.AccountStatusIndicator;
import com.dalromex.vision.features.avatar.AvatarCallback;
import com.dalromex.vision.features.avatar.AvatarManager;
import com.jalvatra.config.SipSettings;
import com.jalvatra.sip.SipPresenceService;
import com.jalvatra.util.LogFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyProfileActivity extends VippieActivity {
	Context appContext;

	
	ImageView avatarImage;
	/**
	 * onDestroy writes the email and share flag into it and saves only when it is non-null. A
	 * successful request code 6 replaces it with the copy the details screen returns.
	 */
	UserProfile userProfile = null;
	/**
	 * Read only in onBackPressed: while it is false and the ID field holds text, leaving the
	 * screen asks for confirmation first.
	 */
	boolean nameEdited=false;
	EditText emailField;
	EditText vippieIdField;
	ToggleButton shareNumberCheckBox;
	/**
	 * Kept so that dismissing the progress dialog can cancel the load through
	 * ProfileDismissListener.
	 */
	AsyncTask loadTask;
	ProgressDialog progressDialog;
	/**
	 * Source image for the crop intent: either the camera temp file or the Uri of the picked
	 * gallery image.
	 */
	Uri avatarUri;
	private String avatarPath;
	private ImageView statusIcon;
	private TextView yourNumberText;
	/**
	 * Created together with the activity on the main thread, so runnables and messages posted to
	 * it run on the UI thread.
	 */
	Handler handler = new ProfileMessageHandler(this);
	private EditText statusField;
    private TextView vippieIdText;
    
    private boolean avatarChanged = false;

    private ImageButton detailsButton;
    
    private LinearLayout detailsSection;
    
	private AccountStatusIndicator contactsInfoHelper;
	/**
	 * Registered with the avatar manager in onResume only when no local avatar exists and push is
	 * off; removed again in every onPause.
	 */
	private AvatarCallback sharedListener;
	

	@Override
	protected void onCreate(Bundle savedInstanceState){
	
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.my_profile_activity);
	
		appContext = this;
		avatarImage = (ImageView) findViewById(R.id.avatar_image);
		statusIcon = (ImageView) findViewById(R.id.contacts_info_status_icon);
		yourNumberText = (TextView) findViewById(R.id.profile_your_number_val);
		emailField = (EditText) findViewById(R.id.profile_email_val);
		vippieIdField = (EditText) findViewById(R.id.profile_vippie_id_val);
		shareNumberCheckBox= (ToggleButton) findViewById(R.id.profile_share_your_number_checkbox);
		statusField= (EditText) findViewById(R.id.profile_status);
		vippieIdText=(TextView) findViewById(R.id.profile_vippie_id);
		detailsButton= (ImageButton) findViewById(R.id.profile_details_button);
		detailsSection= (LinearLayout) findViewById(R.id.profile_details_section);
		
		// The status hint and the ID label are both format strings filled with the app name.
		String formatter = getString(R.string.profile_my_status);
		String text= String.format(formatter,getString(R.string.app_name));;
		statusField.setHint(text);
		
		formatter = getString(R.string.profile_vippie_id);
		text= String.format(formatter,getString(R.string.app_name));
		vippieIdText.setText(text);
		
		// Show the wait dialog
		progressDialog = ProgressDialog.show(this,
				getText(R.string.profile_progress_title),
				getText(R.string.profile_progress_message));
		// A cancel dismisses the dialog, and the dismiss listener then cancels loadTask, so
		// backing out of the dialog stops the load.
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new ProfileDismissListener(this));
		
		// execute returns the task itself, which is kept so the dismiss listener can cancel it.
		loadTask=new ProfileLoadTask(this).execute();
		
        // Create the list dialog
        final String[] items = new String[] { getString(R.string.profile_camera),  getString(R.string.profile_phone) };
        // Item order matters: AvatarSourceClickListener treats position 0 as the camera and every
        // other position as the gallery.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");
        builder.setAdapter( adapter, new AvatarSourceClickListener(this) );
        final AlertDialog dialog = builder.create();
        
        // The dialog is built once here and shown again on every avatar tap.
        avatarImage.setOnClickListener(new AvatarDialogClickListener(this,dialog));
		
		
		
		// The button and the whole details section both open the details screen, each with its own
		// listener instance.
		detailsButton.setOnClickListener(createDetailsClickListener());
		detailsSection.setOnClickListener(createDetailsClickListener());
	
		// The status is drawn once here; the indicator listens for changes only between onResume
		// and onPause.
		contactsInfoHelper = new AccountStatusIndicator(statusIcon);
		contactsInfoHelper.updateStatus();
		
		sharedListener = new ProfileAvatarListener(this);
		
	
	}

	private View.OnClickListener createDetailsClickListener() {
		return new EditProfileClickListener(this);
	}

	

	/**
	 * Refills the fields from settings on every resume. An empty avatar time means no local avatar is
	 * loaded; then, unless push is enabled, the avatar loader syncs and reports back through
	 * sharedListener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		contactsInfoHelper.register();
        
        SipSettings sipSettings = VippieApplication.getSettings();
        
        statusField.setText(sipSettings.getStatusText());
        yourNumberText.setText(sipSettings.getUserAgent());
        
        if(!sipSettings.getAvatarTime().equals("")){
          Bitmap bitmap = ProfileManager.loadAvatar();
      	  if(bitmap != null)
      		  avatarImage.setImageBitmap(bitmap);
            
        }
        else{
        	if(!sipSettings.isPushEnabled()){
        		VippieApplication.getSipManager().getAvatarManager().addListener(sharedListener);
        		
        		VippieApplication.getSipManager().getAvatarManager().refreshAvatars();
        	}
        }
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogFacade.debug("MyProfileActivity: onPause");
		// Undoes the registration made in onResume. It runs on every pause, whether or not that
		// registration took place.
		VippieApplication.getSipManager().getAvatarManager().removeListener(sharedListener);
		contactsInfoHelper.unregister();
	}


	@Override
	protected void onStop() {
		progressDialog = null;
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		LogFacade.debug("MyProfileActivity: onDestroy");
		// Save the user profile if necessary
		if (userProfile != null) {
			
			// An empty field is stored as the text "NULL", not as an empty string. setEmail marks
			// the profile modified whenever the new value differs.
			userProfile.setEmail("".equals(emailField.getText().toString())?"NULL":emailField.getText().toString());
			userProfile.setSharePhone(Boolean.valueOf(shareNumberCheckBox.isChecked()));
			
			// A save starts only after some setter changed a value. The modified flag travels
			// inside the parcel, so edits made on the details screen still count here.
			if (userProfile.isModified()) {
				
				ProfileSaveTask profileSaveTask= new ProfileSaveTask(this);
				profileSaveTask.execute();
			
			}	
			
	
		}
		// The status is saved even when no profile was loaded.
		saveStatus(statusField.getText().toString());
		super.onDestroy();
	}
	
	/**
	 * Does nothing when the text equals the stored status text, so no extra presence publish is
	 * sent when nothing changed.
	 */
	public static void saveStatus(String statusText){

		SipSettings sipSettings = VippieApplication.getSettings();

		if(!statusText.equals(sipSettings.getStatusText())){
			
			sipSettings.setStatusText(statusText);
			//Update the avatar with the new status
			String status = ProfileManager.formatAlcText(sipSettings.getAvatarTime(), statusText);
			// The presence text joins the current avatar time with the new status, so both are
			// published together.
			publishAvatar(status);
		}
		
	}



	@Override
	public void onBackPressed() {
		// The confirmation dialog appears only when nameEdited is false and the ID field is not
		// empty. Yes checks the name and finishes; Cancel just finishes. In every other case, back
		// behaves normally.
		boolean userNameBlank = false;
		if(!nameEdited){
			if(vippieIdField.getText().length()>0)
				userNameBlank= true;
		}			
		if (userNameBlank) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.profile_username_title);
			builder.setMessage(getString(R.string.profile_username_alert));
			builder.setPositiveButton("Yes", new ProfileSaveClickListener(this));
			builder.setNegativeButton("Cancel", new ProfileCancelDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			super.onBackPressed();
		}
	}
	
	
	


	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		// Request codes: 6 is the details screen, 1 the camera, 2 the crop and 3 the gallery. Each
		// case does nothing unless the result is OK.
		switch (requestCode) {
		
		case 6:
			if (resultCode == RESULT_OK) {
			// Takes the edited parcel copy, which keeps its modified flag for the save in
			// onDestroy.
			userProfile = imageReturnedIntent.getParcelableExtra("extraUserProfile");

			}	
				
			break;
			
		case 1:
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote into the file behind avatarUri, so cropping starts from that
                // file.
                startCrop();
            }
            break;
		case 2:{
		
	        if (resultCode == Activity.RESULT_OK) {
	        	LogFacade.debug("On crop from camera result");
	        	 // startCrop asked for return-data, so the cropped bitmap arrives in the extras
	        	 // under the key data.
	        	 Bundle extras = imageReturnedIntent.getExtras();
	             if (extras != null) {
	            	 
	                 Bitmap photo = extras.getParcelable("data");
	                 avatarImage.setImageBitmap(photo);
	                 
	                 avatarChanged= true;
	                 
	                 try {
	                	 // The bitmap is first written to the temp file at JPEG quality 95 so that
	                	 // it can be uploaded by path.
	                	 String path = "/sdcard/Vippie/avatars/VippieAvatarTemp.jpg";
					     File file = new File(path);
					     
					     FileOutputStream fOut;
					
					      fOut = new FileOutputStream(file);
					
					      boolean result = photo.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
					      
					      LogFacade.debug("On crop from camera result of saveing: "+result);
					      fOut.flush();
					      fOut.close();
					      
					      // The upload returns the avatar time as text; a value longer than 3
					      // characters is taken as success.
					      String avatarTime = AvatarManager.uploadAvatar(file.getPath());
					      
					      SipSettings sipSettings = VippieApplication.getSettings();

					      
					      if(avatarTime.length()>3){
					    	  
					    	  // Every T becomes a space before the time is saved and published.
					    	  avatarTime = avatarTime.replace("T", " ");
					    	  
					    	  sipSettings.setAvatarTime(avatarTime);
					    	  
					    	  //Update the avatar with the changed avatar time
							  String status = ProfileManager.formatAlcText(avatarTime, statusField.getText().toString());
								publishAvatar(status);
					    	  
					    	  // A second copy goes to a file named from the caller ID, so the
					    	  // image outlives the temp file removed below.
					    	  file = new File("/sdcard/Vippie/avatars/"+sipSettings.getCallerId() + "av.jpg");
							     
							   fOut = new FileOutputStream(file);
							
							   photo.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
							     
							   fOut.flush();
							   fOut.close();
							     
					     		
					    	  
					    	  
					      }
					      
					      
					      
					      
						} catch (Exception e) {
							// Any failure while writing or uploading is only logged; the new
							// bitmap stays on screen.
							LogFacade.error("MyProfileActivity: error sending avatar", e);
						} finally { 
							// The finally block runs on success and failure alike, so the temp
							// file is removed after every crop result that carried extras.
							File fich = new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg");	
							
							 if(fich.exists()){
						    	  
						    	  fich.delete();
						      }
						}
				

	            }
	        }
			break;}
		case 3:
			
            if (resultCode == Activity.RESULT_OK) {
            //get the Uri Path
            Cursor cursor = managedQuery(imageReturnedIntent.getData(),
                    new String[] { MediaStore.Images.Media.DATA }, 
                    null, null, null); 
            startManagingCursor(cursor);
            // Reads the picked image's file path from the media store DATA column; cropping below
            // uses the returned Uri, not this path.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            avatarPath = cursor.getString(columnIndex);
            
            avatarUri = imageReturnedIntent.getData();
            
            startCrop();
            }
	}
		
 }
 
    

	/**
	 * Finds activities that handle the crop action for images and asks for avatarUri cropped to a
	 * square 200 by 200 bitmap. With no match it shows a toast and returns. With one match it
	 * launches that activity directly; with several it lists them in a chooser. Each launch uses
	 * request code 2.
	 */
	private void startCrop() {
        final ArrayList<ProfileMenuItem> mItems = new ArrayList<ProfileMenuItem>();
 
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
 
        // Matching uses only the action and the image type, because the data Uri is set after the
        // query.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
 
        int size = list.size();
        if (size == 0){
        	Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT)
            .show();

            return;
        } else {
            intent.setData(avatarUri);
            
            String X = "outputX";
            String Y = "outputY";
            String aspectX = "aspectX";
            String aspectY = "aspectY";
            
            int outputX = 200, outputY = 200;
 
            intent.putExtra(X, outputX);
            intent.putExtra(Y, outputY);
            // Aspect 1 to 1 together with a 200 by 200 output asks for a square avatar.
            intent.putExtra(aspectX, 1);
            intent.putExtra(aspectY, 1);
            intent.putExtra("scale", true);
            // Asks the crop activity to return the bitmap in the result extras, which case 2 reads
            // under the key data.
            intent.putExtra("return-data", true);
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);
 
                // Targets the single match explicitly, so no system chooser appears.
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
 
                startActivityForResult(i, 2);
            } else {
                for (ResolveInfo res : list) {
                    final ProfileMenuItem item = new ProfileMenuItem(this);
 
                    item.title  = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    item.icon   = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    // Each item gets its own copy of the template intent, bound to one crop
                    // activity.
                    item.intent = new Intent(intent);
                    item.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    mItems.add(item);
                }
 
                ProfileMenuAdapter adapter = new ProfileMenuAdapter(this,getApplicationContext(), mItems);
 
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
 
                builder.setTitle("Choose Crop App");
                // The picked list position indexes straight into mItems, which the adapter shows
                // in the same order.
                builder.setAdapter( adapter, new CropAppClickListener(this, mItems) );
 
                // Cancelling the picker deletes the camera's temp file and clears avatarUri.
                builder.setOnCancelListener(new ProfileCancelListener(this));
 
                AlertDialog alert = builder.create();
 
                alert.show();
            }
        }
	}

	
	/**
	 * Publishes only when the presence service exists; without a service the update is not sent.
	 */
	private static void publishAvatar(String status) {
		
		SipPresenceService presenceSevice = VippieApplication.getSipManager().getPresenceService();
		
		if(presenceSevice!=null)
			presenceSevice.publish(status);
	}
}
