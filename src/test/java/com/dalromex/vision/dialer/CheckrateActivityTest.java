/*
 * Drives the rate check screen against a running ProviderServer. The screen is opened with a
 * number in its intent extra, and the rate field is polled until it shows that number's rate. A
 * second number is then typed and submitted, and the field is polled again, since each rate
 * arrives asynchronously.
 */
package com.dalromex.vision.dialer;

import static com.dalromex.vision.ProviderAccount.await;

import android.content.Intent;
import android.widget.TextView;

import com.dalromex.vision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.ProviderServer;

/** The rate check screen asks the provider for the call rate of a number. */
@RunWith(RobolectricTestRunner.class)
public class CheckrateActivityTest {

    @Test
    public void showsTheRateOfTheNumberItWasOpenedWithAndOfATypedOne() throws Exception {
        // The server must be running before the activity is built, because opening the screen
        // already requests a rate.
        ProviderServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckrateActivity.class)
                .putExtra("number", "+44 20 7946 0000");
        CheckrateActivity screen = Robolectric.buildActivity(CheckrateActivity.class, intent).setup().get();
        TextView rate = (TextView) screen.findViewById(R.id.checkrate_rate);

        await(() -> "0.02".equals(rate.getText().toString()), "rate shown");

        // Typing into numberInput and pressing submit asks again, for the typed number.
        screen.numberInput.setText("0012125550100");
        screen.findViewById(R.id.checkrate_submit).performClick();
        await(() -> "0.01".equals(rate.getText().toString()), "typed number's rate shown");
    }
}
