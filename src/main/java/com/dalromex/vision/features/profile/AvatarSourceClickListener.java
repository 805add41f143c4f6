/*
 * Handles the choice made in the avatar source dialog. Item 0 launches the camera with request
 * code 1 and has it write to a fixed temp file. Any other item opens a gallery chooser for images
 * with request code 3. MyProfileActivity.onActivityResult sends both codes on to cropping.
 */
package com.dalromex.vision.features.profile;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

final class AvatarSourceClickListener implements DialogInterface.OnClickListener {
	
	final MyProfileActivity activity;

	AvatarSourceClickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		if(item==0){	
			// Image capture from camera:  
			
		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // Image Capture

			// The Uri is stored on the activity because startCrop later passes it to the crop
			// intent, and the crop picker's cancel listener deletes this file through it.
			activity.avatarUri = Uri.fromFile(new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg"));
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.avatarUri);
	        
            try {
                intent.putExtra("return-data", true);

                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
            	e.printStackTrace();
            }
            
			
            
            
		}else{
			// Image selection from gallery:

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
		}

	}
	
}
