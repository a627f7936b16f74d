/*
 * Turns the QQ SDK model on unless the QQ_ENABLED string resource equals "false" in any case, and
 * sets the app id from QQ_APPID.
 */
package cn.com.i90s.android;

import com.brarario.android.vl.VLQQModel;

public class I90QQModel extends VLQQModel
{
    @Override
    protected void onConfig()
    {
        String enableInfo = getConcretApplication().getResources().getString(R.string.QQ_ENABLED);
        setEnabled(enableInfo == null || !enableInfo.equalsIgnoreCase("false"));
        String appId = getConcretApplication().getResources().getString(R.string.QQ_APPID);
        setAppId(appId);
    }
}
