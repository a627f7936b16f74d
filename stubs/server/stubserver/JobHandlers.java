// Stand-in backend handlers (part of the stub JSON-RPC server, see StubServer) for jobs:
// JobHandler, EnterpriseHandler (details and the 企业吧 comments) and LocationHandler. Each class
// has the interface's methods that the app calls, with the same names and parameter types.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.i90.app.model.Gender;
import com.i90.app.model.NameValuePair;
import com.i90.app.model.account.User;
import com.i90.app.model.dic.District;
import com.i90.app.model.dic.JobCat;
import com.i90.app.model.dic.SalaryRange;
import com.i90.app.model.job.Enterprise;
import com.i90.app.model.job.EnterpriseComment;
import com.i90.app.model.job.EnterpriseCommentReply;
import com.i90.app.model.job.EnterpriseCommentStatus;
import com.i90.app.model.job.EnterpriseSimpleInfo;
import com.i90.app.model.job.JobDataShowType;
import com.i90.app.model.job.JobInfo;
import com.i90.app.model.job.JobStatus;
import com.i90.app.model.job.RecruitZone;
import com.i90.app.model.dic.Country;
import com.i90.app.web.dto.ApplyJobResult;
import com.i90.app.web.dto.CacheableJobDetailData;
import com.i90.app.web.dto.CityDetailData;
import com.i90.app.web.dto.CityJobStatData;
import com.i90.app.web.dto.CountryJobStatData;
import com.i90.app.web.dto.EnterpriseCommentRequest;
import com.i90.app.web.dto.EnterpriseCommentUpdateResult;
import com.i90.app.web.dto.EnterpriseData;
import com.i90.app.web.dto.HomePageInfo;
import com.i90.app.web.dto.IdNamePair;
import com.i90.app.web.dto.JobDescrItem;
import com.i90.app.web.dto.JobDetailData;
import com.i90.app.web.dto.SearchCriteria;
import com.i90.app.web.dto.SearchJobInfo;
import com.i90.app.web.dto.SearchJobResult;
import com.i90.app.web.dto.SwitchCityLoadData;

import stubserver.StubData.CityInfo;
import stubserver.StubServer.RpcError;

class JobHandlers {

	static JobInfo job(StubData d, long jobId) {
		for (JobInfo j : d.jobs) {
			if (j.getId() == jobId) {
				return j;
			}
		}
		throw new RpcError(StubData.ERR_REFUSED, "该职位不存在");
	}

	static SearchJobInfo toSearchInfo(JobInfo j) {
		SearchJobInfo s = new SearchJobInfo();
		s.setId(String.valueOf(j.getId()));
		s.setLongId(j.getId());
		s.setEpId(j.getEnterpriseId());
		s.setEpName(j.getEpName());
		s.setJobName(j.getName());
		s.setSalaryType(j.getSalaryType());
		s.setSalaryFloor(j.getSalaryFloor());
		s.setSalaryCeil(j.getSalaryCeil());
		s.setDistrict(j.getDistrictName());
		s.setHot(j.getHot());
		s.setWelfareList(j.getWelfareTags() == null ? new String[0] : j.getWelfareTags().toArray(new String[0]));
		return s;
	}

	/** 职位 (JobHandler) */
	static class Job {
		private final StubData d;

		Job(StubData d) {
			this.d = d;
		}

