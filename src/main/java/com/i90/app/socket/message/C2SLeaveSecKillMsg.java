/*
 * Client-to-server message tagged with id 1010 that carries a single int field, tm.
 */
package com.i90.app.socket.message;

/**
 * 哪个秒杀
 * 
 */

@MessageEntity(id = MessageIdConst.ID_C2SLeaveSecKillMsg)
public class C2SLeaveSecKillMsg extends BaseMessage {

    private static final long serialVersionUID = 1L;
    private int tm;

    public int getTm() {
	return tm;
    }

    public void setTm(int tm) {
	this.tm = tm;
    }

}
