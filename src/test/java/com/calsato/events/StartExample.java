package com.calsato.events;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example, run by the README's start command (not by the plain test run): signs in the
 * user given by -Dstart.user (default 1), starts the app through its launcher intent against the
 * server at Global.url, and prints what My Tickets and then My Account show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        LocalServer.signIn(System.getProperty("start.user", "1"));
        Deshboard deshboard = LocalServer.launch();
        ListView list = deshboard.findViewById(R.id.listview1);
        LocalServer.waitFor(() -> list.getAdapter() != null);
        print(deshboard);
        deshboard.findViewById(R.id.account).performClick();
        LocalServer.waitFor(() -> deshboard.findViewById(R.id.email) != null
                && ((TextView) deshboard.findViewById(R.id.email)).length() > 0);
        print(deshboard);
    }

    private static void print(Deshboard deshboard) {
        System.out.println("=== " + Deshboard.file_name.getText() + " ===");
        View content = deshboard.findViewById(R.id.container);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        print(content);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
