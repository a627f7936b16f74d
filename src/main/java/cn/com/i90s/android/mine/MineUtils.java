/*
 * Static helpers and static state for the Mine screens. Two-way maps turn gender and education
 * enums into display text and back. Geo data is read once from assets and reshaped into id and
 * name maps and into wheel arrays. Two scheduled animations, the rotating text rows and the points
 * counter, each keep their current VLBlock in a static field, so starting one again cancels the
 * earlier run; all their steps run on the main thread.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLScheduler;
import com.i90.app.model.Gender;
import com.i90.app.model.job.Education;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * "我的"页面的工具方法: 手机号/品牌, 短信验证码, 性别/学历文字, 年龄, 地区数据, 积分页的滚动文字和积分动画
 */
public class MineUtils {

	/**
	 * 性别 <-> 显示文字
	 */
	public static final Map<Gender, String> genderStringMap = new HashMap<Gender, String>();
	public static final Map<String, Gender> stringGenderMap = new HashMap<String, Gender>();
	/**
	 * 学历 <-> 显示文字
	 */
	public static final Map<Education, String> eduStringMap = new HashMap<Education, String>();
	public static final Map<String, Education> stringEduMap = new HashMap<String, Education>();

	static {
		// Each pair is filled by a single call, so both directions stay consistent. The unknown
		// values map to the empty string, so blank text maps back to unknown.
		putGender(Gender.unknow, "");
		putGender(Gender.male, "男");
		putGender(Gender.female, "女");
		putEdu(Education.unknow, "");
		putEdu(Education.junior, "初中及以下");
		putEdu(Education.senior, "高中");
		putEdu(Education.technical, "中专/技校");
		putEdu(Education.juniorCollege, "专科");
		putEdu(Education.bachelor, "本科");
		putEdu(Education.unlimit, "不限");
	}

	private static void putGender(Gender gender, String text) {
		genderStringMap.put(gender, text);
		stringGenderMap.put(text, gender);
	}

	private static void putEdu(Education edu, String text) {
		eduStringMap.put(edu, text);
		stringEduMap.put(text, edu);
	}

	/**
	 * The lookarounds reject matches inside longer digit runs. In "code 1234567 or 5678" the
	 * seven-digit run gives no match and 5678 is returned.
	 */
	private static final Pattern SMS_CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private static final int SCROLL_INTERVAL_MS = 3000;

	private static GeoData mGeoData;
	/**
	 * Written by setIsScroll and read by each scroll step; clearing it stops a loop even when a
	 * step has already been queued.
	 */
	private static volatile boolean mIsScroll;
	private static VLBlock mScrollBlock;
	private static VLBlock mJifenBlock;

