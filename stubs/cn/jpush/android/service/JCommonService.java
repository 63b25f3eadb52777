// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves: the service
// apps extend so the SDK can run in their process; the stand-in keeps no connection, so binding
// gives nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
