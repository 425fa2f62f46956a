/*
 * Shows the account details of the user whose id DBHelper stores, in a fragment. onCreateView
 * binds every form view, sets the dashboard title, shows the dashboard's edit button and then
 * calls loadProfile. loadProfile posts that id to the profile endpoint and copies each JSON field
 * into its view, blanking fields that are missing or JSON null. update sends the current form
 * values back and reports the server's reply in an alert. Both requests share one lazily created
 * Volley queue, which onDestroy stops, and each keeps a ViewDialog on screen from enqueue until
 * its reply or error arrives.
 */
package com.calsato.events;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one view per profile field; loadProfile writes into these views and update reads them
 * back, so both methods depend on the same set being bound in onCreateView.
 */
public class profile extends Fragment {
    TextView email;
    TextView company;
    TextView name;
    TextView second_name;
    TextView mobile_phone;
    TextView work_phone;
    TextView surname;
    TextView secondsurname;
    MaterialSpinner country;
    TextView street;
    TextView colony;
    TextView city;
    TextView state;
    TextView postal_code;
    TextView fax;
    TextView mainphone;
    Button signup;
    /**
     * Root of the inflated profile layout; every field view is looked up inside it.
     */
    View view;
    ScrollView scroll;
    ViewDialog viewDialog;
    /**
     * Stays null until the first request, then that queue is reused by both update and
     * loadProfile.
     */
    RequestQueue requestQueue;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the layout's own root layout parameters are not
        // applied against a container.
        view = getLayoutInflater().inflate(R.layout.profile_show,null);
        email = view.findViewById(R.id.email);
        // Deshboard.edit is a static view owned by the host screen; recent_ticket hides it again,
        // so whichever fragment creates its view last decides whether it shows.
        Deshboard.edit.setVisibility(View.VISIBLE);
        viewDialog =new ViewDialog(getActivity());
        scroll =view.findViewById(R.id.scroll);
        company=view.findViewById(R.id.company);
        name=view.findViewById(R.id.name);
        second_name=view.findViewById(R.id.inital_second_name);
        surname=view.findViewById(R.id.surname);
         secondsurname=view.findViewById(R.id.secondsurname);
        mobile_phone=view.findViewById(R.id.mobile_phone);
        work_phone =view.findViewById(R.id.work_phone);
        Deshboard.file_name.setText("My Account");
        state=view.findViewById(R.id.state);
        street=view.findViewById(R.id.street);
        colony =view.findViewById(R.id.colony);
        city=view.findViewById(R.id.city);
        postal_code=view.findViewById(R.id.postal_code);
        fax =view.findViewById(R.id.fax);
        mainphone=view.findViewById(R.id.mainphone);
        country=view.findViewById(R.id.country);


