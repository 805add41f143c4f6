package com.dalromex.vision.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.net.HttpSender;
import com.dalromex.vision.settings.SettingsEditor;

import java.util.Arrays;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import provider.ProviderServer;

/** The own profile is saved to the provider stand-in and read back from it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

    @BeforeClass
    public static void startProvider() throws Exception {
        ProviderServer.start();
    }

    @Test
    public void aSavedProfileIsReadBack() throws Exception {
        signInAsNewAccount("44700200300");
        UserProfile profile = new UserProfile(new JSONObject());
        profile.setFirstName("Zoë");
        profile.setLastName("Nowak Kowal");
        profile.setEmail("zoe@example.org");
        profile.setCountry("PL");
        profile.setCity("Kraków");
        profile.setGender("f");
        profile.setBirthDate(UserProfile.parseBirthDate("1990-02-03"));
        profile.setSharePhone(true);

        assertEquals(200, ProfileManager.uploadProfile(profile));

        UserProfile read = new UserProfile(ProfileManager.fetchProfile());
        assertEquals(Arrays.asList("Zoë", "Nowak Kowal", "zoe@example.org", "PL", "Kraków", "f", profile.getBirthDate()),
                Arrays.asList(read.getFirstName(), read.getLastName(), read.getEmail(), read.getCountry(),
                        read.getCity(), read.getGender(), read.getBirthDate()));
        assertTrue(read.getSharePhone());
    }

    /** Registers the number with the provider and stores the account as registration does. */
    private static void signInAsNewAccount(String number) {
        String password = "Pass" + new Date().getTime() % 1000000000;
        HttpSender sender = new HttpSender();
        String url = "https://sip.registration.example/register.ashx";
        sender.post(Arrays.asList(new BasicNameValuePair("udid", "phone-2"), new BasicNameValuePair("pn", number)),
                url, null);
        String login = sender.post(Arrays.asList(new BasicNameValuePair("udid", "phone-2"),
                new BasicNameValuePair("pn", number), new BasicNameValuePair("p", password),
                new BasicNameValuePair("code", ProviderServer.codeSentTo(number))), url, null);
        SettingsEditor settings = VippieApplication.getSettings().getSettingsStore();
        settings.get("settings_key_user_name").set(login);
        settings.get("settings_key_password").set(password);
        settings.commit();
    }
}
