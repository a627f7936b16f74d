/*
 * Holds one push log entry as a BaseModel: its PushType, a message, correlation and attachment
 * strings, an operator id, a boolean result and a receiving range string. It only stores values,
 * and each getter returns exactly what its setter was given. Every reference field starts null,
 * the two ints start at 0 and result starts false.
 */
package com.i90.app.model.manager;

import com.i90.app.model.BaseModel;
import com.i90.app.model.annotation.IdGenerationType;
import com.i90.app.model.annotation.JdbcId;

public class ManagerPushLog extends BaseModel {

    private static final long serialVersionUID = 1L;
    @JdbcId(strategy = IdGenerationType.DB_AUTO)
    private int id;
    /**
     * Stays null until setType runs; PushType.unknow is not applied as a default.
     */
    private PushType type;
    private String msg;
    private String correlationInfo;
    private String attachMsg;
    private int operId;
    private boolean result;
    
    /**
     * Kept as a free-form string; nothing here checks its format.
     */
    private String receivingRange;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public PushType getType() {
	return type;
    }

    public String getMsg() {
	return msg;
    }

    public void setMsg(String msg) {
	this.msg = msg;
    }

    public String getCorrelationInfo() {
	return correlationInfo;
    }

    public void setCorrelationInfo(String correlationInfo) {
	this.correlationInfo = correlationInfo;
    }

    public void setType(PushType type) {
	this.type = type;
    }

    public String getAttachMsg() {
	return attachMsg;
    }

    public void setAttachMsg(String attachMsg) {
	this.attachMsg = attachMsg;
    }

    public int getOperId() {
	return operId;
    }

    public void setOperId(int operId) {
	this.operId = operId;
    }

    public boolean getResult() {
	return result;
    }

    public void setResult(boolean result) {
	this.result = result;
    }

    public String getReceivingRange() {
        return receivingRange;
    }

    public void setReceivingRange(String receivingRange) {
        this.receivingRange = receivingRange;
    }

}
