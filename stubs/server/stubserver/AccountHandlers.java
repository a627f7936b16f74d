// Stand-in backend handlers (part of the stub JSON-RPC server, see StubServer) for accounts:
// LoginHandler, UserHandler, UserScoreHandler, SecKillHandler, AppCommonHandler and
// PrototypeHandler. Each class has the interface's methods that the app calls, with the same
// names and parameter types; StubServer finds them by name and parameter count.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import com.i90.app.model.AppVerionUpdateType;
import com.i90.app.model.Gender;
import com.i90.app.model.account.ScoreRewardsType;
import com.i90.app.model.account.ScoreShopItem;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.model.account.UserPlatformType;
import com.i90.app.model.account.UserScoreType;
import com.i90.app.model.account.UserSecKillLog;
import com.i90.app.model.account.UserTaskStatus;
import com.i90.app.model.account.UserType;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.web.dto.AppClientConfig;
import com.i90.app.web.dto.AppVersionCheckRequest;
import com.i90.app.web.dto.AppVersionCheckResult;
import com.i90.app.web.dto.FeedbackRequest;
import com.i90.app.web.dto.GetTaskRewardsResult;
import com.i90.app.web.dto.MerchantCodeInfo;
import com.i90.app.web.dto.MerchantCodeSubmitResult;
import com.i90.app.web.dto.MerchantDrawCashApplyResult;
import com.i90.app.web.dto.MerchantInviteEntry;
import com.i90.app.web.dto.MerchantInviteInfo;
import com.i90.app.web.dto.OSSConfig;
import com.i90.app.web.dto.ScoreShopItemExchangeResult;
import com.i90.app.web.dto.ScoreShopLoadResult;
import com.i90.app.web.dto.ScoreTaskDetail;
import com.i90.app.web.dto.SearchJobInfo;
import com.i90.app.web.dto.SearchJobResult;
import com.i90.app.web.dto.ThirdpartLoginResult;
import com.i90.app.web.dto.ThirdpartyUserInfo;
import com.i90.app.web.dto.UserPhotoUploadInfo;
import com.i90.app.web.dto.UserScoreDetailResult;
import com.i90.app.web.dto.UserScoreLogLoadResult;
import com.i90.app.web.dto.UserSecKillLogLoadResult;

import stubserver.StubServer.RpcError;

/**
 * Answers the account calls from the maps and lists of the StubData each handler is built with,
 * and several handlers change those in place, so later calls see what earlier ones did. Many
 * methods act for the user d.me() returns, and they refuse by throwing RpcError with a StubData
 * error code and a message for the app. Registration and password reset each take two calls: the
 * first sends an SMS through d.sendSms, and the second reads it back with d.pending (p[1] is the
 * phone, p[2] the code) and then removes the entry stored under d.client(). A task's status is
 * never stored: it is worked out on every read from the user's data and the day its reward was
 * taken.
 */
class AccountHandlers {

	/** 注册、登录 (LoginHandler) */
	static class Login {
		private final StubData d;

		Login(StubData d) {
			this.d = d;
		}

		public User login(String userName, String thashedPwd) {
			User u = byTel(userName);
			if (u == null) {
				throw new RpcError(StubData.ERR_REFUSED, "该手机号尚未注册");
			}
			if (!d.checkPassword(u.getId(), thashedPwd)) {
				throw new RpcError(StubData.ERR_REFUSED, "密码错误");
			}
			return d.newSession(u);
		}

		public String register1(String tel) {
			if (StubData.blank(tel)) {
				throw new RpcError(StubData.ERR_REFUSED, "请输入正确的手机号码");
			}
			if (byTel(tel) != null) {
				throw new RpcError(StubData.ERR_REFUSED, "该手机号已注册");
			}
			d.sendSms("register", tel);
			return "验证码已发送";
		}

		public String resendSMS() {
			String[] p = d.pending("register");
			d.sendSms("register", p[1]);
			return "验证码已发送";
		}

