package com.welvoza.iiyh.banyuwangi;

import android.support.v7.app.AppCompatActivity;

public class MarkerDetailScreen extends AppCompatActivity {
}
