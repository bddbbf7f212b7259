/*
 * Shows the static activity_howto layout and has no behaviour of its own.
 */
package com.welvoza.iiyh.banyuwangi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HowToScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto);
    }
}