		/** The app passes (SMS code, password hash, invite code or null); the phone is the one of register1. */
		public User register2WithCode(String tel, String thashedPwd, String code) {
			String[] p = d.pending("register");
			if (!p[2].equals(tel)) {
				throw new RpcError(StubData.ERR_REFUSED, "验证码错误");
			}
			if (byTel(p[1]) != null) {
				throw new RpcError(StubData.ERR_REFUSED, "该手机号已注册");
			}
			User inviter = null;
			if (!StubData.blank(code)) {
				for (User u : d.users.values()) {
					if (code.trim().equalsIgnoreCase(u.getInviteCode())) {
						inviter = u;
					}
				}
				if (inviter == null) {
					throw new RpcError(StubData.ERR_INVITE, "邀请码不存在");
				}
			}
			User u = newUser(UserPlatformType.app);
			u.setTel(p[1]);
			d.passwords.put(u.getId(), thashedPwd);
			d.pendingSms.remove(d.client());
			d.newUserCode(u.getId(), String.valueOf(100000 + d.random.nextInt(900000)));
			if (inviter != null) {
				StubData.list(d.invitees, inviter.getId()).add(u.getId());
			}
			return d.newSession(u);
		}

		public String resetPwd1(String tel) {
			if (byTel(tel) == null) {
				throw new RpcError(StubData.ERR_REFUSED, "该手机号尚未注册");
			}
			d.sendSms("reset", tel);
			return "验证码已发送";
		}

		public String resetPwd2(String code, String thashedPwd) {
			String[] p = d.pending("reset");
			if (!p[2].equals(code)) {
				throw new RpcError(StubData.ERR_REFUSED, "验证码错误");
			}
			d.passwords.put(byTel(p[1]).getId(), thashedPwd);
			d.pendingSms.remove(d.client());
			return "重置密码成功";
		}

		public ThirdpartLoginResult thirdpartyLogin(ThirdpartyUserInfo user) {
			String key = user.getPlatform() + ":" + user.getAccountId();
			Integer uid = d.thirdparty.get(key);
			User u;
			if (uid == null) {
				u = newUser(user.getPlatform());
				u.setNickname(user.getNickname());
				// the server keeps its own copy of the QQ picture (a placeholder: the stand-in fetches nothing)
				u.setHeadIconUrl("qq-" + user.getAccountId() + ".png");
				d.oss.picture(u.getHeadIconUrl());
				d.thirdparty.put(key, u.getId());
			} else {
				u = d.users.get(uid);
			}
			ThirdpartLoginResult r = new ThirdpartLoginResult();
			r.setUser(d.newSession(u));
			return r;
		}

		private User byTel(String tel) {
			for (User u : d.users.values()) {
				if (tel != null && tel.equals(u.getTel())) {
					return u;
				}
			}
			return null;
		}

		private User newUser(UserPlatformType platform) {
			User u = new User();
			int id = 1;
			for (int k : d.users.keySet()) {
				id = Math.max(id, k + 1);
			}
			u.setId(id);
			u.setType(UserType.ordinary);
			u.setGender(Gender.unknow);
			u.setPlatform(platform);
			String invite;
			do {
				invite = Integer.toString(100000 + d.random.nextInt(900000), 36).toUpperCase();
			} while (inviteTaken(invite));
			u.setInviteCode(invite);
			u.setCtime(new Date());
			u.setMtime(u.getCtime());
			StubData.unsetDates(u);
			d.users.put(id, u);
			return u;
		}

		private boolean inviteTaken(String code) {
			for (User u : d.users.values()) {
				if (code.equals(u.getInviteCode())) {
					return true;
				}
			}
			return false;
		}
	}

	/** 个人中心 (UserHandler) */
	static class UserH {
		private final StubData d;

		UserH(StubData d) {
			this.d = d;
		}

		/** Takes the profile fields the client sends (null ones keep their value); id, phone, token, type, score and invite code stay the server's. */
		public User updateUser(User user) throws Exception {
			User me = d.me();
			ObjectNode n = StubServer.MAPPER.valueToTree(user);
			for (String f : new String[] { "id", "token", "tel", "type", "score", "inviteCode", "platform", "ctime", "mtime" }) {
				n.remove(f);
			}
			// 客户端未给出(null)的字段保持原值
			java.util.Iterator<Map.Entry<String, JsonNode>> it = n.getFields();
			while (it.hasNext()) {
				if (it.next().getValue().isNull()) {
					it.remove();
				}
			}
			StubServer.MAPPER.updatingReader(me).readValue(n);
			me.setMtime(new Date());
			return me;
		}

		public List<UserPhoto> getPhotoList() {
			return StubData.list(d.photos, d.me().getId());
		}

		public UserPhoto addPhoto(UserPhotoUploadInfo photo) {
			return d.addPhoto(d.me().getId(), photo.getPath());
		}

		public boolean deletePhoto(long id) {
			return StubData.list(d.photos, d.me().getId()).remove(own(id));
		}

