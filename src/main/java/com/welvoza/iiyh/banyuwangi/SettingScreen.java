/*
 * Edits the channel id stored in prefs IIYH, prefilled with the stored id or the built-in
 * channel_id string. Saving a non-blank trimmed value closes the screen, and the list screens use
 * it on their next load.
 */
package com.welvoza.iiyh.banyuwangi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class SettingScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferences prefs = getSharedPreferences("IIYH", 0);
        final EditText channel = (EditText) findViewById(R.id.channel);
        channel.setText(prefs.getString("channel_id", getString(R.string.channel_id)));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = channel.getText().toString().trim();
                if (id.length() == 0) {
                    Toast.makeText(getBaseContext(), "Enter a channel id", Toast.LENGTH_SHORT).show();
                } else {
                    // commit writes synchronously before finish, so a screen created right
                    // afterwards already reads the new channel.
                    prefs.edit().putString("channel_id", id).commit();
                    finish();
                }
            }
        });
    }
}
