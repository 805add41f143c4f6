/*
 * Checks the user search from end to end. One account stores a profile with a surname unique to
 * the run and uploads an avatar. A second account opens the search from the more menu, searches
 * the lowercased surname and waits for exactly one result. The result row must show the joined
 * name, the country and, once it has been fetched in the background, a thumbnail 50 pixels wide.
 * The second test gives raw reply strings to SearchController.parseResults and checks which
 * entries become FoundUser items.
 */
package com.dalromex.vision.features.search;

import static com.dalromex.vision.ProviderAccount.await;
import static com.dalromex.vision.features.profile.MyProfileActivityTest.clickInMoreMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.features.avatar.AvatarManager;
import com.dalromex.vision.features.profile.ProfileManager;
import com.dalromex.vision.features.profile.UserProfile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching users by name finds a stored profile with its country and avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest {

    @Test
    public void searchFindsAStoredProfileWithCountryAndAvatar() throws Exception {
        // The profile and avatar uploaded next belong to this account; the search itself runs
        // under the different number signed in further down.
        ProviderAccount.signIn("48601203100");
        // The nanoTime suffix makes the surname new on each run, so the later wait for exactly one
        // hit is not spoiled by profiles stored on earlier runs.
        String surname = "Nowak" + System.nanoTime();
        // The upload must answer 200; the "co" value PL is what the result row's country must show
        // later.
        assertEquals(200, ProfileManager.uploadProfile(new UserProfile(new JSONObject("{\"fn\":\"Zofia\",\"ln\":\""
                + surname + "\",\"em\":\"\",\"co\":\"PL\",\"ci\":\"\",\"sx\":\"f\",\"tz\":1,\"bd\":\"\",\"sp\":0,\"un\":\"\"}"))));
        File cropped = File.createTempFile("avatar", ".jpg");
        // A blank 200 by 200 RGB image is written as a JPEG, so the avatar upload gets a real
        // picture file.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        AvatarManager.uploadAvatar(cropped.getPath());
        new File("/sdcard/Vippie/avatars/temp").mkdirs();

        ProviderAccount.signIn("48601203200");
        // the more menu's debug entry opens the search
        Intent opened = shadowOf((Activity) clickInMoreMenu(R.id.more_debug_click_receiver)).getNextStartedActivity();
        assertEquals(UserSearchActivity.class.getName(), opened.getComponent().getClassName());
        // setup() drives the activity through its creation and resume with the intent the menu
        // click produced, as a real launch would.
        UserSearchActivity activity = Robolectric.buildActivity(UserSearchActivity.class, opened).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText(surname.toLowerCase());
        // The search text is lowercased while the stored surname is capitalised, so a hit shows
        // that matching ignores case.
        activity.findViewById(R.id.search_btn).performClick();
        // Results arrive asynchronously; the wait ends only when the adapter holds exactly one
        // entry, and "found" names the condition in a failure.
        await(() -> activity.resultsAdapter.getCount() == 1, "found");

        ListView list = activity.findViewById(R.id.search_results_list);
        // Passing null as the recycled view makes the adapter build a fresh row from its current
        // data.
        View row = activity.resultsAdapter.getView(0, null, list);
        // The shown name is the stored first value, a single space and the surname.
        assertEquals("Zofia " + surname, ((TextView) row.findViewById(R.id.search_row_name)).getText().toString());
        assertEquals("PL", ((TextView) row.findViewById(R.id.search_row_country)).getText().toString());
        // the 50x50 thumbnail fetched in the background replaces the default picture
        await(() -> {
            // Each poll builds a new row, because a row built earlier would keep showing the
            // default picture after the thumbnail arrives.
            ImageView avatar = activity.resultsAdapter.getView(0, null, list).findViewById(R.id.search_row_avatar);
            // The cast assumes the avatar view holds a BitmapDrawable; the default picture's width
            // is not 50, so the condition holds once the thumbnail is in place.
            return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 50;
        }, "avatar shown");
    }

    @Test
    public void entriesThatAreNotUsersAreSkipped() {
        // The reply has three entries: a complete object, an object with only "l" and a bare
        // number; only the first becomes a result.
        ArrayList found = SearchController.parseResults(
                "[{\"l\":7,\"fe\":\"0\",\"fn\":\"A\",\"ln\":\"B\",\"co\":\"FR\"},{\"l\":8},3]");
        assertEquals(1, found.size());
        // The kept entry carries "fe" as "0" and reports no avatar.
        assertFalse(((FoundUser) found.get(0)).hasAvatar());
        // A body that is not a JSON array yields an empty list rather than an exception.
        assertEquals(0, SearchController.parseResults("not a list").size());
        // without a login there is no avatar to fetch
        assertEquals(-1, ((FoundUser) SearchController.parseResults("[{\"fe\":\"1\",\"fn\":\"A\",\"ln\":\"B\",\"co\":\"FR\"}]")
                .get(0)).getId());
    }
}
