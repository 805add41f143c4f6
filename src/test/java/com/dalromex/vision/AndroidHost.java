package com.dalromex.vision;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The part of the phone that Robolectric records but does not run: the activities and services
 * the app starts are started here, one after the other, as the system would start them.
 */
public final class AndroidHost {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class, so every later start reaches the same instance, as with a
     * running service.
     */
    private final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();
    /**
     * Counts starts across all services, so each startCommand gets a new, higher start id.
     */
    private int startId;
    /** What the app asked of other apps' services (no component of its own), which the phone passes on. */
    public final List<Intent> passedOn = new ArrayList<Intent>();

    /** The phone has the Market app, whose billing service is handed to those who bind it. */
    public AndroidHost() {
        // An intent with this action and package binds to the given service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", MarketBillingService.class.getName()),
                new MarketBillingService(app));
    }

    /**
     * Runs what the app asked the system for since the last call (services first, then
     * activities, until nothing more is asked) and returns the activities it opened.
     */
    public List<Activity> follow() throws Exception {
        List<Activity> opened = new ArrayList<Activity>();
        while (true) {
            // Idling first lets posted work ask for more starts before the queues are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            // Services go before any activity, and the loop starts over after each one, since a
            // service may start more.
            if (service != null) {
                // No component: an implicit intent meant for another app, recorded rather than
                // run.
                if (service.getComponent() == null) {
                    passedOn.add(service);
                } else {
                    startService(service);
                }
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return opened;
            }
            // setup runs create, start, post-create, resume and visible, as a real launch does.
            opened.add(Robolectric.buildActivity(activityClass(next), next).setup().get());
        }
    }

    /** {@link #follow()} for a condition: true once it has run what was asked. */
    public boolean followed() {
        try {
            follow();
            return true;
        } catch (Exception e) {
            // Checked failures become unchecked, so callers need not declare them.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the service (created on its first start) and hands its binder to those who bind it. */
    public void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        ServiceController<? extends Service> service = services.get(component.getClassName());
        // The first start creates the service and registers its binder; later starts reuse it.
        if (service == null) {
            service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent)
                    .create();
            services.put(component.getClassName(), service);
            // onBind runs once, with the first intent; every later bind gets this binder.
            shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(intent));
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent resolves through the package manager; with no match info is null
            // and this throws NullPointerException.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return Class.forName(component.getClassName()).asSubclass(Activity.class);
    }
}
