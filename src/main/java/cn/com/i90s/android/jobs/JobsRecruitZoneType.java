/*
 * Builds the recruit-zone row of the jobs home list. The row holds a pager with one
 * JobsSpecialFragment per group of four posters, or the section is hidden when there are none. All
 * the work happens when the view is created; onViewUpdate does nothing, so the row keeps the data
 * it was first created with.
 */
package cn.com.i90s.android.jobs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.i90s.android.R;

import com.i90.app.model.job.RecruitZone;
import com.i90.app.web.dto.HomePageInfo;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLUtils;

import java.util.List;

public class JobsRecruitZoneType implements VLListView.VLListViewType<HomePageInfo> {

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, HomePageInfo data) {
        View view = inflater.inflate(R.layout.group_jobs_recruitzone_row, parent, false);
        View recruitZoneView = view.findViewById(R.id.jobsSpecial);
        // The list must sit in a VLActivity, because that activity's fragment manager hosts the
        // pages; any other context throws ClassCastException here.
        VLActivity activity = (VLActivity) listView.getContext();

        List<RecruitZone> list = data.getRecruitZoneList();

        //首页下面4个海报显示。
        if (null != list && list.size() != 0){
            recruitZoneView.setVisibility(View.VISIBLE);

            // Each fragment receives the whole list and its page index, and picks out items 4*i to
            // 4*i+3 itself.
            int pageCount = VLUtils.pageCount(list.size(),4);
            VLFragment[] recruitZoneFragments = new VLFragment[pageCount];
            for(int i=0; i<pageCount; i++){
                recruitZoneFragments[i] = JobsSpecialFragment.newInstance(list, i);
            }

            VLPagerView vlPager = (VLPagerView)view.findViewById(R.id.jobsSpecialPager);
            vlPager.setFragmentPages(activity.getSupportFragmentManager(), recruitZoneFragments);
        }else{
            recruitZoneView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, HomePageInfo data, Object id) {
    }
}
