/*
 * Lets the logged-in user edit their profile and save it through LoginModel. onCreate builds
 * per-province city-name arrays and per-city district-name arrays from the static geo maps, binds
 * the form, and calls initInformation, which copies the current user into copyUser, fills the form
 * and stores an MD5 of copyUser's JSON as startMD5. Popups opened from onClick write picked values
 * into form views, and also into the age string and the static district ids. isModify rebuilds
 * copyUser from the form and compares hashes; the Done button, Cancel button and back key use it
 * to finish, confirm a discard or call saveModify. The avatar goes through camera or gallery, then
 * a crop activity, then an upload whose returned URL is stored in copyUser.
 */
package cn.com.i90s.android.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90OSSModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.moments.view.CircleImageView;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPlatformType;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * One onClick handles every form row by view id. Form state lives partly in the views and partly
 * in fields such as age, copyUser and the district ids, which the popup handlers and isModify
 * read.
 */
public class MineEditActivity extends I90Activity implements View.OnClickListener{
    //引用模块
    private LoginModel loginModel;
    /**
     * Fetched with getModel in onCreate. i90ossModel uploads the cropped avatar in setPicToView,
     * and i90ImageLoaderModel draws the existing avatar in initInformation.
     */
    private I90OSSModel i90ossModel;
    private I90ImageLoaderModel i90ImageLoaderModel;
    //UI
    private VLTitleBar mineEditTitleBar;
    /**
     * Each row container and its inner view are both registered with onClick, so a tap on either
     * one opens the same popup.
     */
    private LinearLayout mineEditAvatarLl;
    private CircleImageView mineEditAvatar;
    private EditText mineEditNick;
    private LinearLayout mineEditSexLl;
    private TextView mineEditSex;
    private LinearLayout mineEditAgeLl;
    private TextView mineEditAge;
    private EditText mineEditSignature;
    private LinearLayout mineEditPhoneLl;
    private TextView mineEditPhone;
    /**
     * Made visible in onCreate only for users whose platform enum constant comes after app.
     */
    private ImageView mineEditPhoneArrow;
    private LinearLayout mineEditHomeLl;
    private EditText mineEditHome;
    private EditText mineEditWorkAddress;
    private LinearLayout mineEditAddressLl;
    private EditText mineEditAddress;
    private EditText mineEditRealName;
    private LinearLayout mineEditEduLl;
    private TextView mineEditEdu;
    private LinearLayout mineEditSalaryLl;
    private EditText mineEditSalary;
    //Picture
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2;     // 图片裁切标记
    /**
     * The camera intent writes to this name under the external storage directory, and the
     * REQUESTCODE_TAKE branch rebuilds the same path to read the photo back. Both places must use
     * this constant.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    //Popwindow
    private MinePopupWindow minePopupWindow;
    /**
     * Reassigned each time the hometown or address popup opens. updateCities, updateAreas and the
     * wheel listener read these fields, so they must be set before those calls run.
     */
    private WheelView wheelPro;
    private WheelView wheelCity;
    private WheelView wheelArea;
    private String mCurrentProviceName;//当前省的名称
    private String mCurrentCityName;//当前市的名称
    /**
     * Taken from the keySet of a HashMap, so the province order on the wheel follows the map's
     * iteration order. getProIndex looks names up in this same array, which keeps wheel indexes
     * consistent.
     */
    private String[] mProvinceDatas;
    /**
     * Public static, so they are shared across instances and outlive the activity. onCreate reads
     * provinceNameMap and cityNameMap right after MineUtils.initJsonData(this), and getDistrictId
     * reads provinceNameMap.
     */
    public static Map<Integer,GeoData.ProvinceData> provinceIdMap = new HashMap<Integer, GeoData.ProvinceData>();
    public static Map<Integer,GeoData.CityData> cityIdMap = new HashMap<Integer, GeoData.CityData>();
    public static Map<Integer,GeoData.DistrictData> districtIdMap = new HashMap<Integer, GeoData.DistrictData>();
    public static Map<String,GeoData.ProvinceData> provinceNameMap = new HashMap<String, GeoData.ProvinceData>();
    public static Map<String,GeoData.CityData> cityNameMap = new HashMap<String, GeoData.CityData>();
    public static Map<String,GeoData.DistrictData> districtNameMap = new HashMap<String, GeoData.DistrictData>();
    private Map<String,String[]> mCitisDatasMap = new HashMap<String,String[]>();//每个省包含的市的名称
    private Map<String,String[]> mAreaDatasMap = new HashMap<String,String[]>();//每个市包含的县区的名称
    /**
     * Set to the first area by updateAreas and to the scrolled area by the area-wheel listener.
     * The OK handlers read it when building the district id and the place text.
     */
    private String mCurrentAreaName= "";
    private WheelView wheelYear;
    private WheelView wheelMonth;
    private WheelView wheelDay;
    /**
     * These are wheel indexes, not calendar values. Year index 80 selects curYear - 20 in the
     * curYear - 100 to curYear range, month index 5 is the sixth month and day index 14 is the
     * fifteenth day. The age popup overwrites all three from the age string.
     */
    private int mCurYear = 80;
    private int mCurMonth = 5;
    private int mCurDay = 14;
    private DateNumericAdapter yearAdapter;
    private DateNumericAdapter monthAdapter;
    private DateNumericAdapter dayAdapter;
    /**
     * Loaded from R.array.date when the age popup opens. Entries 0, 1 and 2 are the suffix texts
     * for the year, month and day wheels, so updateDays must not run before this is set.
     */
    private String[] dateType;
    /**
     * Holds the birthday as text that sdf can parse. onCreate sets it, and updateDays rewrites it
     * without zero padding every time a date wheel moves, so it can differ from the displayed age
     * before OK is pressed.
     */
    private String age;
    /**
     * Formats the user's birthday into age in onCreate, and parses age back into a Date in
     * isModify, initInformation and the age OK handler.
     */
    private SimpleDateFormat sdf;
    /**
     * The working copy that is hashed and sent. initInformation fills it from the logged-in user,
     * isModify overwrites the form fields, setPicToView sets the head icon URL, and saveModify
     * passes it to updateUser.
     */
    private User copyUser;
    /**
     * Shared by all instances. Set by the wheel OK handlers and initInformation, and copied into
     * copyUser by isModify.
     */
    private static int homeDistrictId;
    private static int liveDistrictId;
    /**
     * Computed once in initInformation, before the form is filled. isModify never overwrites the
     * head icon URL, so a URL stored by setPicToView stays in copyUser for every later comparison.
     */
    private String startMD5;
    private String avatarUrl;
    /**
     * Read once in onCreate. Each popup branch of onClick compares it with a fixed brand string to
     * decide whether to show an extra empty view in the popup layout.
     */
    private String mPhoneBrand;


