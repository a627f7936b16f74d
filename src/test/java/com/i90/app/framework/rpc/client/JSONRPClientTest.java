/*
 * Tests JSONRPClient without a server. Added parameters are appended to the server URL as a query.
 * A handler class can be marked secure as a whole or for a single method.
 */
package com.i90.app.framework.rpc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.i90.app.web.handler.api.LocationHandler;
import com.i90.app.web.handler.api.LoginHandler;
import com.i90.app.web.handler.api.UserHandler;

public class JSONRPClientTest {

	@Test
	public void urlParametersAreAppended() {
		JSONRPClient client = new JSONRPClient("http://127.0.0.1/app/rpc");
		client.addParam("channel", "web");
		// A blank name and a null value are both left out. The next assertion shows this, since
		// only channel=web appears.
		client.addParam(" ", "ignored");
		client.addParam("ver", null);
		assertEquals("http://127.0.0.1/app/rpc?channel=web", client.getServerIndexUrlWithParams());
		client.addParam("ver", "7");
		String url = client.getServerIndexUrlWithParams();
		// Both orders are accepted, because the test does not rely on the order in which the
		// client keeps its parameters.
		assertTrue(url, url.equals("http://127.0.0.1/app/rpc?channel=web&ver=7")
				|| url.equals("http://127.0.0.1/app/rpc?ver=7&channel=web"));
	}

	@Test
	public void parametersJoinAnExistingQueryWithAmpersand() {
		JSONRPClient client = new JSONRPClient("http://127.0.0.1/rpc?app=1");
		client.addParam("ver", "7");
		// The server URL already has a query, so the new parameter joins it with an ampersand
		// instead of a second question mark.
		assertEquals("http://127.0.0.1/rpc?app=1&ver=7", client.getServerIndexUrlWithParams());
	}

	@Test
	public void secureMarkingCoversAWholeHandlerOrOneMethod() {
		JSONRPClient client = new JSONRPClient("http://127.0.0.1/app/rpc");
		// Marking LoginHandler with no method name makes login secure. UserHandler is marked for
		// updateUser only, so getPhotoList stays unmarked. LocationHandler was never marked and
		// has no secure method.
		client.setSecurityHandler(LoginHandler.class);
		client.setSecurityHandler(UserHandler.class, "updateUser");
		assertTrue(client.isSecurityHandlerMethod(LoginHandler.class, "login"));
		assertTrue(client.isSecurityHandlerMethod(UserHandler.class, "updateUser"));
		assertFalse(client.isSecurityHandlerMethod(UserHandler.class, "getPhotoList"));
		assertFalse(client.isSecurityHandlerMethod(LocationHandler.class, "loadSwitchData"));
	}
}
