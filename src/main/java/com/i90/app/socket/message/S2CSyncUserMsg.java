/*
 * Sent after a flash-sale tap. It carries the user's current score and the amount charged for this
 * tap, as two independent ints.
 */
package com.i90.app.socket.message;

/**
 * 服务端同步用户积分 (用户点击秒杀后返回)
 */
@MessageEntity(id = MessageIdConst.ID_S2CSyncUserMsg)
public class S2CSyncUserMsg extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private int score;	// 用户当前积分
	private int cost;	// 本次秒杀扣除的积分

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}
}
