package cn.com.i90s.android;

import com.brarario.android.vl.VLActivity;

/**
 * 应用所有界面的基类
 */
public class I90Activity extends VLActivity {
}
