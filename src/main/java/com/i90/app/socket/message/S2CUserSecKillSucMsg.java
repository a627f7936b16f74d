/*
 * Server-to-client message tagged with id 1004. It carries the same itemId, cd and tm fields as
 * the action broadcast, but holds the user as UserBaseViewInfo. Fields pass through unchanged.
 */
package com.i90.app.socket.message;

import com.i90.app.model.account.UserBaseViewInfo;

/**
 * 成功秒到时
 * 
 */
@MessageEntity(
	id=MessageIdConst.ID_S2CUserSecKillSucMsg
)
public class S2CUserSecKillSucMsg extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private int itemId;	// 秒杀项Id

    /**
     * Differs from the action broadcast, which uses SecSkillUser, so the two user types don't mix.
     */
    private UserBaseViewInfo user;

    private long cd;	// 服务端冷却时间

    private long tm; 	// 在秒杀队列中的积分

    public int getItemId() {
	return itemId;
    }

    public void setItemId(int itemId) {
	this.itemId = itemId;
    }

    public UserBaseViewInfo getUser() {
	return user;
    }

    public void setUser(UserBaseViewInfo user) {
	this.user = user;
    }

    public long getTm() {
	return tm;
    }

    public void setTm(long tm) {
	this.tm = tm;
    }

    public long getCd() {
	return cd;
    }

    public void setCd(long cd) {
	this.cd = cd;
    }

}
