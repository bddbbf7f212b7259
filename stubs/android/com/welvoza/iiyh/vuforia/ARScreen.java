// Stand-in for the Vuforia/Unity AR player, an engine that is not rebuilt here: a screen that says so.
package com.welvoza.iiyh.vuforia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ARScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("AR player stand-in: the Vuforia/Unity engine is not part of this build.");
        setContentView(text);
    }
}
