/*
 * Shows the comments for one enterprise and handles every action taken on them. Pages of PAGE_SIZE
 * comments are loaded through CommentsModel by the list's pull-down header and load-more footer,
 * and refresh rebuilds the rows from the model's list. Row clicks reach onMessage as a
 * CommentsRow.ViewTag. The tag's action string decides what happens: open a user page, open the
 * detail screen, or ask for text through the reply bar and then post, reply or delete through the
 * model, redrawing on success. The fragment must be built with newInstance so that onCreate finds
 * its arguments.
 */
package cn.com.i90s.android.jobs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.OtherDataActivity;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

public class CommentsFragment extends VLFragment
{
	private static final int PAGE_SIZE = 10;
	private final static String KEY_ENTERPRISE_ID = "KEY_ENTERPRISE_ID";
	private final static String KEY_ENTERPRISE_NAME = "KEY_ENTERPRISE_NAME";

	/**
	 * Stores the enterprise id and name in the arguments Bundle. onCreate reads them without a
	 * null check, so a fragment created with the plain constructor fails there.
	 */
	public static CommentsFragment newInstance(int epId, String mEpname)
	{
		CommentsFragment fragment = new CommentsFragment();
		Bundle args = fragment.getArguments();
		if (args == null)
			args = new Bundle();
		args.putInt(KEY_ENTERPRISE_ID, epId);
		args.putString(KEY_ENTERPRISE_NAME, mEpname);
		fragment.setArguments(args);
		return fragment;
	}

	// model
	private CommentsModel	mCommentsModel;
	private LoginModel		mLoginModel;

	// data
	private int   mEnterpriseId;
	private String mEnterpriseName;

	// view
	private VLListView	mListView;

	private View mReplyBar;
	private View mReplyBtn;
	private EditText mReplyText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCommentsModel = getModel(CommentsModel.class);
		mLoginModel = getModel(LoginModel.class);
		
		Bundle args = getArguments();
		// A missing id reads as 0, which never matches a real enterprise in the cache check in
		// onVisible.
		mEnterpriseId = args.getInt(KEY_ENTERPRISE_ID);
		mEnterpriseName = args.getString(KEY_ENTERPRISE_NAME);

