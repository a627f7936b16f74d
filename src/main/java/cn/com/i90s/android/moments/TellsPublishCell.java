/*
 * Draws one SNSChannel row with its name and a tick icon that is visible only when the row's id
 * matches the channel held in TellPublishModel. A click stores that channel in the model,
 * broadcasts message 28 and shows this row's tick.
 */
package cn.com.i90s.android.moments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.i90.app.model.sns.SNSChannel;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLUtils;

public class TellsPublishCell implements VLListView.VLListViewType<SNSChannel> {

    private TellPublishModel mModel;

    @Override
    public View onViewCreate(VLListView vlListView, int tag, LayoutInflater layoutInflater,
            ViewGroup viewGroup, final SNSChannel data) {
        View convertView = layoutInflater
                .inflate(R.layout.cell_tell_publish, viewGroup, false);

        // The list's context must be an I90Activity; the model fetched here is kept in a field and
        // used by onViewUpdate and the click listener.
        mModel = ((I90Activity) vlListView.getContext()).getModel(TellPublishModel.class);

        ViewHolder holder = new ViewHolder();
        holder.vTagName = (TextView) convertView.findViewById(R.id.tag_name);
        holder.vSelectIcon = (ImageView) convertView.findViewById(R.id.choose_icon);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onViewUpdate(VLListView vlListView, int i, View view, final SNSChannel data, Object o) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.vTagName.setText(data.getName());
        // 点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VLUtils.isReClick(v)) {
                    // The model stores the new channel before broadcast 28, whose listeners read
                    // it. Only this row's tick is set here; other rows change on their next update.
                    mModel.setmChannel(data);
                    VLApplication.instance().broadcastMessage(
                            28, null, null);
                    holder.vSelectIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        // The model must already hold a channel by the first update; rows match it by id, not by
        // object.
        if (mModel.getmChannel().getId() == data.getId()) {
            holder.vSelectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vSelectIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Kept in the row view's tag so each update reuses the found views instead of looking them up
     * again.
     */
    class ViewHolder {
        TextView vTagName;
        ImageView vSelectIcon;
    }
}
