/*
 * Builds the main five-tab screen and the popup menu behind its last tab. onCreate adds the tabs
 * in a fixed order: contacts 0, messages 1, dialpad 2, calls log 3 and More 4. The click wiring,
 * the styling and the choice of starting tab all depend on those indices. onCreate then starts
 * either a background hello check or screen monitoring, and passes the launch intent to
 * IntentHandler. A click on tab 4 opens showMoreMenu instead of switching tabs. The menu state in
 * moreMenu, moreMenuShowing, statusIcon and statusController is read by onTabChanged,
 * onBackPressed and onPause, and the static package-level helpers expose this state and the
 * private styling methods to other classes in the package.
 */
package com.dalromex.vision;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalromex.vision.net.HttpHeader;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.callslog.CallsLogActivity;
import com.dalromex.vision.contacts.ContactsActivity;
import com.dalromex.vision.dialer.DialerActivity;
import com.dalromex.vision.dialer.AccountStatusIndicator;
import com.dalromex.vision.features.avatar.AvatarCallback;
import com.dalromex.vision.features.avatar.AvatarManager;
import com.dalromex.vision.features.profile.ProfileManager;
import com.dalromex.vision.messages.MsgThreadsActivity;
import com.dalromex.vision.util.IntentHandler;
import com.jalvatra.config.SipSettings;
import com.jalvatra.util.LogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class DialerTabsActivity extends VippieTabsActivity implements TabHost.OnTabChangeListener {
	/**
	 * Created and registered in showMoreMenu and unregistered in onPause, so it stays null until
	 * the menu has been opened once.
	 */
	AccountStatusIndicator statusController;
	PopupWindow moreMenu = null;
	ImageView statusIcon = null;
	/**
	 * Set true after the popup is shown. onTabChanged and onBackPressed dismiss the popup only
	 * while this is true and moreMenu is non-null.
	 */
	boolean moreMenuShowing = false;
	/**
	 * Added to the AvatarManager only when the profile has no cached avatar bitmap. onPause
	 * removes it again.
	 */
	AvatarCallback presenceListener;
	Context context;
	Handler handler = new UpdateDialogHandler(this);
	
	
	/**
	 * Static so that static helpers such as restoreCurrentTab can read it. Every onCreate
	 * reassigns it.
	 */
	public static TabHost tabHost;
	
	static void dismissMenu(PopupWindow window) {
		window.update();
		window.dismiss();
	}
	
	// true when the first differing part of current is lower than the same part of latest
	static boolean isVersionOutdated(String[] current, String[] latest) {
		boolean older = false;
		// Walks the parts from left to right. An equal part continues the loop. A lower current
		// part, or current running out first, sets true. A higher current part ends the loop with
		// false. For example, {1,2} against {1,3} gives true at index 1, and {1,3} against {1,2}
		// gives false. {1,2} against {1,2,0} gives true because current has no third part. Equal
		// arrays give false, and a non-numeric part makes Integer.valueOf throw
		// NumberFormatException.
		for (int i = 0; i < latest.length && (i >= current.length || Integer.valueOf(current[i]).intValue() <= Integer.valueOf(latest[i]).intValue()); i++) {
			if (i >= current.length || Integer.valueOf(current[i]).intValue() < Integer.valueOf(latest[i]).intValue()) {
				older = true;
				break;
			}
		}
		return older;
	}
	
	static void selectMoreIcon(DialerTabsActivity activity) {
		activity.setMoreIconSelected(true);
	}
	
	static View highlightMoreTab(DialerTabsActivity activity) {
		// Index 4 is the More tab, the fifth tab added in onCreate.
		return activity.highlightTab(4);
	}
	
	static void openMarketPage(DialerTabsActivity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.app"));
		activity.startActivity(intent);
	}
	
	static PopupWindow clearMoreMenu(DialerTabsActivity activity) {
		activity.moreMenu = null;
		return null;
	}
	
	static ImageView clearStatusIcon(DialerTabsActivity activity) {
		activity.statusIcon = null;
		return null;
	}
	
	static boolean clearMoreMenuShowing(DialerTabsActivity activity) {
		activity.moreMenuShowing = false;
		return false;
	}
	
	/**
	 * Reverts the More icon and reapplies the selected style to whichever tab the TabHost reports
	 * as current.
	 */
	static void restoreCurrentTab(DialerTabsActivity activity) {
		int currentTab = tabHost.getCurrentTab();
		activity.setMoreIconSelected(false);
		activity.highlightTab(currentTab);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogFacade.debug("TabsActivity.OnCreate");
		context = this;
		
		VippieApplication.initServices();
		
		setContentView(R.layout.dialer_tab_activity);
			
		tabHost = getTabHost();	
		tabHost.setFadingEdgeLength(0);
		tabHost.setOnTabChangedListener(this);

		// On platform versions whose TabWidget lacks the strip-drawable methods, the
		// NoSuchMethodError is swallowed so tab setup continues with default strips.
		try {
			tabHost.getTabWidget().setLeftStripDrawable(R.drawable.tab_strip);
			tabHost.getTabWidget().setRightStripDrawable(R.drawable.tab_strip);
		} catch (NoSuchMethodError nsm) {
		}
		
		int tabHostHeight = getResources().getDimensionPixelSize(R.dimen.tab_host_height);
		
		// Forces the tab bar to the tab_host_height dimension across the full width.
		tabHost.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHostHeight));
		
		tabHost.getTabWidget().setGravity(Gravity.CENTER);
		
		Drawable drawableContacts = (Drawable) getResources().getDrawable(R.drawable.tab_contacts_selector);

		// The order of the addTab calls fixes each tab's index, and the indices 1, 2 and 4 are
		// hard-coded below and in the styling methods.
		TabHost.TabSpec spec = tabHost.newTabSpec("TAB_CONTACTS")
			.setIndicator("", drawableContacts)
			.setContent(new Intent(this, ContactsActivity.class));
		tabHost.addTab(spec);

		Intent origIntent = getIntent();
		
		Intent intentMessages = new Intent(this, MsgThreadsActivity.class);
		// Launch extras are copied only onto the messages and dialer intents, so those two tab
		// activities see the extras that started this activity.
		IntentHandler.copyExtras(origIntent, intentMessages);
		
		Drawable drawableMessages = (Drawable) getResources().getDrawable(R.drawable.tab_msg_threads_selector);

        spec = tabHost.newTabSpec("TAB_MESSAGES")
        	.setIndicator("", drawableMessages)
    		.setContent(intentMessages);
        tabHost.addTab(spec);
		
		Intent intentDialer = new Intent(this, DialerActivity.class);
		IntentHandler.copyExtras(origIntent, intentDialer);
		
		Drawable drawableDialer = (Drawable) getResources().getDrawable(R.drawable.tab_dialer_selector);

        spec = tabHost.newTabSpec("TAB_DIALPAD")
        	.setIndicator("", drawableDialer)
    		.setContent(intentDialer);
        tabHost.addTab(spec);
        
        Drawable drawableCallsLog = (Drawable) getResources().getDrawable(R.drawable.tab_calls_log_selector);
		
        spec = tabHost.newTabSpec("TAB_CALLSLOG")
        	.setIndicator("", drawableCallsLog)
    		.setContent(new Intent(this, CallsLogActivity.class));
        tabHost.addTab(spec);
        
		Drawable drawableMore = (Drawable) getResources().getDrawable(R.drawable.tab_more_selector);

        spec = tabHost.newTabSpec("TAB_MORE")
        	.setIndicator("", drawableMore)
    		.setContent(new Intent(this, EmptyActivity.class));
        tabHost.addTab(spec);
		
        // This must run after all five tabs exist, because it fetches tab views by index.
        setupTabClickListeners();
        
        // The dialpad (2) is the default tab. A message action, or a
        // CALLED_FROM_NOTIFICATION_BAR_STATE extra of 3, selects messages (1). Any other extra
        // value, including the default 0, keeps the dialpad.
        int currentTab = 2;
		if (IntentHandler.isMessageAction(origIntent.getAction())) {
			currentTab = 1;
		} else {
			int state = origIntent.getIntExtra("CALLED_FROM_NOTIFICATION_BAR_STATE", 0);
			switch (state) {
			default:
				currentTab = 2;
				break;
			case 3:
				currentTab = 1;
				break;
			}
		}
		
		tabHost.setCurrentTab(currentTab);
		VippieApplication.setAppRunning(true);
		
		//run the hello check on a background thread
		if (!VippieApplication.isKeepRunning()){ 
			HelloCheckRunnable runnable = new HelloCheckRunnable(this);
			Thread thread = new Thread(runnable);
			thread.start();
		} else{
			// When keep-running is set, no hello check runs. Screen monitoring is started only if
			// SIP is not yet registered.
			if(!VippieApplication.getSipManager().isRegistered()){
				LogFacade.debug("DialerTAbsActivity.onCreate register is triggered");
				VippieApplication.startScreenMonitoring();
				
			}
		}
        // This compares the intent action, not the extra of the same name used above. Only an
        // action of exactly that string skips IntentHandler.
        if (getIntent().getAction() == null || !getIntent().getAction().equals("CALLED_FROM_NOTIFICATION_BAR_STATE")) {
        	handleIntent(getIntent());
        	LogFacade.debug("DialerTabsActivity: OnCreate end");
        }
		
	}
	
	private void setupTabClickListeners(){
		
		TabWidget tabWidget = tabHost.getTabWidget();
		
		View moreTab = tabWidget.getChildAt(4);
		// The More tab gets a menu toggle in place of the default tab-switch click.
		moreTab.setOnClickListener(new MenuToggleListener(this));
		
		for(int i = 0 ; i<tabWidget.getChildCount() ; i++) { 
			if(i!=4){
				final int finalI = i;
				// Each other tab gets a listener that knows its own index.
				tabWidget.getChildAt(i).setOnClickListener(new TabSelectListener(this, finalI));
			}
		}
	}
	
	 @Override
	 protected void onResume() {
		 LogFacade.debug("TabsActivity.onResume");
		
		 super.onResume();
		 
		 VippieApplication.setForeground(true);
		
		 try {
				 // Failures here are only logged, so onResume still finishes and logs its end.
				 new ActiveCallWatcher(this).restoreCallingActivity();
			} catch (Exception e) {
				LogFacade.warn("DialerTabsActivity restoreCallingActivity error: " + e);
			}

		 LogFacade.debug("TabsActivity.onResume end");
	 }
	 @Override
	 protected void onNewIntent(Intent intent) {
		 LogFacade.debug("TabsActivity.onNewIntent");
		 super.onNewIntent(intent);
		 
		 // Intents delivered to the running instance take the same IntentHandler path as the
		 // launch intent in onCreate.
		 handleIntent(intent);
		
		 LogFacade.debug("TabsActivity.onNewIntent end");
	 }
		
	private void handleIntent(Intent intent) {
		if (intent != null) {
			new IntentHandler(this).handle(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The controller exists only after the menu has been shown, so a pause before that skips
		// the unregister.
		if (statusController != null) {
			statusController.unregister();
		}
		VippieApplication.getSipManager().getAvatarManager().removeListener(presenceListener);
			VippieApplication.updateForegroundFromTasks();
	}

	//listener for tab change
	@Override
	public void onTabChanged(String tabId) {
		LogFacade.verbose("Tab changed to: " + tabId);
		if (tabHost != null) {
			updateTabStyles();
			tabHost.setPressed(false); //clear pressed state of the tab host
		}
		// Switching tabs closes an open More menu.
		if (moreMenuShowing && moreMenu != null)
			moreMenu.dismiss();
	}
	
	//method sets tab layout and selection depending on current tab
	private void updateTabStyles() {
		TabWidget tabs = getTabWidget();

		for(int i = 0 ; i<tabs.getChildCount() ; i++) { 
			View v = tabs.getChildAt(i);
			v.setBackgroundResource(R.drawable.tab_bg);
			styleTabLabel(false, v);
		}
		
		// After every tab is reset, only the TabHost's current tab gets the selected background
		// and label.
		View v = tabs.getChildAt(tabHost.getCurrentTab());
		v.setBackgroundResource(R.drawable.tab_bg_selected);
		styleTabLabel(true, v);
	}
	
	//sets more icon as selected
	private void setMoreIconSelected(boolean selected) {
		View more = (getTabWidget()).getChildAt(4);
		// The More tab's icon is swapped directly, because its selected look does not come from
		// being the current tab.
		ImageView icon = (ImageView) more.findViewById(android.R.id.icon);
		if (selected) {
			icon.setImageDrawable(getResources().getDrawable(R.drawable.tab_more_selected));
		} else {
			icon.setImageDrawable(getResources().getDrawable(R.drawable.tab_more));
		}
	}

	//change style of tab to indicate selected
	private View highlightTab(int index) {
		TabWidget tabs = getTabWidget();
		for(int i = 0 ; i<tabs.getChildCount() ; i++) { 
			View v = tabs.getChildAt(i);
			v.setBackgroundResource(R.drawable.tab_bg);
			styleTabLabel(false, v);				
		}
		// An index outside 0 to 4 makes getChildAt return null, and the next line then throws
		// NullPointerException.
		View v = tabs.getChildAt(index);
		v.setBackgroundResource(R.drawable.tab_bg_selected);
		styleTabLabel(true, v);
		return v;
		
	}
	
	//set tab label color and size
	private void styleTabLabel(boolean selected, View v) {
		//text color
		View title = v.findViewById(android.R.id.title);;
		// Indicators are created with an empty label, so this styles an empty title when the view
		// exists.
		if (title != null && title instanceof TextView) {
			TextView tv = (TextView) title;
			tv.setTextColor(selected ? getResources().getColor(R.color.tab_label_color_selected) 
									 : getResources().getColor(R.color.tab_label_color_unselected));
			
			
			// The same horizontal scale of 0.7 is applied whether the tab is selected or not.
			tv.setTextScaleX(0.7f);
			
			
		} 
	}
	
	@Override
	public void onDestroy() {
		LogFacade.debug("TabsActivity.onDestroy");
		VippieApplication.setForeground(false);
		super.onDestroy();
	} 

	@Override
	public void onBackPressed() {
        LogFacade.info("DialerTabsActivity: back pressed");

        boolean consumed = false;
		
		// An open More menu is dismissed and consumes the back press. Otherwise the default back
		// handling runs.
		if (moreMenu != null && moreMenuShowing) {
			moreMenu.dismiss();
			consumed = true;
		}
		
		if(!consumed)
		{
			super.onBackPressed();
		}
		
		
	}
	
	
	/**
	 * Posts two form fields to the hello endpoint with no extra headers: os set to "and" and dv
	 * set to the app version name. Returns the response text. Any exception is logged and makes
	 * the method return null.
	 */
	static String postDeviceInfo(){

		
		String url ="https://sip.example/hello.ashx";
		
		String result = null;
		String version = VippieApplication.getVersionName();

		ArrayList<HttpHeader> address = null;

		String os="and";

		String devVersion=version;

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(2);
		valuePairs.add(new BasicNameValuePair("os",os));
		valuePairs.add(new BasicNameValuePair("dv",devVersion));

		HttpSender httpSender = new HttpSender();

		try {
			result = httpSender.post(valuePairs, url, address);
		} catch (Exception e) {
			LogFacade.info("Error setting voicemail attachmend send email ", e);
		}
		
		return result;
	}
	
	/**
	 * Inflates the More menu and positions it below btnMore. Wires each row to its listener, fills
	 * in the avatar and status text, then shows it as a popup and marks it as showing.
	 */
	protected final void showMoreMenu(Context context, View btnMore){
		
		LayoutInflater inflater = (LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View more_layout = inflater.inflate(R.layout.more_new, null);
		
		Rect viewRect = new Rect(); 
		btnMore.getGlobalVisibleRect(viewRect); // access location of your button (relative to the window)
		// The bottom edge of the button in window coordinates becomes the popup's top.
		int y = viewRect.bottom;
		
		int contactAvatarHeight = getResources().getDimensionPixelSize(R.dimen.contacts_avatar_container_height);
		int shadowWidth = getResources().getDimensionPixelSize(R.dimen.more_shadow_width);
		
		// With a 480x800 display, a button bottom of 100, an avatar container of 80 and a shadow
		// of 8, the inset is 72. The popup is then 408 wide and 700 high, filling the screen below
		// the button except a strip on the left.
		int width = contactAvatarHeight-shadowWidth;
		int height = (getWindowManager().getDefaultDisplay().getHeight() - y);
		
		moreMenu = new PopupWindow(more_layout, (getWindowManager().getDefaultDisplay().getWidth() - width), height);
		
		statusIcon = (ImageView) more_layout.findViewById(R.id.contacts_info_status_icon);
		// Each call creates and registers a new indicator and replaces the field, and onPause
		// unregisters whichever one the field holds.
		statusController = new AccountStatusIndicator(statusIcon);
		statusController.register();
		statusController.updateStatus();

		// The listeners get this popup reference so they can dismiss the menu they were opened
		// from.
		final PopupWindow pw = moreMenu;
	
		LinearLayout ll_ms = (LinearLayout) more_layout.findViewById(R.id.more_settings_click_receiver);
		LinearLayout ll_tellFriend = (LinearLayout) more_layout.findViewById(R.id.more_tell_friends_click_receiver);
		LinearLayout ll_myProfile = (LinearLayout) more_layout.findViewById(R.id.more_my_profile_click_receiver);
		LinearLayout ll_voicemail = (LinearLayout) more_layout.findViewById(R.id.more_voicemail_click_receiver);
		LinearLayout ll_topUp = (LinearLayout) more_layout.findViewById(R.id.more_top_up_click_receiver);
		View ll_topUp_items = (View) more_layout.findViewById(R.id.more_top_up);
		LinearLayout ll_help = (LinearLayout) more_layout.findViewById(R.id.more_help_click_receiver);
		View ll_debug_items = (View) more_layout.findViewById(R.id.more_debug_click_receiver);
		RelativeLayout rl_debug_items = (RelativeLayout) more_layout.findViewById(R.id.more_debug);
		
		
		//Set button click listeners
		ll_voicemail.setOnClickListener(new VoicemailMenuListener(this, pw));
		ll_ms.setOnClickListener(new SettingsMenuListener(this, pw));

		ll_topUp.setOnClickListener(new TopUpClickListener(this));
		
		ll_tellFriend.setOnClickListener(new TellFriendMenuListener(this, pw));
		
		ll_myProfile.setOnClickListener(new MyProfileMenuListener(this, pw));
		
		ll_help.setOnClickListener(new HelpMenuListener(this, pw));

		ll_debug_items.setOnClickListener(new SearchMenuListener(this, pw));
		
		
		// debug items are always hidden
		rl_debug_items.setVisibility(View.GONE);
		
		
		//Update avatar image
		ImageView avatar = (ImageView)more_layout.findViewById(R.id.avatar_image);
		// A cached profile avatar is shown at once. Otherwise a callback tied to this layout is
		// registered and an avatar refresh is requested.
		if (avatar != null) {
			Bitmap avatarBitmap = ProfileManager.loadAvatar();
			if (avatarBitmap != null) {
				avatar.setImageBitmap(avatarBitmap);
			} else {
				//Start loading avatar image
				presenceListener = new AvatarLoadCallback(this, more_layout);
		        AvatarManager avatarManager = VippieApplication.getSipManager().getAvatarManager();
		        avatarManager.addListener(presenceListener);
		        avatarManager.refreshAvatars();
			}
		}
		
		EditText full_name = (EditText) more_layout.findViewById(R.id.contact_info_status);
		// Not focusable, so a tap does not start text editing here. StatusEditClickListener
		// handles the tap instead.
		full_name.setFocusable(false);
		SipSettings settings = VippieApplication.getSettings();
		String fullNameSet = settings.getStatusText();
		full_name.setText(fullNameSet);			
		full_name.setOnClickListener(new StatusEditClickListener(this, full_name, settings));

		
		moreMenu.setTouchable(true);
		
		// apply the animation
		moreMenu.setAnimationStyle(R.style.more_menu_animation);
		// A popup that neither takes focus nor outside touches leaves key events with the
		// activity, which is why onBackPressed can close it.
		moreMenu.setOutsideTouchable(false);
		moreMenu.setFocusable(false);
		// With clipping disabled, the popup may extend past the screen edges.
		moreMenu.setClippingEnabled(false);
		
        LogFacade.debug("Contacts: clicked at x,y: " + y + " , 0");
        moreMenu.setOnDismissListener(new DialerDismissListener(this));
		// Anchored to the top right of the window at the button's bottom edge.
		moreMenu.showAtLocation(btnMore, Gravity.TOP|Gravity.RIGHT, 0, y);
		moreMenuShowing = true;
	}
}