	/**
	 * 本机号码 (TelephonyManager), 去掉+86; 读不到时为""
	 */
	public static String readPhoneNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				number = tm.getLine1Number();
			}
		} catch (SecurityException e) {
			// 没有读取手机状态的权限
			number = null;
		}
		if (number == null) {
			return "";
		}
		number = number.trim();
		// Only the +86 prefix is removed; numbers with any other country prefix are returned
		// unchanged.
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		return number;
	}

	/**
	 * 手机品牌, 如 "Meizu"
	 */
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * 从短信内容中取出验证码 (4-6位数字); 没有时为""
	 */
	public static String patternCode(String body) {
		if (body == null) {
			return "";
		}
		Matcher m = SMS_CODE.matcher(body);
		if (m.find()) {
			return m.group(1);
		}
		return "";
	}

	/**
	 * 周岁; 生日在今天之后时为-1
	 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		if (birth.after(now)) {
			return -1;
		}
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One is subtracted while this year's birthday is still ahead. Born on month 5 day 10,
		// checked 24 years later on month 5 day 9, the result is 24 - 1 = 23; on day 10 it stays
		// 24.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * 对象的JSON文字 (用于比较资料是否修改); 出错时为""
	 */
	public static String toJson1(Object object) {
		try {
			// Uses a new mapper with default settings on each call, unlike the field-visible
			// mapper in initJsonDataOne.
			return new ObjectMapper().writeValueAsString(object);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 地区数据 (assets/geo_data.json, 只读一次)
	 */
	public static synchronized GeoData initJsonDataOne(Context context) {
		// The class lock makes concurrent first callers share one read. A missing or malformed
		// asset becomes an IllegalStateException rather than a null result.
		if (mGeoData == null) {
			try {
				InputStream in = context.getAssets().open("geo_data.json");
				try {
					mGeoData = new ObjectMapper().setVisibility(JsonMethod.FIELD, Visibility.ANY).readValue(in, GeoData.class);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return mGeoData;
	}

	/**
	 * 按id和名称填好 MineEditActivity 的省/市/区表
	 */
	public static void initJsonData(Context context) {
		GeoData geoData = initJsonDataOne(context);
		// The name maps keep the last node seen with a given name, while the id maps hold one
		// entry per id.
		for (GeoData.ProvinceData province : geoData.getProvinceList()) {
			MineEditActivity.provinceIdMap.put(province.getId(), province);
			MineEditActivity.provinceNameMap.put(province.getName(), province);
			for (GeoData.CityData city : province.getCityList()) {
				MineEditActivity.cityIdMap.put(city.getId(), city);
				MineEditActivity.cityNameMap.put(city.getName(), city);
				for (GeoData.DistrictData district : city.getDistrictList()) {
					MineEditActivity.districtIdMap.put(district.getId(), district);
					MineEditActivity.districtNameMap.put(district.getName(), district);
				}
			}
		}
	}

	/**
	 * 滚轮用的数据: 区id->区, 省名数组 (按顺序, provinceData的长度为省的个数), 省名->市名数组, 市名->区名数组
	 */
	public static void initCityData(GeoData geoData, Map<Integer, GeoData.DistrictData> idDistrictDataMap, String[] provinceData,
			Map<String, String[]> cityData, Map<String, String[]> districtData) {
		List<GeoData.ProvinceData> provinceList = geoData.getProvinceList();
		// Provinces beyond the length of provinceData are skipped together with their cities and
		// districts. Cities and districts are keyed by name, so a repeated name replaces the
		// earlier array.
		for (int i = 0; i < provinceList.size() && i < provinceData.length; i++) {
			GeoData.ProvinceData province = provinceList.get(i);
			provinceData[i] = province.getName();
			List<GeoData.CityData> cityList = province.getCityList();
			String[] cityNames = new String[cityList.size()];
			for (int j = 0; j < cityList.size(); j++) {
				GeoData.CityData city = cityList.get(j);
				cityNames[j] = city.getName();
				List<GeoData.DistrictData> districtList = city.getDistrictList();
				String[] districtNames = new String[districtList.size()];
				for (int k = 0; k < districtList.size(); k++) {
					GeoData.DistrictData district = districtList.get(k);
					districtNames[k] = district.getName();
					idDistrictDataMap.put(district.getId(), district);
				}
				districtData.put(city.getName(), districtNames);
			}
			cityData.put(province.getName(), cityNames);
		}
	}

	/**
	 * 省名在省数组中的位置; 没有时为0
	 */
	public static int getProIndex(String[] provinceData, String provinceName) {
		return indexOf(provinceData, provinceName);
	}

	/**
	 * 市名在该省市数组中的位置; 没有时为0
	 */
	public static int getCityIndex(Map<String, String[]> cityData, String provinceName, String cityName) {
		return indexOf(cityData.get(provinceName), cityName);
	}

	/**
	 * 区名在该市区数组中的位置; 没有时为0
	 */
	public static int getAreaIndex(Map<String, String[]> districtData, String cityName, String districtName) {
		return indexOf(districtData.get(cityName), districtName);
	}

	/**
	 * Returns 0 both for a null array and for a name that is missing, which a caller cannot tell
	 * apart from a real match at position 0.
	 */
	private static int indexOf(String[] names, String name) {
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i] != null && names[i].equals(name)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * 开/停积分页的滚动文字; false 时停止正在进行的滚动
	 */
	public static void setIsScroll(boolean isScroll) {
		mIsScroll = isScroll;
		// Cancels and forgets the pending step. A step that is already running still checks
		// mIsScroll and mScrollBlock and stops.
		if (!isScroll && mScrollBlock != null) {
			VLScheduler.instance.cancel(mScrollBlock, false);
			mScrollBlock = null;
		}
	}

	/**
	 * 滚动显示 scroll 中的文字行: 从第 index 行起每3秒换一行; 隐藏一行发消息20, 显示一行发消息21
	 * (参数为该行的 TextView). runFlag 为 false 或没有行时不滚动.
	 */
	public static void startScrollAnim(int index, boolean runFlag, final LinearLayout scroll) {
		// Any earlier rotation is stopped first, so only one loop drives the rows at a time.
		setIsScroll(false);
		if (!runFlag || scroll == null || scroll.getChildCount() == 0) {
			return;
		}
		mIsScroll = true;
		final int count = scroll.getChildCount();
		// An index out of range starts at row 0; for example, index 5 with 3 rows starts at 0.
		final int first = index < 0 || index >= count ? 0 : index;
		for (int i = 0; i < count; i++) {
			View child = scroll.getChildAt(i);
			// Other rows are hidden directly without message 20, and the first row gets message 21
			// only if it is not already visible. A single row stays shown and nothing is
			// scheduled.
			if (i != first && child.getVisibility() == View.VISIBLE) {
				child.setVisibility(View.GONE);
			}
		}
		View firstView = scroll.getChildAt(first);
		if (firstView.getVisibility() != View.VISIBLE) {
			VLApplication.instance().broadcastMessage(21, firstView, null);
		}
		if (count > 1) {
			scheduleScroll(scroll, first);
		}
	}

	private static void scheduleScroll(final LinearLayout scroll, final int current) {
		VLBlock block = new VLBlock() {
			@Override
			protected void process(boolean canceled) {
				// A step that has been replaced by a newer loop or stopped does nothing, even if
				// it was already queued when the cancel happened.
				if (!mIsScroll || mScrollBlock != this) {
					return;
				}
				int count = scroll.getChildCount();
				if (count == 0) {
					return;
				}
				// Row order wraps around: with 3 rows it goes 0, 1, 2, 0 and so on. If rows were
				// removed, current can be past the end, and then the hide message is skipped.
				int next = (current + 1) % count;
				if (current < count) {
					VLApplication.instance().broadcastMessage(20, scroll.getChildAt(current), null);
				}
				VLApplication.instance().broadcastMessage(21, scroll.getChildAt(next), null);
				scheduleScroll(scroll, next);
			}
		};
		mScrollBlock = block;
		VLScheduler.instance.schedule(SCROLL_INTERVAL_MS, VLScheduler.THREAD_MAIN, block);
	}

	/**
	 * 积分数字从 from 变到 to 的动画: 每 intervalMs 一步, 最多10步
	 */
	public static void changeJifen(final int from, final int to, final int intervalMs, final TextView textView) {
		if (mJifenBlock != null) {
			VLScheduler.instance.cancel(mJifenBlock, false);
			mJifenBlock = null;
		}
		if (textView == null) {
			return;
		}
		// The step count is the distance capped at 10 and at least 1: 3 to 5 gives 2 steps, 0 to
		// 500 gives 10, and equal values give 1.
		final int steps = Math.max(1, Math.min(10, Math.abs(to - from)));
		scheduleJifen(from, to, intervalMs, textView, 1, steps);
	}

	private static void scheduleJifen(final int from, final int to, final int intervalMs, final TextView textView,
			final int step, final int steps) {
		VLBlock block = new VLBlock() {
			@Override
			protected void process(boolean canceled) {
				// The last step writes to exactly, with no rounding. The cast to long keeps (to -
				// from) * step from overflowing an int. For 0 to 500 in 10 steps the text shows
				// 50, 100, and so on up to 500.
				int value = step >= steps ? to : from + (int) ((long) (to - from) * step / steps);
				textView.setText(value + "");
				if (step < steps) {
					scheduleJifen(from, to, intervalMs, textView, step + 1, steps);
				} else {
					mJifenBlock = null;
				}
			}
		};
		mJifenBlock = block;
		// The first value appears at once; each later step waits intervalMs.
		VLScheduler.instance.schedule(step == 1 ? 0 : intervalMs, VLScheduler.THREAD_MAIN, block);
	}
}
