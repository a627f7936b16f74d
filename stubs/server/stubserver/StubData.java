// Stand-in backend state (part of the stub JSON-RPC server, see StubServer): everything the
// handlers keep, in memory, seeded from /stubserver/seed.json. Also the place where the later
// seckill stand-in finds users by token and changes scores.
package stubserver;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.TypeReference;

import com.i90.app.model.account.ScoreShopItem;
import com.i90.app.model.account.SecKillItem;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.model.account.UserScoreLog;
import com.i90.app.model.account.UserScoreLogType;
import com.i90.app.model.account.UserScoreType;
import com.i90.app.model.account.UserSecKillLog;
import com.i90.app.model.account.UserType;
import com.i90.app.model.dic.City;
import com.i90.app.model.dic.Country;
import com.i90.app.model.dic.District;
import com.i90.app.model.dic.JobCat;
import com.i90.app.model.dic.SalaryRange;
import com.i90.app.model.job.Enterprise;
import com.i90.app.model.job.EnterpriseComment;
import com.i90.app.model.job.EnterpriseCommentReply;
import com.i90.app.model.job.EnterpriseCommentStatus;
import com.i90.app.model.job.Homebanner;
import com.i90.app.model.job.JobInfo;
import com.i90.app.model.job.RecruitZone;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.model.sns.SNSChannel;
import com.i90.app.web.dto.FeedbackRequest;
import com.i90.app.web.dto.IdNamePair;
import com.i90.app.web.dto.MerchantCodeInfo;
import com.i90.app.web.dto.MerchantInviteInfo;
import com.i90.app.web.dto.ScoreTaskDetail;

import stubserver.StubServer.RpcError;

public class StubData {

	/** 登录已失效 (the call's token names no session) */
	public static final int ERR_NOT_LOGIN = 2015;
	/** 未登录 (the call carries no token) */
	public static final int ERR_NO_TOKEN = 2003;
	/** 积分不足 */
	public static final int ERR_SCORE = 2044;
	/** 邀请码错误 */
	public static final int ERR_INVITE = 2055;
	/** 其它拒绝, 客户端显示 message */
	public static final int ERR_REFUSED = 2000;

	final String baseUrl;
	/** the OSS host's objects */
	final OssHost oss = new OssHost();
	final Random random = new Random();
	private long nextId = 10000;

	/* 字典与内容 */
	final List<Country> countries;
	final List<CityInfo> cities = new ArrayList<CityInfo>();
	final Map<Integer, CityInfo> cityOfDistrict = new HashMap<Integer, CityInfo>();
	final Map<Integer, District> districts = new HashMap<Integer, District>();
	final List<JobCat> jobCats;
	final List<SalaryRange> salaryRanges;
	final List<IdNamePair> educations;
	final Map<Integer, Enterprise> enterprises = new LinkedHashMap<Integer, Enterprise>();
	final List<JobInfo> jobs;
	final List<Homebanner> banners;
	final List<RecruitZone> recruitZones;
	final List<SNSChannel> channels;
	final List<String> tagNames;
	final List<ScoreShopItem> shopItems;
	final List<ScoreTaskDetail> tasks;
	final Map<Long, String> taskConds = new HashMap<Long, String>();
	final List<String> broadcasts;
	final Map<String, String> templates;
	final ObjectNode appVersion;
	final float refundPerInvite;

	/* 账号 */
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, String> passwords = new HashMap<Integer, String>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	final Map<String, Integer> thirdparty = new HashMap<String, Integer>();
	/** 客户端会话(cookie SID) -> {用途, 手机号, 验证码} */
	final Map<String, String[]> pendingSms = new HashMap<String, String[]>();
	final Map<String, String> lastSms = new HashMap<String, String>();
	/** 邀请人 -> 通过其邀请码注册的用户 */
	final Map<Integer, List<Integer>> invitees = new HashMap<Integer, List<Integer>>();

