/*
 * Lists the user's ticket orders. onCreateView hides the dashboard edit button, sets the title and
 * calls getData, which posts the stored user id to the order endpoint. The JSON array in the reply
 * is flattened into parallel string lists, one entry per object, and loadList hands them to
 * TicketAdapter to draw one row per order. Tapping a row reads its displayed order number and
 * opens a dialog whose buttons start Webview or camera with that number as the orderid extra. The
 * Volley queue is created on first use and stopped in onDestroy.
 */
package com.calsato.events;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class recent_ticket extends Fragment {
ProgressDialog progressDialog;
ViewDialog viewDialog;
    ListView listview;
    TextView empty;
    /**
     * Parallel lists: index i in orderno, function_name, create_time, amount and seat belongs to
     * the same order, because getData adds exactly one entry to each of these five lists per
     * object it reads.
     */
    ArrayList<String>orderno = new ArrayList<>();
    ArrayList<String>function_name = new ArrayList<>();
    ArrayList<String>create_time = new ArrayList<>();
    ArrayList<String>amount = new ArrayList<>();
    ArrayList<String>seat = new ArrayList<>();
    ArrayList<String>name = new ArrayList<>();
    RequestQueue requestQueue;
    /**
     * val is the order number as shown in the row, which is the offset value built in getData, not
     * the raw server id.
     */
    private void showCustomDialog(String val) {
        final String orderid = val;
        // The content view is used only to resolve layout parameters, since the dialog layout is
        // inflated with attachToRoot false.
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.showonrecentticket, viewGroup, false);
         ImageView detail = dialogView.findViewById(R.id.ticketdeail);
        final ImageView close = dialogView.findViewById(R.id.close);

        //setting the view of the builder to our custom view that we already inflated

        dialog.setView(dialogView);

        //finally creating the alert dialog

        final AlertDialog alertDialog = dialog.create();
        // Because the dialog is not cancelable, back and outside taps do nothing; it closes only
        // through the close icon or one of the two actions below.
        alertDialog.setCancelable(false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions forward the same displayed order number as the orderid extra and
                // then dismiss the dialog.
                Intent intent = new Intent(getContext(), Webview.class);
                intent.putExtra("orderid",orderid);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        ImageView prove = dialogView.findViewById(R.id.prove);
        prove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),camera.class);
                intent.putExtra("orderid",orderid);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = getLayoutInflater().inflate(R.layout.ticket,null);
        Deshboard.edit.setVisibility(View.INVISIBLE);
        progressDialog = new ProgressDialog(getActivity());
        Deshboard.file_name.setText("My Tickets");
        listview=view.findViewById(R.id.listview1);
        empty=view.findViewById(R.id.empty);
        // The request is asynchronous, so the click listener below is in place before any rows
        // exist.
        getData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The order number is taken from the row's TextView, since the adapter's getItem
                // returns null.
                TextView order = view.findViewById(R.id.orderno);
                showCustomDialog(order.getText().toString());
            }
        });
        return view;
    }

    private void getData(){
        // Clearing first stops a repeat call from adding new rows after old ones.
        orderno.clear();
        function_name.clear();
        create_time.clear();
        amount.clear();
        seat.clear();
        viewDialog = new ViewDialog(getActivity());
        String id = new DBHelper(getActivity()).getId();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, Global.url+"mobile_order&id="+id.trim(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                Log.e("Om checking",jsonArray.toString());
                // Entries that are not JSON objects are skipped. Each field is then read in its
                // own try, so a missing field is left blank in its own row.
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject;

                    try{
                        jsonObject =jsonArray.getJSONObject(i);

                    }catch (Exception e){
                        e.printStackTrace();
                        continue;
                    }


                    try{
                        // The displayed order number is the server id plus 135480. For example, an
                        // id of "42" becomes "135522", while a missing or non-numeric id gives "".
                        int id=Integer.parseInt(jsonObject.getString("id"));
                        String orderNumber= ""+(id+135480);
                        orderno.add(orderNumber);
                    }catch (Exception e){
                        orderno.add("");
                    }
                    try {
                        function_name.add(jsonObject.getString("function_name"));
                    }catch (Exception e){
                        function_name.add("");
                    }
                    try{
                        create_time.add(jsonObject.getString("create_time"));
                    }catch (Exception e){
                        create_time.add("");

                    }
                    try{
                        amount.add(jsonObject.getString("amount"));
                    }catch (Exception e){
                        amount.add("");

                    }
                    try{
                        seat.add(jsonObject.getString("seat"));

                    }catch (Exception e){
                        seat.add("");

                    }




                }

                // The adapter is built once the whole array has been read, and only then is the
                // loading dialog hidden.
                loadList();
                viewDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // loadList is not called on error, so neither rows nor the empty message appear.
                viewDialog.hideDialog();
            }
        });
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(jsonArrayRequest);
        viewDialog.showDialog();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(requestQueue!=null){
            requestQueue.stop();
        }
    }


    private void loadList(){
       // seat always has the same size as the other lists, so an empty seat list means there are
       // no orders at all.
       if(seat.isEmpty()){
           listview.setEmptyView(empty);
           empty.setVisibility(View.VISIBLE);
       }

        // The adapter is set even when there are no orders, so the list falls back to the empty
        // view.
        listview.setAdapter(new TicketAdapter());
    }



    class TicketAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // The row count comes from orderno, which matches the other four lists in length.
            return orderno.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is ignored.
            view = getLayoutInflater().inflate(R.layout.deshnoard_ticket_items,null);


            TextView order_no =view.findViewById(R.id.orderno);
            order_no.setText(orderno.get(position));

            TextView fun_name =view.findViewById(R.id.fun_name);
            fun_name.setText(function_name.get(position));

            TextView amount_= view.findViewById(R.id.amount);
            // The amount is shown with "$" appended after it, so "25" is displayed as "25$".
            amount_.setText(amount.get(position)+"$");

            TextView seat_ =view.findViewById(R.id.seat);
            try{
                // Shows the part after the first ':' up to the next double quote; for example,
                // "B:14" becomes "14". When there is no ':', the fallback splits on '-' instead,
                // so "B-14" also becomes "14". If neither separator is present, the seat is shown
                // as it is.
                seat_.setText(seat.get(position).split(":")[1].split("\"")[0]);
            }catch (Exception e){
                try{
                    seat_.setText(seat.get(position).split("-")[1].split("\"")[0]);
                }catch (Exception e1){
                    seat_.setText(seat.get(position));
                }
            }
            return view;
        }
    }

}
