/*
 * Drives RechargeActivity against a provider account brought online over SIP in each test. The
 * screen's lists and the balance are polled with await, because the provider's answers arrive
 * asynchronously. open builds and sets up the activity and idles the main looper, and text reads a
 * TextView out of a LinearListView row. The purchase test follows the billing reply from the
 * started service intent into GooglePaymentsService. The offline test unregisters SIP first, so
 * the screen shows its error dialog.
 */
package com.dalromex.vision.features.recharge;

import static com.dalromex.vision.ProviderAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalromex.vision.ProviderAccount;
import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.features.balance.BalanceCommand;
import com.dalromex.vision.payment.google.GooglePaymentsService;
import com.dalromex.vision.widget.LinearListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The recharge screen: the shop's amounts, a purchase through Market billing (whose stand-in
 * takes no payment) and a country's rates, from the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Kept so the purchase test can read the next service the application started and the offline
     * test can resolve strings.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsTheShopsAutoChargeAmounts() throws Exception {
        // A distinct number per test gives each test its own account.
        online("48600200100");
        LinearListView amounts = open().amountList;

        // The amounts arrive after the screen opens; once three rows exist, they read $5, $10 and
        // $20 in order.
        await(() -> amounts.getChildCount() == 3, "amounts listed");
        assertEquals("$5", text(amounts, 0, R.id.recharge_row_value));
        assertEquals("$10", text(amounts, 1, R.id.recharge_row_value));
        assertEquals("$20", text(amounts, 2, R.id.recharge_row_value));
    }

    @Test
    public void aPurchaseTheMarketAnswersUnpaidLeavesTheBalance() throws Exception {
        online("48600200200");
        // The balance is refreshed and waited for before opening, so the screen shows $0.00 as
        // soon as it is built.
        VippieApplication.getFeatures().getBalanceManager().request(BalanceCommand.REFRESH);
        await(() -> VippieApplication.getFeatures().getBalanceProvider().getBalance() != null, "balance known");
        RechargeActivity screen = open();
        TextView balance = (TextView) screen.findViewById(R.id.recharge_balance);
        assertEquals("$0.00", balance.getText().toString());
        await(() -> screen.amountList.getChildCount() == 3, "amounts listed");

        // Clicking the first amount starts a purchase, whose answer comes back as a started
        // service intent with the billing response action.
        screen.amountList.getChildAt(0).performClick();
        Intent[] answer = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        await(() -> (answer[0] = shadowOf(app).getNextStartedService()) != null
                && "com.android.vending.billing.RESPONSE_CODE".equals(answer[0].getAction()), "market answered");
        assertEquals(1, answer[0].getIntExtra("response_code", 0)); // RESULT_USER_CANCELED
        // The answer is delivered the way the system would deliver it: the payments service is
        // created and started with that intent. Idling the main looper then runs what the service
        // posted.
        Robolectric.buildService(GooglePaymentsService.class, answer[0]).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("$0.00", balance.getText().toString());
        // A cancelled purchase changes nothing, so both the screen and the balance provider still
        // show zero.
        assertEquals("0.00", VippieApplication.getFeatures().getBalanceProvider().getBalance());
    }

    @Test
    public void selectingACountryListsItsCallAndSmsRates() throws Exception {
        online("48600200300");
        RechargeActivity screen = open();
        LinearListView callRates = (LinearListView) screen.findViewById(R.id.rates_cr);
        LinearListView smsRates = (LinearListView) screen.findViewById(R.id.rates_sr);
        // Finds the index of the first country entry whose text starts with Poland; the loop
        // relies on such an entry existing.
        int poland = 0;
        while (!screen.countryAdapter.getItem(poland).toString().startsWith("Poland")) {
            poland++;
        }

        ((Spinner) screen.findViewById(R.id.rates_country_spiner)).setSelection(poland);
        // Selecting the country requests its rates. The call list fills asynchronously with two
        // rows, the plain rate first and the mobile one second.
        await(() -> callRates.getChildCount() == 2, "call rates listed");
        assertEquals("Poland", text(callRates, 0, R.id.rate_row_country));
        assertEquals("0.02", text(callRates, 0, R.id.rate_row_rate));
        assertEquals("Poland mobile", text(callRates, 1, R.id.rate_row_country));
        // The SMS list is already filled once the call list is, so it is checked without waiting.
        assertEquals(1, smsRates.getChildCount());
        assertEquals("0.05", text(smsRates, 0, R.id.rate_row_rate));
        // The SMS rate section is visible for a country that has SMS rates.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rates_sms_rates).getVisibility());
    }

    @Test
    public void offlineItTellsSoAndCloses() throws Exception {
        VippieApplication.setAppRunning(false); // no registration comes back on its own
        VippieApplication.unregisterSip();
        // Waits until the manager reports itself unregistered, so the screen opens offline.
        await(() -> !VippieApplication.getSipManager().isRegistered(), "offline");
        RechargeActivity screen = open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Opening while offline shows the default registration error in a dialog.
        assertEquals(app.getString(R.string.regstate_default_error), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog finishes the screen once the main looper runs the posted click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** An account of the provider, registered over SIP. */
    private static void online(String number) throws Exception {
        ProviderAccount.online(number);
    }

    private static RechargeActivity open() {
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Idling lets UI work posted during setup run, including the offline dialog, before tests
        // read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(LinearListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