		public UserPhoto replacePhoto(long pid, UserPhotoUploadInfo photo) {
			UserPhoto p = own(pid);
			if (p == null) {
				throw new RpcError(StubData.ERR_REFUSED, "照片不存在");
			}
			p.setPath(photo.getPath());
			return p;
		}

		public SearchJobResult getApplyJobs(int start, int size) {
			return jobList(StubData.list(d.applied, d.me().getId()), start, size);
		}

		public SearchJobResult getStoredJobs(int start, int size) {
			SearchJobResult r = jobList(StubData.list(d.stored, d.me().getId()), start, size);
			// 没有(更多)收藏时答 null, MineStoredJobsFragment 据此显示空页 / "没有更多数据了"
			return r.getJobList() == null ? null : r;
		}

		public List<String> getTagNameList() {
			return d.tagNames;
		}

		private UserPhoto own(long id) {
			for (UserPhoto p : StubData.list(d.photos, d.me().getId())) {
				if (p.getId() == id) {
					return p;
				}
			}
			return null;
		}

		private SearchJobResult jobList(List<Long> ids, int start, int size) {
			List<SearchJobInfo> out = new ArrayList<SearchJobInfo>();
			for (Long id : StubData.page(ids, start, size)) {
				out.add(JobHandlers.toSearchInfo(JobHandlers.job(d, id)));
			}
			SearchJobResult r = new SearchJobResult();
			// 没有(更多)工作时列表为 null, MineAppliedJobsFragment 据此显示空页 / "没有更多数据了"
			r.setJobList(out.isEmpty() ? null : out);
			return r;
		}
	}

	/** 积分、任务、商城 (UserScoreHandler) */
	static class Score {
		private final StubData d;

		Score(StubData d) {
			this.d = d;
		}

		public UserScoreDetailResult getScoreInfo() {
			User me = d.me();
			UserScoreDetailResult r = new UserScoreDetailResult();
			r.setScore(me.getScore());
			List<ScoreTaskDetail> list = new ArrayList<ScoreTaskDetail>();
			for (ScoreTaskDetail t : d.tasks) {
				list.add(task(me, t));
			}
			r.setTaskList(list);
			r.setBroadcastList(new ArrayList<String>(StubData.page(d.broadcasts, 0, 10)));
			MerchantInviteInfo info = d.merchantInvites.get(me.getId());
			if (info != null) {
				MerchantInviteEntry entry = new MerchantInviteEntry();
				entry.setInviteInfo(info);
				r.setInviteEntry(entry);
			}
			return r;
		}

		public UserScoreLogLoadResult loadScoreLog(int start, int size) {
			UserScoreLogLoadResult r = new UserScoreLogLoadResult();
			r.setLogs(StubData.page(StubData.list(d.scoreLogs, d.me().getId()), start, size));
			return r;
		}

		public GetTaskRewardsResult getTaskRewards(long taskId) {
			User me = d.me();
			ScoreTaskDetail def = null;
			for (ScoreTaskDetail t : d.tasks) {
				if (t.getId() == taskId) {
					def = t;
				}
			}
			if (def == null) {
				throw new RpcError(StubData.ERR_REFUSED, "没有这个任务");
			}
			ScoreTaskDetail t = task(me, def);
			if (t.getStatus() == UserTaskStatus.finished) {
				throw new RpcError(StubData.ERR_REFUSED, "奖励已经领取过了");
			}
			if (t.getStatus() != UserTaskStatus.reached) {
				throw new RpcError(StubData.ERR_REFUSED, "任务还没有完成");
			}
			int inc = def.getRwdType() == ScoreRewardsType.rand ? 1 + d.random.nextInt(def.getScore()) : def.getScore();
			d.addScore(me.getId(), inc, "完成任务##" + def.getName());
			Map<Long, String> done = d.taskDone.get(me.getId());
			if (done == null) {
				done = new java.util.HashMap<Long, String>();
				d.taskDone.put(me.getId(), done);
			}
			done.put(taskId, today());
			GetTaskRewardsResult r = new GetTaskRewardsResult();
			r.setScore(me.getScore());
			r.setIncScore(inc);
			r.setNextDayScore(def.getNextDayScore());
			r.setScoreTask(task(me, def));
			return r;
		}

		public ScoreShopLoadResult loadShop() {
			User me = d.me();
			ScoreShopLoadResult r = new ScoreShopLoadResult();
			r.setScore(me.getScore());
			r.setItems(new ArrayList<ScoreShopItem>(d.shopItems));
			r.setMerchant(d.merchantInvites.containsKey(me.getId()));
			r.setRefund(r.isMerchant() ? d.merchantRefund.get(me.getId()) : 0f);
			r.setCodeInfo(d.newUserCodes.get(me.getId()));
			return r;
		}

