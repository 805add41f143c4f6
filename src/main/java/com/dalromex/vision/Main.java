/*
 * Entry activity that initialises services and creates the attachment and avatar folders on
 * external storage. It then routes the user and finishes itself at once. Without an active account
 * it checks storage and opens registration. Otherwise it opens the tab activity with the launch
 * extras and CLEAR_TOP.
 */
package com.dalromex.vision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalromex.vision.registration.RegistrationActivity;
import com.dalromex.vision.util.IntentHandler;
import com.jalvatra.util.LogFacade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Main extends Activity{

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VippieApplication.initServices();
            	
     	createDirectory("/sdcard/Vippie/attachments/");

     	createDirectory("/sdcard/Vippie/attachments/");
    	createDirectory("/sdcard/Vippie/avatars/");
    	createDirectory("/sdcard/Vippie/avatars/temp/");

        // The branch depends on whether the account is set up; storage is checked only before
        // registration, and its result is ignored.
        if (!VippieApplication.getSettings().isActive()) {
        	checkStorageWritable(this);
        	// go to registration
            final Intent intent = new Intent(this, RegistrationActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DialerTabsActivity.class);
    		IntentHandler.copyExtras(getIntent(), intent);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
        }
        
        // remove self
        finish();
    }
   
    /**
     * Returns true when the folder already exists or mkdirs creates it. It logs and returns false
     * when creation fails, and the callers here ignore the result.
     */
    private static boolean createDirectory(String path) {

		File folder = new File(path);
		if (!folder.exists()) {

			if (folder.mkdirs()) {
				return true;
			} else {
				boolean result = false;
				LogFacade.error("Problem creating direcotry"+path);
				return result;
			}
		}
		return true;

	}
    
    private static Boolean checkStorageWritable(Context context) {
        
        try{
        //write a file, it will open if already exsist and if not will create it
        FileOutputStream fos = context.openFileOutput("vconlist", Context.MODE_PRIVATE);
        if (fos != null){
	        fos.write("error".getBytes());
	        fos.close();
        	}
        }catch(FileNotFoundException e){
        	e.printStackTrace();
        	return false;
        }catch(IOException e){
        	e.printStackTrace();
        	return false;
        }catch(RuntimeException e){
        	e.printStackTrace();
        	return false;
        }
          	
        return true;
    }   
}
