/*
 * Tests the profile screens against LocalServer with one fixed profile answer: what My Account
 * shows, EditProfile's load and save, and the message for each kind of save answer.
 * openEditProfile starts EditProfile and waits until the email field is filled, so the load has
 * finished before a test reads or edits fields. save clears earlier alerts, clicks save and waits
 * for a new alert, so each message read belongs to that click.
 */
package com.calsato.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Keys come in a different order from the screen's fields and include "hash", so filling must
     * go by key; work_phone is null to check the empty-field case.
     */
    static final String PROFILE = "{\"email\":\"ana@example.com\",\"company\":\"Norte\",\"name\":\"Ana\","
            + "\"second_name\":\"Maria\",\"surname\":\"Lopez\",\"hash\":\"Garcia\",\"mobile_phone\":\"331\","
            + "\"work_phone\":null,\"country\":\"Mexico\",\"state\":\"Jalisco\",\"street\":\"Juarez 120\","
            + "\"colony\":\"Centro\",\"city\":\"Guadalajara\",\"postal_code\":\"44100\",\"fax\":\"333\",\"main_phone\":\"334\"}";
    LocalServer server;

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private EditProfile openEditProfile() throws Exception {
        server = new LocalServer();
        server.answers.put("mobile_profile&id", PROFILE);
        LocalServer.signIn("1");
        EditProfile editProfile = Robolectric.buildActivity(EditProfile.class).setup().get();
        // The answer comes from the server thread and is delivered on the main looper, which
        // waitFor keeps running until the email shows.
        LocalServer.waitFor(() -> text(editProfile, R.id.email).length() > 0);
        return editProfile;
    }

    private void save(EditProfile editProfile) throws Exception {
        // Without the reset, an alert from a previous save would end waitFor at once.
        ShadowAlertDialog.reset();
        editProfile.findViewById(R.id.save).performClick();
        LocalServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void myAccountShowsTheProfileAndEditStartsEditProfile() throws Exception {
        server = new LocalServer();
        server.answers.put("mobile_order&id", "[]");
        server.answers.put("mobile_profile&id", PROFILE);
        LocalServer.signIn("1");
        Deshboard deshboard = LocalServer.launch();
        deshboard.findViewById(R.id.account).performClick();
        // The fragment's views exist only after the click's transaction runs, so findViewById can
        // be null at first.
        LocalServer.waitFor(() -> deshboard.findViewById(R.id.email) != null && text(deshboard, R.id.email).length() > 0);
        assertTrue(server.received.get("mobile_profile&id").startsWith("r=mobile_profile&id=1\n"));
        // My Account shows the answer's "hash" value in the secondsurname view.
        assertEquals("Garcia", text(deshboard, R.id.secondsurname));
        assertEquals("", text(deshboard, R.id.work_phone));
        // "Mexico" in the answer is shown as its code "MX", while a name that matches no country
        // comes back unchanged.
        assertEquals("MX", text(deshboard, R.id.country));
        assertEquals("334", text(deshboard, R.id.mainphone));
        assertEquals("Atlantis", new CountryCode().getCode("Atlantis"));

        Deshboard.edit.performClick();
        Intent intent = shadowOf(deshboard).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void editProfileSavesTheChangedFields() throws Exception {
        EditProfile editProfile = openEditProfile();
        assertEquals("Lopez", text(editProfile, R.id.surname));
        assertEquals("", text(editProfile, R.id.work_phone));
        ((EditText) editProfile.findViewById(R.id.city)).setText("Zapopan");
        server.answers.put("mobile_profile&edit", "updated");
        save(editProfile);
        String request = server.received.get("mobile_profile&edit");
        // The id "1" stored by signIn goes in the query, and the form fields follow in the body
        // after the newline.
        assertTrue(request, request.startsWith("r=mobile_profile&edit=1\n"));
        assertTrue(request, request.contains("city=Zapopan") && request.contains("surname=Lopez")
                && request.contains("postalcode=44100") && request.contains("mainphone=334"));
        assertEquals("Profile Updated Successfully", message());
    }

    @Test
    public void editProfileTellsNoModificationAndNoInternet() throws Exception {
        EditProfile editProfile = openEditProfile();
        // Any answer other than "updated" means nothing changed.
        server.answers.put("mobile_profile&edit", "unchanged");
        save(editProfile);
        assertEquals("No modification found", message());
        // With no answer set, LocalServer replies with status 500, which Volley treats as an
        // error.
        server.answers.remove("mobile_profile&edit");
        save(editProfile);
        assertEquals("Internet not available", message());
    }
}
