/*
 * Starts whichever activity the launcher intent names, grants any permission it asked for during
 * setup, and prints the visible labels of its view tree, so the first screen can be read from the
 * console. The screen is not started again after the grant, so the printout shows it as it stood
 * right after the request.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as the launcher does and prints what its first screen shows. Run it with
 * mvn -B test -Dtest=AppStart; its name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the class only as a string, so it is loaded by name; asSubclass
        // fails at once if the launcher points at something other than an Activity.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Screen: " + screen.getName());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            System.out.println("Granted: " + String.join(", ", request.requestedPermissions));
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so it must be tested first or buttons would print without their
        // brackets; an invisible or gone view ends the walk for its whole subtree.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
