/*
 * Shows a row of channel icons in a cover flow above a pager that holds one TalkFragment per
 * channel, and keeps the two selections in step. Channels come from the application's client
 * config, or from the channels TalkModel saved earlier when no config is present; with neither, a
 * failure image that retries on tap is shown. Message 31 re-runs that loading, message 7 refreshes
 * the top notification banner, and regaining connectivity redraws the icons. The publish button
 * opens PublishActivity preset to the channel currently shown.
 */
package cn.com.i90s.android.moments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90JPushModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.moments.view.TalkHeaderView;

import com.i90.app.model.account.User;
import com.i90.app.model.sns.SNSChannel;
import com.i90.app.web.dto.AppClientConfig;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLConnectivityManager;
import com.brarario.android.vl.VLFancyCoverFlow;
import com.brarario.android.vl.VLFancyCoverFlowAdapter;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLRoundImageView;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.io.Serializable;
import java.util.List;

public class TalkConnectionFragment extends VLFragment implements VLConnectivityManager.VLConnectivityListener {
    private LoginModel mLoginModel;
    private I90JPushModel mJPushModel;

    private VLFancyCoverFlow mVLFrancyCoverFolw;
    private VLPagerView mTalkPager;
    private List<SNSChannel> mTabList;
    /**
     * Stays 0 until initData runs, so the adapter count is 0 and the centring code asks for page 0
     * when no channels were loaded.
     */
    int mChannelSize;
    private View mNotifyView;
    private VLRoundImageView mNotifyHeadView;
    private TextView mNotifyContent;
    private TextView mTalkHeadView;
    private AppClientConfig mAppConfig;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJPushModel = getModel(I90JPushModel.class);
        mLoginModel = getModel(LoginModel.class);
        // These are the two ids onMessage dispatches on; without registering them neither the
        // reload nor the banner refresh would run.
        registerMessageIds(31);
        registerMessageIds(7);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talkconnection, null);

        mVLFrancyCoverFolw = (VLFancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);
        // Unselected icons stay opaque but lose their saturation and shrink to 0.619 of full size
        // with no rotation, so only the selected icon is drawn full-size.
        mVLFrancyCoverFolw.setUnselectedAlpha(1.0f);
        mVLFrancyCoverFolw.setUnselectedSaturation(0.0f);
        mVLFrancyCoverFolw.setUnselectedScale(0.619f);
        mVLFrancyCoverFolw.setSpacing(getResources().getDimensionPixelSize(R.dimen.talkHeaderSpace));
        mVLFrancyCoverFolw.setMaxRotation(0);
        mVLFrancyCoverFolw.setScaleDownGravity(0.0f);
        mVLFrancyCoverFolw.setCallbackDuringFling(false);
        mVLFrancyCoverFolw.setActionDistance(Integer.MAX_VALUE);
        mTalkPager = (VLPagerView) view.findViewById(R.id.talk_connection_pager);

        VLTitleBar titleBar = (VLTitleBar) view.findViewById(R.id.momentsTitleBar);
        I90TitleBar.init(titleBar, "广场");
        I90TitleBar.setRightIcon(titleBar, R.drawable.ic_tell_publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VLUtils.isReClick(v))
                    return;
                // An empty pager means initData has not filled it, and mTabList is still null
                // then, so the lookup below would fail.
                if(mTalkPager.getChildCount() == 0)
                {
                    showToast("正在加载,请稍候...");
                    return;
                }
                Bundle bundler = new Bundle();
                // The pager index doubles as the channel index because initData builds the pages
                // in mTabList order.
                bundler.putSerializable("defaultChoose", (Serializable) mTabList.get(mTalkPager.getCurrentItem()));
                PublishActivity.startSelf(getActivity(), bundler, 1);
            }
        });

        mNotifyView = view.findViewById(R.id.notyfy_topview);
        // Hidden by default; updateTellNotify shows it only when there is a pending count.
        mNotifyView.setVisibility(View.GONE);
        mNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VLUtils.isReClick(v))
                    return;
                MessageListActivity.startSelf(getActivity());
            }
        });
        mNotifyHeadView = (VLRoundImageView) view.findViewById(R.id.notify_headview);
        mNotifyContent = (TextView) view.findViewById(R.id.notify_content);
        mTalkHeadView = (TextView) view.findViewById(R.id.seleHeader);
        // Both calls must come after the findViewById lookups above, since they write into those
        // views.
        getData();
        updateTellNotify();
        return view;
    }

    private void getData()
    {
        // Clears a failure layout from an earlier attempt so a retry that succeeds does not leave
        // it on screen.
        hideView(R.layout.group_loadfailed);
        I90Application app = (I90Application) I90Application.instance();
        mAppConfig = app.getClientConfig();
        if (mAppConfig != null) {
            initData();
        } else {
            TalkModel model = getModel(TalkModel.class);
            List<SNSChannel> list = model.selectCahnnels();
            // An empty saved list is treated like a failure, so the retry image is shown instead
            // of an empty pager.
            if(list.size() != 0)
            {
                // Wraps the saved channels in a fresh config that carries only the channel list,
                // which is all initData reads.
                mAppConfig = new AppClientConfig();
                mAppConfig.setSnsChannels(list);
                initData();
            }else
            {
                showToast("联网失败，请检查网络");
                View image = showView(R.layout.group_loadfailed).findViewById(R.id.loadfailedImage);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the failure image asks for the client config if it is still
                        // missing (its arrival sends 31) and runs the whole lookup again, including
                        // the cached-channel fallback.
                        app.tryGetConfigIfNeeded();
                        getData();
                    }
                });

            }
        }
    }

    /**
     * Saves the channel list through TalkModel so the fallback in getData has it next time, builds
     * the pages, then wires the two listeners so that a pager swipe moves the cover flow and a
     * cover-flow selection moves the pager and sets the header text.
     */
    public void initData() {
        if (mAppConfig != null) {
            mTabList = mAppConfig.getSnsChannels();
            mChannelSize = mTabList.size();
            TalkModel model = getModel(TalkModel.class);
            model.saveSnsChannel(mTabList);
            VLFragment[] fragmentList = new VLFragment[mChannelSize];
            for (int i = 0; i < mChannelSize; i++) {
                fragmentList[i] = TalkFragment.newInstance(mTabList.get(i).getId());
            }
            mTalkPager.setOffscreenPageLimit(5);
            mTalkPager.setFragmentPages(getChildFragmentManager(), fragmentList);
            mTalkPager.setPageChangeListener(new VLPagerView.VLPageChangeListener() {
                @Override
                public void onPageChanged(int position) {
                    mVLFrancyCoverFolw.setSelection(position);
                    Log.d("onPageChanged", "onPageChanged position=" + position);
                }
            });
            mVLFrancyCoverFolw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    mTalkPager.setCurrentItem(i);
                    mTalkHeadView.setText(mTabList.get(i).getName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            mVLFrancyCoverFolw.setAdapter(new FancyCoverFlowSampleAdapter());
            // Starts in the middle: 5 channels give index 2, 4 give 2, and 1 gives 0.
            mTalkPager.setCurrentItem(mChannelSize / 2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the centring once the activity exists; with no channels loaded this is item 0.
        mTalkPager.setCurrentItem(mChannelSize / 2);

        //监听网络状态的变化
        VLConnectivityManager.instance().addConnectivityListener(this);
    }

    @Override
    public void onDestroyView() {
        VLConnectivityManager.instance().removeConnectivityListener(this);
        super.onDestroyView();
    }

    /**
     * The banner appears only for a logged-in user with a positive push count, showing that user's
     * stored message and avatar URL; every other case hides it.
     */
    private void updateTellNotify() {
        User user = mLoginModel.getUser();
        if (user != null) {
            int count = mJPushModel.getSnsPushCount(user.getId());
            if (count > 0) {
                mNotifyView.setVisibility(View.VISIBLE);
                String message = mJPushModel.getSnsMessage(user.getId());
                String headUrl = mJPushModel.getSnsHeadUrl(user.getId());
                mNotifyContent.setText(message);
                // Loads the avatar with the "@!user-icon-big" style, while the channel icons below
                // pass an empty style.
                getModel(I90ImageLoaderModel.class).renderShareImage(headUrl, "@!user-icon-big", mNotifyHeadView);
            } else {
                mNotifyView.setVisibility(View.GONE);
            }
        } else {
            mNotifyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        // Message 31 re-runs the full lookup, so a config that arrives after a failure replaces
        // the failure layout with the channels.
        if (msgId == 31) {
            getData();
        } else if (msgId == 7) {
            updateTellNotify();
        }
    }

    @Override
    public void onConnectivityChanged(int stateFr, int stateTo) {
        // Reacts only when the new state is connected; rebinding makes getCoverFlowItem request
        // each visible channel icon again.
        if (VLConnectivityManager.isConnected(stateTo)) {
            if (mVLFrancyCoverFolw != null) {
                // The adapter is null until initData sets it, and FancyCoverFlowSampleAdapter is
                // the only adapter this fragment assigns.
                FancyCoverFlowSampleAdapter flowSampleAdapter = (FancyCoverFlowSampleAdapter) mVLFrancyCoverFolw.getAdapter();
                if (flowSampleAdapter != null) {
                    flowSampleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Positions map directly to indexes in mTabList; getItem and getItemId just return the
     * position.
     */
    private class FancyCoverFlowSampleAdapter extends VLFancyCoverFlowAdapter {
        I90ImageLoaderModel mImageLoaderModel = VLApplication.instance().getModel(I90ImageLoaderModel.class);

        public FancyCoverFlowSampleAdapter() {
        }

        @Override
        public int getCount() {
            return mChannelSize;
        }

        @Override
        public Integer getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            TalkHeaderView talkHeaderView = null;
            // Recycled views are reused as they are, and new ones get a square size using
            // talkHeaderIconW for both width and height.
            if (reuseableView != null) {
                talkHeaderView = (TalkHeaderView) reuseableView;
            } else {
                talkHeaderView = new TalkHeaderView(viewGroup.getContext());
                talkHeaderView.setLayoutParams(new VLFancyCoverFlow.LayoutParams(getResources().getDimensionPixelSize(R.dimen.talkHeaderIconW), getResources().getDimensionPixelSize(R.dimen.talkHeaderIconW)));
            }
            // Rebinds both the icon and the name on each call, so a recycled view never keeps the
            // previous channel's content.
            mImageLoaderModel.renderShareImage(mTabList.get(i).getIconPath(), "", talkHeaderView.getImageView());
            talkHeaderView.getTextView().setText(mTabList.get(i).getName());
            return talkHeaderView;
        }
    }
}
