package com.i90.app.framework.rpc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.i90.app.model.account.User;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.web.dto.HomePageInfo;
import com.i90.app.web.handler.api.JobHandler;
import com.i90.app.web.handler.api.LoginHandler;
import com.i90.app.web.handler.api.SnsHandler;
import com.i90.app.web.handler.api.UserScoreHandler;

import stubserver.StubServer;

/**
 * The RPC client against the backend stand-in (stubs/server): plain, secure (3DES), refused and
 * generic-typed calls.
 */
public class RpcStubServerTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		server = new StubServer(port);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private JSONRPClient client() {
		JSONRPClient client = new JSONRPClient(server.getRpcUrl());
		client.setSecurityHandler(LoginHandler.class);
		return client;
	}

	@Test
	public void plainCall() {
		HomePageInfo home = client().getHandler(JobHandler.class).getHomePage(0, "苏州");
		assertTrue(home.getBanners().size() > 1);
		assertTrue(home.getCity().getDistricts().size() > 1);
	}

	@Test
	public void secureCallLogsIn() {
		JSONRPClient client = client();
		User user = client.getHandler(LoginHandler.class).login("13800000001", "e10adc3949ba59abbe56e057f20f883e");
		assertEquals("小王", user.getNickname());
		assertNotNull(user.getToken());
		client.setToken(user.getToken());
		assertEquals(user.getScore(), client.getHandler(UserScoreHandler.class).getScoreInfo().getScore());
	}

	@Test
	public void refusedCallThrowsItsCodeAndMessage() {
		try {
			client().getHandler(UserScoreHandler.class).getScoreInfo();
			fail();
		} catch (RPCException e) {
			assertEquals(2003, e.getCode());
			assertEquals("请先登录", e.getMessage());
		}
	}

	@Test
	public void genericReturnType() {
		List<String> cats = client().getHandler(JobHandler.class).getJobCatList();
		assertTrue(cats.contains("普工"));
		List<ForumMessage> posts = client().getHandler(SnsHandler.class).getChannelNextMessages(1, -1, 15);
		assertTrue(posts.size() > 1);
		assertTrue(posts.get(0).getUserViewInfo().getNickname().length() > 0);
	}
}
