/*
 * A client message sent when a user taps a flash-sale item. It is bound by @MessageEntity and
 * carries the item id.
 */
package com.i90.app.socket.message;

/**
 * 用户点击了秒杀
 */
@MessageEntity(id = MessageIdConst.ID_C2SUserClickSecKillMsg)
public class C2SUserClickSecKillMsg extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private int itemId;	// 秒杀项Id

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
}
