/*
 * Row type for VLListView that draws one UserSecKillLog. onViewCreate inflates the row and caches
 * its four child views in a ViewHolder kept as the view's tag. onViewUpdate reads that tag back to
 * fill in the date, score, name and image from the record's item. Any view passed to onViewUpdate
 * must therefore have been made by onViewCreate.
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
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLListView;

public class LastMinuteMyItem implements VLListView.VLListViewType<UserSecKillLog> {

    private I90UmengModel mUmengModel;
    /**
     * Holds the child views so each update skips repeated findViewById lookups.
     */
    private static class ViewHolder {
        ImageView userIcon;           // 图片
        TextView updateView;          // 日期
        TextView secSkillScore;       // 积分
        TextView secSkillName;        // 商品名称
    }

    @Override
    public View onViewCreate(final VLListView wrapper, int position, LayoutInflater inflater, ViewGroup parent, UserSecKillLog job) {
        // attachToRoot is false, so the list adds the row itself and parent only supplies layout
        // params.
        View view = inflater.inflate(R.layout.activity_my_last_minute_item, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.userIcon = (ImageView) view.findViewById(R.id.secKillIcon);
        holder.secSkillScore = (TextView) view.findViewById(R.id.secKillScore);
        holder.secSkillName = (TextView) view.findViewById(R.id.secKillName);
        holder.updateView = (TextView) view.findViewById(R.id.updateName);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onViewUpdate(final VLListView wrapper, int position, View view, UserSecKillLog bindData, Object family) {
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.updateView.setText(I90DateFormat.i90TimeFormat(bindData.getCtime().getTime()));
        // The next three lines dereference getItem(), so a record without an item is flagged here
        // first.
        VLDebug.Assert(bindData.getItem() != null);
        // The score limit gets a unit suffix: a limit of 500 shows as "500积分".
        holder.secSkillScore.setText(bindData.getItem().getScoreLimit() + "积分");
        holder.secSkillName.setText(bindData.getItem().getName());
        // The item's picture is loaded into the icon through the application's image loader model,
        // with the given style string.
        I90Application.instance().getModel(I90ImageLoaderModel.class).renderShareImage(bindData.getItem().getPicPath(), "@!ep-photo-mid-img", holder.userIcon);
    }

}
