/*
 * Starts the camera app as soon as the screen is created, shows the thumbnail it returns and posts
 * it to mobile_prove for the order number from the "orderid" extra. onActivityResult decides the
 * path: a result for another request code is ignored, a cancelled or empty capture finishes the
 * screen, and a good one goes to upload. upload encodes the bitmap as base64 JPEG in the "image"
 * form field and shows the server's trimmed answer, or a no-internet message on any error, in an
 * alert.
 */
package com.calsato.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes a photo with the phone's camera as proof for the order whose number comes in the
 * "orderid" extra, shows it and sends it to the server.
 */
public class camera extends Activity {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the capture.
     */
    static final int CAPTURE = 1;
    ImageView photo;
    String orderid;
    ViewDialog viewDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        photo = findViewById(R.id.photo);
        orderid = getIntent().getStringExtra("orderid");
        viewDialog = new ViewDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        // Runs from onCreate, so the capture begins without a tap, and the camera app's answer
        // reaches onActivityResult.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
    }

    /** The camera app hands back a thumbnail in the "data" extra; a cancelled capture closes the screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE) {
            return;
        }
        // Checked before the extras are read, so a cancelled capture that returns no intent ends
        // the screen instead of reaching the bitmap cast.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        photo.setImageBitmap(bitmap);
        upload(bitmap);
    }

    private void upload(Bitmap bitmap) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps the base64 text on one line so it travels as a single
        // form value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final String image = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        StringRequest request = new StringRequest(Request.Method.POST, Global.url + "mobile_prove&id=" + orderid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                viewDialog.hideDialog();
                // The server's answer is shown as it comes, for example "uploaded".
                ViewDialog.alert(camera.this, "Prove Alert", s.trim());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                viewDialog.hideDialog();
                // Any failure, including an error status from the server, is reported as no
                // internet.
                ViewDialog.alert(camera.this, "Prove Alert", "Internet not available");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("image", image);
                return params;
            }
        };
        requestQueue.add(request);
        viewDialog.showDialog();
    }

    /** Stops the request queue's threads with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
