/*
 * Draws one reply in the message list, showing the replier, the time, the reply text and a preview
 * of the post it belongs to. The post comes from a LongSparseArray that MessageListActivity puts
 * on the list view's tag, looked up by the reply's fid. onViewCreate builds a ViewHolder and sets
 * it as the tag of the row, head image and post picture. onViewUpdate stores the current reply and
 * post on that holder, so onClick can tell which view was tapped and act on the row's current
 * data.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90DateFormat;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.mine.OtherDataActivity;

import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLRoundImageView;

import java.util.ArrayList;

public class MessageCell implements VLListView.VLListViewType<ForumReply>, View.OnClickListener {
    /**
     * Besides the child views, the holder keeps the row's current reply and post so the click
     * handler can use them.
     */
    static class ViewHolder {
        VLRoundImageView headView;
        TextView name;
        Context mContext;
        TextView content;
        ImageView img_like;
        TextView time;
        TextView srcmsg;
        ImageView srcpic;
        View line;
        View mView;
        ForumReply mReply;
        ForumMessage mMessage;
    }

    /**
     * The shared image loader is taken from the application-wide model when each cell object is
     * created.
     */
    private I90ImageLoaderModel mImageLoaderModel = VLApplication.instance().getModel(I90ImageLoaderModel.class);

    @Override
    public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, ForumReply data) {
        View view = inflater.inflate(R.layout.cell_message, parent, false);
        ViewHolder viewHolder = new ViewHolder();

    	viewHolder.mContext = listView.getContext();
        viewHolder.headView = (VLRoundImageView) view.findViewById(R.id.headview);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
    	viewHolder.content = (TextView) view.findViewById(R.id.content);
        viewHolder.img_like = (ImageView) view.findViewById(R.id.img_like);
    	viewHolder.time = (TextView) view.findViewById(R.id.time);
    	viewHolder.srcmsg = (TextView) view.findViewById(R.id.srcmsg);
    	viewHolder.srcpic = (ImageView) view.findViewById(R.id.srcpic);
    	viewHolder.line = view.findViewById(R.id.line);
    	viewHolder.mView = view;
    	viewHolder.mView.setTag(viewHolder);
    	viewHolder.mView.setOnClickListener(this);
    	// The row, the picture and the head image all share the same holder tag. onClick tells
    	// them apart by comparing references.
    	viewHolder.srcpic.setTag(viewHolder);
    	viewHolder.srcpic.setOnClickListener(this);
        viewHolder.headView.setTag(viewHolder);
        viewHolder.headView.setOnClickListener(this);
        view.setTag(viewHolder);
        return view;
    }

	@Override
	public void onViewUpdate(VLListView listView, int position, View view, ForumReply data, Object id) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The map is shared with MessageListActivity, which fills it from each page before that
        // page's replies are added.
        final LongSparseArray<ForumMessage> forumMap = (LongSparseArray<ForumMessage>) listView.getTag();

		viewHolder.mContext = listView.getContext();
		// This is null when no page has delivered the post for this fid; the source-post area is
		// then hidden.
		viewHolder.mMessage = forumMap.get(data.getFid());
		viewHolder.mReply = data;

		if (viewHolder.mReply.getUinf() != null) {
			mImageLoaderModel.renderShareImage(viewHolder.mReply.getUinf().getHeadIconUrl(), "@!user-icon-mini", viewHolder.headView);
		}

		if (viewHolder.mReply.getUinf() != null && viewHolder.mReply.getUinf().getNickname() != null) {
			viewHolder.name.setText(viewHolder.mReply.getUinf().getNickname());
		}

		if (viewHolder.mReply.getCtime() != null) {
			viewHolder.time.setText(I90DateFormat.i90TimeFormat(viewHolder.mReply.getCtime().getTime()));
		}

		// A reply with no text is shown as a like icon instead of text.
		if (viewHolder.mReply.getMsg() != null && viewHolder.mReply.getMsg().length() > 0) {
			viewHolder.content.setText(viewHolder.mReply.getMsg());
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.img_like.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.content.setVisibility(View.INVISIBLE);
			viewHolder.img_like.setVisibility(View.VISIBLE);
		}

		// Both preview views are hidden first, so a reused row whose post is missing shows no old
		// preview.
		viewHolder.srcpic.setVisibility(View.INVISIBLE);
		viewHolder.srcmsg.setVisibility(View.INVISIBLE);
		if (viewHolder.mMessage != null) {
			// Only the first picture of the post is used for the thumbnail. Posts without pictures
			// show their text instead.
			if (viewHolder.mMessage.getPicPaths() != null && viewHolder.mMessage.getPicPaths().size() > 0) {
				// TODO!!!message 配图格式，url风格，使用那种?
				mImageLoaderModel.renderSnsImage(viewHolder.mMessage.getPicPaths().get(0), "", viewHolder.srcpic);
				viewHolder.srcpic.setVisibility(View.VISIBLE);
				viewHolder.srcmsg.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.srcmsg.setVisibility(View.VISIBLE);
				viewHolder.srcpic.setVisibility(View.INVISIBLE);
				viewHolder.srcmsg.setText(viewHolder.mMessage.getMsg());
			}
        }		
	}

	@Override
	public void onClick(View view) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (view == viewHolder.mView) {
			// A row tap opens the post only if the map had it. DetailActivity then takes the
			// message-page path with the whole message.
			if (viewHolder.mMessage != null) {
                DetailActivity.startSelf(viewHolder.mContext, viewHolder.mMessage, DetailActivity.DISPLAY_TELL_MESS_DETAIL);
			}
		} else if (view == viewHolder.headView) {
			if (viewHolder.mReply != null && viewHolder.mReply.getUinf() != null) {
                OtherDataActivity.startSelf(viewHolder.mContext, viewHolder.mReply.getUinf().getId());
			}
		} else if (view == viewHolder.srcpic) {
			if (viewHolder.mMessage != null && viewHolder.mMessage.getPicPaths() != null && viewHolder.mMessage.getPicPaths().size() > 0) {
                // The cast needs getPicPaths to return an ArrayList.
                IntroImageActivity.startSelf(viewHolder.mContext, (ArrayList<String>) viewHolder.mMessage.getPicPaths(), 0, 2);
            }
		}
	}
}
