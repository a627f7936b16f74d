/*
 * List cell type that shows one string per row and broadcasts it when the row is tapped. The row's
 * TextView is cached in the row's tag so recycled rows skip the lookup.
 */
package cn.com.i90s.android.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;

/**
 * 公司名称
 * @文 件 名: CompanyCell.java
 *
 */
public class CompanyCell implements VLListView.VLListViewType<String>, View.OnClickListener {

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, String data) {
        View view = inflater.inflate(R.layout.cell_part, parent, false);

        TextView text = (TextView) view.findViewById(R.id.cell_part_name);

        view.setTag(text);

        return view;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, String data, Object date) {

        TextView text = (TextView) view.getTag();

        text.setText(data);
        // onClick reads the string back from this tag, so one listener serves every row and each
        // tap carries its own row's value.
        text.setTag(data);
        text.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String company = (String) view.getTag();

        VLApplication.instance().broadcastMessage(42, company, null);

    }
}
