/*
 * A province, city and district tree that Jackson reads from JSON. Each managed/back reference
 * pair lets Jackson set a city's province and a district's city from how they are nested, so the
 * JSON does not need to repeat the parents. The fields have no setters, so the mapper has to be
 * able to see private fields, which initJsonDataOne sets up.
 */
package cn.com.i90s.android.mine;

import org.codehaus.jackson.annotate.JsonBackReference;
import org.codehaus.jackson.annotate.JsonManagedReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区数据 (家乡, 现居地, 期望工作地的滚轮), 由 assets/geo_data.json 读入 (MineUtils.initJsonDataOne);
 * 区的id与服务端的区id一致 (如苏州工业园区 101).
 */
public class GeoData {

	private List<ProvinceData> provinceList = new ArrayList<ProvinceData>();

	public List<ProvinceData> getProvinceList() {
		return provinceList;
	}

	public static class ProvinceData {
		private int id;
		private String name;
		/**
		 * Lists start empty, so a province or city with no children in the JSON gets an empty list
		 * rather than null.
		 */
		@JsonManagedReference
		private List<CityData> cityList = new ArrayList<CityData>();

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
		@JsonBackReference
		private ProvinceData province;
		@JsonManagedReference
		private List<DistrictData> districtList = new ArrayList<DistrictData>();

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
		@JsonBackReference
		private CityData city;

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
