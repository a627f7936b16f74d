/*
 * Receives LinkModel's link state transitions and the incoming messages it forwards.
 */
package cn.com.i90s.android.lastminute.link;

public interface LinkListener {

	public void onLinkStateChanged(int oldState, int newState);

	public void onLinkProtoRecv(LinkProto linkProto);

}
