/*
 * Carries out account deactivation when message 0 arrives from the settings screen. It asks the
 * server to remove the account. On an exact "200" reply it exits the application, resets the
 * settings store, clears SIP servers and registration data, then finishes the activity; any other
 * non-null reply shows an error toast.
 */
package com.dalromex.vision.settings;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.registration.RegistrationManager;
import com.dalromex.vision.sip.SipServersManager;
import com.jalvatra.sip.AbstractSipManager;
import com.jalvatra.util.LogFacade;

final class SettingsHandler extends Handler {
	
	final SettingsActivity activity;

	SettingsHandler(SettingsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message documentsCountMessage) {
        super.handleMessage(documentsCountMessage);
        // Only code 0 is handled; other codes are ignored.
        switch(documentsCountMessage.what) {
        case 0:
            String deactivateResponce = SettingsActivity.requestDeactivation();
            
            LogFacade.debug("SettingsActivity: ws response after deactivate: " + deactivateResponce);
            
            // A null reply, from a failed request, shows nothing to the user.
            if (deactivateResponce != null) {
                if ("200".equals(deactivateResponce)) {
                    
                	VippieApplication.exitApplication();
                    
                	LogFacade.info("VippieApplication: deactivating dialer! ");
                    
                    // The store is reset and applied, then reloaded against the default shared
                    // preferences before registration data is cleared.
                    SettingsEditor settingsToClear =  VippieApplication.getSettings().getSettingsStore();
                    settingsToClear.reset();
                    settingsToClear.apply();
                    settingsToClear.load(PreferenceManager.getDefaultSharedPreferences(activity));
                    LogFacade.info("VippieApplication: clearing folders! ");

                    AbstractSipManager sipManager = VippieApplication.getSipManager();
                    
                    SipServersManager.clearServers();
                    
                    RegistrationManager reg = new RegistrationManager(activity);
                    
                    // Registration is initialized with "-1", its preferences are cleared, and the
                    // result is saved before the screen closes.
                    reg.initialize("-1");
                    reg.clearPreferences();
                    reg.saveAndReset();
                    
                    activity.finish();
                } else {
                	Toast.makeText(activity, activity.getText(R.string.error_deactivating), Toast.LENGTH_LONG).show();
                }
            }
            break;
        default:
            break;
    }

        
    }

}