	/* 每个用户的数据 */
	final Map<Integer, List<UserPhoto>> photos = new HashMap<Integer, List<UserPhoto>>();
	final Map<Integer, List<Long>> applied = new HashMap<Integer, List<Long>>();
	final Map<Integer, List<Long>> stored = new HashMap<Integer, List<Long>>();
	final Map<Integer, List<UserScoreLog>> scoreLogs = new HashMap<Integer, List<UserScoreLog>>();
	/** 用户 -> (任务 id -> 领取日期, 签到任务按天) */
	final Map<Integer, Map<Long, String>> taskDone = new HashMap<Integer, Map<Long, String>>();
	/** 新用户专享码, 商家提交后作废 */
	final Map<Integer, MerchantCodeInfo> newUserCodes = new HashMap<Integer, MerchantCodeInfo>();
	final Map<Integer, MerchantInviteInfo> merchantInvites = new HashMap<Integer, MerchantInviteInfo>();
	final Map<Integer, Float> merchantRefund = new HashMap<Integer, Float>();
	/** 提现申请: {uid, 金额, 时间} */
	final List<Object[]> cashRequests = new ArrayList<Object[]>();
	final List<FeedbackRequest> feedbacks = new ArrayList<FeedbackRequest>();
	final List<UserSecKillLog> secKillLogs;

	/* 企业吧与广场 (回复都挂在所属留言/说说上) */
	final List<EnterpriseComment> comments = new ArrayList<EnterpriseComment>();
	final List<ForumMessage> posts = new ArrayList<ForumMessage>();

	/* 当前调用 */
	private String callToken;
	private String callClient;

	/** A city with what the City model does not carry: its country, hot badge and districts. */
	static class CityInfo {
		City city;
		int countryId;
		int hot;
		List<District> districts = new ArrayList<District>();
	}

