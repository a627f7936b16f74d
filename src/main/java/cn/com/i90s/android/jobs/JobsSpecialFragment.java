/*
 * Shows one page of up to four recruit-zone posters inside the pager built by JobsRecruitZoneType.
 * newInstance stores the full poster list, serialised to a hex string, together with the page
 * index in the fragment arguments. onCreateView reads them back, binds the page's posters to four
 * fixed image slots and hides the unused slots. Tapping an enabled poster opens either the
 * enterprise page or a web page, depending on its show type.
 */
package cn.com.i90s.android.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.welfare.WelfareMainActivity;

import com.i90.app.model.job.RecruitZone;
import com.i90.app.model.job.RecruitZoneActivationStatus;
import com.i90.app.model.job.RecruitZoneShowType;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobsSpecialFragment extends VLFragment implements View.OnClickListener {
    private static final String KEY_SPECIALS = "KEY_SPECIALS";
    private static final String KEY_PAGE_INDEX = "KEY_PAGE_INDEX";

    /**
     * Reuses any existing arguments Bundle. The list is cast to Serializable, so a list type that
     * does not implement it throws ClassCastException here. Keeping the data in the arguments lets
     * the page be rebuilt from the Bundle when Android recreates the fragment.
     */
    public static final JobsSpecialFragment newInstance(List<RecruitZone> specials, int pageIndex) {
        JobsSpecialFragment fragment = new JobsSpecialFragment();
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        arguments.putString(KEY_SPECIALS, VLUtils.objectToHexString((Serializable) specials));
        arguments.putInt(KEY_PAGE_INDEX, pageIndex);
        return fragment;
    }

    private List<RecruitZone> mSpecials;
    private int mPageIndex;
    private ImageView[] mImages;
    private ImageView[] mMasks;
    private I90ImageLoaderModel mImageLoaderModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载页面相关
        Bundle arguments = getArguments();
        // Each page decodes its own copy of the full list, and the result is cast to ArrayList.
        mSpecials = (ArrayList<RecruitZone>) VLUtils.hexStringToObject(arguments.getString(KEY_SPECIALS));
        mPageIndex = arguments.getInt(KEY_PAGE_INDEX);

        //图片加载。
        mImageLoaderModel = getModel(I90ImageLoaderModel.class);

        View view = inflater.inflate(R.layout.fragment_jobs_special, container, false);
        mImages = new ImageView[4];
        mImages[0] = (ImageView) view.findViewById(R.id.jobsSpecialImage0);
        mImages[1] = (ImageView) view.findViewById(R.id.jobsSpecialImage1);
        mImages[2] = (ImageView) view.findViewById(R.id.jobsSpecialImage2);
        mImages[3] = (ImageView) view.findViewById(R.id.jobsSpecialImage3);
        mMasks = new ImageView[4];
        mMasks[0] = (ImageView) view.findViewById(R.id.jobsSpecialMask0);
        mMasks[1] = (ImageView) view.findViewById(R.id.jobsSpecialMask1);
        mMasks[2] = (ImageView) view.findViewById(R.id.jobsSpecialMask2);
        mMasks[3] = (ImageView) view.findViewById(R.id.jobsSpecialMask3);


        // pageSize gives how many posters this page holds. Slot i shows item mPageIndex*4+i, so
        // for example page 2 reads from index 8 onward.
        int size = VLUtils.pageSize(mSpecials.size(), 4, mPageIndex);
        for (int i = 0; i < size; i++) {
            RecruitZone special = mSpecials.get(mPageIndex * 4 + i);
            RecruitZoneActivationStatus activationStatus = special.getActivationStatus();
            // A disabled poster still shows its image, but under a visible mask and with its click
            // listener cleared, so it cannot be opened.
            if (activationStatus == RecruitZoneActivationStatus.disabled) {
                mMasks[i].setVisibility(View.VISIBLE);
                mImages[i].setVisibility(View.VISIBLE);
                mImages[i].setOnClickListener(null);
                mImageLoaderModel.renderShareImage(special.getPicKey(), "", mImages[i]);
            } else {
                mMasks[i].setVisibility(View.INVISIBLE);
                mImages[i].setVisibility(View.VISIBLE);
                // The tag carries the poster to onClick.
                mImages[i].setTag(special);
                mImages[i].setOnClickListener(this);
                mImageLoaderModel.renderShareImage(special.getPicKey(), "", mImages[i]);
            }
        }
        // Slots past this page's poster count are set to INVISIBLE rather than GONE, which keeps
        // the four-slot layout in place.
        for (int i = size; i < 4; i++) {
            mImages[i].setVisibility(View.INVISIBLE);
            mMasks[i].setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        RecruitZone special = (RecruitZone) v.getTag();
        // URL posters open WelfareMainActivity with an empty title; any other show type does
        // nothing on tap.
        if (special.getShowType() == RecruitZoneShowType.nativeJobInfo) {
            long jobId = special.getJobId();
            int enterpriseId = special.getEnterprise().getId();
            String enterpriseName = special.getEnterprise().getName();
            EnterpriseActivity.startSelf(getActivity(), jobId, enterpriseId, enterpriseName);
        } else if (special.getShowType() == RecruitZoneShowType.url) {
            String link = special.getPageUrl();
            String title = "";
            WelfareMainActivity.startSelf(getActivity(), link, title);
        }
    }
}
