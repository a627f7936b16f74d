/*
 * Renders one job search result as a list row and opens the enterprise page when the row is
 * tapped. onViewCreate inflates the row, stores a ViewHolder as the row's tag and registers this
 * object as its click listener. onViewUpdate fills that holder from a SearchJobInfo, formats the
 * salary and rebuilds the welfare tag chips. onClick reads the holder back from the tag, reports
 * two analytics events and starts EnterpriseActivity. onViewCreate must run before any click,
 * because it is where the shared analytics model field is set.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;

import com.i90.app.web.dto.SearchJobInfo;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLUtils;

import java.util.HashMap;

public class JobsEnterpriseRowType implements VLListView.VLListViewType<SearchJobInfo>, View.OnClickListener {

    /**
     * Set in onViewCreate and shared by every row this instance builds; onClick depends on it
     * being set.
     */
    private I90UmengModel mUmengModel;

    /**
     * Holds the cached child views of one row plus the job last bound to it, so onClick can find
     * the job from the tapped view alone.
     */
    private static class ViewHolder {
        public Context mContext;
        public TextView mEnterpriseName;
        public TextView mPositionName;
        public TextView mOffer;
        public TextView mDistrict;
        public ImageView mHotImage;
        public LinearLayout mTags;
        public View mDivider;
        public SearchJobInfo mJobInfo;
    }

    /**
     * Compared with getSalaryType(). Any other value leaves the offer text untouched, so the row
     * keeps whatever text it already had.
     */
    public static final int SALARY_TYPE_MONTH = 0;
    public static final int SALARY_TYPE_YEAR = 1;
    public static final int SALARY_TYPE_NEGOTIATION = 2;

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, SearchJobInfo data) {
        mUmengModel = VLApplication.instance().getModel(I90UmengModel.class);

        View view = inflater.inflate(R.layout.group_jobs_row_enterprise, parent, false);
        // One listener instance serves all rows and tells them apart by the ViewHolder tag set
        // below.
        view.setOnClickListener(this);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mContext = listView.getContext();
        viewHolder.mEnterpriseName = (TextView) view.findViewById(R.id.jobsEnterpriseRowName);
        viewHolder.mPositionName = (TextView) view.findViewById(R.id.jobsEnterpriseRowPositionName);
        viewHolder.mOffer = (TextView) view.findViewById(R.id.jobsEnterpriseRowOffer);
        viewHolder.mDistrict = (TextView) view.findViewById(R.id.jobsEnterpriseRowRegion);
        viewHolder.mHotImage = (ImageView) view.findViewById(R.id.jobsEnterpriseRowHot);
        viewHolder.mTags = (LinearLayout) view.findViewById(R.id.jobEnterpriseRowTags);
        viewHolder.mDivider = view.findViewById(R.id.jobsEnterpriseRowDivider);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onViewUpdate(VLListView listView, int position, View view, SearchJobInfo data, Object id) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Kept so that onClick knows which job this row currently shows.
        viewHolder.mJobInfo = data;
        viewHolder.mEnterpriseName.setText(data.getEpName());
        viewHolder.mPositionName.setText(data.getJobName());
        {
            int salartType = data.getSalaryType();
            if (salartType == SALARY_TYPE_MONTH) {
                viewHolder.mOffer.setText(data.getSalaryFloor() + "-" + data.getSalaryCeil() + "元");
            } else if (salartType == SALARY_TYPE_YEAR) {
                // Yearly pay with equal bounds is divided by 10000 in integer math. For example,
                // 150000 gives 15 and 155000 also gives 15, and both use the 万 form. 8000 gives 0,
                // so the full amount in 元 is shown instead. Unequal bounds fall back to the same
                // floor-ceil range text used for monthly pay.
                if ((data.getSalaryFloor() == data.getSalaryCeil())) {
                    int salaryYear = data.getSalaryFloor() / 10000;
                    if (salaryYear == 0) {
                        viewHolder.mOffer.setText("年薪" + data.getSalaryFloor() + "元");
                    } else {
                        viewHolder.mOffer.setText("年薪" + salaryYear + "万");
                    }
                } else {
                    viewHolder.mOffer.setText(data.getSalaryFloor() + "-" + data.getSalaryCeil() + "元");
                }
            } else if (salartType == SALARY_TYPE_NEGOTIATION) {
                viewHolder.mOffer.setText("面议");
            }
        }
        // A null district becomes empty text rather than the word null.
        viewHolder.mDistrict.setText(data.getDistrict() == null ? "" : data.getDistrict());
        viewHolder.mHotImage.setVisibility(data.getHot() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Hides the divider under the last data row only.
        viewHolder.mDivider.setVisibility(position == listView.dataGetCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        {
            String[] tags = data.getWelfareList();
            if (tags == null) tags = new String[]{};
            // With more than four tags, the fifth slot is overwritten with a more label and the
            // loop stops at five. For example, seven tags show as four tags plus the label. The
            // write goes into the array that getWelfareList returned.
            if (tags.length > 4) tags[4] = "更多..";
            // Chips are rebuilt on every update, which drops those of the previously bound job.
            viewHolder.mTags.removeAllViews();
            for (int i = 0; i < tags.length && i < 5; i++) {
                String tag = tags[i];
                TextView textView = new TextView(viewHolder.mContext);
                LinearLayout.LayoutParams params = VLUtils.paramsLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = VLUtils.dip2px(6);
                textView.setLayoutParams(params);
                textView.setBackgroundResource(R.drawable.bg_jobs_row_feature);
                textView.setPadding(VLUtils.dip2px(5), VLUtils.dip2px(3), VLUtils.dip2px(5), VLUtils.dip2px(3));
                textView.setTextColor(Color.DKGRAY);
                textView.setTextSize(10);
                textView.setText(tag);
                viewHolder.mTags.addView(textView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // getId() returns a string, so a non-numeric id makes parseLong throw
        // NumberFormatException before any event is reported.
        long jobId = Long.parseLong(viewHolder.mJobInfo.getId());
        int enterpriseId = viewHolder.mJobInfo.getEpId();
        String enterpriseName = viewHolder.mJobInfo.getEpName();

        //umeng add a job item's query cnts.
        HashMap<String, String> mSomeJobClick = new HashMap<>();
        mSomeJobClick.put("enterpriseName", enterpriseName);
        // Each click reports two events: one keyed by enterprise name and one running total.
        mUmengModel.reportEvent(viewHolder.mContext, "i90SomeJobClick", mSomeJobClick);
        mUmengModel.reportEvent(viewHolder.mContext, "i90TotalJobsClick");

        EnterpriseActivity.startSelf(viewHolder.mContext, jobId, enterpriseId, enterpriseName);
    }
}
