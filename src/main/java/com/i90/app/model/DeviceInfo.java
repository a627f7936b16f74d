/*
 * A mutable holder for a client device: platform, OS version, name, network operator, unique key
 * and SIM information, each with a plain getter and setter. The string fields start empty and the
 * operator starts as unknow. os has no default and stays null until set.
 */
package com.i90.app.model;

/**
 * 设备相关信息
 */
public class DeviceInfo {
    /// 终端平台类型：android/ios/winphone/xp/win7/win8/ubuntu/debian/other
    private DeviceOS os;
    /// 操作系统版本
    private String osVer = "";
    ///终端名称
    private String name = "";
    ///终端网络运营商
    private NetOperator oper = NetOperator.unknow;
    /// 终端唯一标识
    private String key = "";
    /// 终端SIM卡信息
    private String simInf = "";

    /**
     * May return null, since os is the only field without an initial value.
     */
    public DeviceOS getOs() {
        return os;
    }

    /**
     * Setters store the value as given, with no null or format check.
     */
    public void setOs(DeviceOS os) {
        this.os = os;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NetOperator getOper() {
        return oper;
    }

    public void setOper(NetOperator oper) {
        this.oper = oper;
    }

    public String getSimInf() {
        return simInf;
    }

    public void setSimInf(String simInf) {
        this.simInf = simInf;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
