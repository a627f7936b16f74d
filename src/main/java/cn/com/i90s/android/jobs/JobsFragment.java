/*
 * Shows a job listing for a chosen city. It first loads that city's home page data (banners,
 * recruitment zones and filter choices), then pages job search results into a pull-to-refresh
 * list. The city is read from shared preferences and changed through PickCityActivity; each change
 * reruns updateLocation, which resets the four filter labels and the shared SearchCriteria before
 * the first search. The four filter bars open a drop-down of option cells whose string tags carry
 * the chosen value. Tapping a cell writes that value into SearchCriteria and restarts the search
 * at offset 0, while the list header and footer reload or append pages through updateSearch.
 */
package cn.com.i90s.android.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.welfare.WelfareMainActivity;

import com.i90.app.model.dic.District;
import com.i90.app.model.dic.JobCat;
import com.i90.app.model.dic.SalaryRange;
import com.i90.app.model.job.Homebanner;
import com.i90.app.model.job.RecruitZone;
import com.i90.app.web.dto.HomePageInfo;
import com.i90.app.web.dto.IdNamePair;
import com.i90.app.web.dto.SearchCriteria;
import com.i90.app.web.dto.SearchJobInfo;
import com.i90.app.web.dto.SearchJobResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLStatedButtonBar;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the whole screen and is the click listener for the title bar, the four filter bars and
 * every option cell; onClick tells them apart by identity or by the cell's tag.
 */
public class JobsFragment extends VLFragment implements View.OnClickListener {