		public ScoreShopItemExchangeResult exchangeItem(int itemId) {
			User me = d.me();
			ScoreShopItem item = null;
			for (ScoreShopItem i : d.shopItems) {
				if (i.getId() == itemId) {
					item = i;
				}
			}
			if (item == null) {
				throw new RpcError(StubData.ERR_REFUSED, "商品不存在");
			}
			if (item.getStockCount() <= 0) {
				throw new RpcError(StubData.ERR_REFUSED, "库存不足");
			}
			if (me.getScore() < item.getReqScore()) {
				throw new RpcError(StubData.ERR_SCORE, "积分不足");
			}
			item.setStockCount(item.getStockCount() - 1);
			d.addScore(me.getId(), -item.getReqScore(), "兑换商品##" + item.getName());
			d.broadcasts.add(0, "恭喜" + nick(me) + "兑换了" + item.getName());
			ScoreShopItemExchangeResult r = new ScoreShopItemExchangeResult();
			r.setScore(me.getScore());
			return r;
		}

		/** A merchant enters a new user's code: the code is used up and the merchant gets the per-invite refund. */
		public MerchantCodeSubmitResult submitMerInviteCode(String code) {
			User me = d.me();
			MerchantInviteInfo info = d.merchantInvites.get(me.getId());
			if (info == null) {
				throw new RpcError(StubData.ERR_REFUSED, "只有商家可以兑换");
			}
			Integer owner = null;
			for (Map.Entry<Integer, MerchantCodeInfo> e : d.newUserCodes.entrySet()) {
				if (e.getValue().getCode().equals(code == null ? null : code.trim())) {
					owner = e.getKey();
				}
			}
			if (owner == null) {
				throw new RpcError(StubData.ERR_REFUSED, "兑换码无效");
			}
			d.newUserCodes.remove(owner);
			float inc = info.getRefundPerInvite();
			info.setInviteCount(info.getInviteCount() + 1);
			info.setTotalGotRefund(info.getTotalGotRefund() + inc);
			float refund = d.merchantRefund.get(me.getId()) + inc;
			d.merchantRefund.put(me.getId(), refund);
			d.scoreLog(me.getId(), (int) inc, "邀请新用户##兑换码" + code, UserScoreType.bussiness, new Date());
			MerchantCodeSubmitResult r = new MerchantCodeSubmitResult();
			r.setIncRefund(inc);
			r.setRefund(refund);
			return r;
		}

		/** amount 0 asks for the whole balance. */
		public MerchantDrawCashApplyResult applyToDrawCash(int amount) {
			User me = d.me();
			Float refund = d.merchantRefund.get(me.getId());
			if (refund == null) {
				throw new RpcError(StubData.ERR_REFUSED, "只有商家可以提现");
			}
			float apply = amount <= 0 ? refund : amount;
			if (apply <= 0 || apply > refund) {
				throw new RpcError(StubData.ERR_REFUSED, "没有可提现的金额");
			}
			d.merchantRefund.put(me.getId(), refund - apply);
			d.cashRequests.add(new Object[] { me.getId(), apply, new Date() });
			d.scoreLog(me.getId(), -(int) apply, "申请提现", UserScoreType.bussiness, new Date());
			MerchantDrawCashApplyResult r = new MerchantDrawCashApplyResult();
			r.setApplyRefund(apply);
			r.setRefund(refund - apply);
			return r;
		}

		/** The task as this user sees it: its status follows from what the user has done. */
		private ScoreTaskDetail task(User me, ScoreTaskDetail def) {
			ScoreTaskDetail t = StubData.copy(def, ScoreTaskDetail.class);
			Map<Long, String> done = d.taskDone.get(me.getId());
			String when = done == null ? null : done.get(def.getId());
			String cond = d.taskConds.get(def.getId());
			boolean reached;
			if ("sign".equals(cond)) {
				reached = true;
				if (when != null && !when.equals(today())) {
					when = null;
				}
			} else if ("profile".equals(cond)) {
				reached = !StubData.blank(me.getNickname()) && !StubData.blank(me.getHeadIconUrl());
			} else if ("post".equals(cond)) {
				reached = false;
				for (ForumMessage m : d.posts) {
					reached |= m.getUserViewInfo() != null && m.getUserViewInfo().getId() == me.getId();
				}
			} else if ("apply".equals(cond)) {
				reached = !StubData.list(d.applied, me.getId()).isEmpty();
			} else {
				reached = !StubData.list(d.invitees, me.getId()).isEmpty();
			}
			t.setStatus(when != null ? UserTaskStatus.finished : reached ? UserTaskStatus.reached : UserTaskStatus.unreached);
			return t;
		}

