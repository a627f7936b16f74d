/*
 * Drives the pull-up load-more footer of a VLListView. onStateChanged swaps the footer's text,
 * icon and rotation as the list reports state changes, and on entering state 3 it calls LoadMore
 * with a completion handler. When that handler fires, the footer waits 300 ms, then resets and
 * shows its idle prompt again. Subclasses supply the loading work by overriding LoadMore.
 */
package cn.com.i90s.android.jobs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

public class ListFooter extends VLListView.VLListFooter {

    private ImageView mImageView;
    private TextView mTextView;

    @Override
    public void onCreate(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.group_header_footer, root);
        mImageView = (ImageView) view.findViewById(R.id.headerFooterImage);
        mImageView.setImageResource(R.drawable.ic_header_push);
        mTextView = (TextView) view.findViewById(R.id.headerFooterText);
        mTextView.setText("上拉加载更多");
    }

    @Override
    public void onStateChanged(int from, int to) {
        // Going from 1 to 2 turns the arrow 180 degrees and shows the release prompt; going from 2
        // to 1 turns it back.
        if (from == 1 && to == 2) {
            mTextView.setText("释放加载更多");
            mImageView.clearAnimation();
            mImageView.setImageResource(R.drawable.ic_header_pull);
            VLAnimation.rotate(mImageView, 0, 180, 400);
        }
        if (from == 2 && to == 1) {
            mTextView.setText("上拉加载更多");
            mImageView.clearAnimation();
            mImageView.setImageResource(R.drawable.ic_header_push);
            VLAnimation.rotate(mImageView, -180, 0, 400);
        }
        if (to == 3) {
            mTextView.setText("加载更多中..");
            mImageView.clearAnimation();
            mImageView.setImageResource(R.drawable.ic_header_loading);
            VLAnimation.rotate(mImageView, 1000);

            // The succeed flag is not checked, so success and failure lead to the same reset.
            LoadMore(new VLAsyncHandler<Object>(null, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    VLScheduler.instance.schedule(300, VLScheduler.THREAD_MAIN, new VLBlock() {
                        @Override
                        protected void process(boolean canceled) {
                            reset();
                            mTextView.setText("上拉加载更多");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_push);
                        }
                    });
                }
            });
        }
    }

    /**
     * The default body never calls the handler, which leaves the footer in its loading state. An
     * override must eventually complete the handler for the footer to reset.
     */
    protected void LoadMore(VLAsyncHandler<Object> vlAsyncHandler) {
    }
}