    /**
     * Starts the screen with no extras, because all data is read from LoginModel.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MineEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
    }

    /**
     * The order matters here: the geo arrays must exist before any address popup opens, and the
     * views must be bound before initInformation writes into them and hashes copyUser.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine_edit);
        mPhoneBrand = MineUtils.getPhoneBrand();
        loginModel = getModel(LoginModel.class);
        i90ossModel = getModel(I90OSSModel.class);
        i90ImageLoaderModel = getModel(I90ImageLoaderModel.class);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        copyUser = new User();
        //计算年龄
        if (new StringBuilder(String.valueOf(loginModel.getUser().getBirthday().getTime())).toString().equals("-62135798400000")) {
            age = "1990-01-01";
        } else {
            age = sdf.format(loginModel.getUser().getBirthday());
        }
        // Must run before the loops below and before mProvinceDatas is read, because those read
        // provinceNameMap and cityNameMap.
        MineUtils.initJsonData(this);
        mProvinceDatas = provinceNameMap.keySet().toArray(new String[0]);
        //得到每个省包含的市的名称
        Iterator<String> iter = provinceNameMap.keySet().iterator();
        while (iter.hasNext()) {
            String provinceName = iter.next().toString();
            List<GeoData.CityData> cityList = provinceNameMap.get(provinceName).getCityList();
            String[] cityNameList = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                cityNameList[i] = cityList.get(i).getName();
            }
            mCitisDatasMap.put(provinceName, cityNameList);
        }
        // Keyed by city name alone, so mAreaDatasMap holds exactly one district array per key of
        // cityNameMap.
        iter = cityNameMap.keySet().iterator();
        while (iter.hasNext()) {
            String cityName = iter.next().toString();
            List<GeoData.DistrictData> districtList = cityNameMap.get(cityName).getDistrictList();
            String[] districtNameList = new String[districtList.size()];
            for (int i = 0; i < districtList.size(); i++) {
                districtNameList[i] = districtList.get(i).getName();
            }
            mAreaDatasMap.put(cityName, districtNameList);
        }
        mineEditTitleBar = (VLTitleBar) findViewById(R.id.mineEditTitleBar);
        mineEditAvatarLl = (LinearLayout) findViewById(R.id.mineEditAvatarLl);
        mineEditAvatar = (CircleImageView) findViewById(R.id.mineEditAvatar);
        mineEditNick = (EditText) findViewById(R.id.mineEditNick);
        mineEditSexLl = (LinearLayout) findViewById(R.id.mineEditSexLl);
        mineEditSex = (TextView) findViewById(R.id.mineEditSex);
        mineEditAgeLl = (LinearLayout) findViewById(R.id.mineEditAgeLl);
        mineEditAge= (TextView) findViewById(R.id.mineEditAge);
        mineEditSignature = (EditText) findViewById(R.id.mineEditSignature);
        mineEditPhoneLl = (LinearLayout) findViewById(R.id.mineEditPhoneLl);
        mineEditPhone = (TextView) findViewById(R.id.mineEditPhone);
        mineEditPhoneArrow = (ImageView) findViewById(R.id.mineEditPhoneArrow);
        mineEditHomeLl = (LinearLayout) findViewById(R.id.mineEditHomeLl);
        mineEditHome = (EditText) findViewById(R.id.mineEditHome);
        mineEditWorkAddress = (EditText) findViewById(R.id.mineEditWorkAddress);
        mineEditAddressLl = (LinearLayout) findViewById(R.id.mineEditAddressLl);
        mineEditAddress = (EditText) findViewById(R.id.mineEditAddress);
        mineEditRealName = (EditText) findViewById(R.id.mineEditRealName);
        mineEditEduLl = (LinearLayout) findViewById(R.id.mineEditEduLl);
        mineEditEdu = (TextView) findViewById(R.id.mineEditEdu);
        mineEditSalaryLl = (LinearLayout) findViewById(R.id.mineEditSalaryLl);
        mineEditSalary= (EditText) findViewById(R.id.mineEditSalary);
        // 第三方平台登录的用户显示手机号箭头
        UserPlatformType platform = loginModel.getUser().getPlatform();
        // The test depends on the declaration order of UserPlatformType. It is false when the
        // platform is null or is app itself.
        boolean isApp = (platform != null && platform.ordinal() > UserPlatformType.app.ordinal());
        if (isApp) {
            mineEditPhoneArrow.setVisibility(View.VISIBLE);
        }
        if (loginModel.getUser().getTel().equals("")) {}
        I90TitleBar.init(mineEditTitleBar, "修改资料");
        // isModify also refreshes copyUser from the form. saveModify then sends that refreshed
        // copy, so this check must run before saveModify.
        I90TitleBar.setRightText(mineEditTitleBar, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isModify()) {
                    saveModify();
                } else {
                    finish();
                }
            }
        });
        // Finishes directly when nothing changed. Otherwise it shows the same discard dialog as
        // the back key, whose handler finishes the activity.
        I90TitleBar.setLeftText(mineEditTitleBar, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回到资料页
                if (!isModify()) {
                    finish();
                } else {
                    I90Dialog.showOkCancelDialog("是否放弃对资料的修改", "放弃", "继续编辑",
                            MineEditActivity.this,new VLResHandler() {
                            @Override
                            protected void handler(boolean succeed) {
                                MineEditActivity.this.finish();
                            }
                        });
                }
            }
        });
        mineEditAvatarLl.setOnClickListener(this);
        mineEditAvatar.setOnClickListener(this);
        mineEditSexLl.setOnClickListener(this);
        mineEditSex.setOnClickListener(this);
        mineEditAgeLl.setOnClickListener(this);
        mineEditAge.setOnClickListener(this);
        mineEditHomeLl.setOnClickListener(this);
        mineEditHome.setOnClickListener(this);
        mineEditAddressLl.setOnClickListener(this);
        mineEditAddress.setOnClickListener(this);
        mineEditEduLl.setOnClickListener(this);
        mineEditEdu.setOnClickListener(this);
        mineEditSalaryLl.setOnClickListener(this);
        mineEditSalary.setOnClickListener(this);
        // Must come after every findViewById above, because it fills those views and takes the
        // startMD5 baseline.
        initInformation();
        registerMessageIds(19);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled, because repeats have a count above
        // zero. Returning true consumes the key, so the default back handling does not also finish
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //调用返回键的方法
            if (!isModify()) {
                finish();
            } else {
                I90Dialog.showOkCancelDialog("是否放弃对资料的修改", "放弃", "继续编辑",
                        MineEditActivity.this, new VLResHandler() {
                    @Override
                    protected void handler(boolean succeed) {
                        MineEditActivity.this.finish();
                    }
                });
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Refills copyUser from the form and returns true when its hash differs from startMD5. Each
     * call writes the form into copyUser, so it is not a pure check.
     */
    private boolean isModify() {
        // Nickname, sex, signature, phone, real name, education and salary are trimmed, but
        // hometown, work address and address are not. A trailing space in one of those three
        // fields therefore counts as a change.
        String userNick = mineEditNick.getText().toString().trim();
        String userSex = mineEditSex.getText().toString().trim();
        String userSignature = mineEditSignature.getText().toString().trim();
        String userPhone = mineEditPhone.getText().toString().trim();
        String userHome = mineEditHome.getText().toString();
        String userWorkAddress = mineEditWorkAddress.getText().toString();
        String userAddress = mineEditAddress.getText().toString();
        String userRealName = mineEditRealName.getText().toString().trim();
        String userEdu = mineEditEdu.getText().toString().trim();
        String userSalary = mineEditSalary.getText().toString().trim();
        copyUser.setNickname(userNick);
        // Turns the displayed label back into a gender value through MineUtils.stringGenderMap.
        // The labels set by itemsSexOnClick must therefore be keys of that map.
        copyUser.setGender(MineUtils.stringGenderMap.get(userSex));
        try {
            // The birthday comes from the age string, not from the displayed age number. It is
            // copied only when the age view is not empty, so a user whose birthday is the sentinel
            // keeps initInformation's value until the age OK button fills the view.
            Date dt = sdf.parse(age);
            if (!TextUtils.isEmpty(mineEditAge.getText().toString().trim())) {
                copyUser.setBirthday(dt);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        copyUser.setSignTxt(userSignature);
        copyUser.setTel(userPhone);
        copyUser.setHometown(userHome);
        copyUser.setHomeDistrictId(homeDistrictId);
        copyUser.setCurEnterprise(userWorkAddress);
        copyUser.setLivePlace(userAddress);
        copyUser.setLiveDistrictId(liveDistrictId);
        copyUser.setRealname(userRealName);
        copyUser.setEducation(MineUtils.stringEduMap.get(userEdu));
        // Turns the salary label back into a floor and ceiling. For example, "3000-5000元" becomes
        // 3000 and 5000, "8000以上" becomes 8000 and -1, and empty text becomes 0 and 0. Any other
        // text leaves the previous values in copyUser. These labels must match what
        // initInformation and itemsSalaryOnClick produce.
        if (userSalary.equals("8000以上")) {
            copyUser.setMonthSalaryFloor(8000);
            copyUser.setMonthSalaryCeil(-1);
        } else if (userSalary.equals("")) {
            copyUser.setMonthSalaryFloor(0);
            copyUser.setMonthSalaryCeil(0);
        } else if (userSalary.startsWith("3000")) {
            copyUser.setMonthSalaryFloor(3000);
            copyUser.setMonthSalaryCeil(5000);
        } else if (userSalary.startsWith("5000")) {
            copyUser.setMonthSalaryFloor(5000);
            copyUser.setMonthSalaryCeil(8000);
        }
        // Uses the same serializer and hash as initInformation, so the form is reported as
        // unchanged exactly when both hashes match.
        String copyUserString = MineUtils.toJson1(copyUser);
        String endMD5 = VLUtils.stringMd5(copyUserString);
        if (TextUtils.equals(startMD5, endMD5)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the nickname is checked here. The other fields go to the server as isModify last wrote
     * them into copyUser.
     */
    private void saveModify() {
        String userNick = mineEditNick.getText().toString().trim();
        if (TextUtils.isEmpty(userNick)) {
            I90Dialog.showToast(this, "昵称不能为空");
        } else
            loginModel.updateUser(copyUser, new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        // A negative code is treated as a network failure and shows a fixed
                        // message. Any other failure shows the server's text from getStr.
                        if (getCode() < 0) {
                            I90Dialog.showToast(MineEditActivity.this, "联网出错，请检查网络");
                        } else {
                            MineEditActivity.this.showToast(getStr());
                        }
                    } else {
                        // On success with a non-null user, the returned user replaces the cached
                        // one in LoginModel and message 8 is broadcast. Finish is reached whether
                        // or not a user came back.
                        User user = getParam();
                        if (user != null) {
                            loginModel.setUser(user);
                            I90Dialog.showToast(MineEditActivity.this, "修改资料成功");
                            MineEditActivity.this.finish();
                            MineEditActivity.this.broadcastMessage(8,"",null);
                        }
                        MineEditActivity.this.finish();
                    }
                }
            });
    }

    /**
     * 点击事件处理函数
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The same backdrop drawable is passed to each popup built below.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // Called before any popup is shown, so the soft keyboard is hidden from the EditText rows
        // before a popup appears.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.mineEditAvatarLl:
            case R.id.mineEditAvatar:
                minePopupWindow = new MinePopupWindow(this, R.layout.mine_select_pic_popupwindow,
                        R.id.mineMainSelectPic, R.style.PopupAnimation, dw, itemsPicOnClick);
                if (TextUtils.equals("Meizu",mPhoneBrand)) {
                    minePopupWindow.mMenuView.findViewById(R.id.mineSelectAvatarEmpty).setVisibility(View.VISIBLE);
                }
                minePopupWindow.showAtLocation(this.findViewById(R.id.mineMainEdit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mineEditSexLl:
            case R.id.mineEditSex:
                minePopupWindow = new MinePopupWindow(this, R.layout.mine_select_sex_popupwindow,
                        R.id.mineMainSelectSex, R.style.PopupAnimation, dw, itemsSexOnClick);
                if (TextUtils.equals("Meizu",mPhoneBrand)) {
                    minePopupWindow.mMenuView.findViewById(R.id.mineSelectSexEmpty).setVisibility(View.VISIBLE);
                }
                minePopupWindow.showAtLocation(this.findViewById(R.id.mineMainEdit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mineEditAgeLl:
            case R.id.mineEditAge:
                minePopupWindow = new MinePopupWindow(this, R.layout.mine_select_age_popupwindow,
                        R.id.mainMainAge, R.style.PopupAnimation, dw, itemsAgeOnClick);
                if (TextUtils.equals("Meizu",mPhoneBrand)) {
                    minePopupWindow.mMenuView.findViewById(R.id.mineSelectAgeEmpty).setVisibility(View.VISIBLE);
                }
                wheelYear = (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelYear);
                wheelMonth = (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelMonth);
                wheelDay = (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelDay);
                Calendar calendar = Calendar.getInstance();
                OnWheelChangedListener listener = new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        updateDays(wheelYear, wheelMonth, wheelDay);
                    }
                };
                int curYear = calendar.get(Calendar.YEAR);
                // Turns the age text into wheel indexes. For text "1990-01-01" with current year
                // Y, the year index is 100 - (Y - 1990), and the month and day indexes are both 0.
                // Age text without "-" keeps the previous indexes.
                if (age != null && age.contains("-")) {
                    String[] str = age.split("-");
                    mCurYear = 100 - (curYear - Integer.parseInt(str[0]));
                    mCurMonth = Integer.parseInt(str[1]) - 1;
                    mCurDay = Integer.parseInt(str[2]) - 1;
                }
                dateType = getResources().getStringArray(R.array.date);
                monthAdapter = new DateNumericAdapter(this, 1, 12, 5);
                monthAdapter.setTextType(dateType[1]);
                wheelMonth.setViewAdapter(monthAdapter);
                wheelMonth.setCurrentItem(mCurMonth);
                wheelMonth.addChangingListener(listener);
                // Covers 101 years, from curYear - 100 to curYear. This matches the formula in
                // updateDays, which turns an index back into curYear - 100 + index.
                yearAdapter = new DateNumericAdapter(this, curYear - 100, curYear, 80);
                yearAdapter.setTextType(dateType[0]);
                wheelYear.setViewAdapter(yearAdapter);
                wheelYear.setCurrentItem(mCurYear);
                wheelYear.addChangingListener(listener);
                // The first call gives the day wheel the right length for the restored month
                // before the day index is set. The second call clamps that index to the month's
                // length and rewrites age from all three wheels.
                updateDays(wheelYear, wheelMonth, wheelDay);
                wheelDay.setCurrentItem(mCurDay);
                updateDays(wheelYear, wheelMonth, wheelDay);
                wheelDay.addChangingListener(listener);
                minePopupWindow.showAtLocation(this.findViewById(R.id.mineMainEdit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mineEditHomeLl:
            case R.id.mineEditHome:
                minePopupWindow = new MinePopupWindow(this, R.layout.mine_select_home_address_popupwindow,
                        R.id.mainMainHomeOrAddress, R.style.PopupAnimation, dw, itemsHomeOnClick);
                ((TextView) minePopupWindow.mMenuView.findViewById(R.id.wheelChoose)).setText("选择家乡");
                if (TextUtils.equals("Meizu",mPhoneBrand)) {
                    minePopupWindow.mMenuView.findViewById(R.id.mineSelectHomeTownOrAddressEmpty).setVisibility(View.VISIBLE);
                }
                // The listeners are attached before the wheels are filled. updateCities and
                // updateAreas are then called to build the city and area adapters for province
                // index 0 before any saved place is restored.
                wheelPro= (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelPro);
                wheelCity= (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelCity);
                wheelArea= (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelArea);
                wheelPro.addChangingListener(onHomeOrAddressWheelChangedListener);
                wheelCity.addChangingListener(onHomeOrAddressWheelChangedListener);
                wheelArea.addChangingListener(onHomeOrAddressWheelChangedListener);
                wheelPro.setVisibleItems(5);
                wheelCity.setVisibleItems(5);
                wheelArea.setVisibleItems(5);
                wheelPro.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
                updateCities();
                updateAreas();
                // The saved text is split on spaces into province, city and area, the format the
                // OK handler writes. Restoring goes province, then city, then area, because the
                // changing listener resets the later wheels whenever an earlier one moves. The
                // text must have at least three parts.
                String homeTown = mineEditHome.getText().toString();
                if (TextUtils.isEmpty(homeTown)) {
                    wheelPro.setCurrentItem(0);
                    wheelCity.setCurrentItem(0);
                    wheelArea.setCurrentItem(0);
                } else {
                    String[] homeTownString = homeTown.split(" ");
                    int proIndex = MineUtils.getProIndex(mProvinceDatas, homeTownString[0]);
                    wheelPro.setCurrentItem(proIndex);
                    int cityIndex = MineUtils.getCityIndex(mCitisDatasMap, homeTownString[0], homeTownString[1]);
                    wheelCity.setCurrentItem(cityIndex);
                    int areaIndex = MineUtils.getAreaIndex(mAreaDatasMap, homeTownString[1], homeTownString[2]);
                    wheelArea.setCurrentItem(areaIndex);
                }
                minePopupWindow.showAtLocation(this.findViewById(R.id.mineMainEdit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mineEditAddressLl:
            case R.id.mineEditAddress:
                // Same flow as the hometown branch, but with a different title, and
                // itemsAddressOnClick stores the result. Both branches share the wheel fields and
                // current-name fields.
                minePopupWindow = new MinePopupWindow(this, R.layout.mine_select_home_address_popupwindow,
                        R.id.mainMainHomeOrAddress, R.style.PopupAnimation, dw, itemsAddressOnClick);
                ((TextView) minePopupWindow.mMenuView.findViewById(R.id.wheelChoose)).setText("选择现居地");
                if (TextUtils.equals("Meizu",mPhoneBrand)) {
                    minePopupWindow.mMenuView.findViewById(R.id.mineSelectHomeTownOrAddressEmpty).setVisibility(View.VISIBLE);
                }
                wheelPro= (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelPro);
                wheelCity= (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelCity);
                wheelArea= (WheelView) minePopupWindow.mMenuView.findViewById(R.id.wheelArea);
                wheelPro.addChangingListener(onHomeOrAddressWheelChangedListener);
                wheelCity.addChangingListener(onHomeOrAddressWheelChangedListener);
                wheelArea.addChangingListener(onHomeOrAddressWheelChangedListener);
                wheelPro.setVisibleItems(5);
                wheelCity.setVisibleItems(5);
                wheelArea.setVisibleItems(5);
                wheelPro.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
                updateCities();
                updateAreas();
                String livePlace = mineEditAddress.getText().toString();
                if (TextUtils.isEmpty(livePlace)) {
                    wheelPro.setCurrentItem(0);
                    wheelCity.setCurrentItem(0);
                    wheelArea.setCurrentItem(0);
                } else {
                    String[] livePlaceString = livePlace.split(" ");
                    int proIndex = MineUtils.getProIndex(mProvinceDatas, livePlaceString[0]);
                    wheelPro.setCurrentItem(proIndex);
                    int cityIndex = MineUtils.getCityIndex(mCitisDatasMap, livePlaceString[0], livePlaceString[1]);
                    wheelCity.setCurrentItem(cityIndex);
                    int areaIndex = MineUtils.getAreaIndex(mAreaDatasMap, livePlaceString[1], livePlaceString[2]);
                    wheelArea.setCurrentItem(areaIndex);
                }
                minePopupWindow.showAtLocation(this.findViewById(R.id.mineMainEdit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mineEditEduLl:
            case R.id.mineEditEdu:
                // A plain list popup. itemsEduOnClick writes the chosen label into mineEditEdu.
                minePopupWindow = new MinePopupWindow(this, R.layout.mine_select_edu_popupwindow,
                        R.id.mineMainSelectEdu, R.style.PopupAnimation, dw, itemsEduOnClick);
                if (TextUtils.equals("Meizu",mPhoneBrand)) {
                    minePopupWindow.mMenuView.findViewById(R.id.mineSelectEduEmpty).setVisibility(View.VISIBLE);
                }
                minePopupWindow.showAtLocation(this.findViewById(R.id.mineMainEdit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mineEditSalaryLl:
            case R.id.mineEditSalary:
                // A plain list popup. itemsSalaryOnClick writes one of the three labels that
                // isModify parses.
                minePopupWindow = new MinePopupWindow(this, R.layout.mine_select_salary_popupwindow,
                        R.id.mineMainSelectSalary, R.style.PopupAnimation, dw, itemsSalaryOnClick);
                if (TextUtils.equals("Meizu",mPhoneBrand)) {
                    minePopupWindow.mMenuView.findViewById(R.id.mineSelectSalaryEmpty).setVisibility(View.VISIBLE);
                }
                minePopupWindow.showAtLocation(this.findViewById(R.id.mineMainEdit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 根据当前的省，更新市wheelview的信息
     */
    private void updateCities() {
        // Looks up the province name by wheel index, since the wheel was built from
        // mProvinceDatas. A province with no city entry gets a single empty item. The city wheel
        // is reset to 0 and the areas are rebuilt, so changing the province always resets the city
        // and area.
        int pCurrent = wheelPro.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        wheelCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        wheelCity.setCurrentItem(0);
        updateAreas();
    }
    /**
     * 根据当前的市，更新县区wheelview的信息
     */
    private void updateAreas() {
        int pCurrent = wheelCity.getCurrentItem();
        // Reads the city names again using mCurrentProviceName, so updateCities must set that name
        // first. A city with no district entry gets a single empty item.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mAreaDatasMap.get(mCurrentCityName);
        if (areas == null) { areas = new String[] { "" }; }
        wheelArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        wheelArea.setCurrentItem(0);
        // With the area wheel reset to 0, the current area name becomes the first district, which
        // keeps the OK handlers from using a name left over from an earlier city.
        mCurrentAreaName= areas [wheelArea.getCurrentItem()];
    }

    /**
     * Scans the named province's cities for a name match, then that city's districts for the area
     * name, and returns the first match. It returns 0 when nothing matches, for example the empty
     * placeholder area. provinceName must be a key of provinceNameMap.
     */
    private static int getDistrictId(String provinceName, String cityName, String areaName) {
        for (GeoData.CityData city : provinceNameMap.get(provinceName).getCityList()) {
            if (TextUtils.equals(city.getName(), cityName) && city.getDistrictList() != null) {
                for (GeoData.DistrictData district : city.getDistrictList()) {
                    if (TextUtils.equals(district.getName(), areaName)) {
                        return district.getId();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 数字滚轮选择的实现类
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            setTextSize(16);
            setTextColor(0xff555555);
        }
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }
        @Override
        public CharSequence getItemText(int index){
            return super.getItemText(index);
        }
    }

    /**
     * 点击头像按钮选择相机还是相簿，实现里面的操作
     * 这个方法里有处理点击事件的方法
     */
    private View.OnClickListener itemsPicOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            minePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:// 拍照
                    // 指定调用相机拍照后照片的储存路径
                    Intent takeIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    IMAGE_FILE_NAME)));
                    startActivityForResult(takeIntent,
                            REQUESTCODE_TAKE);
                    setActivityResultListener(onVLActivityResultListener);
                    break;
                case R.id.pickPhotoBtn:// 相册选择图片
                    // Opens the gallery for any image type. The chosen image's Uri arrives in
                    // data.getData() in the REQUESTCODE_PICK branch.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    // 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
                    pickIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    setActivityResultListener(onVLActivityResultListener);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 选择头像中，拍照和去相簿选择的 关键响应代码
     */
    private VLActivity.VLActivityResultListener onVLActivityResultListener = new VLActivity.VLActivityResultListener(){

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case REQUESTCODE_PICK:// 直接从相册获取
                    try {
                        startPhotoZoom(data.getData());
                    } catch (NullPointerException e) {
                        e.printStackTrace();// 用户点击取消操作
                    }
                    break;
                case REQUESTCODE_TAKE:// 调用相机拍照
                    if (resultCode == Activity.RESULT_OK) {
                        File temp = new File(Environment.getExternalStorageDirectory()
                                + "/" + IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(temp));
                    }
                    break;
                case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
            }
        }
    };

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
        setActivityResultListener(onVLActivityResultListener);
    }

    /**
     * 获得裁剪图片并上传显示在页面中
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(null, photo);
            byte[] phoneBytes = VLUtils.bitmapToJpegBytes(photo, 70);
            i90ossModel.putObject(i90ossModel.getShareBucketName(), i90ossModel.generateOSSKey("Avatar"), phoneBytes,
                    new VLAsyncHandler<String>(getApplicationContext(), VLScheduler.THREAD_MAIN) {
                        @Override
                        protected void handler(boolean succeed) {
                            if (succeed) {
                                avatarUrl = getParam();
                                if (avatarUrl != null) {
                                    copyUser.setHeadIconUrl(avatarUrl);
                                    I90Dialog.showToast(MineEditActivity.this, "上传成功");
                                    mineEditAvatar.setImageDrawable(drawable);
                                }
                            } else {
                                if (getCode() < 0) {
                                    MineEditActivity.this.showToast("联网出错，请检查网络");
                                } else {
                                    MineEditActivity.this.showToast(getStr());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 性别选择处理方法
     */
    private View.OnClickListener itemsSexOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            minePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.mineSelectSexCancel:
                    minePopupWindow.dismiss();
                    break;
                case R.id.mineSelectSexMan:
                    mineEditSex.setText("男");
                    break;
                case R.id.mineSelectSexWoman:
                    mineEditSex.setText("女");
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 学历选择处理方法
     */
    private View.OnClickListener itemsEduOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            minePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.mineSelectEduCancel:
                    minePopupWindow.dismiss();
                    break;
                case R.id.mineSelectEduChu:
                    mineEditEdu.setText("初中及以下");
                    break;
                case R.id.mineSelectEduGao:
                    mineEditEdu.setText("高中");
                    break;
                case R.id.mineSelectEduJi:
                    mineEditEdu.setText("中专/技校");
                    break;
                case R.id.mineSelectEduZhuan:
                    mineEditEdu.setText("专科");
                    break;
                case R.id.mineSelectEduBen:
                    mineEditEdu.setText("本科");
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 收入选择处理方法
     */
    private View.OnClickListener itemsSalaryOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            minePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.mineSelectSalaryCancel:
                    minePopupWindow.dismiss();
                    break;
                case R.id.mineSelectSalarySanQian:
                    mineEditSalary.setText("3000-5000元");
                    break;
                case R.id.mineSelectSalaryWuQian:
                    mineEditSalary.setText("5000-8000元");
                    break;
                case R.id.mineSelectSalaryBaQian:
                    mineEditSalary.setText("8000以上");
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * On OK, writes the place as province, city and area joined by single spaces. The hometown
     * branch of onClick splits this text again to restore the wheels.
     */
    private View.OnClickListener itemsHomeOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            minePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wheelCancel:
                    minePopupWindow.dismiss();
                    break;
                case R.id.wheelChoose:
                    minePopupWindow.dismiss();
                    break;
                case R.id.wheelOk:
                    minePopupWindow.dismiss();
                    // The district id is looked up by province, city and area name and held in the
                    // static until isModify copies it into copyUser.
                    homeDistrictId = getDistrictId(mCurrentProviceName, mCurrentCityName, mCurrentAreaName);
                    mineEditHome.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentAreaName);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same as the hometown handler, but it stores liveDistrictId and writes the address field.
     */
    private View.OnClickListener itemsAddressOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            minePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wheelCancel:
                    minePopupWindow.dismiss();
                    break;
                case R.id.wheelChoose:
                    minePopupWindow.dismiss();
                    break;
                case R.id.wheelOk:
                    minePopupWindow.dismiss();
                    liveDistrictId = getDistrictId(mCurrentProviceName, mCurrentCityName, mCurrentAreaName);
                    mineEditAddress.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentAreaName);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The age string has already been rewritten by updateDays as the wheels moved, so OK only
     * parses it and shows the computed age, with -1 shown as 0. On a parse failure the displayed
     * age stays as it was.
     */
    private View.OnClickListener itemsAgeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            minePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.wheelAgeCancel:
                    minePopupWindow.dismiss();
                    break;
                case R.id.wheelAgeChoose:
                    minePopupWindow.dismiss();
                    break;
                case R.id.wheelAgeOk:
                    minePopupWindow.dismiss();
                    try {
                        Date dt = sdf.parse(age);
                        int userAge = MineUtils.getAge(dt);
                        (MineEditActivity.this.mineEditAge).setText(userAge == -1 ? 0 + "" : userAge + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改省份，市，县的事件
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
                    mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[newValue];
                    break;
            }
        }
    };

    /**
     * 初始化资料，同时把最原始的资料存贮在startMD5字段中，判断是否修改的依据
     * 将当前登录用户的资料赋予这个data数据模型 copyUser中。
     */
    private void initInformation() {
        copyUser.setHeadIconUrl(loginModel.getUser().getHeadIconUrl());
        copyUser.setNickname(loginModel.getUser().getNickname());
        copyUser.setGender(loginModel.getUser().getGender());
        try {
            Date dt = sdf.parse(age);
            copyUser.setBirthday(String.valueOf(loginModel.getUser().getBirthday().getTime()).equals("-62135798400000")
                    ? loginModel.getUser().getBirthday() : dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        copyUser.setSignTxt(loginModel.getUser().getSignTxt());
        copyUser.setTel(loginModel.getUser().getTel());
        copyUser.setHometown(loginModel.getUser().getHometown());
        copyUser.setHomeDistrictId(loginModel.getUser().getHomeDistrictId());
        copyUser.setCurEnterprise(loginModel.getUser().getCurEnterprise());
        copyUser.setLivePlace(loginModel.getUser().getLivePlace());
        copyUser.setLiveDistrictId(loginModel.getUser().getLiveDistrictId());
        copyUser.setRealname(loginModel.getUser().getRealname());
        copyUser.setEducation(loginModel.getUser().getEducation());
        copyUser.setMonthSalaryFloor(loginModel.getUser().getMonthSalaryFloor());
        copyUser.setMonthSalaryCeil(loginModel.getUser().getMonthSalaryCeil());
        homeDistrictId = copyUser.getHomeDistrictId();
        liveDistrictId = copyUser.getLiveDistrictId();
        String startCopyUser = MineUtils.toJson1(copyUser);
        startMD5 = VLUtils.stringMd5(startCopyUser);
        // Renders the stored avatar URL into the avatar view. The avatar is not shown through any
        // other form field, and this happens after the baseline hash is taken.
        i90ImageLoaderModel.renderShareImage(copyUser.getHeadIconUrl(), "", mineEditAvatar);
        mineEditNick.setText(copyUser.getNickname());
        mineEditSex.setText(MineUtils.genderStringMap.get(copyUser.getGender()));
        Date birthday = copyUser.getBirthday();
        try {
            // For a sentinel birthday the age view is left empty. Because of that, isModify does
            // not copy the age string into copyUser until the user confirms an age.
            if (new StringBuilder(String.valueOf(loginModel.getUser().getBirthday().getTime())).toString()
                    .equals("-62135798400000")) {
                mineEditAge.setText("");
            } else {
                int userAge = MineUtils.getAge(birthday);
                (mineEditAge).setText(userAge == -1 ? 0 + "" : userAge + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mineEditSignature.setText(copyUser.getSignTxt());
        mineEditPhone.setText(copyUser.getTel());
        mineEditHome.setText(copyUser.getHometown());
        mineEditWorkAddress.setText(copyUser.getCurEnterprise());
        mineEditAddress.setText(copyUser.getLivePlace());
        mineEditRealName.setText(copyUser.getRealname());
        mineEditEdu.setText(MineUtils.eduStringMap.get(copyUser.getEducation()));
        // Turns floor and ceiling back into the labels isModify parses. For example, 3000 and 5000
        // become "3000-5000元", a floor of 8000 becomes "8000以上", and a floor of 0 becomes empty
        // text.
        if (copyUser.getMonthSalaryFloor() == 8000) {
            mineEditSalary.setText("8000以上");
        } else if (copyUser.getMonthSalaryFloor() == 0) {
            mineEditSalary.setText("");
        } else {
            mineEditSalary.setText(copyUser.getMonthSalaryFloor() + "-" + copyUser.getMonthSalaryCeil() + "元");
        }
        if (TextUtils.isEmpty(mineEditPhone.getText().toString().trim())) {
            mineEditPhone.setOnClickListener(this);
        }
    }

    /**
     * 修改wheelview的信息
     *
     * @param wheelYear
     * @param month
     * @param day
     */
    private void updateDays(WheelView wheelYear, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // The year is curYear - 100 + index, the year the adapter shows at that index. The month
        // index is used directly as a zero-based Calendar month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100
                + wheelYear.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        dayAdapter.setTextType(dateType[2]);
        day.setViewAdapter(dayAdapter);
        // Clamps the selected day to the new month length. For example, day index 30 with 30 days
        // becomes index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
        int years = calendar.get(Calendar.YEAR);
        // Builds the text without zero padding, for example year index 80, month index 1 and day
        // index 4 give "<curYear-20>-2-5". This runs on every wheel change, even if the popup is
        // later cancelled.
        age = new StringBuilder(String.valueOf(years)).append("-").append(month.getCurrentItem() + 1).append("-").append(day.getCurrentItem() + 1).toString();
    }
}
