/*
 * Supplies the filter row of the jobs list by inflating a fixed layout; the HomePageInfo is
 * ignored both when the row is created and when it is updated.
 */
package cn.com.i90s.android.jobs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.i90s.android.R;

import com.i90.app.web.dto.HomePageInfo;
import com.brarario.android.vl.VLListView;

public class JobsFilterType implements VLListView.VLListViewType<HomePageInfo> {

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, HomePageInfo data) {
        View view = inflater.inflate(R.layout.group_jobs_filter_row, parent, false);
        return view;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, HomePageInfo data, Object id) {
    }
}
