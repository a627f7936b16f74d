package com.i90.app.model.account;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/*
0表无效
1表普通用户
2：天使
3：vip
4：骗子
5：官方
6：企业账号
7: 内部员工
8：SNS后台操作员
9：线下操作员
*/
@JsonDeserialize(using = UserTypeJsonDeserializer.class)
public enum UserType {

	/**
	 * The header's codes 0 to 9 match ordinal() in this order. JSON input is read through
	 * UserTypeJsonDeserializer.
	 */
	unknow,
	/**普通用户*/
	ordinary,
	/**天使**/
	angel,
	/**vip用户**/
	vip,
	/**骗子**/
	majia,
	/**官方**/
	Official,
	/**商户*/
	commercial,
	/**运营人员*/
	innerOper,
	/**SNS操作人员**/
	snsMan,
	/**线下运营**/
	offlineMan

}
