/*
 * Holds one entry of the list kept by LastMinuteModel: the server item, the user last attached to
 * it, and a countdown value, each read and replaced through getters and setters.
 */
package cn.com.i90s.android.lastminute.model;

import com.i90.app.socket.message.SecSkillItem;
import com.i90.app.socket.message.SecSkillUser;

public class LastMinuteItem {

	SecSkillItem mSecSkillItem;
	SecSkillUser mSecSkillUser;
	/**
	 * Filled from the item's cd on load and from each action message's cd; LastMinuteModel also
	 * writes it directly.
	 */
	long  mDownTime;
	
	public SecSkillUser getSecSkillUser() {
		return mSecSkillUser;
	}

	public void setSecSkillUser(SecSkillUser mSecSkillUser) {
		this.mSecSkillUser = mSecSkillUser;
	}

	public SecSkillItem getSecSkillItem() {
		return mSecSkillItem;
	}

	public void setSecSkillItem(SecSkillItem mSecSkillItem) {
		this.mSecSkillItem = mSecSkillItem;
	}
	
	public long getDownTime() {
		return mDownTime;
	}

	public void setDownTime(long mDownTime) {
		this.mDownTime = mDownTime;
	}
	
}