		/** countryId 0 is China with the city named; another id is that country (cityName then holds its name). */
		public HomePageInfo getHomePage(int countryId, String event) {
			HomePageInfo r = new HomePageInfo();
			CityDetailData city = new CityDetailData();
			List<District> ds = new ArrayList<District>();
			List<RecruitZone> zones = new ArrayList<RecruitZone>();
			for (CityInfo ci : d.cities) {
				if (inPlace(ci, countryId, event)) {
					ds.addAll(ci.districts);
				}
			}
			for (RecruitZone z : d.recruitZones) {
				boolean everywhere = z.getCityId() == 0 && z.getCountryId() == 0;
				boolean here = countryId == 0 ? z.getCountryId() == 0 && cityId(event) == z.getCityId() : z.getCountryId() == countryId;
				if (everywhere || here) {
					RecruitZone copy = StubData.copy(z, RecruitZone.class);
					if (z.getJobId() > 0) {
						JobInfo j = job(d, z.getJobId());
						EnterpriseSimpleInfo e = new EnterpriseSimpleInfo();
						e.setId(j.getEnterpriseId());
						e.setName(j.getEpName());
						copy.setEnterprise(e);
					}
					zones.add(copy);
				}
			}
			Collections.sort(zones, new Comparator<RecruitZone>() {
				public int compare(RecruitZone a, RecruitZone b) {
					return a.getTopOrder() - b.getTopOrder();
				}
			});
			city.setDistricts(ds);
			r.setCity(city);
			r.setRecruitZoneList(zones);
			r.setBanners(d.banners);
			r.setJobCats(d.jobCats);
			r.setSalaryRanges(d.salaryRanges);
			r.setEducations(d.educations);
			return r;
		}

		/** Filters by the criteria's place, district, category, salary and education and the typed text; pages by start/rows. */
		public SearchJobResult search(SearchCriteria c, String event) {
			List<JobInfo> hits = new ArrayList<JobInfo>();
			String q = event == null ? "" : event.trim();
			for (JobInfo j : d.jobs) {
				CityInfo ci = d.cityOfDistrict.get(j.getDistrictid());
				if (j.getJstatus() != JobStatus.NORMAL) {
					continue;
				}
				if (c != null) {
					if (!inPlace(ci, c.getCountryId(), c.getCityName())) {
						continue;
					}
					if (!StubData.blank(c.getDistrictName()) && !c.getDistrictName().equals(j.getDistrictName())) {
						continue;
					}
					if (!StubData.blank(c.getJobCatName()) && !c.getJobCatName().equals(catName(j.getJobCatId()))) {
						continue;
					}
					if (!salaryFits(j, c)) {
						continue;
					}
					if (c.getReqEducation() > 0 && j.getReqEducation().ordinal() != c.getReqEducation()) {
						continue;
					}
				}
				if (q.length() > 0 && !(j.getName().contains(q) || j.getEpName().contains(q))) {
					continue;
				}
				hits.add(j);
			}
			Collections.sort(hits, new Comparator<JobInfo>() {
				public int compare(JobInfo a, JobInfo b) {
					if (a.getTopOrder() != b.getTopOrder()) {
						return b.getTopOrder() - a.getTopOrder();
					}
					return Long.compare(b.getId(), a.getId());
				}
			});
			List<SearchJobInfo> out = new ArrayList<SearchJobInfo>();
			for (JobInfo j : StubData.page(hits, c == null ? 0 : c.getStart(), c == null ? 10 : c.getRows())) {
				out.add(toSearchInfo(j));
			}
			SearchJobResult r = new SearchJobResult();
			r.setJobList(out);
			return r;
		}

		public ApplyJobResult applyJobWithResult(long jobId) {
			User me = d.me();
			JobInfo j = job(d, jobId);
			List<Long> mine = StubData.list(d.applied, me.getId());
			if (mine.contains(jobId)) {
				throw new RpcError(StubData.ERR_REFUSED, "您已经申请过这个职位了");
			}
			mine.add(0, jobId);
			j.setApplyNum(j.getApplyNum() + 1);
			ApplyJobResult r = new ApplyJobResult();
			r.setJobId(jobId);
			r.setApplyNum(j.getApplyNum());
			return r;
		}

		public CacheableJobDetailData getCacheableJobInfo(long jobId, String event) {
			JobInfo j = job(d, jobId);
			JobDetailData data = new JobDetailData();
			data.setBaseInfo(j);
			data.setItems(items(j));
			data.setEtag(j.getId() + "-" + j.getApplyNum());
			CacheableJobDetailData r = new CacheableJobDetailData();
			r.setJobData(data);
			return r;
		}

		public String storeUpJob(long jobId) {
			User me = d.me();
			job(d, jobId);
			List<Long> mine = StubData.list(d.stored, me.getId());
			if (mine.contains(jobId)) {
				throw new RpcError(StubData.ERR_REFUSED, "您已经收藏过这个职位了");
			}
			mine.add(0, jobId);
			return "ok";
		}

