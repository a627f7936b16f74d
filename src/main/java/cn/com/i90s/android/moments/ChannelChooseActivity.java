/*
 * Lists the publishing channels from the client config so the user can choose where a post goes.
 * Each row is a TellsPublishCell. When a registered message arrives, the list is rebuilt from the
 * same channel list and the screen closes.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.i90.app.model.sns.SNSChannel;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLTitleBar;

import java.util.List;

public class ChannelChooseActivity extends I90Activity {
    private List<SNSChannel> mChannelList;

    public static void startSelf(Context context, int defaultId) {
        Intent intent = new Intent(context, ChannelChooseActivity.class);
        context.startActivity(intent);
    }

    private VLListView mChannelListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel list comes from the application's client config and may be null. In that
        // case the list stays empty, but dataCommit still runs.
        mChannelList = ((I90Application) I90Application.instance()).getClientConfig().getSnsChannels();
        setContentView(R.layout.activity_channel_choose);
        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.title_bar);
        I90TitleBar.init(titleBar, "发表到");
        I90TitleBar.setLeftReturn(titleBar, this);
        mChannelListView = (VLListView) findViewById(R.id.channel_choose_list);
        mChannelListView.listView().setDivider(null);
        if (mChannelList != null) {
            mChannelListView.dataAddListTail(TellsPublishCell.class, mChannelList);
        }

        mChannelListView.dataCommit(0);
        registerMessageIds(28);
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        // Every registered message does the same thing: rebuild the rows, then finish().
        mChannelListView.dataClear();
        mChannelListView.dataAddListTail(TellsPublishCell.class, mChannelList);
        mChannelListView.dataCommit(0);
        finish();
        super.onMessage(msgId, msgParam);
    }

}
