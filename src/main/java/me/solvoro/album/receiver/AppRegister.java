package me.solvoro.album.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import oc.e_2;

/**
 * Runs the same call on every broadcast; the action and extras are never read.
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        e_2.a(context, "YOUR_WECHAT_APP_ID", true).a("YOUR_WECHAT_APP_ID");
    }
}
