/*
 * Turns each call on a dynamic proxy into an HTTP POST carrying a JSON request, then maps the JSON
 * reply back to the method's return type or throws an RPCException. The constructor keeps the
 * client settings and an optional unique-key header. init must run once before any invoke: it adds
 * the default headers, builds a pooled HttpClient if none exists, and loads stored cookies from
 * cookieStorer. invoke then builds the URL from the handler and method names, copies the shared
 * header map, may encrypt the body, sends the request, persists cookies, and decodes gzip when the
 * reply says so.
 */
package com.i90.app.framework.rpc.client;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.valvodex.common.security.SecurityUtils;
import org.valvodex.common.security.ThreeDES;

public class RPCInvocationHandler implements InvocationHandler {
	/**
	 * One mapper is shared by every instance; the static block makes it ignore reply fields that
	 * the target type lacks, so replies carrying extra properties still map.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();
	private JSONRPClient rpcClient;
	/**
	 * 请求id计数器
	 */
	private static AtomicInteger idCounter = new AtomicInteger(0);
	/**
	 * 客户端唯一键
	 */
	public static final String CLIENT_UNIQKEY = "CKEY";
	/**
	 * WEB应用程序 User-Agent
	 */
	public static final String USER_AGENT = "JSONRPC_I90_1.0.0";