    /**
     * Number of jobs asked for per search request; it is also the step by which loading more
     * advances, since the next start is the count already held.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Preference key under which the current CountryCity is kept, serialized to a hex string by
     * VLUtils.
     */
    private static final String KEY_COUNTRY_CITY = "KEY_COUNTRY_CITY";
    private I90RpcModel mRpcModel;
    private I90ImageLoaderModel mImageLoaderModel;
    private VLTitleBar mTitleBar;
    private View mTitleBarLeftClick;
    private View mTitleBarRightClick;
    /**
     * City whose data is shown; its country id and city name seed SearchCriteria and the first
     * district option label.
     */
    private CountryCity mCountryCity;
    private VLPagerView mBannerView;
    private VLStatedButtonBar mBannerButtonBar;
    private View mSpecialView;
    private VLPagerView mSpecialPager;
    private VLListView mListView;
    private View mFilterContainer;
    private LinearLayout mFilterOptions;
    private View mFilter0;
    private View mFilter1;
    private View mFilter2;
    private View mFilter3;
    private TextView mFilterText0;
    private TextView mFilterText1;
    private TextView mFilterText2;
    private TextView mFilterText3;
    private ImageView mFilterImage0;
    private ImageView mFilterImage1;
    private ImageView mFilterImage2;
    private ImageView mFilterImage3;
    /**
     * Index (0 to 3) of the filter bar whose drop-down is open, or -1 when none is open; onClick
     * uses it to toggle a bar closed when it is tapped twice.
     */
    private int mFilterOffset;
    /**
     * Stays null until the first successful home page load; filter taps do nothing while it is
     * null because the options come from it.
     */
    private HomePageInfo mHomePageInfo;
    /**
     * All jobs loaded so far, across pages; the list is rebuilt from this whole list after each
     * search.
     */
    private List<SearchJobInfo> mSearchJobInfos;
    /**
     * Single criteria object that the filters edit in place and that every search request sends
     * with its own start and rows.
     */
    private SearchCriteria mSearchCriteria;

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Models and collections are set before anything else because updateLocation, called at
        // the end, uses them straight away.
        mRpcModel = getModel(I90RpcModel.class);
        mImageLoaderModel = getModel(I90ImageLoaderModel.class);
        mHomePageInfo = null;
        mSearchJobInfos = new ArrayList<>();
        mSearchCriteria = new SearchCriteria();
        // On first run there is no stored city, so a default CountryCity with country id 0 and a
        // fixed city name is saved first; the value is then always read back through the same
        // decode path.
        String strCC = getSharedPreferences().getString(KEY_COUNTRY_CITY, null);
        if (strCC == null) {
            strCC = VLUtils.objectToHexString(new CountryCity(0, "苏州"));
            getSharedPreferences().edit().putString(KEY_COUNTRY_CITY, strCC).apply();
        }
        mCountryCity = (CountryCity) VLUtils.hexStringToObject(strCC);
        View rootView = inflater.inflate(R.layout.fragment_jobs, container, false);
        mTitleBar = (VLTitleBar) rootView.findViewById(R.id.jobsTitleBar);
        I90TitleBar.init(mTitleBar, "好工作");
        // The returned view is kept because onClick recognises the city picker tap by comparing
        // against it.
        mTitleBarLeftClick = I90TitleBar.setLeftTextIcon(mTitleBar, mCountryCity.getName(), R.drawable.ic_down_arrow, -2.0F, -2.0F, this);
        mTitleBarRightClick = I90TitleBar.addRightIcon(mTitleBar, R.drawable.ic_search, this);
        mBannerView = (VLPagerView) rootView.findViewById(R.id.jobsBannerPager);
        mBannerButtonBar = (VLStatedButtonBar) rootView.findViewById(R.id.jobsBannerBar);
        mSpecialView = rootView.findViewById(R.id.jobsSpecial);
        mSpecialPager = (VLPagerView)rootView.findViewById(R.id.jobsSpecialPager);
        mListView = (VLListView) rootView.findViewById(R.id.jobsList);
        // Header and footer must be attached before data arrives; their state callbacks drive
        // refresh and load-more.
        mListView.listView().setDivider(null);
        mListView.setListHeader(new JobsListHeader());
        mListView.setListFooter(new JobsListFooter());
        mFilter0 = rootView.findViewById(R.id.jobsFilterBarContainer0);
        mFilter0.setOnClickListener(this);
        mFilter1 = rootView.findViewById(R.id.jobsFilterBarContainer1);
        mFilter1.setOnClickListener(this);
        mFilter2 = rootView.findViewById(R.id.jobsFilterBarContainer2);
        mFilter2.setOnClickListener(this);
        mFilter3 = rootView.findViewById(R.id.jobsFilterBarContainer3);
        mFilter3.setOnClickListener(this);
        mFilterText0 = (TextView) rootView.findViewById(R.id.jobsFilterBarText0);
        mFilterText1 = (TextView) rootView.findViewById(R.id.jobsFilterBarText1);
        mFilterText2 = (TextView) rootView.findViewById(R.id.jobsFilterBarText2);
        mFilterText3 = (TextView) rootView.findViewById(R.id.jobsFilterBarText3);
        mFilterImage0 = (ImageView) rootView.findViewById(R.id.jobsFilterBarImage0);
        mFilterImage1 = (ImageView) rootView.findViewById(R.id.jobsFilterBarImage1);
        mFilterImage2 = (ImageView) rootView.findViewById(R.id.jobsFilterBarImage2);
        mFilterImage3 = (ImageView) rootView.findViewById(R.id.jobsFilterBarImage3);
        mFilterOptions = (LinearLayout) rootView.findViewById(R.id.jobsFilterOptions);
        mFilterContainer = rootView.findViewById(R.id.jobsFilterContainer);
        // INVISIBLE rather than GONE, and -1 offset, mean no drop-down is open at start.
        mFilterContainer.setVisibility(View.INVISIBLE);
        mFilterOffset = -1;
        updateLocation();
        return rootView;
    }

    /**
     * Shows a full-screen loading view, fetches home page info for mCountryCity and, on success,
     * rebuilds banners, recruitment zones and filters, then starts a fresh search. On failure it
     * shows a retry view whose image tap hides it and calls this method again.
     */
    private void updateLocation() {
        {
            View loadingView = showView(R.layout.group_loading);
            VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        }
        mRpcModel.getHomePageInfo(mCountryCity, new VLAsyncHandler<HomePageInfo>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                hideView(R.layout.group_loading);
                if (!succeed) {
                    View loadFailedView = showView(R.layout.group_loadfailed);
                    loadFailedView.findViewById(R.id.loadfailedImage).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideView(R.layout.group_loadfailed);
                            updateLocation();
                        }
                    });
                } else {
                    mHomePageInfo = getParam();
                    // One ImageView per banner; a tap opens WelfareMainActivity with that banner's
                    // link and name, captured in finals per iteration so each image keeps its own
                    // values.
                    final List<Homebanner> bannerImages=mHomePageInfo.getBanners();
                    ImageView []images=new ImageView[bannerImages.size()];
                    for (int i = 0; i < bannerImages.size(); i++) {
                        images[i] = new ImageView(getActivity());
                        images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        final String link=bannerImages.get(i).getLink();
                        final String title=bannerImages.get(i).getName();
                        mImageLoaderModel.renderShareImage(bannerImages.get(i).getPath(), "", images[i]);
                        images[i].setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WelfareMainActivity.startSelf(getActivity(), link, title);
                            }
                        });
                    }
                    mBannerView.setPages(images);
                    // The dot bar follows the pager: each page change checks the matching dot, and
                    // dot 0 is checked at start to match the first page.
                    mBannerButtonBar.setStatedButtonBarDelegate(new DotBarDelegate(getActivity(), mBannerView));
                    mBannerView.setPageChangeListener(new VLPagerView.VLPageChangeListener() {
                        @Override
                        public void onPageChanged(int currentPage) {
                            mBannerButtonBar.setChecked(currentPage);
                        }
                    });
                    mBannerView.setAutoScroll(5000);
                    mBannerButtonBar.setChecked(0);
                    // Recruitment zones are split into pages of up to four; each page fragment
                    // gets the full list plus its page index. With none, the section is hidden.
                    final List<RecruitZone> specialList=mHomePageInfo.getRecruitZoneList();
                    if (specialList != null && specialList.size() != 0) {
                        mSpecialView.setVisibility(View.VISIBLE);
                        int pageCount = VLUtils.pageCount(specialList.size(), 4);
                        VLFragment[] pages = new VLFragment[pageCount];
                        for (int i = 0; i < pageCount; i++) {
                            pages[i] = JobsSpecialFragment.newInstance(specialList, i);
                        }
                        mSpecialPager.setFragmentPages(getFragmentManager(), pages);
                    }
                    else {
                        mSpecialView.setVisibility(View.GONE);
                    }
                    // A new city resets every filter to its default label and clears the matching
                    // criteria fields, so no filter from the previous city carries over.
                    mFilterText0.setText("全" + mCountryCity.mCityName);
                    mFilterText1.setText("职位");
                    mFilterText2.setText("薪资");
                    mFilterText3.setText("学历");
                    mSearchCriteria.setCountryId(mCountryCity.mCountryId);
                    mSearchCriteria.setCityName(mCountryCity.mCityName);
                    mSearchCriteria.setDistrictName("");
                    mSearchCriteria.setJobCatName("");
                    mSearchCriteria.setReqEducation(-1);
                    mSearchCriteria.setSalaryOpt(null);
                    // Clears the job list, shows the loading view and scrolls with type 0.
                    updateSearch(true, true, 0, null);
                }
            }
        });
    }

    /**
     * Runs one job search. When clear is true it asks from start 0 and replaces the held jobs;
     * otherwise it asks from the current count and appends. For example, with 40 jobs held a
     * load-more sends start 40 and rows 20, and the list then shows up to 60. showLoading controls
     * the occupying loading and retry views; asyncHandler, when given, is told the outcome so the
     * header or footer can update itself.
     */
    private void updateSearch(final boolean clear, final boolean showLoading, final int reloadScrollType, final VLAsyncHandler<Object> asyncHandler) {
        mSearchCriteria.setRows(PAGE_SIZE);
        // Start must be set before the request is sent, since the criteria object is shared with
        // filter changes.
        mSearchCriteria.setStart(clear ? 0 : mSearchJobInfos.size());
        if (showLoading) {
            View loadingView = mListView.showOccupyView(R.layout.group_loading);
            VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        }
        mRpcModel.searchJobs(mSearchCriteria, null, new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN, 500) {
            @Override
            protected void handler(boolean succeed) {
                if (showLoading) {
                    mListView.hideOccupyView();
                }
                if (!succeed) {
                    // A retry view appears only for searches that showed a loading view; refresh
                    // and load-more report failure through asyncHandler instead.
                    if (showLoading) {
                        View failedView = mListView.showOccupyView(R.layout.group_loadfailed);
                        failedView.findViewById(R.id.loadfailedImage).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListView.hideOccupyView();
                                // The retry repeats the same kind of search but with no handler,
                                // since the header or footer that asked first is no longer
                                // waiting.
                                updateSearch(clear, showLoading, reloadScrollType, null);
                            }
                        });
                    }
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    }
                } else {
                    // Clearing happens only after success, so a failed refresh keeps the old jobs
                    // on screen.
                    if (clear) {
                        mSearchJobInfos.clear();
                    }
                    SearchJobResult searchJobResult = getParam();
                    mSearchJobInfos.addAll(searchJobResult.getJobList());
                    // The list data is rebuilt from the whole accumulated list rather than only
                    // the new page, using reloadScrollType to decide scrolling.
                    mListView.dataClear();
                    mListView.dataAddListTail(JobsEnterpriseRowType.class, mSearchJobInfos);
                    mListView.dataCommit(reloadScrollType);
                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess(null);
                    }
                    // After a successful search with no jobs held, a message view replaces the
                    // list asking the user to try other filters.
                    if (mSearchJobInfos.size()==0) {
                        View emptyView = mListView.showOccupyView(R.layout.group_search_empty);
                        ((TextView)emptyView.findViewById(R.id.searchEmptyText)).setText("抱歉，没找到你想要的工作\n请换个条件筛选");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the city name opens the city picker; only a successful pick changes anything.
        if (v == mTitleBarLeftClick) {
            PickCityActivity.startSelf(getVLActivity(), mCountryCity, new VLAsyncHandler<CountryCity>(getActivity(), VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (succeed) {
                        mCountryCity = getParam();
                        // The left title view is recreated, so the stored reference is replaced to
                        // keep the identity check above working on the next tap.
                        mTitleBarLeftClick = I90TitleBar.setLeftTextIcon(mTitleBar, mCountryCity.getName(), R.drawable.ic_down_arrow, -2.0F, -2.0F, JobsFragment.this);
                        // The new city is saved before reloading so it is restored the next time
                        // the fragment is created.
                        getSharedPreferences().edit().putString(KEY_COUNTRY_CITY, VLUtils.objectToHexString(mCountryCity)).apply();
                        updateLocation();
                    }
                }
            });
        } else if (v == mTitleBarRightClick) {
            SearchActivity.startSelf(getActivity(), mCountryCity);
        } else if (v == mFilter0 || v == mFilter1 || v == mFilter2 || v == mFilter3) {
            showOptions(mFilterOffset, null, null);
            mFilterImage0.clearAnimation();
            mFilterImage1.clearAnimation();
            mFilterImage2.clearAnimation();
            mFilterImage3.clearAnimation();
            // Opens a drop-down when none was open or a different bar was tapped; tapping the bar
            // that is already open falls through to the else branch and just leaves it closed.
            if (mFilterOffset == -1 || (mFilterOffset != 0 && v == mFilter0) || (mFilterOffset != 1 && v == mFilter1) || (mFilterOffset != 2 && v == mFilter2) || (mFilterOffset != 3 && v == mFilter3)) {
                if (mHomePageInfo == null) {
                    return;
                }
                // Option tags have the form "type:label:value"
                if (v == mFilter0) {
                    // The city or its district list may be missing; an empty list still yields the
                    // single all-districts option.
                    List<District> districts = mHomePageInfo.getCity()==null ? null : mHomePageInfo.getCity().getDistricts();
                    if (districts == null) {
                        districts = new ArrayList<>();
                    }
                    String[] names = new String[districts.size() + 1];
                    String[] tags = new String[districts.size() + 1];
                    names[0] = "全" + mCountryCity.mCityName;
                    // The first option's tag has an empty value, which the tap handler turns into
                    // a null district name.
                    tags[0] = "district:" + names[0] + ":";
                    for (int i = 0; i < districts.size(); i++) {
                        names[i + 1] = districts.get(i).getName();
                        tags[i + 1] = "district:" + names[i + 1] + ":" + names[i + 1];
                    }
                    showOptions(0, names, tags);
                    VLAnimation.rotate(mFilterImage0, 0, 180, 200);
                    mFilterOffset = 0;
                } else if (v == mFilter1) {
                    List<JobCat> categories = mHomePageInfo.getJobCats();
                    if (categories == null) {
                        categories = new ArrayList<>();
                    }
                    String[] names = new String[categories.size() + 1];
                    String[] tags = new String[categories.size() + 1];
                    names[0] = "不限职位";
                    // The no-limit job category tag also ends with an empty value, mapped to null
                    // when chosen.
                    tags[0] = "jobcat:职位:";
                    for (int i = 0; i < categories.size(); i++) {
                        names[i + 1] = categories.get(i).getName();
                        tags[i + 1] = "jobcat:" + names[i + 1] + ":" + names[i + 1];
                    }
                    showOptions(1, names, tags);
                    VLAnimation.rotate(mFilterImage1, 0, 180, 200);
                    mFilterOffset = 1;
                } else if (v == mFilter2) {
                    List<SalaryRange> salaryRanges = mHomePageInfo.getSalaryRanges();
                    if (salaryRanges == null) {
                        salaryRanges = new ArrayList<>();
                    }
                    String[] names = new String[salaryRanges.size() + 1];
                    String[] tags = new String[salaryRanges.size() + 1];
                    names[0] = "不限薪资";
                    // Salary tags carry the index into getSalaryRanges rather than a value; -1
                    // means no limit. For instance the third range gets tag value 2, and choosing
                    // it later calls getSalaryRanges().get(2).
                    tags[0] = "salaryranges:薪资:-1";
                    for (int i = 0; i < salaryRanges.size(); i++) {
                        SalaryRange salaryRange = salaryRanges.get(i);
                        names[i + 1] = salaryRange.getTitle();
                        tags[i + 1] = "salaryranges:" + salaryRange.getTitle() + ":" + i;
                    }
                    showOptions(2, names, tags);
                    VLAnimation.rotate(mFilterImage2, 0, 180, 200);
                    mFilterOffset = 2;
                } else if (v == mFilter3) {
                    List<IdNamePair> educations = mHomePageInfo.getEducations();
                    if (educations == null) {
                        educations = new ArrayList<>();
                    }
                    String[] names = new String[educations.size() + 1];
                    String[] tags = new String[educations.size() + 1];
                    names[0] = "不限学历";
                    // Education tags carry the pair's id, with -1 for no requirement, which is
                    // passed to setReqEducation as is.
                    tags[0] = "education:学历:-1";
                    for (int i = 0; i < educations.size(); i++) {
                        names[i + 1] = educations.get(i).getName();
                        tags[i + 1] = "education:" + names[i + 1] + ":" + educations.get(i).getId();
                    }
                    showOptions(3, names, tags);
                    VLAnimation.rotate(mFilterImage3, 0, 180, 200);
                    mFilterOffset = 3;
                }
            } else {
                mFilterOffset = -1;
            }
        } else {
            // Any other view with a string tag is an option cell built by showOptions.
            Object tagObj;
            if ((tagObj = v.getTag()) != null && tagObj instanceof String) {
                // Choosing an option closes the drop-down, resets the arrows and marks no bar as
                // open before applying the choice.
                showOptions(mFilterOffset, null, null);
                mFilterImage0.clearAnimation();
                mFilterImage1.clearAnimation();
                mFilterImage2.clearAnimation();
                mFilterImage3.clearAnimation();
                mFilterOffset = -1;
                VLUtils.stringArrayDecode((String) tagObj, ':');
                String tag = (String) tagObj;
                String[] vals = VLUtils.stringArrayDecode(tag, ':');
                // Tags that do not split into exactly three parts are ignored, as are unknown
                // types; the bar label always becomes the middle part.
                if (vals.length == 3) {
                    if (vals[0].equals("district")) {
                        mFilterText0.setText(vals[1]);
                        // An empty value means the all option, stored as null; the search restarts
                        // from offset 0 with the loading view.
                        mSearchCriteria.setDistrictName(vals[2].length() == 0 ? null : vals[2]);
                        updateSearch(true, true, 0, null);
                    } else if (vals[0].equals("jobcat")) {
                        mFilterText1.setText(vals[1]);
                        mSearchCriteria.setJobCatName(vals[2].length() == 0 ? null : vals[2]);
                        updateSearch(true, true, 0, null);
                    } else if (vals[0].equals("salaryranges")) {
                        mFilterText2.setText(vals[1]);
                        int salaryOpt = VLUtils.stringToInt(vals[2], -1);
                        // A value that is negative or cannot be parsed becomes -1 through the
                        // default and clears the salary option.
                        if (salaryOpt < 0) {
                            mSearchCriteria.setSalaryOpt(null);
                        } else {
                            mSearchCriteria.setSalaryOpt(mHomePageInfo.getSalaryRanges().get(salaryOpt));
                        }
                        updateSearch(true, true, 0, null);
                    } else if (vals[0].equals("education")) {
                        mFilterText3.setText(vals[1]);
                        int reqEducation = VLUtils.stringToInt(vals[2], -1);
                        mSearchCriteria.setReqEducation(reqEducation);
                        updateSearch(true, true, 0, null);
                    }
                }
            }
        }
    }

    /**
     * With null names it empties and hides the drop-down; otherwise it builds one cell per name,
     * tagged with the matching entry of tags and routed to onClick. names and tags must have the
     * same length.
     */
    private void showOptions(int offset, String[] names, String[] tags) {
        if (names == null) {
            mFilterOptions.removeAllViews();
            mFilterContainer.setVisibility(View.INVISIBLE);
        } else {
            mFilterOptions.removeAllViews();
            mFilterContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < names.length; i++) {
                View filterCell = LayoutInflater.from(getActivity()).inflate(R.layout.group_jobs_filter_cell, mFilterOptions, false);
                ((TextView) filterCell.findViewById(R.id.filterOptionName)).setText(names[i]);
                // The divider is hidden on the last cell only.
                if (i == names.length - 1) {
                    filterCell.findViewById(R.id.filterOptionDivider).setVisibility(View.INVISIBLE);
                }
                filterCell.setTag(tags[i]);
                filterCell.setOnClickListener(this);
                mFilterOptions.addView(filterCell);
            }
            // When the options are shorter than the list, a translucent view fills the rest of the
            // list height. For example, with a list 1200 high and options 500 high, the filler is
            // 700 high and matches the parent's width through -1.
            int listHeight = mListView.getHeight();
            int filterHeight = VLUtils.viewMeasureSize(mFilterOptions)[1];
            if (filterHeight < listHeight) {
                View mask = new View(getActivity());
                mask.setLayoutParams(VLUtils.paramsLinear(-1, listHeight - filterHeight));
                mask.setBackgroundColor(0x33000000);
                mFilterOptions.addView(mask);
            }
        }
    }

    /**
     * Leaving the screen closes any open drop-down and resets the arrows, so it does not reappear
     * open on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        showOptions(mFilterOffset, null, null);
        mFilterImage0.clearAnimation();
        mFilterImage1.clearAnimation();
        mFilterImage2.clearAnimation();
        mFilterImage3.clearAnimation();
        mFilterOffset = -1;
    }

    /**
     * Pull-down header for the job list. Moving from state 1 to 2 and back flips the arrow and
     * label; entering state 3 reloads the first page.
     */
    private class JobsListHeader extends VLListView.VLListHeader {
        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup groupView) {
            View rootView = inflater.inflate(R.layout.group_header_footer, groupView);
            mImageView = (ImageView) rootView.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_pull);
            mTextView = (TextView) rootView.findViewById(R.id.headerFooterText);
            mTextView.setText("下拉可以刷新");
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
            if (oldState == 1 && newState == 2) {
                mTextView.setText("释放立即刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                // Rotates from 0 to 180 here and from -180 to 0 on the way back, after a new image
                // is set, so the arrow swings each time.
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if (oldState == 2 && newState == 1) {
                mTextView.setText("下拉可以刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if (newState == 3) {
                mTextView.setText("刷新加载中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // Replaces the list without the occupying loading view; the header shows its own
                // spinner.
                updateSearch(true, false, 0, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN, 2000) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (!succeed) {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                        } else {
                            mTextView.setText("数据刷新成功");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                        }
                        // Whether the reload succeeded or failed, the result text stays for 1000
                        // before reset() and the idle label and icon are restored.
                        VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                            @Override
                            protected void process(boolean cancelled) {
                                reset();
                                mTextView.setText("下拉可以刷新");
                                mImageView.clearAnimation();
                                mImageView.setImageResource(R.drawable.ic_header_pull);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Pull-up footer for the job list. It mirrors the header's state changes, but state 3 appends
     * the next page instead of reloading.
     */
    private class JobsListFooter extends VLListView.VLListFooter {
        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup groupView) {
            View rootView = inflater.inflate(R.layout.group_header_footer, groupView);
            mImageView = (ImageView) rootView.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_push);
            mTextView = (TextView) rootView.findViewById(R.id.headerFooterText);
            mTextView.setText("上拉加载更多");
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
            if (oldState == 1 && newState == 2) {
                mTextView.setText("释放加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if (oldState == 2 && newState == 1) {
                mTextView.setText("上拉加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if (newState == 3) {
                mTextView.setText("加载更多中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // Passes clear false, so start is the current job count, and scroll type 2.
                updateSearch(false, false, 2, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN, 2000) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (!succeed) {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                            // A failure message stays for 1000 before resetting; on success the
                            // footer resets at once, since the new rows show the result.
                            VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                                @Override
                                protected void process(boolean cancelled) {
                                    reset();
                                    mTextView.setText("上拉加载更多");
                                    mImageView.clearAnimation();
                                    mImageView.setImageResource(R.drawable.ic_header_push);
                                }
                            });
                        } else {
                            reset();
                            mTextView.setText("上拉加载更多");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_push);
                        }
                    }
                });
            }
        }
    }
}
