package com.i90.app.framework.rpc.client;

/**
 * 设备信息, 由 JSONRPClient.setDeviceInfo 以 JSON + Base64 放入 "device" 请求头。
 * 字段与 com.i90.app.model.DeviceInfo 相同 (os、osVer、name、oper、key、simInf)。
 */
public class DeviceInfo extends com.i90.app.model.DeviceInfo {
}
