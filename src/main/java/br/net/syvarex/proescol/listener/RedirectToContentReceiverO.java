package br.net.syvarex.proescol.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.net.syvarex.proescol.mActivities.InitialActivity;

/**
 * Receives the tap on a push notification (see FCMService) and opens InitialActivity with the
 * push's extras, which routes to the mapped screen. Broadcasts meant for another app's package
 * are ignored.
 */
public class RedirectToContentReceiverO extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!context.getPackageName().equals(intent.getStringExtra("appPackageFilter"))) return;

        Intent start = new Intent(context, InitialActivity.class);
        start.putExtras(intent.getExtras());
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
