/*
 * Binds one UserSecKillLog to a VLListView row. onViewCreate inflates the row layout and caches
 * its four child views in a ViewHolder stored as the view's tag. onViewUpdate reads that tag back
 * to fill in the time, nickname, message and avatar without looking the views up again. Any view
 * passed to onViewUpdate must therefore have come from onViewCreate.
 */
package cn.com.i90s.android.lastminute.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90DateFormat;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;

import com.i90.app.model.account.UserSecKillLog;
import com.brarario.android.vl.VLListView;

public class LastMinuteTopItem implements VLListView.VLListViewType<UserSecKillLog> {
    private I90UmengModel mUmengModel;

    /**
     * Per-row cache of child views, attached with setTag so updates skip the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView secSkillName;
        TextView updateView;
    }

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, UserSecKillLog data) {
        View view = inflater.inflate(R.layout.activity_last_minute_top_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.userIcon = (ImageView) view.findViewById(R.id.headview);
        holder.userName = (TextView) view.findViewById(R.id.userName);
        holder.secSkillName = (TextView) view.findViewById(R.id.secKilledName);
        holder.updateView = (TextView) view.findViewById(R.id.updateTime);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, UserSecKillLog data, Object id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The creation time is converted to epoch milliseconds before formatting; getCtime and
        // getUinfo must be non-null here or the update throws.
        holder.updateView.setText(I90DateFormat.i90TimeFormat(data.getCtime().getTime()));
        holder.userName.setText(data.getUinfo().getNickname());
        holder.secSkillName.setText(data.getMessage());
        // The avatar goes through the application-wide image-loader model, which is fetched on
        // each update rather than held in a field.
        I90Application.instance().getModel(I90ImageLoaderModel.class)
                .renderImage(data.getUinfo().getHeadIconUrl(), "@!user-icon-mini", holder.userIcon, null);
    }

}
