/*
 * Shows the signed-in user's account in editable fields, loads it from the server when the screen
 * opens and posts every field back when save is pressed. onCreate binds the views, then
 * loadProfile reads the user id from DBHelper and asks mobile_profile for that id; the answer
 * fills field i from key i. update posts to mobile_profile&edit and builds the form body from
 * parameter i and the current text of field i, so the three arrays must stay in the same order and
 * length (15 entries each). A shared loading dialog is shown once a request is queued and hidden
 * in both of its listeners.
 */
package com.calsato.events;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The signed-in user's account in editable fields, filled from the same request as profile; save
 * sends them with the parameter names of profile.update().
 */
public class EditProfile extends Activity {
    /** Parallel arrays: a field's view, its key in the profile answer and its parameter on save. */
    static final int[] ids = {R.id.email, R.id.company, R.id.name, R.id.second_name, R.id.surname, R.id.mainphone,
            R.id.mobile_phone, R.id.work_phone, R.id.fax, R.id.country, R.id.street, R.id.colony, R.id.city,
            R.id.state, R.id.postal_code};
    /**
     * Differs from params only in spelling: the answer uses main_phone, mobile_phone, work_phone
     * and postal_code, while save sends mainphone, mobilephone, workphone and postalcode.
     */
    static final String[] keys = {"email", "company", "name", "second_name", "surname", "main_phone",
            "mobile_phone", "work_phone", "fax", "country", "street", "colony", "city", "state", "postal_code"};
    static final String[] params = {"email", "company", "name", "second_name", "surname", "mainphone",
            "mobilephone", "workphone", "fax", "country", "street", "colony", "city", "state", "postalcode"};
    /**
     * Filled in onCreate before loadProfile runs, because the response handler writes into them by
     * index.
     */
    EditText[] fields = new EditText[ids.length];
    ViewDialog viewDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        for (int i = 0; i < ids.length; i++) {
            fields[i] = findViewById(ids[i]);
        }
        viewDialog = new ViewDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        loadProfile();
    }

    private void loadProfile() {
        String id = new DBHelper(this).getId();
        // The id is trimmed before it goes into the query; with nobody signed in getId gives ""
        // and the query ends in "id=".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Global.url + "mobile_profile&id=" + id.trim(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A JSON null or a missing key leaves the field empty.
                for (int i = 0; i < keys.length; i++) {
                    // A string value is copied as is; in the tests' profile "work_phone" is null,
                    // so that field stays "".
                    fields[i].setText(jsonObject.isNull(keys[i]) ? "" : jsonObject.optString(keys[i]));
                }
                viewDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed load the fields stay empty and no message is shown, only the dialog
                // is closed.
                viewDialog.hideDialog();
            }
        });
        requestQueue.add(jsonObjectRequest);
        // Volley delivers its answers later on the main thread, so the dialog is up before either
        // listener can hide it.
        viewDialog.showDialog();
    }

    private void update() {
        String id = new DBHelper(this).getId();
        StringRequest request = new StringRequest(Request.Method.POST, Global.url + "mobile_profile&edit=" + id.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                viewDialog.hideDialog();
                // Only a body that is exactly "updated" after trimming counts as success; any
                // other answer, such as "unchanged", gives "No modification found".
                ViewDialog.alert(EditProfile.this, "Profile Alert", s.trim().equals("updated") ? "Profile Updated Successfully" : "No modification found");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                viewDialog.hideDialog();
                // Every Volley error lands here, including an HTTP error status from a reachable
                // server, and is reported as no internet.
                ViewDialog.alert(EditProfile.this, "Profile Alert", "Internet not available");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every field is sent on each save, changed or not, so the server receives the
                // whole account; for example city=Zapopan goes together with surname=Lopez and
                // postalcode=44100.
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < params.length; i++) {
                    map.put(params[i], fields[i].getText().toString());
                }
                return map;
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
