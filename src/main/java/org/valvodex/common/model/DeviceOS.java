package org.valvodex.common.model;

/**
 * 终端平台类型
 */
public enum DeviceOS {
	android,	///< Android手机,Pad
	ios,		///< iPhone,iPad
	winphone,	///< Windows Phone
	xp,		///< Windows XP
	win7,		///< Windows 7
	win8,		///< Windows 8
	ubuntu,		///< Ubuntu
	debian,		///< Debian
	other,		///< 其他平台,未指定平台
}
