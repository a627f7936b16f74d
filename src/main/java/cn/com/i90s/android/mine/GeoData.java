package cn.com.i90s.android.mine;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区数据 (家乡, 现居地, 期望工作地的滚轮). 一份小的数据集: 几个省, 每省几个市, 每市几个区;
 * 区的id与服务端的区id一致 (如苏州工业园区 101).
 */
public class GeoData {

	/**
	 * 每行: 省id,省名 | 市id,市名: 区id,区名; 区id,区名 | 市...
	 */
	private static final String[] TABLE = {
			"1,江苏省|1,苏州市:101,工业园区;102,吴中区;103,相城区;104,昆山市|3,无锡市:301,新吴区;302,滨湖区|4,南京市:401,江宁区;402,浦口区",
			"2,上海市|2,上海市:201,浦东新区;202,松江区;203,闵行区",
			"3,浙江省|5,杭州市:501,西湖区;502,上城区;503,萧山区|6,宁波市:601,海曙区;602,鄞州区",
			"4,安徽省|7,合肥市:701,蜀山区;702,包河区|8,芜湖市:801,镜湖区;802,弋江区",
			"5,河南省|9,郑州市:901,金水区;902,二七区|10,洛阳市:1001,西工区;1002,洛龙区",
			"6,四川省|11,成都市:1101,锦江区;1102,武侯区;1103,双流区",
	};

	private List<ProvinceData> provinceList = new ArrayList<ProvinceData>();

	public List<ProvinceData> getProvinceList() {
		return provinceList;
	}

	/**
	 * 由内置数据建立
	 */
	public static GeoData create() {
		GeoData data = new GeoData();
		for (String row : TABLE) {
			String[] parts = row.split("\\|");
			String[] p = parts[0].split(",");
			ProvinceData province = new ProvinceData(Integer.parseInt(p[0]), p[1]);
			for (int i = 1; i < parts.length; i++) {
				String[] cityAndDistricts = parts[i].split(":");
				String[] c = cityAndDistricts[0].split(",");
				CityData city = new CityData(Integer.parseInt(c[0]), c[1], province);
				for (String d : cityAndDistricts[1].split(";")) {
					String[] idName = d.split(",");
					city.districtList.add(new DistrictData(Integer.parseInt(idName[0]), idName[1], city));
				}
				province.cityList.add(city);
			}
			data.provinceList.add(province);
		}
		return data;
	}

	public static class ProvinceData {
		private int id;
		private String name;
		private List<CityData> cityList = new ArrayList<CityData>();

		ProvinceData(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<CityData> getCityList() {
			return cityList;
		}
	}

	public static class CityData {
		private int id;
		private String name;
		private ProvinceData province;
		private List<DistrictData> districtList = new ArrayList<DistrictData>();

		CityData(int id, String name, ProvinceData province) {
			this.id = id;
			this.name = name;
			this.province = province;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public ProvinceData getProvince() {
			return province;
		}

		public List<DistrictData> getDistrictList() {
			return districtList;
		}
	}

	public static class DistrictData {
		private int id;
		private String name;
		private CityData city;

		DistrictData(int id, String name, CityData city) {
			this.id = id;
			this.name = name;
			this.city = city;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public CityData getCity() {
			return city;
		}
	}
}
