/*
 * Declares personal-centre calls. They read and update the User, bind a phone in two steps, check
 * the old password and then change it, page applied and stored jobs, and remove either kind. They
 * also list, add, delete and replace photos and manage tag names. None of the methods takes a user
 * id.
 */
package com.i90.app.web.handler.api;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.web.dto.SearchJobResult;
import com.i90.app.web.dto.UserPhotoUploadInfo;

import java.util.List;
import java.util.Map;

/**
 * 个人中心以及用户属性相关接口。
 */
public interface UserHandler {
	
	public User getUser();
	
	/**
	 * @deprecated 已废弃
	 */
	@Deprecated
	public String updateStringProperty(Map<String,String> properties);
	/**
	 * @deprecated 已废弃
	 */
	@Deprecated
	public String updateNumberProperty(Map<String,Number> properties);
	
	public User updateUser(User user);
	
	/**
	 * 中国大陆电话绑定第1步。
	 */
	public String bindTel1(String tel);
	
	/**
	 * 中国大陆电话绑定第2步。
	 */
	public boolean bindTel2(String code);
	
	/**
	 * 用户密码更改，验证旧密码是否正确。
	 */
	public boolean checkPwd(String thashedPwd);
	
	/**
	 * 用户密码更改第2步。
	 */
	public boolean modifyPwd(String thashedPwd);
	
	/**
	 * Pages by start and size and returns the same SearchJobResult type that JobHandler.search
	 * returns.
	 */
	public SearchJobResult getApplyJobs(int start, int size);
	
	public SearchJobResult getStoredJobs(int start, int size);
	
	public boolean delStoredJob(long jobId);
	
	public boolean delApplyJob(long jobId);

	public List<UserPhoto> getPhotoList();

	public UserPhoto addPhoto(UserPhotoUploadInfo photo);

	public boolean deletePhoto(long id);

	/**
	 * Takes the id of the existing photo plus the new upload info, and returns the resulting
	 * UserPhoto.
	 */
	public UserPhoto replacePhoto(long pid, UserPhotoUploadInfo photo);

	public String updateTagName(String tagName);

	public List<String> getTagNameList();

}
