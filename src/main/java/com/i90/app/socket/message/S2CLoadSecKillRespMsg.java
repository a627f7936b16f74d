/*
 * A server reply carrying the list of flash-sale items. The list is null until set.
 */
package com.i90.app.socket.message;

import java.util.List;

/**
 * 服务器返回秒杀数据
 */
@MessageEntity(id = MessageIdConst.ID_S2CLoadSecKillRespMsg)
public class S2CLoadSecKillRespMsg extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private List<SecSkillItem> items;

	public List<SecSkillItem> getItems() {
		return items;
	}

	public void setItems(List<SecSkillItem> items) {
		this.items = items;
	}
}
