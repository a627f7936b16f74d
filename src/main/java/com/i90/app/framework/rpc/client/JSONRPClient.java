/*
 * Turns handler interfaces into dynamic proxies, and every proxy call goes to one shared
 * RPCInvocationHandler. The client stores the state that handler works with: the server URL plus a
 * query string of added parameters, headers for the token, device info and gzip, per-method
 * security marks, and a debug flag. Proxies are cached per interface, so repeat lookups return the
 * same object. The handler is initialized in the constructor before any proxy can exist.
 */
package com.i90.app.framework.rpc.client;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jackson.map.ObjectMapper;

import com.i90.app.model.DeviceInfo;

public class JSONRPClient {

	/**
	 * Used here only to serialize DeviceInfo for the device header.
	 */
	private static ObjectMapper MAPPER = new ObjectMapper();

	private String name;
	private RPCInvocationHandler invocationHandler;
	private String serverIndexUrl;
	private Map<Class<?>, Object> proxyCaches = new HashMap<Class<?>, Object>();
	private boolean debug = true;
	private String deviceStrInfo;
	private Map<String, String> urlGetParams = new HashMap<String, String>();
	private String serverIndexUrlWithParams;
	private String urlGetParamStr;
	private String uniqKey;
	/**
	 * true by default, yet the gzip header is added only when setAcceptGzipEncoding(true) is
	 * called.
	 */
	private boolean acceptGzipEncoding = true;
	private boolean securityHttp = false;//是否是密文通讯
	/**
	 * Keys have the form "fully.qualified.Class->methodName". Overloaded methods share one key.
	 */
	private Map<String, Boolean> securityHandlerMap = new HashMap<String, Boolean>();//安全方法列表, key=HandlerClass->method Value=true

	public JSONRPClient(String serverIndexUrl) {
		this(null, serverIndexUrl, null, null);
	}

	public JSONRPClient(String serverIndexUrl, CookieStorer cookieStorer) {
		this(null, serverIndexUrl, null, cookieStorer);
	}

	public JSONRPClient(String name, String serverIndexUrl, RPCInvocationHandler invocationHandler, CookieStorer cookieStorer) {
		// These checks run only when JVM assertions are enabled.
		assert (serverIndexUrl != null);
		assert (serverIndexUrl.startsWith("http://") || serverIndexUrl.startsWith("https://"));

		this.serverIndexUrl = serverIndexUrl;
		// Stays equal to the base URL until a parameter is added.
		this.serverIndexUrlWithParams = serverIndexUrl;

		if(name != null) {
			this.name = name;
		} else {
			this.name = this.getClass().getSimpleName();
		}
		// Hashes the current millisecond joined with a random integer from 0 to 9999999.
		this.uniqKey = MD5Util.md5(System.currentTimeMillis() + "-" + new Random().nextInt(10000000));	//产生唯一的KEY标识源
		// A handler is built here only when none is given; the cookie storer is set before init so
		// initialization can see it. A supplied handler keeps its own storer, and the cookieStorer
		// argument is then ignored.
		if(invocationHandler == null) {
			invocationHandler = new RPCInvocationHandler(this);
			if(cookieStorer != null) {
				invocationHandler.cookieStorer = cookieStorer;
			}
			invocationHandler.init();
		} else if(!invocationHandler.hasInit()){
			invocationHandler.init();
		}
		this.invocationHandler = invocationHandler;
	}

	/**
	 * A null token removes the header instead of sending an empty one.
	 */
	public void setToken(String token){
		if(token != null){
			this.invocationHandler.addHeader("token", token);
		}else{
			this.invocationHandler.removeHader("token");
		}
	}

	public void addHeader(String headerKey, String headerValue) {
		assert(headerKey != null && headerKey.trim().length() > 0);
		assert(headerValue != null && headerValue.trim().length() > 0);

		// Keys and values are trimmed before they reach the handler, so " a " and "a" name the
		// same header.
		headerKey = headerKey.trim();
		headerValue = headerValue.trim();
		invocationHandler.addHeader(headerKey, headerValue);
	}

	@SuppressWarnings("unchecked")
	public <T> T getHandler(Class<T> handlerInterface) {
		return (T) getProxy(handlerInterface);
	}

	/**
	 * All cached proxies share the single invocationHandler, so headers and state apply across
	 * every interface.
	 */
	private Object getProxy(Class<?> handlerInterface) {
		Object proxy = proxyCaches.get(handlerInterface);
		if(proxy == null) {
			proxy = Proxy.newProxyInstance(JSONRPClient.class.getClassLoader(), new Class[] { handlerInterface }, invocationHandler);
			proxyCaches.put(handlerInterface, proxy);
		}
		return proxy;
	}