	StubData(String baseUrl) {
		this.baseUrl = baseUrl;
		try {
			InputStream in = StubData.class.getResourceAsStream("/stubserver/seed.json");
			JsonNode seed = StubServer.MAPPER.readTree(in);
			in.close();
			oss.seed(seed);
			countries = read(seed.get("countries"), new TypeReference<List<Country>>() {});
			for (JsonNode n : seed.get("cities")) {
				CityInfo ci = new CityInfo();
				ci.city = read(n, new TypeReference<City>() {});
				ci.countryId = n.path("countryId").asInt();
				ci.hot = n.path("hot").asInt();
				ci.districts = read(n.get("districts"), new TypeReference<List<District>>() {});
				for (District d : ci.districts) {
					cityOfDistrict.put(d.getId(), ci);
					districts.put(d.getId(), d);
				}
				cities.add(ci);
			}
			jobCats = read(seed.get("jobCats"), new TypeReference<List<JobCat>>() {});
			salaryRanges = read(seed.get("salaryRanges"), new TypeReference<List<SalaryRange>>() {});
			educations = read(seed.get("educations"), new TypeReference<List<IdNamePair>>() {});
			for (Enterprise e : read(seed.get("enterprises"), new TypeReference<List<Enterprise>>() {}) ) {
				enterprises.put(e.getId(), e);
			}
			jobs = read(seed.get("jobs"), new TypeReference<List<JobInfo>>() {});
			for (JobInfo j : jobs) {
				j.setEpName(enterprises.get(j.getEnterpriseId()).getName());
				j.setDistrictName(districts.get(j.getDistrictid()).getName());
				j.setCityBean(cityOfDistrict.get(j.getDistrictid()).city);
			}
			banners = read(seed.get("banners"), new TypeReference<List<Homebanner>>() {});
			for (Homebanner b : banners) {
				b.setLink(b.getLink().replace("{base}", baseUrl));
			}
			recruitZones = read(seed.get("recruitZones"), new TypeReference<List<RecruitZone>>() {});
			for (RecruitZone z : recruitZones) {
				z.setPageUrl(z.getPageUrl().replace("{base}", baseUrl));
			}
			channels = read(seed.get("channels"), new TypeReference<List<SNSChannel>>() {});
			tagNames = read(seed.get("tagNames"), new TypeReference<List<String>>() {});
			shopItems = read(seed.get("shopItems"), new TypeReference<List<ScoreShopItem>>() {});
			tasks = read(seed.get("tasks"), new TypeReference<List<ScoreTaskDetail>>() {});
			for (JsonNode n : seed.get("tasks")) {
				taskConds.put(n.get("id").asLong(), n.get("cond").asText());
			}
			broadcasts = read(seed.get("broadcasts"), new TypeReference<List<String>>() {});
			templates = read(seed.get("templates"), new TypeReference<Map<String, String>>() {});
			appVersion = (ObjectNode) seed.get("appVersion");
			refundPerInvite = (float) seed.path("refundPerInvite").asDouble();

			for (JsonNode n : seed.get("users")) {
				User u = read(n, new TypeReference<User>() {});
				u.setCtime(ago(n));
				unsetDates(u);
				users.put(u.getId(), u);
				passwords.put(u.getId(), md5(n.get("password").asText()));
				for (JsonNode p : n.path("photos")) {
					addPhoto(u.getId(), p.asText());
				}
				if (n.has("newUserCode")) {
					newUserCode(u.getId(), n.get("newUserCode").asText());
				}
				if (u.getType() == UserType.commercial) {
					merchantInvites.put(u.getId(), new MerchantInviteInfo());
					merchantInvites.get(u.getId()).setRefundPerInvite(refundPerInvite);
					merchantRefund.put(u.getId(), 0f);
				}
				for (JsonNode l : n.path("scoreLogs")) {
					scoreLog(u.getId(), l.get("score").asInt(), l.get("message").asText(), UserScoreType.common, ago(l));
				}
			}
			for (JsonNode n : seed.get("comments")) {
				EnterpriseComment c = new EnterpriseComment();
				c.setId(newId());
				c.setEpId(n.get("epId").asInt());
				c.setUid(n.get("uid").asInt());
				c.setMsg(n.get("msg").asText());
				c.setAddr("");
				c.setStatus(EnterpriseCommentStatus.checked);
				c.setCtime(ago(n));
				c.setMtime(c.getCtime());
				c.setReplies(new ArrayList<EnterpriseCommentReply>());
				comments.add(c);
				for (JsonNode r : n.path("replies")) {
					EnterpriseCommentReply reply = new EnterpriseCommentReply();
					reply.setId(newId());
					reply.setFid(c.getId());
					reply.setUid(r.get("uid").asInt());
					reply.setMsg(r.get("msg").asText());
					reply.setStatus(EnterpriseCommentStatus.checked);
					reply.setCtime(ago(r));
					reply.setMtime(reply.getCtime());
					c.getReplies().add(reply);
				}
			}
			for (JsonNode n : seed.get("posts")) {
				ForumMessage m = read(n, new TypeReference<ForumMessage>() {});
				m.setId(newId());
				m.setUserViewInfo(view(n.get("uid").asInt()));
				m.setEpName(users.get(n.get("uid").asInt()).getCurEnterprise());
				m.setCtime(ago(n));
				if (n.has("topic")) {
					m.setTopicId(posts.get(n.get("topic").asInt()).getId());
				}
				if (m.getPicPaths() == null) {
					m.setPicPaths(new ArrayList<String>());
				}
				m.setReplies(new ArrayList<ForumReply>());
				m.setLikieReplies(new ArrayList<ForumReply>());
				posts.add(m);
				for (JsonNode r : n.path("replies")) {
					ForumReply reply = newForumReply(m.getId(), r.get("uid").asInt(), r.get("msg").asText());
					reply.setCtime(ago(r));
					m.getReplies().add(reply);
				}
				for (JsonNode l : n.path("likes")) {
					m.getLikieReplies().add(newForumReply(m.getId(), l.asInt(), null));
				}
			}
			secKillLogs = new ArrayList<UserSecKillLog>();
			for (JsonNode n : seed.get("secKillLogs")) {
				addSecKillLog(n.get("uid").asInt(), read(n.get("item"), new TypeReference<SecKillItem>() {}), n.get("message").asText()).setCtime(ago(n));
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	private static <T> T read(JsonNode node, TypeReference<T> type) throws Exception {
		return StubServer.MAPPER.readValue(node, type);
	}

	/** The date the server sends for a date never set (the app compares with this value). */
	static final long UNSET_DATE = -62135798400000L;

	/** The server always sends the user's dates: those never set go out as UNSET_DATE. */
	static void unsetDates(User u) {
		if (u.getBirthday() == null) {
			u.setBirthday(new Date(UNSET_DATE));
		}
		if (u.getCurJobSTime() == null) {
			u.setCurJobSTime(new Date(UNSET_DATE));
		}
	}

	/** Seed times are given as minutes before now ("ago"). */
	private static Date ago(JsonNode n) {
		return new Date(System.currentTimeMillis() - n.path("ago").asLong() * 60000L);
	}

	synchronized long newId() {
		return ++nextId;
	}

	/* ---------------- 调用上下文 / 会话 ---------------- */

	void beginCall(String token, String client) {
		callToken = token;
		callClient = client == null ? "" : client;
	}

	void endCall() {
		callToken = null;
		callClient = null;
	}

	String client() {
		return callClient;
	}

	/** The logged-in user of this call, or null. */
	User meOrNull() {
		return userByToken(callToken);
	}

	/** The logged-in user of this call; refuses with 2003 without a token, 2015 for a token of no session. */
	User me() {
		if (callToken == null) {
			throw new RpcError(ERR_NO_TOKEN, "请先登录");
		}
		User u = meOrNull();
		if (u == null) {
			throw new RpcError(ERR_NOT_LOGIN, "登录已失效，请重新登录");
		}
		return u;
	}

	/** Finds the user a session token names (also for the seckill stand-in). */
	public User userByToken(String token) {
		Integer uid = token == null ? null : sessions.get(token);
		return uid == null ? null : users.get(uid);
	}

	public User getUser(int uid) {
		return users.get(uid);
	}

	/** Opens a session: a new token, kept on the user and in the session table. */
	User newSession(User u) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(token, u.getId());
		u.setToken(token);
		return u;
	}

	boolean isAdmin(User u) {
		return u.getType() == UserType.snsMan || u.getType() == UserType.innerOper;
	}

	/** The public face of a user as shown beside posts, replies and comments. */
	UserBaseViewInfo view(int uid) {
		User u = users.get(uid);
		if (u == null) {
			return null;
		}
		UserBaseViewInfo v = new UserBaseViewInfo();
		v.setId(u.getId());
		v.setNickname(u.getNickname());
		v.setHeadIconUrl(u.getHeadIconUrl());
		v.setGender(u.getGender());
		v.setTagName(u.getTagName());
		v.setType(u.getType());
		v.setCtime(u.getCtime());
		v.setMtime(u.getMtime());
		return v;
	}

	/* ---------------- 短信 ---------------- */

	/** Makes a 6-digit code, keeps it for this client and "sends" it (stdout is the only SMS here). */
	String sendSms(String purpose, String tel) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		pendingSms.put(client(), new String[] { purpose, tel, code });
		lastSms.put(tel, code);
		System.out.println("[stub-server] SMS to " + tel + ": 验证码 " + code);
		return code;
	}

	/** The pending {purpose, tel, code} of this client for that purpose; refuses when absent. */
	String[] pending(String purpose) {
		String[] p = pendingSms.get(client());
		if (p == null || !p[0].equals(purpose)) {
			throw new RpcError(ERR_REFUSED, "请先获取验证码");
		}
		return p;
	}

	public String getLastSmsCode(String tel) {
		return lastSms.get(tel);
	}

	/* ---------------- 密码 ---------------- */

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The kept value is what registration sent (the client's hash). Seed users keep the MD5 hex of
	 * their seed password.
	 */
	boolean checkPassword(int uid, String sent) {
		String kept = passwords.get(uid);
		return kept != null && kept.equals(sent);
	}

	/** Publishes a new app version; versions below forceBelow must update to it. */
	public void publishVersion(String ver, int code, int forceBelow) {
		appVersion.put("ver", ver);
		appVersion.put("code", code);
		appVersion.put("forceBelow", forceBelow);
	}

	/* ---------------- 积分 ---------------- */

	UserScoreLog scoreLog(int uid, int delta, String message, UserScoreType type, Date when) {
		UserScoreLog log = new UserScoreLog();
		log.setId(newId());
		log.setScoreType(type);
		log.setLogType(delta >= 0 ? UserScoreLogType.got : UserScoreLogType.cost);
		log.setScore(Math.abs(delta));
		log.setMessage(message);
		log.setCtime(when);
		list(scoreLogs, uid).add(0, log);
		return log;
	}

	/** Adds (or with a negative delta takes) points and logs it; returns the new score. */
	public int addScore(int uid, int delta, String message) {
		User u = users.get(uid);
		u.setScore(u.getScore() + delta);
		scoreLog(uid, delta, message, UserScoreType.common, new Date());
		return u.getScore();
	}

	/** Records a seckill win (the seckill stand-in calls this too); newest first. */
	public UserSecKillLog addSecKillLog(int uid, SecKillItem item, String message) {
		UserSecKillLog log = new UserSecKillLog();
		log.setId(newId());
		log.setUinfo(view(uid));
		log.setItem(item);
		log.setMessage(message);
		log.setCtime(new Date());
		secKillLogs.add(0, log);
		logOwners.put(log.getId(), uid);
		return log;
	}

	final Map<Long, Integer> logOwners = new HashMap<Long, Integer>();

	void newUserCode(int uid, String code) {
		MerchantCodeInfo info = new MerchantCodeInfo();
		info.setCode(code);
		info.setPicPath("code-" + code + ".png");
		oss.picture(info.getPicPath());
		info.setEndTime(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		newUserCodes.put(uid, info);
	}

	/* ---------------- 相册 ---------------- */

	UserPhoto addPhoto(int uid, String path) {
		UserPhoto p = new UserPhoto();
		p.setId(newId());
		p.setPath(path);
		list(photos, uid).add(p);
		return p;
	}

	/** The user's album, oldest first. */
	public List<UserPhoto> getPhotos(int uid) {
		return list(photos, uid);
	}

	/* ---------------- 广场 ---------------- */

	ForumReply newForumReply(long fid, int uid, String msg) {
		ForumReply r = new ForumReply();
		r.setId(newId());
		r.setFid(fid);
		r.setUid(uid);
		r.setMsg(msg);
		r.setCtime(new Date());
		r.setMtime(r.getCtime());
		return r;
	}

	ForumMessage post(long id) {
		for (ForumMessage m : posts) {
			if (m.getId() == id) {
				return m;
			}
		}
		throw new RpcError(ERR_REFUSED, "该说说已被删除");
	}

	/* ---------------- 工具 ---------------- */

	static <K, V> List<V> list(Map<K, List<V>> map, K key) {
		List<V> l = map.get(key);
		if (l == null) {
			l = new ArrayList<V>();
			map.put(key, l);
		}
		return l;
	}

	static <T> List<T> page(List<T> all, int start, int size) {
		List<T> out = new ArrayList<T>();
		for (int i = Math.max(start, 0); i < all.size() && out.size() < size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** A deep copy through JSON (what the client would get), so answers never share state. */
	static <T> T copy(T o, Class<T> type) {
		return StubServer.MAPPER.convertValue(o, type);
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
