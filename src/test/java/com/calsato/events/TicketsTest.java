/*
 * Tests My Tickets against LocalServer: the rows built from the mobile_order answer, the empty
 * label, and the dialog a tapped row opens with its close, detail page and proof controls. open
 * starts a fresh server with the given order list, signs in user 1, launches the app and waits
 * until the list has an adapter, which marks the answer as handled. The detail and proof tests
 * take the order number from the started intent and start Webview or camera with that same intent,
 * so the number is checked end to end.
 */
package com.calsato.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    /**
     * This order is expected to show as number 135500, name Gala, amount "25$" and seat "7".
     */
    static final String ORDER = "{\"id\":\"20\",\"function_name\":\"Gala\",\"amount\":\"25\",\"seat\":\"A:7\"}";
    LocalServer server;
    Deshboard deshboard;
    ListView list;

    private void open(String orders) throws Exception {
        server = new LocalServer();
        server.answers.put("mobile_order&id", orders);
        LocalServer.signIn("1");
        deshboard = LocalServer.launch();
        list = deshboard.findViewById(R.id.listview1);
        LocalServer.waitFor(() -> list.getAdapter() != null);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row i and gives the dialog it opens. */
    private AlertDialog tap(int i) {
        // Builds row i's view and runs the list's item listener as a tap would; the dialog it
        // opens is the latest alert.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsTheOrdersRows() throws Exception {
        open("[" + ORDER + ",{\"id\":\"21\",\"function_name\":\"Jazz\",\"amount\":\"40\",\"seat\":\"B-14\"}]");
        assertTrue(server.received.get("mobile_order&id").startsWith("r=mobile_order&id=1\n"));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The seat shows only the part after the separator: "A:7" gives "7", and on the next line
        // "B-14" gives "14".
        assertEquals("135500 Gala 25$ 7", text(row, R.id.orderno) + " " + text(row, R.id.fun_name) + " "
                + text(row, R.id.amount) + " " + text(row, R.id.seat));
        assertEquals("14", text(list.getAdapter().getView(1, null, list), R.id.seat));
        assertEquals(View.GONE, deshboard.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void keepsEachOrdersRowWhenAFieldIsMissingOrTheSeatHasNoSeparator() throws Exception {
        // The first order has no function_name and a seat with no separator: its name stays empty,
        // the seat shows whole as "12", and the second row still shows its own name.
        open("[{\"id\":\"20\",\"amount\":\"25\",\"seat\":\"12\"}," + ORDER + "]");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("|12", text(row, R.id.fun_name) + "|" + text(row, R.id.seat));
        assertEquals("Gala", text(list.getAdapter().getView(1, null, list), R.id.fun_name));
    }

    @Test
    public void showsTheEmptyLabelWithoutOrders() throws Exception {
        open("[]");
        // With orders the empty label is GONE, with "[]" it is VISIBLE.
        assertEquals(View.VISIBLE, deshboard.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void rowDialogClosesAndOpensTheDetailPage() throws Exception {
        open("[" + ORDER + "]");
        AlertDialog dialog = tap(0);
        dialog.findViewById(R.id.close).performClick();
        // Close only dismisses the dialog; no activity is started.
        assertFalse(dialog.isShowing());

        tap(0).findViewById(R.id.ticketdeail).performClick();
        Intent intent = shadowOf(deshboard).getNextStartedActivity();
        assertEquals(Webview.class.getName(), intent.getComponent().getClassName());
        assertEquals("135500", intent.getStringExtra("orderid"));
        Webview webview = Robolectric.buildActivity(Webview.class, intent).setup().get();
        // Webview loads the detail route with the number it was given, under the server address
        // set by LocalServer.
        assertEquals(Global.url + "mobile_ticket&id=135500", shadowOf(webview.webView).getLastLoadedUrl());
    }

    @Test
    public void proveSendsTheCamerasPhotoForTheOrder() throws Exception {
        open("[" + ORDER + "]");
        server.answers.put("mobile_prove&id", "uploaded");
        tap(0).findViewById(R.id.prove).performClick();
        Intent intent = shadowOf(deshboard).getNextStartedActivity();
        assertEquals("135500", intent.getStringExtra("orderid"));
        camera camera = Robolectric.buildActivity(camera.class, intent).setup().get();
        // camera asks for a capture as soon as it is set up, before any tap.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The bitmap goes in the "data" extra, where a camera app puts its thumbnail, with
        // RESULT_OK.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        LocalServer.waitFor(() -> "uploaded".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(camera.photo.getDrawable() != null);
        String request = server.received.get("mobile_prove&id");
        // The form body carries the base64 image after "image=", so it is longer than 40
        // characters even for an 8 by 8 picture.
        assertTrue(request, request.startsWith("r=mobile_prove&id=135500\nimage=") && request.length() > 40);

        camera cancelled = Robolectric.buildActivity(camera.class, intent).setup().get();
        // A cancelled capture with no intent makes the screen finish without sending anything.
        shadowOf(cancelled).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
