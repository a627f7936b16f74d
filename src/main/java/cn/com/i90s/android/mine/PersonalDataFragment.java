/*
 * Shows the profile of the User passed in the arguments and lets it be edited in place. Each field
 * edit runs a text watcher that writes the value back into that User, recounts filled fields into
 * MineModel.PERSONALPROGRESS and broadcasts message 27. Sex, age, hometown and live place are
 * picked in bottom popups (the last three use wheels), and the part tag comes back from
 * MinePartActivity as an activity result. Album thumbnails load asynchronously through
 * MineModel.getPhotoList and reload on message 41. The province, city and district wheels share
 * mCurrentProvince, mCurrentCity and mCurrentDistrict, which the wheel listener keeps current and
 * the OK handlers read.
 */
package cn.com.i90s.android.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPhoto;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 个人资料
 */
 public class PersonalDataFragment extends VLFragment implements OnClickListener {
    /**
     * Argument key for the serialized User; newInstance writes it and onCreate reads it back.
     */
    public static final String KEY_USER = "KEY_USER";
    public static final String USER_ALBUMS = "USER_ALBUMS";
    /**
     * Request code for MinePartActivity; onActivityResult only acts on this code.
     */
    private static final int PART_CHOOSE = 3;
    private RelativeLayout mMineDataAlbumsRl;
    private LinearLayout mMineDataAlbumsLl;
    private EditText mMineDataNick;
    private LinearLayout mMineDataPartLl;
    private TextView mMineDataPart;
    private LinearLayout mMineDataSexLl;
    private TextView mMineDataSex;
    private LinearLayout mMineDataAgeLl;
    private TextView mMineDataAge;
    private EditText mMineDataSignature;
    private TextView mMineDataPhone;
    private LinearLayout mMineDataHomeLl;
    private TextView mMineDataHome;
    private LinearLayout mMineDataAddressLl;
    private TextView mMineDataAddress;
    private MinePopupWindow mMinePopupWindow;
    /**
     * User read from the arguments; every edit handler writes its change into this object.
     */
    private User mCopyUser;
    private WheelView mWheelYear;
    private WheelView mWheelMonth;
    private WheelView mWheelDay;
    /**
     * Default wheel indices used when mAge cannot be split: year item 80 is 20 years before the
     * current year, month index 5 is the sixth month, day index 14 is the fifteenth.
     */
    private int mCurYear = 80;
    private int mCurMonth = 5;
    private int mCurDay = 14;
    private DateNumericAdapter mYearAdapter;
    private DateNumericAdapter mMonthAdapter;
    private DateNumericAdapter mDayAdapter;
    /**
     * Unit suffixes from R.array.date: index 0 for the year wheel, 1 for month and 2 for day.
     */
    private String[] mDateType;
    /**
     * Birthday text. onCreate sets it as yyyy-MM-dd, updateDays rewrites it as year-month-day
     * without zero padding, and the age OK handler parses it back with mSdf.
     */
    private String mAge;
    private MineModel mMineModel;
    /**
     * Photo paths in the order getPhotoList returned them; cleared before each reload.
     */
    private ArrayList<String> mAlbumsList;
    private I90ImageLoaderModel mI90ImageLoaderModel;
    private SimpleDateFormat mSdf;
    /**
     * 区ID与区数据的映射
     */
    private final HashMap<Integer, GeoData.DistrictData> mIdDistrictDataMap = new HashMap<>();
    /**
     * 省份数据
     */
    private String[] mProvinceData;
    /**
     * 市数据
     */
    private HashMap<String, String[]> mCityData = new HashMap<>();
    /**
     * 区数据
     */
    private HashMap<String, String[]> mDistrictData = new HashMap<>();

    /**
     * 当前省的名称
     */
    private String mCurrentProvince;

    /**
     * 当前市的名称
     */
    private String mCurrentCity;

    /**
     * 当前区的名称
     */
    private String mCurrentDistrict;

    /**
     * province WheelView
     */
    private WheelView mWheelPro;

    /**
     * city WheelView
     */
    private WheelView mWheelCity;

    /**
     * district WheelView
     */
    private WheelView mWheelArea;
    /**
     * Static, so the value is shared by every instance of this fragment; onCreate resets both
     * fields from the current user.
     */
    private static int mHomeDistrictId;
    private static int mLiveDistrictId;

    /**
     * getArguments is null on a freshly built fragment, so a new Bundle is created to hold the
     * user.
     */
    public static PersonalDataFragment newInstance(User user) {
        PersonalDataFragment fragment = new PersonalDataFragment();
        Bundle args = fragment.getArguments();
        if (args == null) args = new Bundle();
        args.putSerializable(KEY_USER, user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        switch (msgId) {
            case 41:
                initAlbumsData();
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        mI90ImageLoaderModel = getModel(I90ImageLoaderModel.class);
        mMineModel = getModel(MineModel.class);
        mCopyUser = (User) args.getSerializable(KEY_USER);
        mAlbumsList = new ArrayList<>();

        registerMessageIds(41);
        mSdf = new SimpleDateFormat("yyyy-MM-dd");
        // mProvinceData is sized to the province count before initCityData fills it, together with
        // the id map and the city and district maps.
        GeoData cityData = MineUtils.initJsonDataOne(getActivity());
        mProvinceData = new String[cityData.getProvinceList().size()];
        MineUtils.initCityData(cityData, mIdDistrictDataMap, mProvinceData, mCityData, mDistrictData);


        // Seeds the age wheel with the stored birthday, for example "yyyy-MM-dd" text whose year,
        // month and day onClick splits on "-".
        mAge = mSdf.format(mCopyUser.getBirthday());

        mHomeDistrictId = mCopyUser.getHomeDistrictId();
        mLiveDistrictId = mCopyUser.getLiveDistrictId();
    }

    /**
     * Clears the list before the request, so a failed load recomputes progress as if there were no
     * photos. The handler runs on the main thread and reads the bound text views, which is why
     * onCreateContent calls this only after binding them.
     */
    private void initAlbumsData() {
        mAlbumsList.clear();
        mMineModel.getPhotoList(new VLAsyncHandler<List<UserPhoto>>(getActivity(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    initPersonalDataProgress();
                    return;
                }

                @SuppressWarnings("unchecked")
                List<UserPhoto> albumsList = getParam();
                if (albumsList != null) {
                    for (UserPhoto userPhoto : albumsList) {
                        mAlbumsList.add(userPhoto.getPath());
                    }
                }

                // Thumbnails are rebuilt only when at least one path arrived.
                if (mAlbumsList.size() != 0) {
                    initAlbums();
                }

                initPersonalDataProgress();
            }
        });
    }

    /**
     * PERSONALPROGRESS[0] counts filled items out of PERSONALPROGRESS[1] = 9: one for having any
     * photo plus eight text fields, each counted when its trimmed text is non-empty. Example:
     * photos present, nickname and sex filled, the rest empty gives 3 of 9. Message 27 is then
     * broadcast.
     */
    private void initPersonalDataProgress() {
        if (mAlbumsList.size() > 0) {
            MineModel.PERSONALPROGRESS[0] = 1;
        } else {
            MineModel.PERSONALPROGRESS[0] = 0;
        }
        MineModel.PERSONALPROGRESS[1] = 9;

        if (!TextUtils.equals(mMineDataNick.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }
        if (!TextUtils.equals(mMineDataPart.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }
        if (!TextUtils.equals(mMineDataSex.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }
        if (!TextUtils.equals(mMineDataAge.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }
        if (!TextUtils.equals(mMineDataSignature.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }
        if (!TextUtils.equals(mMineDataPhone.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }
        if (!TextUtils.equals(mMineDataHome.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }
        if (!TextUtils.equals(mMineDataAddress.getText().toString().trim(), "")) {
            MineModel.PERSONALPROGRESS[0]++;
        }

        VLApplication.instance().broadcastMessage(27, "", null);
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because initAlbumsData, initPersonalData and addListener all read
        // them.
        View view = inflater.inflate(R.layout.fragment_personal_data, container, false);
        mMineDataAlbumsRl = (RelativeLayout) view.findViewById(R.id.mineDataAlbumsRl);
        mMineDataAlbumsLl = (LinearLayout) view.findViewById(R.id.mineDataAlbumsLl);
        mMineDataNick = (EditText) view.findViewById(R.id.mineDataNick);
        mMineDataPartLl = (LinearLayout) view.findViewById(R.id.mineDataPartLl);
        mMineDataPart = (TextView) view.findViewById(R.id.mineDataPart);
        mMineDataSexLl = (LinearLayout) view.findViewById(R.id.mineDataSexLl);
        mMineDataSex = (TextView) view.findViewById(R.id.mineDataSex);
        mMineDataAgeLl = (LinearLayout) view.findViewById(R.id.mineDataAgeLl);
        mMineDataAge = (TextView) view.findViewById(R.id.mineDataAge);
        mMineDataSignature = (EditText) view.findViewById(R.id.mineDataSignature);
        mMineDataPhone = (TextView) view.findViewById(R.id.mineDataPhone);
        mMineDataHomeLl = (LinearLayout) view.findViewById(R.id.mineDataHomeLl);
        mMineDataHome = (TextView) view.findViewById(R.id.mineDataHome);
        mMineDataAddressLl = (LinearLayout) view.findViewById(R.id.mineDataAddressLl);
        mMineDataAddress = (TextView) view.findViewById(R.id.mineDataAddress);
        initAlbumsData();
        // Fields are filled before addListener so populating them does not run the watchers or
        // write back into mCopyUser.
        initPersonalData();
        addListener();
        // Both each row and its inner text view get this listener, so a tap on either opens the
        // same picker; onClick tells them apart by identity.
        mMineDataAlbumsLl.setOnClickListener(this);
        mMineDataAlbumsRl.setOnClickListener(this);
        mMineDataPartLl.setOnClickListener(this);
        mMineDataPart.setOnClickListener(this);
        mMineDataSexLl.setOnClickListener(this);
        mMineDataSex.setOnClickListener(this);
        mMineDataAgeLl.setOnClickListener(this);
        mMineDataAge.setOnClickListener(this);
        mMineDataHomeLl.setOnClickListener(this);
        mMineDataHome.setOnClickListener(this);
        mMineDataAddressLl.setOnClickListener(this);
        mMineDataAddress.setOnClickListener(this);
        return view;
    }

    /**
     * Builds 42dp thumbnails with a 6dp right gap. With more than three paths only the last three
     * are shown, last first: for paths p0 to p4 the row shows p4, p3, p2. With one to three paths
     * all are shown, also from last to first.
     */
    private void initAlbums() {
        mMineDataAlbumsLl.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(VLUtils.dip2px(42), VLUtils.dip2px(42));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0, 0, VLUtils.dip2px(6), 0);
        if (mAlbumsList.size() > 3) {
            RoundCornerImageView photo1 = new RoundCornerImageView(getActivity());
            RoundCornerImageView photo2 = new RoundCornerImageView(getActivity());
            RoundCornerImageView photo3 = new RoundCornerImageView(getActivity());
            photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo3.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mI90ImageLoaderModel.renderShareImage(mAlbumsList.get(mAlbumsList.size() - 1), "@!ep-photo-mid-img", photo1);
            mI90ImageLoaderModel.renderShareImage(mAlbumsList.get(mAlbumsList.size() - 2), "@!ep-photo-mid-img", photo2);
            mI90ImageLoaderModel.renderShareImage(mAlbumsList.get(mAlbumsList.size() - 3), "@!ep-photo-mid-img", photo3);
            mMineDataAlbumsLl.addView(photo1, params);
            mMineDataAlbumsLl.addView(photo2, params);
            mMineDataAlbumsLl.addView(photo3, params);
        } else {
            for (int i = mAlbumsList.size(); i > 0; i--) {
                RoundCornerImageView photo = new RoundCornerImageView(getActivity());
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mI90ImageLoaderModel.renderShareImage(mAlbumsList.get(i - 1), "@!ep-photo-mid-img", photo);
                mMineDataAlbumsLl.addView(photo, params);
            }
        }
    }

    /**
     * Each watcher recounts progress, stores its field in mCopyUser and broadcasts message 27.
     * Nickname, tag, signature and phone are trimmed; hometown and live place are stored as shown.
     */
    private void addListener() {
        mMineDataNick.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                mCopyUser.setNickname(s.toString().trim());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });

        mMineDataPart.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                mCopyUser.setTagName(s.toString().trim());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });

        mMineDataSex.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                // The display text is mapped back to a gender value through stringGenderMap; the
                // sex popup only writes "男" or "女".
                mCopyUser.setGender(MineUtils.stringGenderMap.get(s.toString().trim()));
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });

        // The age watcher stores nothing, since the birthday is written by the age OK handler
        // before it changes this text.
        mMineDataAge.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });

        mMineDataSignature.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                mCopyUser.setSignTxt(s.toString().trim());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });

        mMineDataPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                mCopyUser.setTel(s.toString().trim());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });

        mMineDataHome.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                mCopyUser.setHometown(s.toString());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });

        mMineDataAddress.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                initPersonalDataProgress();
                mCopyUser.setLivePlace(s.toString());
                VLApplication.instance().broadcastMessage(27, "", null);
            }
        });
    }

    /**
     * Age is derived from the birthday through MineUtils.getAge; a result of -1 is shown as 0, and
     * an exception is printed and leaves the age text as it was.
     */
    private void initPersonalData() {
        mMineDataNick.setText(mCopyUser.getNickname());
        mMineDataPart.setText(mCopyUser.getTagName());
        mMineDataSex.setText(MineUtils.genderStringMap.get(mCopyUser.getGender()));
        Date birthday = mCopyUser.getBirthday();
        try {
            int age = MineUtils.getAge(birthday);
            if (age == -1) {
                age = 0;
            }
            mMineDataAge.setText(age + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMineDataSignature.setText(mCopyUser.getSignTxt());
        mMineDataPhone.setText(mCopyUser.getTel());
        mMineDataHome.setText(mCopyUser.getHometown());
        mMineDataAddress.setText(mCopyUser.getLivePlace());
    }

    /**
     * 性别选择
     */
    private OnClickListener itemsSexOnClick = new OnClickListener() {

        // The popup is dismissed first on any tap; the chosen text then reaches mCopyUser through
        // the sex watcher.
        @Override
        public void onClick(View v) {
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.mineSelectSexMan:
                    mMineDataSex.setText("男");
                    break;
                case R.id.mineSelectSexWoman:
                    mMineDataSex.setText("女");
                    break;
                case R.id.mineSelectSexCancel:
                    mMinePopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 年龄选择
     */
    private OnClickListener itemsAgeOnClick = new OnClickListener() {

        // On OK the birthday is parsed from mAge, as last written by updateDays, stored in
        // mCopyUser and shown as an age, with -1 shown as 0. A parse error is printed and leaves
        // the birthday unchanged. Cancel and the title only close the popup.
        @Override
        public void onClick(View v) {
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wheelAgeOk:
                    mMinePopupWindow.dismiss();
                    try {
                        Date birthday = mSdf.parse(mAge);
                        mCopyUser.setBirthday(birthday);
                        int age = MineUtils.getAge(birthday);
                        if (age == -1) {
                            age = 0;
                        }
                        mMineDataAge.setText(age + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.wheelAgeCancel:
                    mMinePopupWindow.dismiss();
                    break;
                case R.id.wheelAgeChoose:
                    mMinePopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 家乡选择
     */
    private OnClickListener itemsHomeOnClick = new OnClickListener() {

        // On OK every district is scanned for a name equal to mCurrentDistrict. With several
        // matches the last one in map iteration order wins; with none the previous hometown id is
        // kept. The text is written space-joined, the form onClick splits again.
        @Override
        public void onClick(View v) {
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wheelOk:
                    mMinePopupWindow.dismiss();
                    for (Integer ketyId : mIdDistrictDataMap.keySet()) {
                        if (TextUtils.equals(mIdDistrictDataMap.get(ketyId).getName(), mCurrentDistrict)) {
                            mHomeDistrictId = ketyId;
                        }
                    }
                    mCopyUser.setHomeDistrictId(mHomeDistrictId);
                    mMineDataHome.setText(mCurrentProvince + " " + mCurrentCity + " " + mCurrentDistrict);
                    break;
                case R.id.wheelCancel:
                    mMinePopupWindow.dismiss();
                    break;
                case R.id.wheelChoose:
                    mMinePopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 现居地选择
     */
    private OnClickListener itemsAddressOnClick = new OnClickListener() {

        // Same as the hometown handler, but it writes the live-place district id and text.
        @Override
        public void onClick(View v) {
            mMinePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wheelOk:
                    mMinePopupWindow.dismiss();
                    for (Integer ketyId : mIdDistrictDataMap.keySet()) {
                        if (TextUtils.equals(mIdDistrictDataMap.get(ketyId).getName(), mCurrentDistrict)) {
                            mLiveDistrictId = ketyId;
                        }
                    }
                    mCopyUser.setLiveDistrictId(mLiveDistrictId);
                    mMineDataAddress.setText(mCurrentProvince + " " + mCurrentCity + " " + mCurrentDistrict);
                    break;
                case R.id.wheelCancel:
                    mMinePopupWindow.dismiss();
                    break;
                case R.id.wheelChoose:
                    mMinePopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the keyboard before any picker opens. dw is a black backdrop with alpha 0x80, about
     * half opaque, shared by every popup.
     */
    @Override
    public void onClick(View v) {
        ColorDrawable dw = new ColorDrawable(0x80000000);
        ((VLActivity) getActivity()).hideKeyboard();
        if (v == mMineDataAlbumsLl || v == mMineDataAlbumsRl) {
            MineEditAlbumsActivity.startSelf(getActivity());
        } else if (v == mMineDataPartLl || v == mMineDataPart) {
    		// Passes the current tag as "nowName"; the choice returns through onActivityResult
    		// with PART_CHOOSE.
    		Intent intent = new Intent(getActivity(), MinePartActivity.class);
            intent.putExtra("nowName", mCopyUser.getTagName());
    		startActivityForResult(intent, PART_CHOOSE);
        } else if (v == mMineDataSexLl || v == mMineDataSex) {
            mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_sex_popupwindow,
                    R.id.mineMainSelectSex, R.style.PopupAnimation, dw, itemsSexOnClick);
            // When MineUtils.getPhoneBrand reports "Meizu", an extra spacer view inside the popup
            // is made visible.
            if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) {
                mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectSexEmpty).setVisibility(View.VISIBLE);
            }
            mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataPersonal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == mMineDataAgeLl || v == mMineDataAge) {
            mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_age_popupwindow,
                    R.id.mainMainAge, R.style.PopupAnimation, dw, itemsAgeOnClick);
            if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) {
                mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectAgeEmpty).setVisibility(View.VISIBLE);
            }
            mWheelYear = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelYear);
            // month
            mWheelMonth = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelMonth);
            // day
            mWheelDay = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelDay);
            Calendar calendar = Calendar.getInstance();

            OnWheelChangedListener listener = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {

                    updateDays(mWheelYear, mWheelMonth, mWheelDay);
                }
            };
            // year
            int curYear = calendar.get(Calendar.YEAR);

            // Converts the stored birthday into wheel indices. Example: a birth year 30 years
            // before the current year gives year index 100 - 30 = 70, and month "6" with day "15"
            // gives indices 5 and 14.
            if (mAge != null && mAge.contains("-")) {
                String[] age = mAge.split("-");
                // year wheel index 0 is 100 years before the current year
                mCurYear = 100 - (curYear - Integer.parseInt(age[0]));
                mCurMonth = Integer.parseInt(age[1]) - 1;
                mCurDay = Integer.parseInt(age[2]) - 1;
            }
            mDateType = getResources().getStringArray(R.array.date);
            mMonthAdapter = new DateNumericAdapter(getActivity(), 1, 12, 5);
            mMonthAdapter.setTextType(mDateType[1]);
            mWheelMonth.setViewAdapter(mMonthAdapter);
            mWheelMonth.setCurrentItem(mCurMonth);
            mWheelMonth.addChangingListener(listener);

            // The year wheel spans curYear - 100 to curYear, 101 items, so index i means year
            // curYear - 100 + i.
            mYearAdapter = new DateNumericAdapter(getActivity(), curYear - 100, curYear, 80);
            mYearAdapter.setTextType(mDateType[0]);
            mWheelYear.setViewAdapter(mYearAdapter);
            mWheelYear.setCurrentItem(mCurYear);
            mWheelYear.addChangingListener(listener);

            // day
            updateDays(mWheelYear, mWheelMonth, mWheelDay);
            mWheelDay.setCurrentItem(mCurDay);
            updateDays(mWheelYear, mWheelMonth, mWheelDay);
            // Each changing listener is added after its wheel's initial position is set, so the
            // setup does not run updateDays early.
            mWheelDay.addChangingListener(listener);

            mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataPersonal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == mMineDataHomeLl || v == mMineDataHome || v == mMineDataAddressLl || v == mMineDataAddress) {
            // Holds the currently shown place text, used to preselect the wheels.
            String tem = "";
            if (v == mMineDataHomeLl || v == mMineDataHome) {
                mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_home_address_popupwindow, R.id.mainMainHomeOrAddress,
                        R.style.PopupAnimation, dw, itemsHomeOnClick);
                ((TextView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelChoose)).setText("选择家乡");
                tem = mMineDataHome.getText().toString();
            } else if (v == mMineDataAddressLl || v == mMineDataAddress) {
                mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_home_address_popupwindow, R.id.mainMainHomeOrAddress,
                        R.style.PopupAnimation, dw, itemsAddressOnClick);
                ((TextView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelChoose)).setText("选择现居地");
                tem = mMineDataAddress.getText().toString();
            }
            if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) {
                mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectHomeTownOrAddressEmpty).setVisibility(View.VISIBLE);
            }
            // The listeners are attached before the items are set, so each setCurrentItem below
            // cascades through onHomeOrAddressWheelChangedListener.
            mWheelPro = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelPro);
            mWheelCity = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelCity);
            mWheelArea = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelArea);
            // 添加onchange回调
            mWheelPro.addChangingListener(onHomeOrAddressWheelChangedListener);
            mWheelCity.addChangingListener(onHomeOrAddressWheelChangedListener);
            mWheelArea.addChangingListener(onHomeOrAddressWheelChangedListener);

            // 设置可见条目数量
            mWheelPro.setVisibleItems(5);
            mWheelCity.setVisibleItems(5);
            mWheelArea.setVisibleItems(5);

            // updateCities fills the city wheel and, through updateAreas, the district wheel, and
            // it sets all three current names for the first items.
            mWheelPro.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mProvinceData));
            updateCities();
            updateAreas();

            // The stored text is "province city district" joined by single spaces, the same form
            // the OK handlers write. A value that does not split into at least three parts selects
            // the first items.
            if (TextUtils.isEmpty(tem) || tem.split(" ").length < 3) {
                // Setting index 0 on a wheel already at 0 fires no change; the current names were
                // already set by the calls above.
                mWheelPro.setCurrentItem(0);
                mWheelCity.setCurrentItem(0);
                mWheelArea.setCurrentItem(0);
            } else {
                // The order matters: setting the province resets the city wheel to 0, and setting
                // the city resets the district wheel. Each later step then overrides that reset,
                // and the district change sets mCurrentDistrict.
                String[] tems = tem.split(" ");
                int proIndex = MineUtils.getProIndex(mProvinceData, tems[0]);
                mWheelPro.setCurrentItem(proIndex);
                int cityIndex = MineUtils.getCityIndex(mCityData, tems[0], tems[1]);
                mWheelCity.setCurrentItem(cityIndex);
                int areaIndex = MineUtils.getAreaIndex(mDistrictData, tems[1], tems[2]);
                mWheelArea.setCurrentItem(areaIndex);
            }
            mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataPersonal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 家乡/地址选择滚轮
     */

    private OnWheelChangedListener onHomeOrAddressWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Dispatches on the wheel's view id. A province change reloads cities, which also
            // reloads districts. A city change reloads districts. A district change stores the
            // chosen name from the current city's district array.
            switch (wheel.getId()) {
                case R.id.wheelPro:
                    updateCities();
                    break;
                case R.id.wheelCity:
                    updateAreas();
                    break;
                case R.id.wheelArea:
                    mCurrentDistrict = mDistrictData.get(mCurrentCity)[newValue];
                    break;
            }
        }
    };

    /**
     * 省份更新
     */
    private void updateCities() {
        // A province with no city entry gets a single empty item so the wheel still shows one row.
        // The city wheel is reset to its first item before the districts are rebuilt.
        int pCurrent = mWheelPro.getCurrentItem();
        mCurrentProvince = mProvinceData[pCurrent];
        String[] cities = mCityData.get(mCurrentProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        mWheelCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
        mWheelCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 城市更新
     */
    private void updateAreas() {
        // Uses "" as the city when the province has no city list, and a single empty district when
        // the city has no districts, so mCurrentDistrict becomes "" in that case. The district
        // wheel always restarts at its first item.
        int pCurrent = mWheelCity.getCurrentItem();
        mCurrentCity = mCityData.get(mCurrentProvince) == null ? "" : mCityData.get(mCurrentProvince)[pCurrent];
        String[] areas = mDistrictData.get(mCurrentCity);

        if (areas == null) {
            areas = new String[]{""};
        }
        mWheelArea.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), areas));
        mWheelArea.setCurrentItem(0);
        mCurrentDistrict = areas[mWheelArea.getCurrentItem()];
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
        // Sets the day to 1 before the month so that setting a shorter month cannot roll into the
        // next one. getActualMaximum then gives the month's length, for example 29 for the second
        // month of a leap year.
        Calendar calendar = Calendar.getInstance();
        // Years here are offsets from 100 years before the current year, so item 80 makes the
        // birth year 20 years before the current one.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
        // avoid rolling into the next month when today's day exceeds the selected month's length
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayAdapter = new DateNumericAdapter(getActivity(), 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        mDayAdapter.setTextType(mDateType[2]);
        day.setViewAdapter(mDayAdapter);
        // Keeps the chosen day within range: day index 30 (the 31st) in a 30-day month becomes
        // min(30, 31) = 30, that is index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
        // mAge is built without zero padding. Example: year item 80, month index 5 and day index
        // 14 give the year 20 years back, then "-6-15".
        int tem = calendar.get(Calendar.YEAR);
        mAge = tem + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
    }

    /**
     * Adapter for numeric date wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        /**
         * Every date wheel gets 16-size text in opaque gray 0xff555555.
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            setTextSize(16);
            setTextColor(0xff555555);
        }

        @Override
        protected void configureTextView(TextView view) {
            // Forces a sans-serif typeface on each item view after the base styling is applied.
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {

            return super.getItemText(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PART_CHOOSE:
                if (data != null) {
                    mMineDataPart.setText(data.getStringExtra("PART_CHOOSE"));
                    mCopyUser.setTagName(data.getStringExtra("PART_CHOOSE"));
                }
                break;
            default:
                break;
        }
    }

 }
