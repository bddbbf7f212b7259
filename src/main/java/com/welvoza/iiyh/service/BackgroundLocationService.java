package com.welvoza.iiyh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundLocationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