	/**
	 * Cookie 存储
	 */
	CookieStorer cookieStorer;
	static {
		objectMapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
	} 
	/**
	 * The unique-key header is stored in the header map before init runs, so it goes out with
	 * every request; the assert only runs when assertions are enabled.
	 */
	RPCInvocationHandler(JSONRPClient rpcClient) {
		assert rpcClient != null; 
		this.rpcClient = rpcClient; 
		if(rpcClient.getUniqKey() != null) {
			addHeader(CLIENT_UNIQKEY, rpcClient.getUniqKey());
		}
	}
	/**
	 * This flag stops init from running twice and makes invoke refuse to run before init; it is a
	 * plain field with no synchronization.
	 */
	private boolean hasInit = false;
	/**
	 * HTTP 客户端
	 */
	private HttpClient httpClient;
	/**
	 * Http Headers 
	 */
	private Map<String,BasicHeader> headers = new HashMap<String, BasicHeader>();
	/**
	 * 初始化 
	 */
	public void init() {
		// A repeated call returns here, so stored cookies are loaded only on the first init.
		if(hasInit) {
			return;
		} 
		// These two entries overwrite any header with the same name that was added earlier through
		// addHeader.
		headers.put(HTTP.CONTENT_TYPE, new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
		headers.put(HTTP.USER_AGENT, new BasicHeader(HTTP.USER_AGENT,USER_AGENT)); 
		
		// A client is built only when none exists yet.
		if(httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
	        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(httpParams,HTTP.ISO_8859_1);
	        

			// The pool allows at most 10 connections in total, with a 5000 ms connect timeout and
			// a 10000 ms socket read timeout.
			ConnManagerParams.setMaxTotalConnections(httpParams, 10);
	        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
	        HttpConnectionParams.setSoTimeout(httpParams, 10000); 	 
	        HttpClientParams.setCookiePolicy(httpParams, "compatibility");

	        // registers the http scheme only
	        SchemeRegistry registry = new SchemeRegistry();
	        // Only the http scheme is registered, with default port 80.
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			
	        ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, registry); 
	        
	        httpClient = new DefaultHttpClient(manager,httpParams);
		}
		// The cast needs an AbstractHttpClient, which DefaultHttpClient is; cookie access here and
		// in saveCookies depends on it.
		AbstractHttpClient httpClient = (AbstractHttpClient) this.httpClient;
		loadCookies(httpClient);
		hasInit = true;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// This is thrown before the try block, so it is not wrapped into an RPCException.
		if(!hasInit) {
			throw new IllegalStateException("尚未调用初始化: init");
		}
		// The handler name comes from the proxy's first interface only.
		Class<?> handler = proxy.getClass().getInterfaces()[0];
		String handerName = handler.getSimpleName();
		String methodName = method.getName();
		boolean isSecurityRequest = false;
		// Encryption applies to every call when the whole client is secure; otherwise it applies
		// only to handler and method pairs the client reports as secure.
		if(rpcClient.isSecurityHttp() || rpcClient.isSecurityHandlerMethod(handler, methodName)) {
			isSecurityRequest = true;
		}
		
		Object proxyImpl = null;
		HttpPost httpPost = null; 
		InputStream inputStream = null;
		try {
			String serverIndex = null;
			// Example: base "/rpc?v=1", handler UserService, method find gives
			// "/rpc?v=1&handler=UserService&m=find"; a base with no '?' gets "?handler=..."
			// instead.
			if(rpcClient.getServerIndexUrlWithParams().contains("?")) {
				serverIndex = String.format("%s&handler=%s&m=%s",
						rpcClient.getServerIndexUrlWithParams(),
	        			handerName, methodName);
			}else {
				serverIndex = String.format("%s?handler=%s&m=%s", 
						rpcClient.getServerIndexUrlWithParams(),
	        			handerName, methodName);
			}
			
			httpPost = new HttpPost(serverIndex);
			// Every header in the shared map is copied onto each request, so later addHeader or
			// removeHader calls affect only requests built afterwards.
			Iterator<String> it = headers.keySet().iterator();
			while(it.hasNext()) {
				httpPost.addHeader(headers.get(it.next()));
			}
			
			if(rpcClient.isDebug()) {
				httpPost.addHeader(new BasicHeader("DEBUG", "1"));
			}
			
			RPCRequest param = new RPCRequest();
			// Ids are shared across the process: successive calls on any handler get 1, 2, 3 and
			// so on, and the counter wraps to negative after Integer.MAX_VALUE.
			param.setId(String.valueOf(idCounter.incrementAndGet()));
			param.setMethod(methodName);
			// A method with no arguments gets null args from the proxy, so an empty array is sent
			// instead.
			param.setParams(args == null ? new Object[0] : args);
			
			if(isSecurityRequest) {
				// On the secure path the JSON is encoded as UTF-8 bytes and passed to
				// ThreeDES.encryptMode with the key SecurityUtils returns for the handler name;
				// the returned bytes form the body, and the SECTP header is set to "3".
				byte[] origData = objectMapper.writeValueAsString(param).getBytes("UTF-8");
				byte[] encryptData = ThreeDES.encryptMode(SecurityUtils.getSecurityKey(handerName), origData);
				httpPost.setEntity(new ByteArrayEntity(encryptData));
				httpPost.setHeader("SECTP", "3");
			}else{
				httpPost.setEntity(new StringEntity(objectMapper.writeValueAsString(param),"UTF-8"));
			} 
			
			HttpResponse response = httpClient.execute(httpPost);
			// Cookies are saved before the body is read, so they persist even if parsing then
			// fails.
			saveCookies(response);
			inputStream = getResponseStream(response); 
			// With no entity, or a null or missing result, proxyImpl stays null; for a primitive
			// return type the proxy then throws NullPointerException.
			if(inputStream !=null ) {
				JsonNode resultTree = objectMapper.readTree(inputStream); 
				JsonNode id = resultTree.get("id"); 
				assert id!=null; 
				JsonNode error = resultTree.get("error");
				JsonNode result = resultTree.get("result"); 
				// A non-null error takes priority over result. Its code, its message and the
				// optional "ojb" map become the RPCException; a missing code or message causes a
				// NullPointerException, which ends up as code -4.
				if( error!=null && !error.isNull()) {
					int code = error.get("code").asInt(); 
					String message = error.get("message").asText(); 
					JsonNode node = error.get("ojb");
					Map<String, Object> objMap = null; 
					if(node !=null && !node.isNull()) {
						objMap = objectMapper.readValue(node, new TypeReference<Map<String, Object>>() {});
					}
					throw new RPCException(code,message,objMap);
				}else if(result != null && !result.isNull()) { 
					// Generic return types such as List<User> go through TypeReference4Reflect so
					// their element types are kept; other types map to the raw return class.
					Type retType = method.getGenericReturnType(); 
					if (retType instanceof ParameterizedType) {//泛型
						proxyImpl = objectMapper.readValue(result, new TypeReference4Reflect(retType));
					}else{
						proxyImpl  = objectMapper.readValue(result, method.getReturnType());	
					}	
				}
			}
		}catch (RPCException e) {
			// The exception is rethrown as is, so the Throwable catch below cannot wrap a server
			// error again.
			throw e; 
		}catch (ClientProtocolException e) { 
			// The codes are -1 for ClientProtocolException, -2 for ParseException, -3 for other
			// IOException (including Jackson mapping errors) and -4 for anything else.
			// ClientProtocolException is an IOException, so it must be caught before IOException.
			// In debug mode the message is the full stack text and the cause is attached.
			e.printStackTrace(); 
			if(httpPost!=null) {
				// Aborting releases the connection instead of leaving it held by the pool.
				httpPost.abort();
			} 
			if(rpcClient.isDebug()) {
				throw new RPCException(-1, getExceptionStack(e), e);	
			}else {
				throw new RPCException(-1, e.getMessage());	
			} 
		}catch (ParseException e) { 
			e.printStackTrace(); 
			if(httpPost!=null) {
				httpPost.abort();
			} 
			if(rpcClient.isDebug()) {
				throw new RPCException(-2, getExceptionStack(e), e);	
			}else {
				throw new RPCException(-2, e.getMessage());	
			} 
		}catch (IOException e) { 
			if(httpPost!=null) {
				httpPost.abort();
			}
			if(rpcClient.isDebug()) {
				throw new RPCException(-3, getExceptionStack(e), e);	
			}else {
				throw new RPCException(-3, e.getMessage());	
			} 
		}catch (Throwable e) {
			if(httpPost!=null) {
				httpPost.abort();
			} 
			if(rpcClient.isDebug()) {
				throw new RPCException(-4, getExceptionStack(e), e);	
			}else {
				throw new RPCException(-4, e.getMessage());	
			}  
		} finally {
			// Closing the stream lets the connection go back to the pool; any failure to close is
			// ignored.
			if(inputStream!=null) {
				try {
					inputStream.close();
				} catch (Exception e) { 
				}
			}
		}
		
		return proxyImpl;
	} 
	/**
	 * Returns null when there is no entity. It wraps the content in a GZIPInputStream when any
	 * Content-Encoding element is gzip, compared without regard to case; otherwise it returns the
	 * raw content.
	 */
	private InputStream getResponseStream(HttpResponse response) throws IllegalStateException, IOException {
		 InputStream is = null;
         HttpEntity entity = response.getEntity();
         if (entity == null) {
            return null;
         }
         Header header = entity.getContentEncoding();
         if (header != null) {
            HeaderElement[] codecs = header.getElements();
            for (int i = 0; i < codecs.length; i++) {
               if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                  return new GZIPInputStream(entity.getContent());
               }
            }  
         }
         is = entity.getContent();
         return is;
	}

	/**
	 * Copies each field of every stored entry for this client's name into a BasicClientCookie. A
	 * missing storer or a null list adds nothing.
	 */
	private void loadCookies(AbstractHttpClient httpClient) {
		if(cookieStorer!=null) { 
			List<CookieData> dataList = cookieStorer.loadCookies(rpcClient.getName());
			if(dataList!=null) {
				for(CookieData cd:dataList) { 
		            BasicClientCookie basicClientCookie = new BasicClientCookie(cd.getName(),cd.getValue());
		            basicClientCookie.setComment(cd.getCookieComment());
		            basicClientCookie.setDomain(cd.getCookieDomain());
		            basicClientCookie.setExpiryDate(cd.getCookieExpiryDate());
		            basicClientCookie.setPath(cd.getCookiePath());
		            basicClientCookie.setSecure(cd.isSecure());
		            basicClientCookie.setVersion(cd.getCookieVersion()); 
		            httpClient.getCookieStore().addCookie(basicClientCookie);  
				}
			}
		}
		
	}

	private void saveCookies(HttpResponse response) {
		if(cookieStorer!=null) {
			// The store is rewritten only when the reply has a Set-Cookie header. The entries for
			// this client's name are deleted and replaced by a snapshot of every cookie in the
			// client's store, not only the new ones.
			Header header= response.getFirstHeader("Set-Cookie");
			if(header!=null) {
				// Locking on this keeps concurrent calls from interleaving the delete and the
				// save.
				synchronized (this) {
					cookieStorer.deleteCookies(rpcClient.getName());
					List<Cookie> cookies = ((AbstractHttpClient)httpClient).getCookieStore().getCookies();
					List<CookieData> dataList = new ArrayList<CookieData>(cookies.size());
					for(Cookie cookie:cookies) {
						CookieData cd = new CookieData();
						cd.setName(cookie.getName());
						cd.setCookieComment(cookie.getComment());
						cd.setCookieDomain(cookie.getDomain());
						cd.setCookieExpiryDate(cookie.getExpiryDate());
						cd.setCookiePath(cookie.getPath());
						cd.setCookieVersion(cookie.getVersion());
						cd.setSecure(cookie.isSecure());
						cd.setValue(cookie.getValue());
						dataList.add(cd);
					}
					cookieStorer.saveCookies(rpcClient.getName(),dataList);
				}
			} 
		} 
	}   
	/**
	 * Starts with e.toString(), then adds one "at [class,file,method,line]" line per frame,
	 * walking from the last frame to the first. Causes are not included, and null input returns
	 * null.
	 */
	public static String getExceptionStack(Throwable e) {
  	   String str = null;
  	   if(e!=null) {
  	   StackTraceElement[] element = e.getStackTrace();
  	   str = e.toString()+"\n";
  	   if(element !=null) {
  		   for(int i = element.length-1; i>=0;i--) { 
  	  			str +="at [";
  				str += element[i].getClassName()+",";
  				str += element[i].getFileName()+",";
  				str += element[i].getMethodName()+",";
  				str += element[i].getLineNumber()+"]\n";
  			} 
  	   }
  	   }
  	   return str;
     }	
	
	
	
	/**
	 * 获取java的cookiestore
	 */
	public CookieStore getCookieStore() {
		// Returns the client's live store, so any change affects later requests.
		return ((AbstractHttpClient)httpClient).getCookieStore();
	}
	public boolean hasInit() {
		return hasInit;
	}
	/**
	 * A null key or value is ignored, and an existing key is replaced.
	 */
	public void addHeader(String key, String value) {
		if(key!=null && value!=null) {
			headers.put(key, new BasicHeader(key,value));
		} 
	}
	/**
	 * Removing the content type or user agent also drops them from later requests, because init
	 * does not add them again.
	 */
	public void removeHader(String key) { 
		headers.remove(key); 
	}

}
