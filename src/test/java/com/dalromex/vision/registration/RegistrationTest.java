/*
 * Registers the number 48600100200 with ProviderAccount.signIn and then sends the first
 * registration request for the same number. The request comes from a RegistrationManager
 * initialized with the device id that signIn used. The listener is a dynamic proxy that records
 * each call's method name and arguments in calls. The test compares the last recorded call with
 * showExistingAccount carrying the login signIn returned, the provider's password, the country
 * code and the national number.
 */
package com.dalromex.vision.registration;

import static org.junit.Assert.assertEquals;

import com.dalromex.vision.ProviderAccount;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration on the device that registered the number before gives it its account back. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** The listener's calls: the method name, then its arguments. */
    private final List<List<Object>> calls = new ArrayList<List<Object>>();

    @Test
    public void theSameDeviceGetsItsExistingAccountBack() throws Exception {
        String login = ProviderAccount.signIn("48600100200");
        RegistrationListener listener = (RegistrationListener) Proxy.newProxyInstance(
                RegistrationListener.class.getClassLoader(), new Class<?>[] { RegistrationListener.class },
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<Object>();
                    call.add(method.getName());
                    // Proxy passes null args for a method without parameters, so an empty list is
                    // added instead.
                    call.addAll(args == null ? Arrays.asList() : Arrays.asList(args));
                    calls.add(call);
                    return null;
                });
        RegistrationManager manager = new RegistrationManager(RuntimeEnvironment.getApplication(), listener);
        manager.initialize("misc-48600100200"); // the device id signIn registered the number from

        // run executes on the test thread, and the assertion reads calls straight after it.
        new RegistrationStep1Request(manager, "48", "600100200", "-1", false).run();
        assertEquals(Arrays.asList("showExistingAccount", login, "secret123456", "48", "600100200"),
                calls.get(calls.size() - 1));
    }
}
