/*
 * Tells clients that one flash-sale item has ended.
 */
package com.i90.app.socket.message;

/**
 * 秒杀结束
 */
@MessageEntity(id = MessageIdConst.ID_S2CSecKillClosedMsg)
public class S2CSecKillClosedMsg extends BaseMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * The property is named itemid here, not itemId as in the request messages, so serialized keys
	 * differ.
	 */
	private int itemid;	// 结束的秒杀项Id

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
}
