// Stand-in backend handler (part of the stub JSON-RPC server, see StubServer) for the square
// (广场): SnsHandler — channel and topic posts, replies, likes, deletes, messages about me, other
// users' profiles, posts and albums. Same method names and parameter types as the interface.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.model.account.UserType;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.model.sns.ForumType;
import com.i90.app.model.sns.SNSChannel;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.i90.app.web.dto.ForumPubRequest;
import com.i90.app.web.dto.UserForumMessageResult;

import stubserver.StubServer.RpcError;

class SnsHandlers {

	/** 广场 (SnsHandler) */
	static class Sns {
		private final StubData d;

		Sns(StubData d) {
			this.d = d;
		}

		/** A channel's posts and topic cards (not the posts inside topics); the first page (-1) starts with the pinned ones. */
		public List<ForumMessage> getChannelNextMessages(int channelId, long endTid, int size) {
			List<ForumMessage> all = new ArrayList<ForumMessage>();
			for (ForumMessage m : d.posts) {
				if (m.getChannelId() == channelId && m.getTopicId() == 0) {
					all.add(m);
				}
			}
			return pageOf(all, endTid, size, true);
		}

		public List<ForumMessage> getTopicNextMessages(long topicId, long endTid, int rows) {
			List<ForumMessage> all = new ArrayList<ForumMessage>();
			for (ForumMessage m : d.posts) {
				if (m.getTopicId() == topicId) {
					all.add(m);
				}
			}
			return pageOf(all, endTid, size(rows), false);
		}

		/** One post with up to `type` of its replies (the app passes 30). */
		public ForumMessage getForumMessage(long forumid, int type) {
			return view(d.post(forumid), type);
		}

		/** Replies after endfId (-1: from the first), oldest first. */
		public List<ForumReply> getReplyList(long forumId, long endfId, int size) {
			List<ForumReply> out = new ArrayList<ForumReply>();
			for (ForumReply r : d.post(forumId).getReplies()) {
				if ((endfId <= 0 || r.getId() > endfId) && out.size() < size) {
					out.add(view(r));
				}
			}
			return out;
		}

		/** Everyone who liked the post (its likes, oldest first), with their faces. */
		public List<ForumReply> getLikeReplyList(long fid) {
			List<ForumReply> out = new ArrayList<ForumReply>();
			for (ForumReply l : d.post(fid).getLikieReplies()) {
				out.add(view(l));
			}
			return out;
		}

		/** A like is a reply without text; its id is what delReply takes to undo it. */
		public long likeForum(long forumId) {
			User me = d.me();
			ForumMessage m = d.post(forumId);
			for (ForumReply l : m.getLikieReplies()) {
				if (l.getUid() == me.getId()) {
					throw new RpcError(StubData.ERR_REFUSED, "已经赞过了");
				}
			}
			ForumReply like = d.newForumReply(forumId, me.getId(), null);
			m.getLikieReplies().add(like);
			return like.getId();
		}

		public long reply(long forumid, String msg) {
			User me = d.me();
			ForumMessage m = d.post(forumid);
			if (StubData.blank(msg)) {
				throw new RpcError(StubData.ERR_REFUSED, "请输入内容");
			}
			ForumReply r = d.newForumReply(m.getId(), me.getId(), msg);
			m.getReplies().add(r);
			return r.getId();
		}

		public long replyOnce(long forumid, String msg) {
			User me = d.me();
			if (StubData.blank(msg)) {
				throw new RpcError(StubData.ERR_REFUSED, "请输入内容");
			}
			for (ForumMessage m : d.posts) {
				for (ForumReply t : m.getReplies()) {
					if (t.getId() == forumid) {
						ForumReply r = d.newForumReply(m.getId(), me.getId(), msg);
						r.setRid(t.getId());
						r.setRuid(t.getUid());
						m.getReplies().add(r);
						return r.getId();
					}
				}
			}
			throw new RpcError(StubData.ERR_REFUSED, "该回复已被删除");
		}