        // Profile data is fetched only from onCreateView, so changes made in EditProfile appear
        // here after this view is created again.
        Deshboard.edit.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditProfile.class);
                startActivity(intent);
            }
        });
        // Called only after every field view is bound, because the response handler writes into
        // all of them.
        loadProfile();
       return view;
    }


    /**
     * Posts the form to the profile endpoint. The user id travels in the query string and the
     * field values travel in the POST body built by getParams.
     */
    private void update(){
        // The stored id must be non-null, since trim is called on it before the URL is built.
        String id = new DBHelper(getActivity()).getId();
        StringRequest request = new StringRequest(Request.Method.POST, Global.url+"mobile_profile&edit="+id.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("response",s);
                viewDialog.hideDialog();
                // The reply is trimmed and must equal "updated" exactly; any other text, including
                // an error message, leads to the "No modification found" alert.
                if(s.trim().equals("updated")){
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Profile Alert")
                            .setMessage("Profile Updated Successfully")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Profile Alert")
                            .setMessage("No modification found")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                viewDialog.hideDialog();

                new AlertDialog.Builder(getActivity())
                        .setTitle("Profile Alert")
                        .setMessage("Internet not available")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("email", email.getText().toString());
                params.put("company", company.getText().toString());
                params.put("name", name.getText().toString());
                params.put("second_name", second_name.getText().toString());
                params.put("surname", second_name.getText().toString());
                params.put("mainphone", mainphone.getText().toString());
                params.put("mobilephone", mobile_phone.getText().toString());
                params.put("workphone", work_phone.getText().toString());
                params.put("fax", fax.getText().toString());
                // The country value is whatever text the spinner currently displays.
                params.put("country",country.getText().toString());
                params.put("street", street.getText().toString());
                params.put("colony",colony.getText().toString());
                params.put("city", city.getText().toString());
                params.put("state", state.getText().toString());
                params.put("postalcode", postal_code.getText().toString() );
                return params;
            }
        };
        // Reuses the fragment's queue, so onDestroy can stop every request this fragment sent.
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(request);
        // Shown after the request is queued; both listeners hide it, so the dialog closes on
        // success and on failure.
        viewDialog.showDialog();
    }
    /**
     * Fetches the profile for the stored user id and fills the form. Each optional field is read
     * in its own try, so one bad field only blanks itself.
     */
    private void loadProfile() {
        String id = new DBHelper(getActivity()).getId();
        Log.e("Ok url is ",Global.url+"mobile_profile&id"+id.trim());
        // The request body is null, so the id in the URL is the only input the server gets.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Global.url + "mobile_profile&id="+id.trim(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e("Response",jsonObject.toString());
                    email.setText(jsonObject.getString("email"));

                    try {
                        // Android's org.json getString turns a JSON null into the text "null", so
                        // that text is shown as an empty field. A missing key throws instead, and
                        // the catch below blanks the field in that case too.
                        if (!(jsonObject.getString("company") == null) && !jsonObject.getString("company").equals("null")) {
                            company.setText(jsonObject.getString("company"));
                        } else {
                            company.setText("");
                        }
                    } catch (Exception w) {
                        company.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("name") == null) && !jsonObject.getString("name").equals("null")) {
                            name.setText(jsonObject.getString("name"));
                        } else {
                            name.setText("");
                        }
                    } catch (Exception w) {
                        name.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("second_name") == null) && !jsonObject.getString("second_name").equals("null")) {
                            second_name.setText(jsonObject.getString("second_name"));
                        } else {
                            second_name.setText("");
                        }
                    } catch (Exception w) {

                        second_name.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("surname") == null) && !jsonObject.getString("surname").equals("null")) {
                            surname.setText(jsonObject.getString("surname"));
                        } else {
                            surname.setText("");
                        }
                    } catch (Exception w) {

                        surname.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("hash") == null) && !jsonObject.getString("hash").equals("null")) {
                            secondsurname.setText(jsonObject.getString("hash"));
                        } else {
                            secondsurname.setText("");
                        }
                    } catch (Exception w) {
                        secondsurname.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("mobile_phone") == null) && !jsonObject.getString("mobile_phone").equals("null")) {
                            mobile_phone.setText(jsonObject.getString("mobile_phone"));
                        } else {
                            mobile_phone.setText("");
                        }
                    } catch (Exception w) {
                        mobile_phone.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("work_phone") == null) && !jsonObject.getString("work_phone").equals("null")) {
                            work_phone.setText(jsonObject.getString("work_phone"));
                        } else {
                            work_phone.setText("");
                        }
                    } catch (Exception w) {
                        work_phone.setText("");
                    }
                    try {
                        // The server's country value is passed through CountryCode.getCode before
                        // it is shown. On any exception the spinner keeps its current text,
                        // whereas the other fields are blanked.
                        String countrycode = new CountryCode().getCode(jsonObject.getString("country"));
                        country.setText(countrycode);
                    } catch (Exception e) {

                    }
                    try {
                        if (!(jsonObject.getString("state") == null) && !jsonObject.getString("state").equals("null")) {
                            state.setText(jsonObject.getString("state"));
                        } else {
                            state.setText("");
                        }
                    } catch (Exception w) {
                        state.setText("");

                    }

                    try {

                        if (!(jsonObject.getString("street") == null) && !jsonObject.getString("street").equals("null")) {
                            street.setText(jsonObject.getString("street"));
                        } else {
                            street.setText("");
                        }
                    } catch (Exception w) {
                        street.setText("");
                    }

                    try {
                        if (!(jsonObject.getString("colony") == null) && !jsonObject.getString("colony").equals("null")) {
                            colony.setText(jsonObject.getString("colony"));
                        } else {
                            colony.setText("");
                        }
                    } catch (Exception w) {

                        colony.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("city") == null) && !jsonObject.getString("city").equals("null")) {
                            city.setText(jsonObject.getString("city"));
                        } else {
                            city.setText("");
                        }
                    } catch (Exception w) {

                        city.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("postal_code") == null) && !jsonObject.getString("postal_code").equals("null")) {
                            postal_code.setText(jsonObject.getString("postal_code"));
                        } else {
                            postal_code.setText("");
                        }
                    } catch (Exception w) {

                        postal_code.setText("");
                    }
                    try {
                        if (!(jsonObject.getString("fax") == null) && !jsonObject.getString("fax").equals("null")) {
                            fax.setText(jsonObject.getString("fax"));
                        } else {
                            fax.setText("");
                        }
                    } catch (Exception w) {

                        fax.setText("");
                    }
                    // optString, so a missing main_phone does not skip the field below.
                    Log.e("Ok.... main",jsonObject.optString("main_phone"));

                    try {
                        if (!(jsonObject.getString("main_phone") == null) && !jsonObject.getString("main_phone").equals("null")) {
                            mainphone.setText(jsonObject.getString("main_phone"));
                        } else {
                            mainphone.setText("");
                        }
                    } catch (Exception w) {

                        mainphone.setText("");
                    }


                } catch (Exception e) {
                    // Reached when email is missing or the object cannot be read.
                    // Fields already set keep their values, and the rest keep their layout
                    // defaults.
                    e.printStackTrace();
                }
                // Placed after the outer try, so the loading dialog closes even when parsing stops
                // early.
                viewDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed request only the dialog is hidden, and every field keeps its layout
                // text.
                viewDialog.hideDialog();

            }
        });
        // One request queue serves this fragment, and it is stopped when the fragment is destroyed.
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(jsonObjectRequest);
        viewDialog.showDialog();

    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests that are still waiting are not
        // sent after the fragment is gone.
        super.onDestroy();
        if(requestQueue!=null){
            requestQueue.stop();
        }
    }

}
