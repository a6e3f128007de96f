/*
 * Shows a closing message screen whose header and body text come from the first record of a Parse
 * class named in a string resource. A progress bar stays visible until the background query
 * answers. The scroll view then replaces it, whether or not the fetch succeeded. onCreate must
 * bind every view before calling fetchMessage, because the callback touches scrollView,
 * progressBar, msg and header. The only button just finishes the activity.
 */
package com.valromex.earnmoney;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import mehdi.sakout.fancybuttons.FancyButton;

public class AfterValroMexActivity extends AppCompatActivity{
    TextView msg;
    TextView header;
    FancyButton fancyButton;
    ScrollView scrollView;
    ProgressBar progressBar;

    /**
     * Runs the query in the background and handles the result in a later callback, so the views
     * must already be bound when this is called.
     */
    private void fetchMessage() {
        ParseQuery<ParseObject> query = new ParseQuery<>(
                getString(R.string.parse_config_object)
        );

        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // The spinner is swapped for the content before the result is checked. On an error
                // or an empty class, the screen still leaves the loading state and keeps whatever
                // text the views already hold.
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                if(e == null && object != null){
                    msg.setText(object.getString(getString(R.string.parse_config_object_coulumn_msg)));
                    header.setText(object.getString(getString(R.string.parse_config_object_coulumn_header)));
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_free_after);

        msg = findViewById(R.id.final_msg);
        fancyButton = findViewById(R.id.btn_2);
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progress_bar);
        header = findViewById(R.id.final_msg_header);

        fetchMessage();

        fancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
