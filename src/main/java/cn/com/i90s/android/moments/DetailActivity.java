/*
 * Hosts a single detail fragment chosen by the display type in the launch intent. The startSelf
 * overloads store either a list position or a whole ForumMessage under the same FORUMMESSAGE key.
 * onCreate reads that key the way the display type expects: as an int for the four list types, or
 * as a serialized message for the message-page type. The chosen fragment then replaces the content
 * of detail_container.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.i90.app.model.sns.ForumMessage;
import com.brarario.android.vl.VLFragment;

/**
 *         详情页承载容器Activity
 */
public class DetailActivity extends I90Activity {

    /**
     * 存储消息对象或列表位置的Key值
     */
    public static final String FORUMMESSAGE = "FORUMMESSAGE";

    /**
     * 存储临时跳转类型的Key值
     */
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";

    /**
     * 默认滚动列表跳转详情页面
     */
    public static final int DISPLAY_TELLS_DETAIL = 0;

    /**
     * 从大家滚动列表跳转到详情页面
     */
    public static final int DISPLAY_TELLS_OTHER_DETAIL = 1;

    /**
     * 点击话题滚动列表展示详情页
     */
    public static final int DISPLAY_TELL_TOPIC_DETAIL = 2;

    /**
     * 个人页面 详情跳转
     */
    public static final int DISPLAY_TELL_MINE_DETAIL = 3;

    /**
     * 消息页面跳转到详情页面type请求体
     */
    public static final int DISPLAY_TELL_MESS_DETAIL = 4;

    /**
     * Sends a list position. The receiving fragment uses it with a ParentType that matches the
     * display type.
     */
    public static final void startSelf(Context context, int position,int display_type) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(FORUMMESSAGE, position);
        intent.putExtra(DISPLAY_TYPE, display_type);
        context.startActivity(intent);
    }

    /**
     * Adds a channelId extra. Only DISPLAY_TELLS_DETAIL reads it, with 0 as the default.
     */
    public static final void startSelf(int channelId,Context context, int position, int display_type) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(FORUMMESSAGE, position);
        intent.putExtra(DISPLAY_TYPE, display_type);
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    /**
     * 直接传递消息实体跳转时用此方法
     */
    public static final void startSelf(Context context, ForumMessage msg, int display_type) {
        Intent intent = new Intent(context, DetailActivity.class);
        // The message travels as a Serializable extra, and it is read back with
        // getSerializableExtra for DISPLAY_TELL_MESS_DETAIL.
        intent.putExtra(FORUMMESSAGE, msg);
        intent.putExtra(DISPLAY_TYPE, display_type);
        context.startActivity(intent);
    }

    // 承载容器
    VLFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_detail);
        // A missing type defaults to 0, which is DISPLAY_TELLS_DETAIL.
        final int displayType = getIntent().getIntExtra(DISPLAY_TYPE, 0);
        switch (displayType) {
            case DISPLAY_TELLS_DETAIL:
                // For the list types, FORUMMESSAGE holds an int position, defaulting to 0.
                int positionDefault = getIntent().getIntExtra(FORUMMESSAGE, 0);
                fragment = SnsTellDetailFragment.newInstance(getIntent()
                        .getIntExtra("channelId", 0), positionDefault,
                        SnsTellDetailFragment.ParentType.DEFAUTL);
                break;
            case DISPLAY_TELLS_OTHER_DETAIL:
                // 详情页-从大家滚动列表跳转而来
                int position4Other = getIntent().getIntExtra(FORUMMESSAGE, 0);
                fragment = SnsTellDetailFragment.newInstance(position4Other,
                        SnsTellDetailFragment.ParentType.OTHER);
                break;
            case DISPLAY_TELL_TOPIC_DETAIL:
                // 点击话题跳转
                int position4tp = getIntent().getIntExtra(FORUMMESSAGE, 0);
                fragment = SnsTellDetailFragment.newInstance(position4tp, SnsTellDetailFragment.ParentType.TOPIC);
                break;
            case DISPLAY_TELL_MINE_DETAIL:
                // 点击个人页面跳转
                int positionMine = getIntent().getIntExtra(FORUMMESSAGE, 0);
                fragment = SnsTellDetailFragment.newInstance(positionMine, SnsTellDetailFragment.ParentType.MINE);
                break;
            case DISPLAY_TELL_MESS_DETAIL:
                final ForumMessage msg = (ForumMessage) getIntent().getSerializableExtra(FORUMMESSAGE);
                fragment = new SnsTellDetailFragmentNet();
                // This assignment replaces the instance created on the line above.
                fragment = SnsTellDetailFragmentNet.newInstance(msg);
                break;
            default:
                break;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.detail_container, fragment);
        // commitAllowingStateLoss does not throw if the activity state is already saved, but this
        // fragment change may then be lost.
        trans.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
