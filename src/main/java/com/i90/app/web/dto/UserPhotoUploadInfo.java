/*
 * Request body that reports the path of a photo already uploaded for the user's album.
 */
package com.i90.app.web.dto;

/**
 * 相册照片的上传信息。
 */
public class UserPhotoUploadInfo {

	/** 已上传照片的路径 */
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
