package cn.leancloud.push;

import android.content.Context;

/**
 * Stand-in for LeanCloud's PushService (cn.leancloud:realtime-android, which no registry serves):
 * only the member the app calls. It keeps the channel id that push notifications are posted to.
 */
public class PushService {

    private static String defaultChannelId;

    public static void setDefaultChannelId(Context context, String channelId) {
        defaultChannelId = channelId;
    }
}
