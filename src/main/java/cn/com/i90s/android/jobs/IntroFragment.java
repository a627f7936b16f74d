/*
 * Shows one enterprise's introduction: a banner pager of its cover pictures plus up to four
 * heading-and-text pairs. newInstance stores the enterprise id in the arguments, onCreate reads it
 * back and asks JobsModel for the enterprise asynchronously, and the result is kept in
 * mEnterprise. onCreateView binds the views, and updateUi fills them only when both the enterprise
 * and the views exist, so whichever of the load and the view creation finishes last does the real
 * fill. Tapping a banner opens IntroGalaryActivity for the same enterprise id.
 */
package cn.com.i90s.android.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;

import com.i90.app.model.job.Enterprise;
import com.i90.app.model.job.EnterprisePic;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntroFragment extends VLFragment {

    /**
     * Argument key written by newInstance and read by onCreate; both must use the same string for
     * the id to round-trip.
     */
    private static final String KEY_ENTERPRISE_ID = "KEY_ENTERPRISE_ID";

    private JobsModel               mJobsModel;
    private I90ImageLoaderModel     mImageLoaderModel;
    private int                     mEnterpriseId;

    private VLPagerView             mBannerView;

    private TextView                mText00;
    private TextView                mText01;
    private TextView                mText10;
    private TextView                mText11;
    private TextView                mText20;
    private TextView                mText21;
    private TextView                mText30;
    private TextView                mText31;

    private Enterprise              mEnterprise;

    /**
     * A freshly constructed fragment normally has no arguments yet, so the null branch creates the
     * bundle that setArguments then attaches.
     */
    public static IntroFragment newInstance(int enterpriseId) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(KEY_ENTERPRISE_ID, enterpriseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJobsModel = this.getModel(JobsModel.class);
        mImageLoaderModel = this.getModel(I90ImageLoaderModel.class);

        // Relies on the fragment having been built through newInstance, since a fragment created
        // otherwise has no arguments to read here.
        mEnterpriseId = this.getArguments().getInt(KEY_ENTERPRISE_ID);
        // updateUi writes to views assigned in onCreateView, so it skips until the view exists and
        // onCreateView calls it again.
        mJobsModel.getEnterprise(mEnterpriseId, new VLAsyncHandler<Enterprise>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    // On failure nothing is stored, so the views keep their layout defaults.
                    mEnterprise = this.getParam();
                    IntroFragment.this.updateUi();
                }
            }
        });
    }

    private void updateUi() {
        if (mEnterprise != null && mBannerView != null) {
            // banners
            List<EnterprisePic> banners = new ArrayList<EnterprisePic>();
            // Only pictures with a positive cover value become banners; the rest are left out of
            // the pager, though IntroGalaryActivity still lists every picture.
            for (EnterprisePic enterprisePic : mEnterprise.getPics()) {
                if (enterprisePic.getCover() > 0) {
                    banners.add(enterprisePic);
                }
            }
            // Sorts ascending by cover value, which makes it the display order: covers 3, 0 and 1
            // give banners in the order 1 then 3, with 0 already filtered out.
            Collections.sort(banners, new Comparator<EnterprisePic>() {
                @Override
                public int compare(EnterprisePic lhs, EnterprisePic rhs) {
                    return (lhs.getCover() > rhs.getCover() ? 1 : (lhs.getCover() < rhs.getCover() ? -1 : 0));
                }
            });
            // With no cover pictures the array is empty and the pager gets no pages.
            ImageView[] bannerImages = new ImageView[banners.size()];
            for (int i = 0; i < banners.size(); ++i) {
                bannerImages[i] = new ImageView(this.getActivity());
                bannerImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Every banner opens the same gallery; the tapped banner's position is not passed
                // on.
                bannerImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntroGalaryActivity.startSelf(IntroFragment.this.getActivity(), IntroFragment.this.mEnterpriseId);
                    }
                });
                mImageLoaderModel.renderShareImage(banners.get(i).getPath(), "@!ep-photo-mid-img", bannerImages[i]);
            }
            mBannerView.setPages(bannerImages);
            mBannerView.setAutoScroll(5000);
            // info
            mText00.setText("企业介绍");
            mText01.setText(mEnterprise.getDescr());
            mText10.setText("企业规模");
            mText11.setText(mEnterprise.getScaleDesc());
            // The activity and service pairs are optional: a null or empty description hides both
            // heading and body, and the else branches keep earlier text from staying visible.
            if (mEnterprise.getActivityDesc() != null && mEnterprise.getActivityDesc().length() != 0) {
                mText20.setVisibility(View.VISIBLE);
                mText21.setVisibility(View.VISIBLE);
                mText20.setText("业余活动");
                mText21.setText(mEnterprise.getActivityDesc());
            } else {
                mText20.setVisibility(View.GONE);
                mText21.setVisibility(View.GONE);
            }
            if (mEnterprise.getServDesc() != null && mEnterprise.getServDesc().length() != 0) {
                mText30.setVisibility(View.VISIBLE);
                mText31.setVisibility(View.VISIBLE);
                mText30.setText("企业配套服务");
                mText31.setText(mEnterprise.getServDesc());
            } else {
                mText30.setVisibility(View.GONE);
                mText31.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This binds views. Their contents are filled by updateUi once the enterprise has loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        mBannerView = (VLPagerView)(view.findViewById(R.id.introBanner));

        mText00 = (TextView)view.findViewById(R.id.introText00);
        mText01 = (TextView)view.findViewById(R.id.introText01);
        mText10 = (TextView)view.findViewById(R.id.introText10);
        mText11 = (TextView)view.findViewById(R.id.introText11);
        mText20 = (TextView)view.findViewById(R.id.introText20);
        mText21 = (TextView)view.findViewById(R.id.introText21);
        mText30 = (TextView)view.findViewById(R.id.introText30);
        mText31 = (TextView)view.findViewById(R.id.introText31);

        // Covers the case where the enterprise arrived before the view existed, when the load
        // callback's own updateUi call did nothing.
        updateUi();
        return view;
    }

}
