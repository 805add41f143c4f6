/*
 * Robolectric shadows that shadow no methods of TabHost, TabSpec, ActivityGroup and TabActivity,
 * so the framework's own code of those classes runs, and one for LocalActivityManager that builds
 * each tab's activity itself. Each tab id gets one activity, built and resumed on its first start
 * and reused after.
 */
package com.dalromex.vision;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that leave the tabs to the framework's TabHost; the tabs' screens are built as the
 * tests build activities, since the sandbox cannot start activities inside another one.
 */
public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    /**
     * Extends Group so TabActivity gets the same activity shadow as its ActivityGroup superclass.
     */
    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    @Implements(LocalActivityManager.class)
    public static class Children {
        /**
         * Activities by tab id, so going back to a tab reuses the activity built before.
         */
        private final Map<String, Activity> started = new HashMap<String, Activity>();
        /**
         * The activity of the id started last; null until the first start.
         */
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            current = started.get(id);
            if (current == null) {
                // The intent must name its component, as the class is loaded by that name.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, intent).create().start().resume().get();
                started.put(id, current);
            }
            // The caller gets the window of the tab's activity, whether it was just built or
            // reused.
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }
    }
}