		/** Deletes a reply or a like; only its author or an snsMan/innerOper may. */
		public String delReply(long replyid) {
			User me = d.me();
			for (ForumMessage m : d.posts) {
				for (List<ForumReply> list : new List[] { m.getReplies(), m.getLikieReplies() }) {
					for (ForumReply r : list) {
						if (r.getId() == replyid) {
							if (r.getUid() != me.getId() && !d.isAdmin(me)) {
								throw new RpcError(StubData.ERR_REFUSED, "只能删除自己的回复");
							}
							list.remove(r);
							return "ok";
						}
					}
				}
			}
			throw new RpcError(StubData.ERR_REFUSED, "该回复已被删除");
		}

		public String delForum(long forumid) {
			User me = d.me();
			ForumMessage m = d.post(forumid);
			if (m.getUserViewInfo().getId() != me.getId() && !d.isAdmin(me)) {
				throw new RpcError(StubData.ERR_REFUSED, "只能删除自己的说说");
			}
			d.posts.remove(m);
			return "ok";
		}

		public long sendMsg(ForumPubRequest req) {
			return publish(req, req.getChannelId(), 0);
		}

		/** The app passes the topic id as the second argument. */
		public long sendTopicMsg(ForumPubRequest request, long uid) {
			ForumMessage topic = d.post(uid);
			return publish(request, topic.getChannelId(), topic.getId());
		}

		/** Replies and likes on my posts, and replies to my replies, by others; newest first, older than updateTm (a reply id, -1: newest). */
		public AboutmeForumReplyResult getAboutmeReplyInfo(long updateTm, int limit) {
			User me = d.me();
			List<ForumReply> all = new ArrayList<ForumReply>();
			for (ForumMessage m : d.posts) {
				boolean mine = m.getUserViewInfo().getId() == me.getId();
				for (List<ForumReply> list : new List[] { m.getReplies(), m.getLikieReplies() }) {
					for (ForumReply r : list) {
						if (r.getUid() != me.getId() && (mine || r.getRuid() == me.getId())) {
							all.add(r);
						}
					}
				}
			}
			Collections.sort(all, new Comparator<ForumReply>() {
				public int compare(ForumReply a, ForumReply b) {
					return Long.compare(b.getId(), a.getId());
				}
			});
			List<ForumReply> out = new ArrayList<ForumReply>();
			Map<Long, ForumMessage> forums = new LinkedHashMap<Long, ForumMessage>();
			for (ForumReply r : all) {
				if ((updateTm <= 0 || r.getId() < updateTm) && out.size() < limit) {
					out.add(view(r));
					if (!forums.containsKey(r.getFid())) {
						forums.put(r.getFid(), view(d.post(r.getFid()), 3));
					}
				}
			}
			AboutmeForumReplyResult res = new AboutmeForumReplyResult();
			res.setReplyList(out);
			res.setForumMap(forums);
			return res;
		}

		public UserForumMessageResult getMyForumInfo(long endTid, int size) {
			return getForumInfoByUid(d.me().getId(), endTid, size);
		}

		public UserForumMessageResult getForumInfoByUid(int uid, long endTid, int size) {
			List<ForumMessage> all = new ArrayList<ForumMessage>();
			for (ForumMessage m : d.posts) {
				if (m.getType() == ForumType.common && m.getUserViewInfo().getId() == uid) {
					all.add(m);
				}
			}
			UserForumMessageResult r = new UserForumMessageResult();
			r.setForumList(pageOf(all, endTid, size(size), false));
			return r;
		}

		/** Another user's profile, without phone and token. */
		public User getUser(int uid) {
			User u = d.getUser(uid);
			if (u == null) {
				throw new RpcError(StubData.ERR_REFUSED, "该用户不存在");
			}
			User v = StubData.copy(u, User.class);
			v.setToken(null);
			v.setTel(null);
			return v;
		}

		public List<UserPhoto> getUserPhotoList(int uid) {
			return StubData.list(d.photos, uid);
		}