		// row click messages broadcast by CommentsRow
		registerMessageIds(18);
	}

	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View vContainer = inflater.inflate(R.layout.fragment_comments, container, false);

		mReplyBar = vContainer.findViewById(R.id.commentsReplyBar);
		mReplyText = (EditText) vContainer.findViewById(R.id.commentsReplyText);
		mReplyBtn = vContainer.findViewById(R.id.commentsReplyBtn);

		mListView = (VLListView) vContainer.findViewById(R.id.commentsList);
		mListView.listView().setDivider(null);
		// Both header and footer hand their handler to update. update signals it once the model
		// call returns, so the header or footer can end its own progress state. update shows no
		// occupy overlay for these calls.
		mListView.setListHeader(new ListHeader()
		{
			@Override
			protected void Refresh(VLAsyncHandler<Object> asyncHandler)
			{
				update(true, false, asyncHandler);
			}
		});
		mListView.setListFooter(new ListFooter()
		{
			@Override
			protected void LoadMore(VLAsyncHandler<Object> asyncHandler)
			{
				update(false, false, asyncHandler);
			}
		});

		return vContainer;
	}

	@Override
	protected void onVisible(boolean firstVisible)
	{
		super.onVisible(firstVisible);
		// Reuses the model's cached list only when it holds at least one comment for this same
		// enterprise. For example, coming back to enterprise 7 with 5 cached comments redraws with
		// no request, while a new enterprise or an empty cache fetches the first page behind the
		// loading overlay.
		if (mCommentsModel.getEnterprieId() == mEnterpriseId && mCommentsModel.getComments().size() != 0)
			refresh(2);
		else
			update(true, true, null);
		hideInput();
	}

	@Override
	protected void onInvisible()
	{
		super.onInvisible();
		hideInput();
	}

	/**
	 * isHeadMore chooses between reloading the first page (true) and appending the next page
	 * (false). showLoading covers the list with a spinning loading view until the reply arrives.
	 */
	private void update(final boolean isHeadMore, final boolean showLoading, final VLAsyncHandler<Object> asyncHandler)
	{
		if (showLoading)
		{
			View vOcupy = mListView.showOccupyView(R.layout.group_loading);
			View loadingImage = vOcupy.findViewById(R.id.loadingImage);
			VLAnimation.rotate(loadingImage, 1000);
		}
		mCommentsModel.commentsUpdate(mEnterpriseId, isHeadMore, PAGE_SIZE, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN)
		{
			@Override
			protected void handler(boolean success)
			{
				if (showLoading)
					mListView.hideOccupyView();
				refresh(isHeadMore ? 0 : 2);
				if (asyncHandler != null)
					asyncHandler.handlerSuccess();
			}
		});
	}

	/**
	 * Rebuilds every row from scratch out of the model's current list rather than patching rows.
	 * An empty result swaps in the empty-comments placeholder.
	 */
	private void refresh(int loadType)
	{
		mListView.dataClear();
		mListView.dataAddListTail(CommentsRow.class, mCommentsModel.getComments());
		mListView.dataCommit(loadType);
		if ( mListView.dataGetCount() == 0 ){
			mListView.showOccupyView(R.layout.group_comments_empty);
		}
	}
	
	/**
	 * Clears both text and hint so that the next prompt starts blank. It runs on every show and
	 * hide of the fragment and just before content is handed on.
	 */
	private void hideInput() {
		getVLActivity().hideKeyboardByIMM(mReplyText);
		mReplyText.setText("");
		mReplyText.setHint("");
		mReplyBar.setVisibility(View.GONE);
	}
	
	/**
	 * Each call replaces the send button's listener, so only the most recent prompt's handler ever
	 * receives text. The handler fires only for a logged-in user with non-blank text. Otherwise
	 * the bar stays open, either behind the login screen or after a toast.
	 */
	private void promptInput(String hint, final VLAsyncHandler<String> asyncHandler){
		mReplyBar.setVisibility(View.VISIBLE);
		mReplyBar.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		mReplyText.requestFocus();
		mReplyText.setHint(hint);
		mReplyText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
		getVLActivity().showKeyboardByIMM(mReplyText);
		
		mReplyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = mLoginModel.getUser();
				if ( user == null ){
					LoginActivity.startSelf(getActivity());
				}else{
					// The content is captured before hideInput, because hideInput empties the
					// field.
					String content = mReplyText.getText().toString().trim();
					if ( VLUtils.stringIsEmpty(content) ){
						I90Dialog.showToast(getActivity(), "请输入内容");
						return;
					}
					hideInput();
					if ( asyncHandler != null )
						asyncHandler.handlerSuccess(content);
				}
			}
		});
		
	}

	@Override
	public void onMessage(int msgId, Object msgObj)
	{
		// Each tag string compared here has to match one that CommentsRow attaches to a view.
		if (msgId == 18)
		{
			final CommentsRow.ViewTag tag = (CommentsRow.ViewTag)msgObj;
			if ( tag.mTag.equals("user")){
				// 点击头像，跳转到用户主页
				OtherDataActivity.startSelf(getActivity(), tag.mComment.getUid());
			}else if (tag.mTag.equals("ruser")){
				// 点击回复人，跳到用户主页
				OtherDataActivity.startSelf(getActivity(), tag.mReply.getUid());
			}else if (tag.mTag.equals("rruser")){
				// 点击被回复人，跳到用户主页
				OtherDataActivity.startSelf(getActivity(), tag.mReply.getRuid());
			}else if ( tag.mTag.equals("loadmore")){
				CommentsDetailActivity.startSelf(getActivity(), mEnterpriseId, tag.mComment.getId());
			}else if ( tag.mTag.equals("new")){ // 新发表企业吧
				// The lookup returns a user only when login, nickname and avatar checks pass;
				// otherwise nothing is posted.
				User user = I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请先登录再发表企业吧", "请先完善昵称和头像再发表企业吧");
				if ( user != null ){
					promptInput("发表" + mEnterpriseName + "的企业吧", new VLAsyncHandler<String>(getActivity(), VLScheduler.THREAD_MAIN){
						@Override
						protected void handler(boolean success) {
							if ( success ){
								String content = getParam();
								getVLActivity().showProgressDialog(null, "正在发送请求", false);
								// After a new post the first page is fetched again with the
								// overlay. Reply and delete actions below only redraw from the
								// model's current list, with no request.
								mCommentsModel.commentsNew(mEnterpriseId, content, "", -1.0, -1.0, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN, 1000) {
									@Override
									protected void handler(boolean success) {
										getVLActivity().hideProgressDialog();
										if ( !success ){
											getVLActivity().showToast(getStr());
										}else{
											getVLActivity().showToast("发表企业吧成功");
											update(true, true, null);
										}
									}
								});
							}
						}
					});
				}
			}else if ( tag.mTag.equals("rcontent")){ // 回复评论
				User user = I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请先登录后再发表回复", "请先完善昵称和头像才能发表回复");
				if ( user != null ){
					// When the tapped reply is the current user's own, the tap offers deletion
					// instead of opening a reply prompt.
					if ( tag.mReply.getUid() == user.getId() ){ // 说明是用户自己发表的，要删除自己的回复
						I90Dialog.showOkCancelDialog("是否删除此回复?", getActivity(), new VLResHandler(VLScheduler.THREAD_MAIN) {

							@Override
							protected void handler(boolean success) {
								if ( success ){
									getVLActivity().showProgressDialog(null,"正在发送请求。。", false);
									mCommentsModel.commentsReplyDelete(mEnterpriseId, tag.mComment, tag.mReply, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN){

										@Override
										protected void handler(boolean success) {
											getVLActivity().hideProgressDialog();
											if ( !success ){
												getVLActivity().showToast("删除我的回复出错:" + getStr());
											}else{
												getVLActivity().showToast("删除我的回复成功");
												refresh(2);
											}
										}
										
									});
								}
							}
							
						});
					}else{
						promptInput("回复" + tag.mReply.getUinf().getNickname() + "：", new VLAsyncHandler<String>(getActivity(), VLScheduler.THREAD_MAIN){
							@Override
							protected void handler(boolean success) {
								if ( success ){
									String content =  getParam();
									getVLActivity().showProgressDialog(null,"正在发送请求。。", false);
									// Passing the tapped reply makes this an answer to that reply.
									// The "content" branch below passes null to answer the comment
									// itself.
									mCommentsModel.commentsReply(tag.mComment, tag.mReply, content, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN) {

										@Override
										protected void handler(boolean success) {
											getVLActivity().hideProgressDialog();
											if ( !success){
												getVLActivity().showToast("发表回复出错:" + getStr());
											}else{
												getVLActivity().showToast("发表回复成功");
												refresh(2);
											}
										}
									});
								}
							}
						});
					}
				}
			}else if ( tag.mTag.equals("content")){
				User user = I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请先登录后再发表回复", "请先完善昵称和头像才能发表回复");
				if ( user == null )
					return;
				promptInput("回复楼主：", new VLAsyncHandler<String>(getActivity(), VLScheduler.THREAD_MAIN){
					@Override
					protected void handler(boolean success) {
						if ( success ){
							String content =  getParam();
							getVLActivity().showProgressDialog(null,"正在发送请求", false);
							mCommentsModel.commentsReply(tag.mComment, null, content, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN) {

								@Override
								protected void handler(boolean success) {
									getVLActivity().hideProgressDialog();
									if ( !success ){
										getVLActivity().showToast("回复出错 :" + getStr());
									}else{
										getVLActivity().showToast("回复成功");
										refresh(2);
									}
								}
								
							});
						}
					}
				});
				
			}else if ( tag.mTag.equals("delcomment")){
				// Deleting needs only a login, not a nickname or avatar. It silently does nothing
				// unless the comment's uid equals the user's id.
				User user = I90Common.assertUserLogin(getVLActivity(), "请先登录再执行删除操作");
				if ( user == null  ||  user.getId() != tag.mComment.getUid()  )
					return;
				I90Dialog.showOkCancelDialog("确认删除此评论吗?", getActivity(),new VLResHandler() {
					
					@Override
					protected void handler(boolean success) {
						if ( success ){
							getVLActivity().showProgressDialog(null, "正在发送请求", false);
							mCommentsModel.commentsDelete(mEnterpriseId, tag.mComment, new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN){

								@Override
								protected void handler(boolean success) {
									getVLActivity().hideProgressDialog();
									if ( !success ){
										getVLActivity().showToast("删除失败:" + getStr());
									}else{
										getVLActivity().showToast("删除成功");
										refresh(2);
									}
								}
								
							});
						}
						
					}
				});
			}
		}
	}
}