	public String getServerIndexUrl() {
		return serverIndexUrl;
	}

	public String getServerIndexUrlWithParams(){
		return this.serverIndexUrlWithParams;
	}

	public RPCInvocationHandler getInvocationHandler() {
		return invocationHandler;
	}

	public String getName() {
		return name;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getDeviceInfo(){
		return deviceStrInfo;
	}


	/**
	 * A blank key or null value is ignored. Each accepted change rebuilds the whole query string.
	 */
	public void addParam(String key, String value){
		if(key != null && key.trim().length() > 0 && value != null){
			this.urlGetParams.put(key, value);
			buildURLParams();
		}
	}

	public void removeParam(String key){
		if(key != null && key.trim().length() > 0){
			// Rebuilds only if the key was present.
			String oldValue = this.urlGetParams.remove(key);
			if(oldValue != null){
				buildURLParams();
			}
		}
	}

	/**
	 * Joins the parameters as key=value with "&", in HashMap iteration order, and appends values
	 * as given. For base u with a=1 and b=2, the result is u?a=1&b=2, or u&a=1&b=2 when u already
	 * contains "?". The order of a and b may differ.
	 */
	private void buildURLParams(){
		int index = 0;
		if(this.urlGetParams.size() > 0){
			StringBuilder paramQueryBuilder = new StringBuilder();

			for(String key : this.urlGetParams.keySet()){
				int paramSize = this.urlGetParams.size();
				String value = this.urlGetParams.get(key);
				paramQueryBuilder.append(key).append("=").append(value);

				// Adds "&" after every pair except the last: with two pairs, index reaches 1 then
				// 2, so one separator is written.
				if(++index < paramSize){
					paramQueryBuilder.append("&");
				}
			}

			this.urlGetParamStr = paramQueryBuilder.toString();

		if(this.serverIndexUrl.contains("?")){
			this.serverIndexUrlWithParams = this.serverIndexUrl + "&" + this.urlGetParamStr;
		}else{
			this.serverIndexUrlWithParams = this.serverIndexUrl + "?" + this.urlGetParamStr;
		}
		} else {
			// no parameters left: drop the previously appended query
			this.urlGetParamStr = null;
			this.serverIndexUrlWithParams = this.serverIndexUrl;
		}

	}


	public void setDeviceInfo(DeviceInfo deviceInfo) throws Exception{
		if(deviceInfo != null){
			// Serializes the info to JSON bytes, Base64-encodes them, keeps the string for
			// getDeviceInfo and sends it as the device header. Null leaves the previous value in
			// place.
			deviceStrInfo = Base64.encodeBase64String(MAPPER.writeValueAsBytes(deviceInfo));
			this.invocationHandler.addHeader("device", deviceStrInfo);
		}
	}

	public String getUniqKey() {
		return uniqKey;
	}

	public boolean isAcceptGzipEncoding() {
		return acceptGzipEncoding;
	}

	public void setAcceptGzipEncoding(boolean acceptGzipEncoding) {
		// Passing false only updates the flag; it adds or removes no header.
		if(acceptGzipEncoding) {
			this.invocationHandler.addHeader("Accept-Encoding", "gzip");
		}
		this.acceptGzipEncoding = acceptGzipEncoding;
	}

	public void setSecurityHandler(Class<?> classHandler) {
		this.setSecurityHandler(classHandler, null);
	}

	public void setSecurityHandler(Class<?> classHandler, String method) {
		assert(classHandler != null);
		if(method == null) {
			// getMethods includes inherited public methods. Overloads collapse into one key, so
			// marking by class covers every overload.
			Method[] methods = classHandler.getMethods();
			for(Method m : methods) {
				String key = classHandler.getName() + "->" + m.getName();
				this.securityHandlerMap.put(key, true);
			}
		} else {
			String key = classHandler.getName() + "->" + method;
			this.securityHandlerMap.put(key, true);
		}
	}

	public boolean isSecurityHandlerMethod(Class<?> classHandler, String method) {
		String key = classHandler.getName() + "->" + method;
		Boolean result = this.securityHandlerMap.get(key);
		// Methods never marked report false.
		return result == null ? false : result;
	}

	public boolean isSecurityHttp() {
		return securityHttp;
	}

	/**
	 * Only stored here; nothing in this class reads it.
	 */
	public void setSecurityHttp(boolean securityHttp) {
		this.securityHttp = securityHttp;
	}
}
