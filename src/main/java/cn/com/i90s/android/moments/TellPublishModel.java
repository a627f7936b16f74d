/*
 * Holds the channel chosen for publishing; TellsPublishCell sets it on a row click and compares
 * against it.
 */
package cn.com.i90s.android.moments;

import com.i90.app.model.sns.SNSChannel;
import com.brarario.android.vl.VLModel;

public class TellPublishModel extends VLModel {

    private SNSChannel mChannel;

    public SNSChannel getmChannel() {
        return mChannel;
    }

    public void setmChannel(SNSChannel mChannel) {
        this.mChannel = mChannel;
    }

}