		public List<String> getJobCatList() {
			List<String> names = new ArrayList<String>();
			for (JobCat c : d.jobCats) {
				names.add(c.getName());
			}
			return names;
		}

		public List<String> searchEnterpriseName(String enterpriseName) {
			List<String> names = new ArrayList<String>();
			for (Enterprise e : d.enterprises.values()) {
				if (enterpriseName == null || e.getName().contains(enterpriseName.trim())) {
					names.add(e.getName());
				}
			}
			return names;
		}

		private boolean inPlace(CityInfo ci, int countryId, String cityName) {
			if (countryId != 0) {
				return ci.countryId == countryId;
			}
			return ci.countryId == 0 && (StubData.blank(cityName) || cityName.equals(ci.city.getName()));
		}

		private int cityId(String cityName) {
			for (CityInfo ci : d.cities) {
				if (ci.countryId == 0 && ci.city.getName().equals(cityName)) {
					return ci.city.getId();
				}
			}
			return -1;
		}

		private String catName(int id) {
			for (JobCat c : d.jobCats) {
				if (c.getId() == id) {
					return c.getName();
				}
			}
			return null;
		}

		/** A monthly salary range that overlaps the chosen one (ceil 0 = no upper bound); 面议 jobs never match a salary filter. */
		private boolean salaryFits(JobInfo j, SearchCriteria c) {
			int floor = -1;
			int ceil = 0;
			SalaryRange opt = c.getSalaryOpt();
			if (opt != null) {
				floor = opt.getFloor();
				ceil = opt.getCeil();
			} else if (c.getSalaryFloor() > 0) {
				floor = c.getSalaryFloor();
				ceil = c.getSalaryCeil() > 0 && c.getSalaryCeil() != Integer.MAX_VALUE ? c.getSalaryCeil() : 0;
			}
			if (floor < 0) {
				return true;
			}
			if (j.getSalaryType() != JobInfo.SALARY_TYPE_MONTH) {
				return false;
			}
			return j.getSalaryCeil() >= floor && (ceil == 0 || j.getSalaryFloor() <= ceil);
		}

		/** The detail sections DetailFragment draws: a table of the main facts, the requirements and the address. */
		private List<JobDescrItem> items(JobInfo j) {
			List<JobDescrItem> items = new ArrayList<JobDescrItem>();
			List<NameValuePair> facts = new ArrayList<NameValuePair>();
			String salary = j.getSalaryType() == JobInfo.SALARY_TYPE_NEGOTIATION ? "面议"
					: (j.getSalaryType() == JobInfo.SALARY_TYPE_YEAR ? "年薪" : "") + j.getSalaryFloor() + "-" + j.getSalaryCeil() + "元";
			facts.add(nvp("薪资", salary));
			facts.add(nvp("职位类别", catName(j.getJobCatId())));
			if (j.getReqAgeCeil() > 0) {
				facts.add(nvp("年龄", j.getReqAgeFloor() + "-" + j.getReqAgeCeil() + "岁"));
			}
			facts.add(nvp("性别", j.getReqGender() == Gender.male ? "男" : j.getReqGender() == Gender.female ? "女" : "不限"));
			String edu = "不限";
			for (IdNamePair e : d.educations) {
				if (e.getId() == j.getReqEducation().ordinal()) {
					edu = e.getName();
				}
			}
			facts.add(nvp("学历", edu));
			if (j.getWelfareTags() != null && j.getWelfareTags().size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (String t : j.getWelfareTags()) {
					sb.append(sb.length() > 0 ? " " : "").append(t);
				}
				facts.add(nvp("福利", sb.toString()));
			}
			items.add(item("职位信息", JobDataShowType.table1, facts));
			if (!StubData.blank(j.getReqText())) {
				items.add(item("职位要求", JobDataShowType.text, java.util.Arrays.asList(nvp("", j.getReqText()))));
			}
			if (!StubData.blank(j.getAddressName())) {
				items.add(item("工作地点", JobDataShowType.text, java.util.Arrays.asList(nvp("", j.getAddressName()))));
			}
			return items;
		}

