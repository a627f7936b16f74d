/*
 * Edits the job-seeking part of a résumé held in a User passed through the fragment arguments.
 * onCreate loads geographic data into name-keyed lookup tables, and onCreateContent fills the form
 * from the User before attaching text watchers. Each watcher recounts the completion count in
 * MineModel.EMPLOYMENTPROGRESS, writes some fields back to the User and broadcasts message 27.
 * Taps open popups for education, salary and a three-wheel province, city and district picker, or
 * start selection activities whose results return through mVLActivityResultListener. Chosen values
 * reach the User either directly in a click handler (salary, district id) or through the watcher
 * fired when a field's text is set.
 */
package cn.com.i90s.android.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLFragment;

import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 简历-求职信息
 * Use the {@link EmploymentDataFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmploymentDataFragment extends VLFragment implements View.OnClickListener {

    /**
     * Request codes that mVLActivityResultListener switches on to tell a job type result from a
     * current job result.
     */
    private static final int JOBTYPE_CHOOSE = 1;
    private static final int CURJOB_CHOOSE = 2;
    /**
     * Argument key under which newInstance stores the User and onCreate reads it back.
     */
    public static final String KEY_USER = "KEY_USER";

    /**
     * District id of the expected workplace. It is seeded from the User in onCreate, replaced when
     * the picker's OK finds a matching district, and then written back to the User. Being static,
     * it is shared by every instance of this fragment.
     */
    private static int mExceptWorkDistrictId;

    // 姓名
    private EditText mMineDataRealName;
    // 学历
    private LinearLayout mMineDataEduLl;
    private TextView mMineDataEdu;
    // 期望工作地
    private LinearLayout mMineDataExceptWorkAddressLl;
    private TextView mMineDataExceptWorkAddress;
    // 期望月薪
    private LinearLayout mMineDataExceptSalaryLl;
    private TextView mMineDataExceptSalary;
    // 期望职业
    private LinearLayout mMineDataExceptJobTypeLl;
    private TextView mMineDataExceptJobType;
    // 当前职位
    private LinearLayout mMineDataExceptJobLl;
    private TextView mMineDataExceptJob;

    // 弹出窗
    private MinePopupWindow mMinePopupWindow;
    // 转轮
    private WheelView mWheelPro;
    private WheelView mWheelCity;
    private WheelView mWheelArea;
    /**
     * Maps a district id to its district data. It turns the User's stored id into display names
     * and, on OK, turns the chosen names back into an id.
     */
    private HashMap<Integer, GeoData.DistrictData> mIdDistrictDataMap = new HashMap<>();
    /**
     * Maps a province name to its city names, which is the list the city wheel shows.
     */
    private HashMap<String, String[]> mCityData = new HashMap<>();
    /**
     * Maps a city name to its district names, which is the list the district wheel shows; lookups
     * go by the current city name alone.
     */
    private HashMap<String, String[]> mDistrictData = new HashMap<>();
    /**
     * Province names in wheel order, so the province wheel's index is an index into this array.
     */
    private String[] mProvinceData;
    /**
     * Names currently shown on the three wheels. updateCities, updateAreas and the district wheel
     * listener keep them in step, and the OK button reads them.
     */
    private String mCurrentProvince;
    private String mCurrentCity;
    private String mCurrentDistrict;

    /**
     * The User that the form reads at start and writes edits into.
     */
    private User mCopyUser;

    /**
     * 传入数据
     */
    public static EmploymentDataFragment newInstance(User copyUser) {
        EmploymentDataFragment fragment = new EmploymentDataFragment();
        // A freshly constructed fragment normally has no arguments yet, so a new Bundle is created
        // in that case.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(KEY_USER, copyUser);
        fragment.setArguments(args);
        return fragment;
    }

    public EmploymentDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment has to be built through newInstance, since the User is read from the
        // arguments that newInstance sets.
        mCopyUser = (User) getArguments().getSerializable(KEY_USER);

        GeoData geoData = MineUtils.initJsonDataOne(getActivity());
        // The province array is sized from the province list and passed, together with the three
        // maps, to MineUtils.initCityData; every later name and index lookup in this class reads
        // these structures.
        mProvinceData = new String[geoData.getProvinceList().size()];
        MineUtils.initCityData(geoData, mIdDistrictDataMap, mProvinceData, mCityData, mDistrictData);

        mExceptWorkDistrictId = mCopyUser.getExpWorkDistrictId();
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employment_data, container, false);

        mMineDataRealName = (EditText) view.findViewById(R.id.mineDataRealName);
        mMineDataEduLl = (LinearLayout) view.findViewById(R.id.mineDataEduLl);
        mMineDataEdu = (TextView) view.findViewById(R.id.mineDataEdu);
        mMineDataExceptWorkAddressLl = (LinearLayout) view.findViewById(R.id.mineDataExceptWorkAddressLl);
        mMineDataExceptWorkAddress = (TextView) view.findViewById(R.id.mineDataExceptWorkAddress);
        mMineDataExceptSalaryLl = (LinearLayout) view.findViewById(R.id.mineDataExceptSalaryLl);
        mMineDataExceptSalary = (TextView) view.findViewById(R.id.mineDataExceptSalary);
        mMineDataExceptJobTypeLl = (LinearLayout) view.findViewById(R.id.mineDataExceptJobTypeLl);
        mMineDataExceptJobType = (TextView) view.findViewById(R.id.mineDataExceptJobType);
        mMineDataExceptJobLl = (LinearLayout) view.findViewById(R.id.mineDataExceptJobLl);
        mMineDataExceptJob = (TextView) view.findViewById(R.id.mineDataExceptJob);

        // Both the row container and its value TextView take taps, so the whole row is clickable.
        mMineDataEduLl.setOnClickListener(this);
        mMineDataEdu.setOnClickListener(this);
        mMineDataExceptWorkAddressLl.setOnClickListener(this);
        mMineDataExceptWorkAddress.setOnClickListener(this);
        mMineDataExceptSalaryLl.setOnClickListener(this);
        mMineDataExceptSalary.setOnClickListener(this);
        mMineDataExceptJobTypeLl.setOnClickListener(this);
        mMineDataExceptJobType.setOnClickListener(this);
        mMineDataExceptJobLl.setOnClickListener(this);
        mMineDataExceptJob.setOnClickListener(this);

        // Order matters here. The fields are filled before addListener attaches the watchers, so
        // the initial setText calls neither write back to the User nor broadcast, and progress is
        // then computed once explicitly.
        initEmploymentData();
        initEmploymentDataProgress();
        addListener();

        return view;
    }

    /**
     * 添加二层自定义监听事件
     */
    private void addListener() {
        // Every watcher recounts progress and broadcasts 27. The name, education, job type and
        // current job watchers also store the new text in the User, while address and salary are
        // stored by their popup handlers instead.
        mMineDataRealName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    initEmploymentDataProgress();
                } else {
                    initEmploymentDataProgress();
                }
                // The name is trimmed before it is stored, so leading or trailing spaces never
                // reach the User.
                mCopyUser.setRealname(s.toString().trim());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });
        mMineDataEdu.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    initEmploymentDataProgress();
                } else {
                    initEmploymentDataProgress();
                }
                // The displayed label is looked up in MineUtils.stringEduMap to get the value
                // stored in the User, so the education popup's labels act as that map's keys.
                mCopyUser.setEducation(MineUtils.stringEduMap.get(s.toString().trim()));
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });
        mMineDataExceptWorkAddress.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    initEmploymentDataProgress();
                } else {
                    initEmploymentDataProgress();
                }
                // This watcher only refreshes progress; the district id is written by the OK
                // branch of itemsExceptWorkAddressOnClick.
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });
        mMineDataExceptSalary.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Salary floor and ceiling are set in itemsSalaryOnClick, so this watcher only
                // recounts and broadcasts.
                initEmploymentDataProgress();
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });
        mMineDataExceptJobType.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initEmploymentDataProgress();
                // Job type is stored as the raw text, without trimming, unlike the name.
                mCopyUser.setExpJobCat(s.toString());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });
        mMineDataExceptJob.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initEmploymentDataProgress();
                mCopyUser.setExpJobPost(s.toString());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });
    }

    /**
     * 初始化求职信息
     */
    private void initEmploymentData() {
        mMineDataRealName.setText(mCopyUser.getRealname());
        mMineDataEdu.setText(MineUtils.eduStringMap.get(mCopyUser.getEducation()));


        // Id 0 is treated as not set and leaves the field empty. Otherwise the names are joined as
        // province, city and district with single spaces, such as "A B C", which is the format
        // onClick later splits to position the wheels.
        if (mCopyUser.getExpWorkDistrictId() == 0) {
            mMineDataExceptWorkAddress.setText("");
        } else {
            // Walks from the district to its city and from the city to its province to collect the
            // three names.
            GeoData.DistrictData ddata = mIdDistrictDataMap.get(mCopyUser.getExpWorkDistrictId());
            GeoData.CityData ccada = ddata.getCity();
            GeoData.ProvinceData pdata = ccada.getProvince();
            mMineDataExceptWorkAddress.setText(pdata.getName() + " " + ccada.getName() + " " + ddata.getName());
        }

        // A floor of 8000 is the open-ended top band (the salary popup gives it ceiling -1), and 0
        // means no salary was chosen. Any other floor shows as a range: floor 3000 and ceiling
        // 5000 give "3000-5000元".
        if (mCopyUser.getMonthSalaryFloor() == 8000) {
            mMineDataExceptSalary.setText("8000以上");
        } else if (mCopyUser.getMonthSalaryFloor() == 0) {
            mMineDataExceptSalary.setText("");
        } else {
            mMineDataExceptSalary.setText(mCopyUser.getMonthSalaryFloor() + "-" + mCopyUser.getMonthSalaryCeil() + "元");
        }

        mMineDataExceptJobType.setText(mCopyUser.getExpJobCat());
        mMineDataExceptJob.setText(mCopyUser.getExpJobPost());

    }

    /**
     * 计算求职信息的填写进度
     */
    private void initEmploymentDataProgress() {
        // Resets the shared counter to 0 of 6, then adds one for each of the six fields whose
        // trimmed text is non-empty. For example, only name and education filled gives 2 of 6, and
        // whitespace-only text counts as empty.
        MineModel.EMPLOYMENTPROGRESS[0] = 0;
        MineModel.EMPLOYMENTPROGRESS[1] = 6;
        if (!TextUtils.equals(mMineDataRealName.getText().toString().trim(), "")) {
            MineModel.EMPLOYMENTPROGRESS[0] = MineModel.EMPLOYMENTPROGRESS[0] + 1;
        }
        if (!TextUtils.equals(mMineDataEdu.getText().toString().trim(), "")) {
            MineModel.EMPLOYMENTPROGRESS[0] = MineModel.EMPLOYMENTPROGRESS[0] + 1;
        }
        if (!TextUtils.equals(mMineDataExceptWorkAddress.getText().toString().trim(), "")) {
            MineModel.EMPLOYMENTPROGRESS[0] = MineModel.EMPLOYMENTPROGRESS[0] + 1;
        }
        if (!TextUtils.equals(mMineDataExceptSalary.getText().toString().trim(), "")) {
            MineModel.EMPLOYMENTPROGRESS[0] = MineModel.EMPLOYMENTPROGRESS[0] + 1;
        }
        if (!TextUtils.equals(mMineDataExceptJobType.getText().toString().trim(), "")) {
            MineModel.EMPLOYMENTPROGRESS[0] = MineModel.EMPLOYMENTPROGRESS[0] + 1;
        }
        if (!TextUtils.equals(mMineDataExceptJob.getText().toString().trim(), "")) {
            MineModel.EMPLOYMENTPROGRESS[0] = MineModel.EMPLOYMENTPROGRESS[0] + 1;
        }

        // Broadcasts 27 so listeners can read the updated counts. The watchers broadcast 27 again
        // after storing their value.
        VLApplication.instance().broadcastMessage(27, "", null);
    }

    /**
     * 点击器
     */
    @Override
    public void onClick(View v) {
        // Integer.MIN_VALUE read as an ARGB colour is 0x80000000, half-transparent black, which is
        // used as the popup background.
        ColorDrawable dw = new ColorDrawable(Integer.MIN_VALUE);
        ((VLActivity) getActivity()).hideKeyboard();
        if (v == mMineDataEduLl || v == mMineDataEdu) {
            mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_edu_popupwindow
                    , R.id.mineMainSelectEdu, R.style.PopupAnimation, dw, itemsEduOnClick);

            // On one phone brand, as reported by MineUtils.getPhoneBrand, an extra placeholder
            // view inside the popup is made visible. The same check is repeated for each popup.
            if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) {
                View shan = mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectEduEmpty);
                shan.setVisibility(View.VISIBLE);
            }

            // Shown at the bottom centre of the window; the view passed in only supplies the
            // window to attach to.
            mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataEmployment)
                    , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == mMineDataExceptWorkAddressLl || v == mMineDataExceptWorkAddress) {
            mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_home_address_popupwindow
                    , R.id.mainMainHomeOrAddress, R.style.PopupAnimation, dw, itemsExceptWorkAddressOnClick);

            // The title view of this layout is given the expected-workplace wording here.
            TextView textView = (TextView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelChoose);
            textView.setText("选择期望工作地点");
            if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) {
                View view1 = mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectHomeTownOrAddressEmpty);
                view1.setVisibility(View.VISIBLE);
            }

            mWheelPro = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelPro);
            mWheelCity = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelCity);
            mWheelArea = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelArea);
            // One listener serves all three wheels and tells them apart by view id.
            mWheelPro.addChangingListener(onHomeOrAddressWheelChangedListener);
            mWheelCity.addChangingListener(onHomeOrAddressWheelChangedListener);
            mWheelArea.addChangingListener(onHomeOrAddressWheelChangedListener);

            // 设置可见条目数量
            mWheelPro.setVisibleItems(5);
            mWheelCity.setVisibleItems(5);
            mWheelArea.setVisibleItems(5);
            // The province adapter is set before updateCities and updateAreas, because both read
            // the province wheel's current index to fill the city and district wheels.
            mWheelPro.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), mProvinceData));

            updateCities();
            updateAreas();
            String homeOrAddress = mMineDataExceptWorkAddress.getText().toString();
            // With an empty field, all three wheels start at their first entry.
            if (TextUtils.isEmpty(homeOrAddress)) {
                mWheelPro.setCurrentItem(0);
                mWheelCity.setCurrentItem(0);
                mWheelArea.setCurrentItem(0);
            } else {
                // The limit -1 keeps trailing empty pieces, so "A  " (a province with no city or
                // district) still splits into three parts and indexes 1 and 2 exist. Each wheel is
                // positioned after the one above it, because a wheel change reaches the changing
                // listener, which refills and resets the wheels below it.
                String[] homeTownString = homeOrAddress.split(" ", -1);

                int proIndex = MineUtils.getProIndex(mProvinceData, homeTownString[0]);
                mWheelPro.setCurrentItem(proIndex);

                int cityIndex = MineUtils.getCityIndex(mCityData, homeTownString[0], homeTownString[1]);
                mWheelCity.setCurrentItem(cityIndex);

                int areaIndex = MineUtils.getAreaIndex(mDistrictData, homeTownString[1], homeTownString[2]);

                mWheelArea.setCurrentItem(areaIndex);
            }

            mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataEmployment)
                    , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == mMineDataExceptSalaryLl || v == mMineDataExceptSalary) {
            mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_salary_popupwindow
                    , R.id.mineMainSelectSalary, R.style.PopupAnimation, dw, itemsSalaryOnClick);
            if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) {
                View shan = mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectSalaryEmpty);
                shan.setVisibility(View.VISIBLE);
            }
            mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataEmployment)
                    , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == mMineDataExceptJobTypeLl || v == mMineDataExceptJobType) {
            // Job type and current job are picked in separate activities, and their results arrive
            // through mVLActivityResultListener.
            MineJobTypeActivity.startSelf(getVLActivity(), mVLActivityResultListener);
        } else if (v == mMineDataExceptJobLl || v == mMineDataExceptJob) {
            MineCurJobActivity.startSelf(getVLActivity(), mVLActivityResultListener);
        }
    }

    /**
     * 自定义弹出窗（学历）
     */
    private View.OnClickListener itemsEduOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed for every button before acting on it; cancel does nothing
            // further.
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.mineSelectEduCancel:
                    mMinePopupWindow.dismiss();
                    break;
                case R.id.mineSelectEduChu:
                    // Setting the text fires the education watcher, which stores the matching
                    // value in the User and updates progress.
                    mMineDataEdu.setText("初中及以下");
                    break;
                case R.id.mineSelectEduGao:
                    mMineDataEdu.setText("高中");
                    break;
                case R.id.mineSelectEduJi:
                    mMineDataEdu.setText("中专/技校");
                    break;
                case R.id.mineSelectEduZhuan:
                    mMineDataEdu.setText("专科");
                    break;
                case R.id.mineSelectEduBen:
                    mMineDataEdu.setText("本科");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 自定义弹出窗（期望月薪）
     */
    private View.OnClickListener itemsSalaryOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.mineSelectSalaryCancel:
                    mMinePopupWindow.dismiss();
                    break;
                case R.id.mineSelectSalarySanQian:
                    // Each band writes its floor and ceiling straight to the User. The top band
                    // uses ceiling -1, and initEmploymentData recognises that band by its floor of
                    // 8000.
                    mCopyUser.setMonthSalaryFloor(3000);
                    mCopyUser.setMonthSalaryCeil(5000);
                    mMineDataExceptSalary.setText("3000-5000元");
                    break;
                case R.id.mineSelectSalaryWuQian:
                    mCopyUser.setMonthSalaryFloor(5000);
                    mCopyUser.setMonthSalaryCeil(8000);
                    mMineDataExceptSalary.setText("5000-8000元");
                    break;
                case R.id.mineSelectSalaryBaQian:
                    mCopyUser.setMonthSalaryFloor(8000);
                    mCopyUser.setMonthSalaryCeil(-1);
                    mMineDataExceptSalary.setText("8000以上");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 自定义弹出窗（期望工作地）
     */
    private View.OnClickListener itemsExceptWorkAddressOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wheelCancel:
                    mMinePopupWindow.dismiss();
                    break;
                // The title view id is handled like cancel and only closes the picker.
                case R.id.wheelChoose:
                    mMinePopupWindow.dismiss();
                    break;
                case R.id.wheelOk:
                    mMinePopupWindow.dismiss();
                    // Matches by name within the chosen province and city, not by wheel position.
                    // If none match, the previous mExceptWorkDistrictId is kept.
                    for (Integer districtId : mIdDistrictDataMap.keySet()) {
                        GeoData.DistrictData districtData = mIdDistrictDataMap.get(districtId);
                        if (TextUtils.equals(districtData.getName(), mCurrentDistrict)
                                && TextUtils.equals(districtData.getCity().getName(), mCurrentCity)
                                && TextUtils.equals(districtData.getCity().getProvince().getName(), mCurrentProvince)) {
                            mExceptWorkDistrictId = districtId;
                        }
                    }
                    // This runs even when no district matched, in which case it writes back the id
                    // already held.
                    mCopyUser.setExpWorkDistrictId(mExceptWorkDistrictId);
                    // Uses the same space-separated format that initEmploymentData produces, so
                    // reopening the picker can split it again.
                    mMineDataExceptWorkAddress.setText(mCurrentProvince + " " + mCurrentCity + " " + mCurrentDistrict);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择地区地点
     */
    private OnWheelChangedListener onHomeOrAddressWheelChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            switch (wheel.getId()) {
                case R.id.wheelPro:
                    updateCities();
                    break;
                case R.id.wheelCity:
                    updateAreas();
                    break;
                case R.id.wheelArea:
                    // Only the district wheel sets mCurrentDistrict directly from its new index.
                    // Province and city changes reach it through updateCities and updateAreas.
                    mCurrentDistrict = mDistrictData.get(mCurrentCity)[newValue];
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新市
     */
    private void updateCities() {
        // Reads the province wheel and loads that province's cities, falling back to a single
        // empty entry when it has none. It then resets the city wheel to its first item and
        // cascades to updateAreas.
        int pCurrent = mWheelPro.getCurrentItem();
        mCurrentProvince = mProvinceData[pCurrent];
        String[] cities = mCityData.get(mCurrentProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        mWheelCity.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), cities));
        mWheelCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 更新区
     */
    private void updateAreas() {
        // Picks the city name at the city wheel's index within the current province's list and
        // loads that city's districts, or a single empty entry. It resets the district wheel to
        // the first one, so after any city change mCurrentDistrict names the top district.
        int pCurrent = mWheelCity.getCurrentItem();
        String[] cities = mCityData.get(mCurrentProvince);
        // 省份下没有市时与updateCities中的空项保持一致
        mCurrentCity = cities == null ? "" : cities[pCurrent];
        String[] areas = mDistrictData.get(mCurrentCity);

        if (areas == null) {
            areas = new String[]{""};
        }
        mWheelArea.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), areas));
        mWheelArea.setCurrentItem(0);
        mCurrentDistrict = areas[mWheelArea.getCurrentItem()];
    }

    /**
     * 获取Activity完成的返回值
     */
    private VLActivity.VLActivityResultListener mVLActivityResultListener = new VLActivity.VLActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Null data leaves the field unchanged. Otherwise the returned string is put into the
            // field, and the field's watcher stores it in the User.
            switch (requestCode) {
                case JOBTYPE_CHOOSE:
                    if (data != null) {
                        String jobTypeChoose = data.getStringExtra("JOBTYPE_CHOOSE");
                        mMineDataExceptJobType.setText(jobTypeChoose);
                    }
                    break;
                case CURJOB_CHOOSE:
                    if (data != null) {
                        String curJobChoose = data.getStringExtra("CURJOB_CHOOSE");
                        mMineDataExceptJob.setText(curJobChoose);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
