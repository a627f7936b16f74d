/*
 * A client request for flash-sale data, bound to its message id through @MessageEntity. It carries
 * one item id.
 */
package com.i90.app.socket.message;

/**
 * 客户端请求秒杀数据
 */
@MessageEntity(id = MessageIdConst.ID_C2SLoadSecKillReqMsg)
public class C2SLoadSecKillReqMsg extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private int itemId;	// 0 表示请求全部秒杀项

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
}
