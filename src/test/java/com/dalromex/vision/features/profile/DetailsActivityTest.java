/*
 * Opens DetailsActivity with a UserProfile built from JSON. Fields are edited through the sex and
 * birthday popups and the text fields, and the profile the activity returns when finished is read
 * back. open builds and sets up the activity from a JSON string and idles the main looper.
 * finishAndGetResult finishes it and expects RESULT_OK, with the edited profile under the same
 * extra key. The tests check how chosen and cleared values map back to the stored codes.
 */
package com.dalromex.vision.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalromex.vision.R;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The details screen as MyProfileActivity opens it: the profile goes in, the edited copy comes back. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private static ActivityController<DetailsActivity> open(String json) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("extraUserProfile", new UserProfile(new JSONObject(json)));
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        // Idles the main looper so that work the activity posted during setup has run before the
        // test reads the views.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static UserProfile finishAndGetResult(DetailsActivity activity) {
        // The result is checked only after finish, which is where this helper expects it to be
        // set.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The profile comes back under the same extraUserProfile key it was passed in with.
        return shadowOf(activity).getResultIntent().getParcelableExtra("extraUserProfile");
    }

    @Test
    public void sexAndBirthdayChosenInThePopupsComeBackInTheProfile() throws Exception {
        // Empty sex and birthday strings open the screen with the not-set label and an empty
        // birthday field.
        DetailsActivity activity = open("{\"fn\":\"Ann\",\"ln\":\"Lee\",\"em\":\"\",\"co\":\"FR\",\"ci\":\"Paris\","
                + "\"sx\":\"\",\"tz\":1,\"bd\":\"\",\"sp\":0,\"un\":\"\"}").get();
        TextView sex = activity.findViewById(R.id.profile_sex_val);
        TextView birthday = activity.findViewById(R.id.profile_birthday_val);
        Spinner country = activity.findViewById(R.id.details_country_spiner);
        assertEquals("Ann", ((EditText) activity.findViewById(R.id.profile_first_name_val)).getText().toString());
        // The country spinner's entries carry the code in brackets, so "co" "FR" selects the item
        // containing [FR].
        assertTrue(country.getSelectedItem().toString().contains("[FR]"));
        assertEquals(activity.getString(R.string.profile_sex_notset), sex.getText().toString());
        assertEquals("", birthday.getText().toString());

        sex.performClick();
        // Clicking the sex value opens a popup; choosing a button there closes it and updates the
        // label.
        assertTrue(activity.sexPopup.isShowing());
        activity.sexPopup.getContentView().findViewById(R.id.profile_sex_m).performClick();
        assertFalse(activity.sexPopup.isShowing());
        assertEquals(activity.getString(R.string.profile_sex_male), sex.getText().toString());

        birthday.performClick();
        DatePicker picker = activity.birthdayPopup.getContentView().findViewById(R.id.details_date);
        // DatePicker months count from zero, so month 2 is March and the stored date becomes
        // 1990-03-05.
        picker.updateDate(1990, 2, 5);
        activity.birthdayPopup.getContentView().findViewById(R.id.details_accept).performClick();
        assertFalse(activity.birthdayPopup.isShowing());
        assertFalse(birthday.getText().toString().isEmpty());

        ((EditText) activity.findViewById(R.id.profile_city_val)).setText("");
        // The city was cleared just above, so the result also shows how an emptied field is
        // mapped.
        UserProfile result = finishAndGetResult(activity);
        // isModified is true because the returned profile differs from the one passed in.
        assertTrue(result.isModified());
        assertEquals("m", result.getGender());
        assertEquals("1990-03-05", new SimpleDateFormat("yyyy-MM-dd").format(result.getBirthDate()));
        assertEquals("FR", result.getCountry());
        assertEquals("Lee", result.getLastName());
        // an emptied field goes back as the server's "NULL"
        assertEquals("NULL", result.getCity());
        // Untouched values such as timezone 1 and the last name pass through unchanged.
        assertEquals(1, result.getTimezone());
    }

    @Test
    public void femaleAndUnsetButtonsAndTheBirthdayResetMapToTheStoredCodes() throws Exception {
        DetailsActivity activity = open("{\"fn\":\"Bo\",\"ln\":\"Kim\",\"em\":\"\",\"co\":\"\",\"ci\":\"\","
                + "\"sx\":\"m\",\"tz\":0,\"bd\":\"1985-07-01\",\"sp\":1,\"un\":\"bo\"}").get();
        TextView sex = activity.findViewById(R.id.profile_sex_val);
        TextView birthday = activity.findViewById(R.id.profile_birthday_val);
        assertEquals(activity.getString(R.string.profile_sex_male), sex.getText().toString());
        assertFalse(birthday.getText().toString().isEmpty());

        sex.performClick();
        activity.sexPopup.getContentView().findViewById(R.id.profile_sex_w).performClick();
        assertEquals(activity.getString(R.string.profile_sex_female), sex.getText().toString());
        assertEquals("f", finishAndGetResult(activity).getGender());

        // A fresh activity is opened from the same JSON, because the first one was finished to
        // read its result.
        activity = open("{\"fn\":\"Bo\",\"ln\":\"Kim\",\"em\":\"\",\"co\":\"\",\"ci\":\"\","
                + "\"sx\":\"m\",\"tz\":0,\"bd\":\"1985-07-01\",\"sp\":1,\"un\":\"bo\"}").get();
        sex = activity.findViewById(R.id.profile_sex_val);
        birthday = activity.findViewById(R.id.profile_birthday_val);
        sex.performClick();
        activity.sexPopup.getContentView().findViewById(R.id.profile_sex_u).performClick();
        assertEquals(activity.getString(R.string.profile_sex_notset), sex.getText().toString());
        birthday.performClick();
        // details_delete clears the birthday instead of accepting a picked date.
        activity.birthdayPopup.getContentView().findViewById(R.id.details_delete).performClick();
        assertEquals("", birthday.getText().toString());

        UserProfile result = finishAndGetResult(activity);
        // the not-set label maps back to "", and a deleted birthday is the 1900-01-01 placeholder
        assertEquals("", result.getGender());
        assertEquals("1900-01-01", new SimpleDateFormat("yyyy-MM-dd").format(result.getBirthDate()));
    }

    @Test
    public void withoutAProfileTheScreenClosesCancelled() {
        // Built with no intent extras, so there is no profile to edit or return.
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        activity.finish();
        // Without a profile, finishing leaves the result as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
