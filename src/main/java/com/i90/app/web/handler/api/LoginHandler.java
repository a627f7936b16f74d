/*
 * Declares registration and sign-in calls: password login returning a User or a String, two-step
 * phone registration, a two-step password reset, SMS resend, and client config lookup. It also
 * covers third-party login, SMS and phone binding. Password parameters are the thashedPwd values
 * the method docs describe as already hashed.
 */
package com.i90.app.web.handler.api;

import com.i90.app.model.account.User;
import com.i90.app.web.dto.AppClientConfig;
import com.i90.app.web.dto.ThirdpartLoginResult;
import com.i90.app.web.dto.ThirdpartyBindResult;
import com.i90.app.web.dto.ThirdpartyUserInfo;

/**
 * 注册、登陆相关应用接口。
 */
public interface LoginHandler {
	
	public User login(String userName, String thashedPwd);
	
	public String login2(String userName, String thashedPwd);
	
	/**
	 * Takes only a phone number; register2 then takes a code and the hashed password, while
	 * register2WithCode takes all three at once.
	 */
	public String register1(String tel);
	
	/**
	 * 中国大陆用户使用手机号注册。
	 */
	public User register2(String code, String thashedPwd);
	
	/**
	 * 中国大陆用户使用code注册。
	 */
	public User register2WithCode(String tel, String thashedPwd, String code);
	
	public AppClientConfig getConfig(String cid);
	
	public String resendSMS();
	
	/**
	 * 重设密码第1步。
	 * @param tel 　中国大陆用户且手机号码已注册。
	 */
	public String resetPwd1(String tel);
	
	/**
	 * 重设密码第2步。
	 * @param code 手机短信验证码
	 * @param thashedPwd 哈希加密后的用户密码
	 */
	public String resetPwd2(String code, String thashedPwd);

	public ThirdpartLoginResult thirdpartLogin(ThirdpartyUserInfo user);
	
	/**
	 * Has exactly the same parameter and return types as thirdpartLogin.
	 */
	public ThirdpartLoginResult thirdpartyLogin(ThirdpartyUserInfo user);

	public String thirdpartySendSMS(String tel);

	public ThirdpartyBindResult thirdpartyBind(String code);

}
