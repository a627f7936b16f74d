/*
 * Configures Umeng statistics from string resources. It stays enabled unless UMENG_ENABLED equals
 * "false" in any case, sets the app key and channel, and turns on debug mode when the application
 * reports itself as debuggable.
 */
package cn.com.i90s.android;

import com.brarario.android.vl.VLUmengStatModel;

public class I90UmengModel extends VLUmengStatModel
{
    @Override
    protected void onConfig()
    {
        String enableInfo = getConcretApplication().getResources().getString(R.string.UMENG_ENABLED);
        setEnabled(enableInfo == null || !enableInfo.equalsIgnoreCase("false"));
        String appkeyInfo = getConcretApplication().getResources().getString(R.string.UMENG_APPKEY);
        setAppKey(appkeyInfo);
        String channelInfo = getConcretApplication().getResources().getString(R.string.APP_CHANNEL);
        setChannel(channelInfo);
        boolean debuggable = getConcretApplication().appIsDebug();
        setDebugMode(debuggable);
    }
}
