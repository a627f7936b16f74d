/*
 * List row type that shows one string in a clickable label and passes the tapped string to
 * MinePartModel.userChoose.
 */
package cn.com.i90s.android.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLUtils;

public class PartCell implements VLListView.VLListViewType<String>, View.OnClickListener {

    private MinePartModel mModle;

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater layoutInflater, ViewGroup viewGroup, String data) {
        // The list's context must be an I90Activity for this cast and model lookup to work.
        mModle= ((I90Activity)listView.getContext()).getModel(MinePartModel.class);
        View rootView = layoutInflater.inflate(R.layout.cell_part, viewGroup, false);

        TextView text = (TextView) rootView.findViewById(R.id.cell_part_name);
        // The label is kept as the row's tag so onViewUpdate reuses it without findViewById.
        rootView.setTag(text);

        return rootView;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, String data, Object id) {
        TextView text = (TextView) view.getTag();
        text.setText(data);
        // The label's own tag holds the string that onClick sends.
        text.setTag(data);
        text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated rapid taps are dropped by VLUtils.isReClick.
        if (VLUtils.isReClick(v)) {
            return;
        }
        mModle.userChoose((String) v.getTag());
    }
}