		private static String today() {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
	}

	/** 秒杀记录 (SecKillHandler) */
	static class SecKill {
		private final StubData d;

		SecKill(StubData d) {
			this.d = d;
		}

		public UserSecKillLogLoadResult loadSecKillLog(int start, int rows) {
			UserSecKillLogLoadResult r = new UserSecKillLogLoadResult();
			r.setLogs(fresh(StubData.page(d.secKillLogs, start, rows)));
			return r;
		}

		public UserSecKillLogLoadResult loadSelfSecKillLog(int start, int rows) {
			int uid = d.me().getId();
			List<UserSecKillLog> mine = new ArrayList<UserSecKillLog>();
			for (UserSecKillLog l : d.secKillLogs) {
				if (d.logOwners.get(l.getId()) == uid) {
					mine.add(l);
				}
			}
			UserSecKillLogLoadResult r = new UserSecKillLogLoadResult();
			r.setLogs(fresh(StubData.page(mine, start, rows)));
			return r;
		}

		/** Winners are shown with their current nickname and avatar. */
		private List<UserSecKillLog> fresh(List<UserSecKillLog> logs) {
			for (UserSecKillLog l : logs) {
				l.setUinfo(d.view(d.logOwners.get(l.getId())));
			}
			return logs;
		}
	}

	/** 版本检查、意见反馈 (AppCommonHandler) */
	static class AppCommon {
		private final StubData d;

		AppCommon(StubData d) {
			this.d = d;
		}

		public AppVersionCheckResult versionCheck(AppVersionCheckRequest req) {
			AppVersionCheckResult r = new AppVersionCheckResult();
			int latest = d.appVersion.get("code").asInt();
			r.setUp2Ver(d.appVersion.get("ver").asText());
			r.setUp2VerCode(latest);
			r.setDownloadUrl(d.baseUrl + "/download/app.apk");
			r.setVerCtime(new Date());
			int cur = req == null ? 0 : req.getCurVerCode();
			if (cur >= latest) {
				r.setUpdateType(AppVerionUpdateType.none);
			} else if (cur < d.appVersion.get("forceBelow").asInt()) {
				r.setUpdateType(AppVerionUpdateType.force);
			} else {
				r.setUpdateType(AppVerionUpdateType.optional);
			}
			return r;
		}

		public boolean submitFeedback(FeedbackRequest req) {
			if (req == null || StubData.blank(req.getContent())) {
				return false;
			}
			d.feedbacks.add(req);
			System.out.println("[stub-server] feedback(" + req.getOptionId() + "): " + req.getContent() + " / " + req.getContactWay());
			return true;
		}
	}

	/** 客户端配置 (PrototypeHandler) */
	static class Prototype {
		private final StubData d;

		Prototype(StubData d) {
			this.d = d;
		}

		public AppClientConfig getClientConfig(String cid) {
			AppClientConfig c = new AppClientConfig();
			OSSConfig oss = new OSSConfig();
			oss.setOssEndpoint(d.baseUrl + "/oss");
			oss.setIconBucketName("i90-icon");
			oss.setSnsBucketName(OssHost.SNS_BUCKET);
			oss.setShareBucketName(OssHost.SHARE_BUCKET);
			oss.setAccessKeyId(OssHost.ACCESS_KEY_ID);
			oss.setAccessKeySecret(OssHost.ACCESS_KEY_SECRET);
			c.setOssConfig(oss);
			// the pictures and videos are the buckets' objects on the OSS host
			c.setShareImgUrlPrefix(d.baseUrl + "/oss/" + OssHost.SHARE_BUCKET + "/");
			c.setSnsImgUrlPrefix(d.baseUrl + "/oss/" + OssHost.SNS_BUCKET + "/");
			c.setSnsVideoUrlPrefix(d.baseUrl + "/oss/" + OssHost.SNS_BUCKET + "/");
			c.setTemplates(d.templates);
			c.setSnsChannels(d.channels);
			c.setSeckillHost(StubServer.HOST);
			c.setSeckillPort(StubServer.SECKILL_PORT);
			return c;
		}
	}

	static String nick(User u) {
		return StubData.blank(u.getNickname()) ? "用户" + u.getId() : u.getNickname();
	}
}
