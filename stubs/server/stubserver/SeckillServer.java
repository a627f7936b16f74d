// Stand-in for the seckill socket server behind LinkModel (cn.com.i90s.android.lastminute.link): a
// netty TCP server speaking the LinkProto wire format (LinkProtoEncoder/LinkProtoDecoder), the ids
// of com.i90.app.socket.message.MessageIdConst with those messages as JSON bodies, errors as
// S2CErrorMsg (9001). It shares the users, scores and seckill logs of the RPC stand-in (StubData).
// Items come from "seckillItems" of seed.json (cd in seconds). An item's countdown starts at the
// first click; each click costs its points, makes the clicker the leader and restarts the countdown.
// When it runs out, the leader wins (1004 to the winner, a log in loadSecKillLog), the item closes
// (1009 to all) and opens again for a new round.
package stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;

import cn.com.i90s.android.lastminute.link.LinkProto;
import cn.com.i90s.android.lastminute.link.LinkProtoDecoder;
import cn.com.i90s.android.lastminute.link.LinkProtoEncoder;

import com.i90.app.model.account.SecKillItem;
import com.i90.app.model.account.User;
import com.i90.app.socket.message.C2SLoadSecKillReqMsg;
import com.i90.app.socket.message.C2SUserClickSecKillMsg;
import com.i90.app.socket.message.MessageIdConst;
import com.i90.app.socket.message.S2CErrorMsg;
import com.i90.app.socket.message.S2CLoadSecKillRespMsg;
import com.i90.app.socket.message.S2CSecKillClosedMsg;
import com.i90.app.socket.message.S2CSyncUserMsg;
import com.i90.app.socket.message.S2CUserSecKillActionMsg;
import com.i90.app.socket.message.S2CUserSecKillSucMsg;
import com.i90.app.socket.message.SecSkillItem;
import com.i90.app.socket.message.SecSkillUser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class SeckillServer {

	/** 服务端心跳 (客户端回 2) */
	static final int ID_HEARTBEAT = 1;
	static final int HEARTBEAT_MS = 20000;

	private final StubData data;
	private final int port;
	/** 秒杀项, 按 seed 顺序 */
	private final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
	/** 连接 -> 其会话 */
	private final Map<Channel, Session> sessions = new ConcurrentHashMap<Channel, Session>();
	private NioEventLoopGroup boss, workers;
	private Channel serverChannel;
	private ScheduledExecutorService timer;

	/** One seckill item and its current round. */
	static class Item {
		SecSkillItem info = new SecSkillItem();
		long cdMs;
		User leader;
		long endsAt;
		long spent;
		ScheduledFuture<?> end;
	}

	/** What the server knows of a connection: its user after 1006, and whether it watches the items. */
	static class Session {
		User user;
		boolean watching;
	}

	public SeckillServer(StubData data, int port) {
		this.data = data;
		this.port = port;
		try {
			InputStream in = StubData.class.getResourceAsStream("/stubserver/seed.json");
			JsonNode seed = StubServer.MAPPER.readTree(in);
			in.close();
			for (JsonNode n : seed.get("seckillItems")) {
				Item item = new Item();
				item.info.setId(n.get("id").asInt());
				item.info.setName(n.get("name").asText());
				item.info.setPath(n.get("path").asText());
				item.info.setScore(n.get("score").asInt());
				item.cdMs = n.get("cd").asLong() * 1000;
				items.put(item.info.getId(), item);
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	public synchronized void start() throws InterruptedException {
		timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "seckill-timer");
				t.setDaemon(true);
				return t;
			}
		});
		boss = new NioEventLoopGroup(1);
		workers = new NioEventLoopGroup(2);
		ServerBootstrap b = new ServerBootstrap();
		b.group(boss, workers).channel(NioServerSocketChannel.class).option(ChannelOption.SO_REUSEADDR, true)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new LinkProtoDecoder(), new LinkProtoEncoder(), new Handler());
					}
				});
		serverChannel = b.bind(StubServer.HOST, port).sync().channel();
		timer.scheduleAtFixedRate(new Runnable() {
			public void run() {
				for (Channel ch : sessions.keySet()) {
					send(ch, ID_HEARTBEAT, null);
				}
			}
		}, HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
		System.out.println("[stub-server] seckill on " + StubServer.HOST + ":" + port);
	}

	public synchronized void stop() {
		if (serverChannel == null) {
			return;
		}
		serverChannel.close().syncUninterruptibly();
		dropLinks();
		timer.shutdownNow();
		boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
		workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
		serverChannel = null;
	}

	/** Closes every client connection (as a network loss would); the server keeps listening. */
	public void dropLinks() {
		for (Channel ch : new ArrayList<Channel>(sessions.keySet())) {
			ch.close().syncUninterruptibly();
		}
	}

	/** The users logged in on the open connections (0 for a connection without login). */
	public List<Integer> linkedUsers() {
		List<Integer> out = new ArrayList<Integer>();
		for (Session s : sessions.values()) {
			out.add(s.user == null ? 0 : s.user.getId());
		}
		return out;
	}

	/** The current leader of an item, or null. */
	public User leader(int itemId) {
		synchronized (data) {
			return items.get(itemId).leader;
		}
	}

	private class Handler extends SimpleChannelInboundHandler<LinkProto> {
		@Override
		public void channelActive(ChannelHandlerContext ctx) {
			sessions.put(ctx.channel(), new Session());
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			sessions.remove(ctx.channel());
		}

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, LinkProto p) throws Exception {
			Channel ch = ctx.channel();
			Session s = sessions.get(ch);
			if (s == null) {
				return;
			}
			synchronized (data) {
				switch (p.mId) {
				case MessageIdConst.ID_C2SLoginSecKillServMsg: {
					User u = data.userByToken(StubServer.MAPPER.readTree(p.mContent).path("token").asText());
					if (u == null) {
						error(ch, StubData.ERR_NOT_LOGIN, "登录已失效，请重新登录");
					} else {
						s.user = u;
						send(ch, MessageIdConst.ID_S2CLoginSecKillServSucMsg, null);
					}
					break;
				}
				case MessageIdConst.ID_C2SLoadSecKillReqMsg: {
					int itemId = StubServer.MAPPER.readValue(p.mContent, C2SLoadSecKillReqMsg.class).getItemId();
					S2CLoadSecKillRespMsg resp = new S2CLoadSecKillRespMsg();
					resp.setItems(new ArrayList<SecSkillItem>());
					for (Item item : items.values()) {
						if (itemId == 0 || itemId == item.info.getId()) {
							resp.getItems().add(view(item));
						}
					}
					s.watching = true;
					send(ch, MessageIdConst.ID_S2CLoadSecKillRespMsg, resp);
					break;
				}
				case MessageIdConst.ID_C2SLeaveSecKillMsg:
					s.watching = false;
					break;
				case MessageIdConst.ID_C2SUserClickSecKillMsg:
					click(ch, s, StubServer.MAPPER.readValue(p.mContent, C2SUserClickSecKillMsg.class).getItemId());
					break;
				default:
					break; // 2: 心跳应答
				}
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			cause.printStackTrace();
			ctx.close();
		}
	}

	/** A click (under the data lock): costs the item's points, makes the user the leader, restarts the countdown. */
	private void click(Channel ch, Session s, int itemId) {
		final Item item = items.get(itemId);
		if (s.user == null) {
			error(ch, StubData.ERR_NOT_LOGIN, "请先登录");
			return;
		}
		if (item == null) {
			error(ch, StubData.ERR_REFUSED, "该秒杀已结束");
			return;
		}
		int cost = item.info.getScore();
		if (s.user.getScore() < cost) {
			error(ch, StubData.ERR_SCORE, "积分不足");
			return;
		}
		S2CSyncUserMsg sync = new S2CSyncUserMsg();
		sync.setScore(data.addScore(s.user.getId(), -cost, "秒杀##" + item.info.getName()));
		sync.setCost(cost);
		item.leader = s.user;
		item.spent += cost;
		item.endsAt = System.currentTimeMillis() + item.cdMs;
		if (item.end != null) {
			item.end.cancel(false);
		}
		item.end = timer.schedule(new Runnable() {
			public void run() {
				end(item);
			}
		}, item.cdMs, TimeUnit.MILLISECONDS);
		send(ch, MessageIdConst.ID_S2CSyncUserMsg, sync);
		S2CUserSecKillActionMsg action = new S2CUserSecKillActionMsg();
		action.setItemId(itemId);
		action.setUser(view(item).getUser());
		action.setCd(item.cdMs);
		action.setTm(item.spent);
		toWatchers(MessageIdConst.ID_S2CUserSecKillActionMsg, action);
	}

	/** The countdown ran out: the leader wins, the item closes and opens for the next round. */
	private void end(Item item) {
		synchronized (data) {
			if (item.leader == null || System.currentTimeMillis() < item.endsAt) {
				return; // a later click restarted the countdown
			}
			User winner = item.leader;
			SecKillItem won = new SecKillItem();
			won.setId(item.info.getId());
			won.setName(item.info.getName());
			won.setPicPath(item.info.getPath());
			won.setScoreLimit(item.info.getScore());
			data.addSecKillLog(winner.getId(), won, "秒到了" + item.info.getName());
			S2CUserSecKillSucMsg suc = new S2CUserSecKillSucMsg();
			suc.setItemId(item.info.getId());
			suc.setUser(data.view(winner.getId()));
			suc.setTm(item.spent);
			for (Map.Entry<Channel, Session> e : sessions.entrySet()) {
				if (e.getValue().user != null && e.getValue().user.getId() == winner.getId()) {
					send(e.getKey(), MessageIdConst.ID_S2CUserSecKillSucMsg, suc);
				}
			}
			item.leader = null;
			item.spent = 0;
			item.end = null;
			S2CSecKillClosedMsg closed = new S2CSecKillClosedMsg();
			closed.setItemid(item.info.getId());
			toWatchers(MessageIdConst.ID_S2CSecKillClosedMsg, closed);
		}
	}

	/** The item as the client sees it: the leader and the time left. */
	private SecSkillItem view(Item item) {
		SecSkillItem v = StubData.copy(item.info, SecSkillItem.class);
		if (item.leader != null) {
			SecSkillUser u = new SecSkillUser();
			u.setId(item.leader.getId());
			u.setName(item.leader.getNickname());
			v.setUser(u);
			v.setCd(Math.max(0, item.endsAt - System.currentTimeMillis()));
		}
		return v;
	}

	private void toWatchers(int id, Object msg) {
		for (Map.Entry<Channel, Session> e : sessions.entrySet()) {
			if (e.getValue().watching) {
				send(e.getKey(), id, msg);
			}
		}
	}

	private void error(Channel ch, int code, String message) {
		S2CErrorMsg e = new S2CErrorMsg();
		e.setCode(code);
		e.setMessage(message);
		send(ch, S2CErrorMsg.ID, e);
	}

	private void send(Channel ch, int id, Object msg) {
		LinkProto p = new LinkProto();
		try {
			p.mContent = msg == null ? new byte[0] : StubServer.MAPPER.writeValueAsBytes(msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		p.mLength = p.mContent.length;
		p.mId = id;
		p.mEncoder = 1;
		p.mVersion = 1;
		p.mAppVersion = 1;
		ch.writeAndFlush(p);
	}
}
