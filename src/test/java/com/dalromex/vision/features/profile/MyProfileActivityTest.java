/*
 * Exercises MyProfileActivity from opening to saving. Each test signs a number in through
 * ProviderAccount, opens the profile, and edits its fields or those of the screens it starts. It
 * then reads the result back from ProfileManager.fetchProfile(), a newly built profile screen, the
 * settings or a toast. Saving is set off by taking the activity controller through pause, stop and
 * destroy, and the saved values are then checked through await. clickInMoreMenu reaches a
 * more-menu entry from the main tabs for any test that needs one.
 */
package com.dalromex.vision.features.profile;

import static com.dalromex.vision.ProviderAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.dalromex.vision.DialerTabsActivity;
import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** My profile against the provider stand-in: opened from the more menu, edited, saved on leaving, read back. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /** The more menu's entry (status text or a screen) clicked on the main tabs. */
    public static DialerTabsActivity clickInMoreMenu(int id) {
        // Tab index 4 opens the more menu as a popup window. The entry is looked up by id in the
        // latest popup's content and clicked, and the tabs are returned so callers can read
        // started intents or the popup.
        DialerTabsActivity tabs = Robolectric.buildActivity(DialerTabsActivity.class).setup().get();
        tabs.getTabWidget().getChildAt(4).performClick();
        shadowOf(tabs.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return tabs;
    }

    private static MyProfileActivity openLoaded(ActivityController<MyProfileActivity> controller) throws Exception {
        MyProfileActivity activity = controller.setup().get();
        // Setup alone does not give a loaded screen: fields are read only once userProfile is set,
        // which await checks.
        await(() -> activity.userProfile != null, "profile loaded");
        return activity;
    }

    @Test
    public void profileEditedOnTheScreensIsSavedAndReadBack() throws Exception {
        ProviderAccount.signIn("48601200100");
        Intent opened = shadowOf((Activity) clickInMoreMenu(R.id.more_my_profile_click_receiver)).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class, opened);
        MyProfileActivity profile = openLoaded(controller);
        // A freshly signed-in number starts with an empty e-mail.
        assertEquals("", profile.emailField.getText().toString());

        profile.emailField.setText("ann.lee@mail.example");
        profile.shareNumberCheckBox.setChecked(true);
        // the details screen as the details button opens it (request code 6)
        profile.findViewById(R.id.profile_details_button).performClick();
        // Takes the intent and request code the details button started, builds DetailsActivity
        // from that intent and sets the last name there.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, started.intent).setup().get();
        ((EditText) details.findViewById(R.id.profile_last_name_val)).setText("Lee");
        details.finish();
        // The details screen's result intent is passed to the profile by hand, with the request
        // code it was started under, so the last name reaches the profile before the save.
        profile.onActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        controller.pause().stop().destroy();
        // The saved profile holds the last name under "ln". Once it is there, the other edits are
        // checked through a new screen.
        await(() -> "Lee".equals(ProfileManager.fetchProfile().optString("ln")), "profile saved");

        profile = openLoaded(Robolectric.buildActivity(MyProfileActivity.class));
        assertEquals("ann.lee@mail.example", profile.emailField.getText().toString());
        assertTrue(profile.shareNumberCheckBox.isChecked());
    }

    @Test
    public void aClaimedIdStaysReadOnlyAndAnEmailInUseIsRefused() throws Exception {
        ProviderAccount.signIn("48601200200");
        ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class);
        MyProfileActivity first = openLoaded(controller);
        // System.nanoTime makes the id and the e-mail new on each run, so neither is already
        // claimed.
        String id = "ann" + System.nanoTime();
        String email = id + "@mail.example";
        first.vippieIdField.setText(id);
        first.emailField.setText(email);
        // leaving with a new id asks to claim it; "Yes" claims it and closes the screen
        first.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(first::isFinishing, "id claimed and screen closed");
        controller.pause().stop().destroy();
        // The e-mail is read back under "em" once the destroyed screen has saved.
        await(() -> email.equals(ProfileManager.fetchProfile().optString("em")), "e-mail saved");

        MyProfileActivity again = openLoaded(Robolectric.buildActivity(MyProfileActivity.class));
        assertEquals(id, again.vippieIdField.getText().toString());
        // A claimed id is shown but is no longer focusable, so it cannot be edited.
        assertFalse(again.vippieIdField.isFocusable());
        // nothing is left to claim, so back leaves at once
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // A second number then saves the same e-mail. The refusal shows only as the
        // profile_error_email_used toast.
        ProviderAccount.signIn("48601200201");
        controller = Robolectric.buildActivity(MyProfileActivity.class);
        MyProfileActivity other = openLoaded(controller);
        other.emailField.setText(email);
        controller.pause().stop().destroy();
        await(() -> other.getString(R.string.profile_error_email_used).equals(ShadowToast.getTextOfLatestToast()),
                "e-mail in use refused");
    }

    @Test
    public void statusTypedInTheMoreMenuIsStoredAndShownOnTheProfile() throws Exception {
        ProviderAccount.signIn("48601200300");
        DialerTabsActivity tabs = clickInMoreMenu(R.id.contact_info_status);
        // The status dialog's view is the text field, and its positive button stores the text in
        // the settings.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("At the sea");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "At the sea".equals(VippieApplication.getSettings().getStatusText()), "status stored");
        // The more menu's own status field must show the stored text as well.
        assertEquals("At the sea",
                ((EditText) shadowOf(tabs.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.contact_info_status)).getText().toString());

        // A profile screen built afterwards must show the status with no await for the profile to
        // load.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("At the sea", ((EditText) profile.findViewById(R.id.profile_status)).getText().toString());
    }

    @Test
    public void aGalleryImageStaysWhenTheCropAppChoiceIsCancelled() {
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        for (String app : new String[] {"com.example.crop", "com.example.gallery"}) {
            ResolveInfo crop = new ResolveInfo();
            crop.activityInfo = new ActivityInfo();
            crop.activityInfo.packageName = app;
            crop.activityInfo.name = app + ".Crop";
            crop.activityInfo.applicationInfo = new ApplicationInfo();
            crop.activityInfo.applicationInfo.packageName = app;
            shadowOf(profile.getPackageManager()).addResolveInfoForIntent(
                    new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
        }
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // The cursor answers a query of the picked Uri with the image's file path in the DATA
        // column.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{"/sdcard/DCIM/beach.jpg"}});
        shadowOf(profile.getContentResolver()).setCursor(picked, cursor);

        // Hands the screen the picked Uri as the data of a RESULT_OK under request code 3. The
        // alert dialog that follows is cancelled, and the looper is idled so its handling runs.
        profile.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // No content Uri was deleted, so cancelling the choice left the gallery image in place.
        assertTrue(shadowOf(profile.getContentResolver()).getDeletedUris().isEmpty());
    }
}
