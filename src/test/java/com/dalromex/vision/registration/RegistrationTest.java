package com.dalromex.vision.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.ProviderServer;

/**
 * Registration by phone number with the provider stand-in: step 1 has a code sent to the phone,
 * step 2 refuses a wrong code and makes the account with the right one and the password the phone
 * made, which the provider then keeps for that phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** The listener's calls: the method name, then its arguments. */
    private final List<List<Object>> calls = new ArrayList<List<Object>>();

    @BeforeClass
    public static void startProvider() throws Exception {
        ProviderServer.start();
    }

    @Test
    public void theCodeSentToThePhoneMakesTheAccountAndAWrongOneIsRefused() {
        RegistrationListener listener = (RegistrationListener) Proxy.newProxyInstance(
                RegistrationListener.class.getClassLoader(), new Class<?>[] { RegistrationListener.class },
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<Object>();
                    call.add(method.getName());
                    call.addAll(args == null ? Arrays.asList() : Arrays.asList(args));
                    calls.add(call);
                    return null;
                });
        RegistrationManager manager = new RegistrationManager(RuntimeEnvironment.getApplication(), listener);
        manager.initialize("phone-1");

        new RegistrationStep1Request(manager, "48", "600100200", "-1", false).run();
        assertEquals(Arrays.asList("onProgressReset"), lastCall());
        assertTrue(manager.isCodeSent("48600100200"));
        String code = ProviderServer.codeSentTo("48600100200");

        String wrong = String.valueOf(Integer.parseInt(code) % 9000 + 1000);
        new RegistrationStep2Request(manager, "600100200", "48", wrong, false).run();
        assertEquals(Arrays.asList("onCodeFailed"), lastCall());

        new RegistrationStep2Request(manager, "600100200", "48", code, false).run();
        List<Object> activated = lastCall();
        assertEquals("showActivatedAccount", activated.get(0));
        assertEquals(7, ((String) activated.get(1)).length());
        assertEquals(13, ((String) activated.get(2)).length());

        new RegistrationStep1Request(manager, "48", "600100200", "-1", false).run();
        assertEquals(Arrays.asList("showExistingAccount", activated.get(1), activated.get(2), "48", "600100200"),
                lastCall());
    }

    private List<Object> lastCall() {
        return calls.get(calls.size() - 1);
    }
}
