package com.calsato.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The launcher: a header with the screen's title and the shared edit button, the screen itself,
 * and a control for each of My Account and My Tickets. It opens on My Tickets.
 */
public class Deshboard extends FragmentActivity {
    /** Bound before any fragment is created, because the fragments set them in onCreateView. */
    public static TextView file_name;
    public static Button edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deshboard);
        file_name = findViewById(R.id.file_name);
        edit = findViewById(R.id.edit);
        findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new profile());
            }
        });
        findViewById(R.id.tickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new recent_ticket());
            }
        });
        if (savedInstanceState == null) {
            show(new recent_ticket());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
