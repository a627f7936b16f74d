/*
 * Holds the numeric ids for socket messages, which classes reference through @MessageEntity. The
 * ids run from 1001 to 1010 and each value appears once. The C2S and S2C prefixes mark direction,
 * as the comments note. The message classes shown here use 1003, 1004 and 1010.
 */
package com.i90.app.socket.message;

public class MessageIdConst {

    //C＃表示client to server
    //S#表示server to client
    public static final int ID_C2SLoadSecKillReqMsg = 1001;				//客户端请求秒杀数据
    public static final int ID_S2CLoadSecKillRespMsg = 1002;			//服务器返回秒杀数据
    public static final int ID_S2CUserSecKillActionMsg = 1003;			//用户进行秒杀动作的广播
    public static final int ID_S2CUserSecKillSucMsg = 1004;				//当前用户秒杀成功返回
    public static final int ID_C2SUserClickSecKillMsg = 1005;			//用户点击了秒杀
    public static final int ID_C2SLoginSecKillServMsg = 1006;			//用户进行秒杀服务器登录(只有用户点击秒杀的时候才需要)
    public static final int ID_S2CSyncUserMsg = 1007;					//服务端同步用户
    public static final int ID_S2CLoginSecKillServSucMsg = 1008;		//服务端发送用户登录秒杀服务器成功
    public static final int ID_S2CSecKillClosedMsg = 1009;				//秒杀结束
    public static final int ID_C2SLeaveSecKillMsg = 1010;				//用户点击退出秒杀
}
