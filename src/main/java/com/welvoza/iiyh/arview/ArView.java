package com.welvoza.iiyh.arview;

import android.support.v7.app.AppCompatActivity;

public class ArView extends AppCompatActivity {
}
