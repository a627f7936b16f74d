package com.i90.app.model;

/**
 * App 版本更新方式: none 无需更新, optional 可选更新, force 强制更新
 */
public enum AppVerionUpdateType {
	unknow, none, optional, force
}
