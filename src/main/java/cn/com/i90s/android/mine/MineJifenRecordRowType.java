/*
 * Renders one UserScoreLog as a list row with its creation time, a message and a signed amount.
 * onViewCreate inflates the row and stores a ViewHolder as the view's tag; onViewUpdate reads that
 * tag and fills the texts. The amount's sign follows the log type, minus for cost and plus for
 * got, while its colour and unit follow the score type, 积分 for common and 元 for bussiness.
 */
package cn.com.i90s.android.mine;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.model.account.UserScoreLog;
import com.i90.app.model.account.UserScoreLogType;
import com.i90.app.model.account.UserScoreType;
import com.brarario.android.vl.VLListView;

import java.text.SimpleDateFormat;

public class MineJifenRecordRowType implements VLListView.VLListViewType<UserScoreLog> {

	/**
	 * Created in onViewCreate and read in onViewUpdate, so an update relies on create having run
	 * on this instance; the pattern puts two spaces between date and time.
	 */
	public SimpleDateFormat mSdf;

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onViewCreate(VLListView listView,
			int position, LayoutInflater inflater, ViewGroup parent,
			UserScoreLog data) {
		ViewHolder holder = new ViewHolder();
		mSdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		View view = inflater.inflate(R.layout.group_mine_row_jifen_record,
				parent, false);
		holder.mMineJifenRecordTime = (TextView) view
				.findViewById(R.id.mineJifenRecordTime);
		holder.mineJifenRecordDesc = (TextView) view
				.findViewById(R.id.mineJifenRecordDesc);
		holder.mMineJifenRecordJifen = (TextView) view
				.findViewById(R.id.mineJifenRecordJifen);
		view.setTag(holder);
		return view;
	}

	@Override
	public void onViewUpdate(final VLListView listView,
			int position, View view, final UserScoreLog data, Object listener) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.mMineJifenRecordTime.setText(mSdf.format(data
				.getCtime()));
		// The part after "##" is shown as a smaller grey detail
		String[] prinStrings = data.getMessage().split("##");
		// Only the first two parts are used, e.g. "A##B" becomes "A", two spaces, then a small
		// grey "B"; a message without "##" is shown as plain text.
		if (prinStrings.length > 1) {
			holder.mineJifenRecordDesc.setText(Html.fromHtml((prinStrings[0]
					+ "  " + "<font color='#999999' ><small>" + prinStrings[1] + "</small></font>")));
		} else {
			holder.mineJifenRecordDesc.setText(prinStrings[0]);
		}
		// A score type or log type outside these cases leaves the amount text and colour as they
		// were.
		if (data.getScoreType().equals(UserScoreType.common)) {
			if (data.getLogType().equals(UserScoreLogType.cost)) {
				holder.mMineJifenRecordJifen.setTextColor(-0x4A36F1);
				holder.mMineJifenRecordJifen.setText("-"+data.getScore() + " 积分");
			} else if(data.getLogType().equals(UserScoreLogType.got)) {
				holder.mMineJifenRecordJifen.setTextColor(-0x8AE4);
				holder.mMineJifenRecordJifen.setText("+"+data.getScore() + " 积分");
			}
		} else if(data.getScoreType().equals(UserScoreType.bussiness)) {
			if (data.getLogType().equals(UserScoreLogType.cost)) {
				holder.mMineJifenRecordJifen.setTextColor(-0xFF669A);
				holder.mMineJifenRecordJifen.setText("-"+data.getScore() + " 元");
			} else if(data.getLogType().equals(UserScoreLogType.got)) {
				holder.mMineJifenRecordJifen.setTextColor(-0xE22620);
				holder.mMineJifenRecordJifen.setText("+"+data.getScore() + " 元");
			}
		}
	}

	/**
	 * Caches the three lookups so each update skips findViewById.
	 */
	private static class ViewHolder {
		public TextView mMineJifenRecordTime;
		public TextView mMineJifenRecordJifen;
		public TextView mineJifenRecordDesc;
	}

}