		private static JobDescrItem item(String name, JobDataShowType type, List<NameValuePair> nvps) {
			JobDescrItem i = new JobDescrItem();
			i.setName(name);
			i.setShowType(type);
			i.setNvps(nvps);
			return i;
		}

		private static NameValuePair nvp(String name, String value) {
			NameValuePair p = new NameValuePair();
			p.setName(name);
			p.setValue(value);
			return p;
		}
	}

	/** 企业信息与企业吧 (EnterpriseHandler) */
	static class Ent {
		private final StubData d;

		Ent(StubData d) {
			this.d = d;
		}

		public EnterpriseData getEnterpriseData(int epId, String lts) {
			Enterprise e = d.enterprises.get(epId);
			if (e == null) {
				throw new RpcError(StubData.ERR_REFUSED, "该企业不存在");
			}
			EnterpriseData r = new EnterpriseData();
			r.setEnterprise(e);
			return r;
		}

		public int getCommentCount(int epId) {
			return of(epId).size();
		}

		/** The first page, newest first, with the total count. */
		public EnterpriseCommentUpdateResult updateComment(int epId, int offet) {
			EnterpriseCommentUpdateResult r = new EnterpriseCommentUpdateResult();
			r.setCount(of(epId).size());
			r.setCommentList(getNextMessages(epId, -1, offet));
			return r;
		}

		/** Comments older than endTid (-1: from the newest), newest first, each with its first 3 replies. */
		public List<EnterpriseComment> getNextMessages(int epId, long endTid, int size) {
			List<EnterpriseComment> out = new ArrayList<EnterpriseComment>();
			for (EnterpriseComment c : of(epId)) {
				if ((endTid <= 0 || c.getId() < endTid) && out.size() < size) {
					out.add(view(c, 3));
				}
			}
			return out;
		}

		/** Replies after endForumId (-1: from the first), oldest first. */
		public List<EnterpriseCommentReply> getNextReplyList(long commentId, long endForumId, int size) {
			List<EnterpriseCommentReply> out = new ArrayList<EnterpriseCommentReply>();
			for (EnterpriseCommentReply r : comment(commentId).getReplies()) {
				if ((endForumId <= 0 || r.getId() > endForumId) && out.size() < size) {
					out.add(view(r));
				}
			}
			return out;
		}

		public long sendComment(EnterpriseCommentRequest req) {
			User me = d.me();
			if (req == null || StubData.blank(req.getMsg())) {
				throw new RpcError(StubData.ERR_REFUSED, "请输入内容");
			}
			if (!d.enterprises.containsKey(req.getEpId())) {
				throw new RpcError(StubData.ERR_REFUSED, "该企业不存在");
			}
			EnterpriseComment c = new EnterpriseComment();
			c.setId(d.newId());
			c.setEpId(req.getEpId());
			c.setUid(me.getId());
			c.setMsg(req.getMsg());
			c.setAddr(req.getAddr());
			c.setLat(req.getLat());
			c.setLng(req.getLng());
			c.setStatus(EnterpriseCommentStatus.checked);
			c.setCtime(new Date());
			c.setMtime(c.getCtime());
			c.setReplies(new ArrayList<EnterpriseCommentReply>());
			d.comments.add(c);
			return c.getId();
		}

		public long reply(long commentId, String content) {
			return addReply(comment(commentId), null, content);
		}

		public long replyOnce(long commentId, String content) {
			for (EnterpriseComment c : d.comments) {
				for (EnterpriseCommentReply r : c.getReplies()) {
					if (r.getId() == commentId) {
						return addReply(c, r, content);
					}
				}
			}
			throw new RpcError(StubData.ERR_REFUSED, "该回复已被删除");
		}

		public String delReply(long replyId) {
			User me = d.me();
			for (EnterpriseComment c : d.comments) {
				for (EnterpriseCommentReply r : c.getReplies()) {
					if (r.getId() == replyId) {
						if (r.getUid() != me.getId() && !d.isAdmin(me)) {
							throw new RpcError(StubData.ERR_REFUSED, "只能删除自己的回复");
						}
						c.getReplies().remove(r);
						return "ok";
					}
				}
			}
			throw new RpcError(StubData.ERR_REFUSED, "该回复已被删除");
		}