		private long publish(ForumPubRequest req, int channelId, long topicId) {
			User me = d.me();
			if (StubData.blank(req.getMsg()) && (req.getPicPaths() == null || req.getPicPaths().isEmpty())) {
				throw new RpcError(StubData.ERR_REFUSED, "请填写内容或添加图片");
			}
			boolean known = false;
			for (SNSChannel c : d.channels) {
				known |= c.getId() == channelId;
			}
			if (!known) {
				throw new RpcError(StubData.ERR_REFUSED, "频道不存在");
			}
			ForumMessage m = new ForumMessage();
			m.setId(d.newId());
			m.setType(ForumType.common);
			m.setChannelId(channelId);
			m.setTopicId(topicId);
			m.setUserViewInfo(d.view(me.getId()));
			m.setEpName(me.getCurEnterprise());
			m.setMsg(req.getMsg());
			m.setPicPaths(req.getPicPaths() == null ? new ArrayList<String>() : req.getPicPaths());
			m.setAddr(req.getAddr());
			m.setCtime(new Date());
			m.setReplies(new ArrayList<ForumReply>());
			m.setLikieReplies(new ArrayList<ForumReply>());
			d.posts.add(m);
			return m.getId();
		}

		/** Newest first, older than endTid (-1: from the newest); with pinned=true the first page leads with the pinned posts. */
		private List<ForumMessage> pageOf(List<ForumMessage> all, long endTid, int size, boolean pinned) {
			List<ForumMessage> sorted = new ArrayList<ForumMessage>(all);
			Collections.sort(sorted, new Comparator<ForumMessage>() {
				public int compare(ForumMessage a, ForumMessage b) {
					return Long.compare(b.getId(), a.getId());
				}
			});
			List<ForumMessage> out = new ArrayList<ForumMessage>();
			if (pinned && endTid <= 0) {
				List<ForumMessage> top = new ArrayList<ForumMessage>();
				for (ForumMessage m : sorted) {
					if (m.getTopOrder() > 0) {
						top.add(m);
					}
				}
				Collections.sort(top, new Comparator<ForumMessage>() {
					public int compare(ForumMessage a, ForumMessage b) {
						return a.getTopOrder() - b.getTopOrder();
					}
				});
				for (ForumMessage m : top) {
					out.add(view(m, 3));
				}
			}
			for (ForumMessage m : sorted) {
				if ((endTid <= 0 || m.getId() < endTid) && !(pinned && m.getTopOrder() > 0) && out.size() < size) {
					out.add(view(m, 3));
				}
			}
			return out;
		}

		/** A post as the calling user sees it: counts, whether they liked it, current author faces, the first replies. */
		private ForumMessage view(ForumMessage m, int replies) {
			User me = d.meOrNull();
			ForumMessage v = StubData.copy(m, ForumMessage.class);
			User author = d.getUser(m.getUserViewInfo().getId());
			v.setUserViewInfo(d.view(author.getId()));
			v.setOfficial(author.getType() == UserType.Official ? 1 : 0);
			v.setReplyCount(m.getReplies().size());
			v.setLikeCount(m.getLikieReplies().size());
			List<ForumReply> rs = new ArrayList<ForumReply>();
			for (ForumReply r : StubData.page(m.getReplies(), 0, replies)) {
				rs.add(view(r));
			}
			v.setReplies(rs);
			List<ForumReply> ls = new ArrayList<ForumReply>();
			boolean liked = false;
			for (ForumReply l : m.getLikieReplies()) {
				ls.add(view(l));
				liked |= me != null && l.getUid() == me.getId();
			}
			v.setLikieReplies(ls);
			v.setLiked(liked);
			if (m.getType() == ForumType.topic) {
				int joins = 0;
				for (ForumMessage p : d.posts) {
					joins += p.getTopicId() == m.getId() ? 1 : 0;
				}
				v.setJoinCnt(joins);
			}
			return v;
		}

		private ForumReply view(ForumReply r) {
			ForumReply v = StubData.copy(r, ForumReply.class);
			v.setUinf(d.view(r.getUid()));
			v.setRuinf(r.getRuid() == 0 ? null : d.view(r.getRuid()));
			return v;
		}

		private static int size(int n) {
			return n <= 0 ? 10 : n;
		}
	}
}
