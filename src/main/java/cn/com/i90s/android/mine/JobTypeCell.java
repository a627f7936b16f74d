/*
 * Renders each job-type string as a list row whose name label, when tapped, broadcasts that string
 * app-wide as message 43.
 */
package cn.com.i90s.android.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;

public class JobTypeCell implements VLListView.VLListViewType<String>, View.OnClickListener {

    @Override
    public View onViewCreate(VLListView list, int dataIndex, LayoutInflater inflater, ViewGroup root, String data) {
        View view = inflater.inflate(R.layout.cell_part, root, false);
        TextView newNumTextView = (TextView) view.findViewById(R.id.cell_part_name);
        // The label is cached as the row's tag so onViewUpdate can reach it on recycled rows
        // without looking it up again.
        view.setTag(newNumTextView);
        return view;
    }

    @Override
    public void onViewUpdate(VLListView list, int dataIndex, View view, String data, Object contextData) {
        TextView newNumTextView = (TextView) view.getTag();
        newNumTextView.setText(data);
        // The label carries its own string as its tag, which onClick reads back, so one listener
        // instance serves every row.
        newNumTextView.setTag(data);
        newNumTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String jobType = (String) v.getTag();
        VLApplication.instance().broadcastMessage(43, jobType, null);
    }
}