		public String delForum(long forumId) {
			User me = d.me();
			EnterpriseComment c = comment(forumId);
			if (c.getUid() != me.getId() && !d.isAdmin(me)) {
				throw new RpcError(StubData.ERR_REFUSED, "只能删除自己的留言");
			}
			d.comments.remove(c);
			return "ok";
		}

		private long addReply(EnterpriseComment c, EnterpriseCommentReply target, String content) {
			User me = d.me();
			if (StubData.blank(content)) {
				throw new RpcError(StubData.ERR_REFUSED, "请输入内容");
			}
			EnterpriseCommentReply r = new EnterpriseCommentReply();
			r.setId(d.newId());
			r.setFid(c.getId());
			r.setUid(me.getId());
			if (target != null) {
				r.setRid(target.getId());
				r.setRuid(target.getUid());
			}
			r.setMsg(content);
			r.setStatus(EnterpriseCommentStatus.checked);
			r.setCtime(new Date());
			r.setMtime(r.getCtime());
			c.getReplies().add(r);
			return r.getId();
		}

		/** This enterprise's comments, newest first. */
		private List<EnterpriseComment> of(int epId) {
			List<EnterpriseComment> out = new ArrayList<EnterpriseComment>();
			for (EnterpriseComment c : d.comments) {
				if (c.getEpId() == epId) {
					out.add(0, c);
				}
			}
			return out;
		}

		private EnterpriseComment comment(long id) {
			for (EnterpriseComment c : d.comments) {
				if (c.getId() == id) {
					return c;
				}
			}
			throw new RpcError(StubData.ERR_REFUSED, "该留言已被删除");
		}

		private EnterpriseComment view(EnterpriseComment c, int replies) {
			EnterpriseComment v = StubData.copy(c, EnterpriseComment.class);
			v.setUserViewInfo(d.view(c.getUid()));
			v.setReplyCount(c.getReplies().size());
			List<EnterpriseCommentReply> rs = new ArrayList<EnterpriseCommentReply>();
			for (EnterpriseCommentReply r : StubData.page(c.getReplies(), 0, replies)) {
				rs.add(view(r));
			}
			v.setReplies(rs);
			return v;
		}

		private EnterpriseCommentReply view(EnterpriseCommentReply r) {
			EnterpriseCommentReply v = StubData.copy(r, EnterpriseCommentReply.class);
			v.setUinf(d.view(r.getUid()));
			v.setRuinf(r.getRuid() == 0 ? null : d.view(r.getRuid()));
			return v;
		}
	}

	/** 切换城市 (LocationHandler) */
	static class Location {
		private final StubData d;

		Location(StubData d) {
			this.d = d;
		}

		/** Job counts per Chinese city and per foreign country; the located city is the seed's first city. */
		public SwitchCityLoadData loadSwitchData() {
			List<CityJobStatData> china = new ArrayList<CityJobStatData>();
			for (CityInfo ci : d.cities) {
				if (ci.countryId == 0) {
					CityJobStatData s = new CityJobStatData();
					s.setCity(ci.city);
					s.setHot(ci.hot);
					s.setJobNum(count(ci.city.getId(), -1));
					china.add(s);
				}
			}
			List<CountryJobStatData> foreign = new ArrayList<CountryJobStatData>();
			for (Country c : d.countries) {
				CountryJobStatData s = new CountryJobStatData();
				s.setCountry(c);
				s.setJobNum(count(-1, c.getId()));
				foreign.add(s);
			}
			SwitchCityLoadData r = new SwitchCityLoadData();
			r.setChina(china);
			r.setForeign(foreign);
			r.setLocation(d.cities.get(0).city);
			return r;
		}

		private int count(int cityId, int countryId) {
			int n = 0;
			for (JobInfo j : d.jobs) {
				CityInfo ci = d.cityOfDistrict.get(j.getDistrictid());
				if (j.getJstatus() == JobStatus.NORMAL && (ci.city.getId() == cityId || ci.countryId == countryId)) {
					n++;
				}
			}
			return n;
		}
	}
}
