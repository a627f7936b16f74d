/*
 * Lists the users who liked one post. startSelf passes only the post's id, and onCreate reads it
 * back and calls loadPraises. loadPraises asks TalkModel for the likers and, on the main thread,
 * refills the list with one PraiseCell row per reply. On failure a load-failed view covers the
 * list, and tapping its image runs loadPraises again. PraiseCell inflates each row once and keeps
 * its views in a ViewHolder tag, so onViewUpdate only rebinds them.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.mine.OtherDataActivity;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.List;

/**
 * 赞过的人: every user who liked one post (TalkModel.getAllPraise), tap a row for that user's
 * page.
 */
public class SnsAllPraiseActivity extends I90Activity {
	/**
	 * Extra that carries the post's id from startSelf to onCreate.
	 */
	private static final String KEY_TELL_ID = "tellId";

	private VLListView mListView;
	private long mTellId;

	/**
	 * From a post list or the detail screen; the likers are loaded by the post's id alone, so the
	 * list the post came from (type, channelId) needs no further handling here.
	 */
	public static void startSelf(Context context, ForumMessage tell, SnsTellDetailFragment.ParentType type, int channelId) {
		startSelf(context, tell);
	}

	public static void startSelf(Context context, ForumMessage tell) {
		Intent intent = new Intent(context, SnsAllPraiseActivity.class);
		intent.putExtra(KEY_TELL_ID, tell.getId());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snsallpraise);
		// A missing extra gives id 0, which is still sent to TalkModel.
		mTellId = getIntent().getLongExtra(KEY_TELL_ID, 0);

		VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.titleBar);
		I90TitleBar.init(titleBar, "赞过的人");
		I90TitleBar.setLeftReturn(titleBar, this);

		mListView = (VLListView) findViewById(R.id.mlistview);
		loadPraises();
	}

	private void loadPraises() {
		showProgressDialog(null, null, false);
		getModel(TalkModel.class).getAllPraise(mTellId, new VLAsyncHandler<List<ForumReply>>(this, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				// Both outcomes first drop the dialog and any earlier load-failed view, so a retry
				// that succeeds shows the list again.
				hideProgressDialog();
				mListView.hideOccupyView();
				if (succeed) {
					// The list is cleared before adding, so a retry never duplicates rows; a null
					// result commits an empty list.
					mListView.dataClear();
					List<ForumReply> praises = getParam();
					if (praises != null) {
						mListView.dataAddListTail(PraiseCell.class, praises);
					}
					mListView.dataCommit(0);
				} else {
					showToast("联网失败，请检查网络");
					// 失败时点图重试
					mListView.showOccupyView(R.layout.group_loadfailed).findViewById(R.id.loadfailedImage).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadPraises();
						}
					});
				}
			}
		});
	}

	/**
	 * One liker: avatar and nickname.
	 */
	public static class PraiseCell implements VLListView.VLListViewType<ForumReply> {

		@Override
		public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, ForumReply data) {
			View view = inflater.inflate(R.layout.cell_likereply, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.head = (ImageView) view.findViewById(R.id.headview);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
			return view;
		}

		@Override
		public void onViewUpdate(final VLListView listView, int position, View view, ForumReply data, Object param) {
			ViewHolder holder = (ViewHolder) view.getTag();
			final UserBaseViewInfo uinf = data.getUinf();
			// Rows are reused, so a reply without user info must also blank the name, the avatar
			// and the click listener left over from the row's previous data.
			if (uinf == null) {
				holder.name.setText("");
				holder.head.setImageDrawable(null);
				view.setOnClickListener(null);
				return;
			}
			holder.name.setText(VLUtils.V(uinf.getNickname()));
			((I90Activity) listView.getContext()).getModel(I90ImageLoaderModel.class).renderShareImage(uinf.getHeadIconUrl(), "@!user-icon-mini", holder.head);
			// The listener captures this row's current uinf, so a tap opens the user the row shows
			// now; isReClick drops repeated taps.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						OtherDataActivity.startSelf(listView.getContext(), uinf.getId());
					}
				}
			});
		}

		static class ViewHolder {
			ImageView head;
			TextView name;
		}
	}
}
