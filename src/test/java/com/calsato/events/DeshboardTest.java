/*
 * Checks that the launcher opens on My Tickets with the edit button hidden, and that the account
 * and tickets controls switch the header title and show or hide edit. Both screens' requests get
 * empty answers so their fragments load without errors.
 */
package com.calsato.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeshboardTest {
    @Test
    public void opensOnMyTicketsAndItsControlsSwitchScreens() throws Exception {
        LocalServer server = new LocalServer();
        server.answers.put("mobile_order&id", "[]");
        server.answers.put("mobile_profile&id", "{}");
        LocalServer.signIn("1");
        Deshboard deshboard = LocalServer.launch();
        assertEquals("My Tickets", Deshboard.file_name.getText().toString());
        assertEquals(View.INVISIBLE, Deshboard.edit.getVisibility());

        deshboard.findViewById(R.id.account).performClick();
        // The fragment replace is committed asynchronously, so the main looper has to run before
        // the new title is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Account", Deshboard.file_name.getText().toString());
        assertEquals(View.VISIBLE, Deshboard.edit.getVisibility());

        deshboard.findViewById(R.id.tickets).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Tickets", Deshboard.file_name.getText().toString());
        assertEquals(View.INVISIBLE, Deshboard.edit.getVisibility());
    }
}
