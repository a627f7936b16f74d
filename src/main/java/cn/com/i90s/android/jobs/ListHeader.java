/*
 * Drives the pull-down refresh header of a VLListView; it mirrors ListFooter, with refresh texts
 * and swapped arrow icons. Entering state 3 shows a spinning loading icon and calls Refresh with a
 * completion handler. Once the handler fires, a refreshed message appears after 200 ms and stays
 * for another 200 ms, after which the header resets to its pull prompt. Subclasses supply the
 * refresh work by overriding Refresh.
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

public class ListHeader extends VLListView.VLListHeader {
    private ImageView mImageView;
    private TextView mTextView;

    @Override
    public void onCreate(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.group_header_footer, root);
        mImageView = (ImageView) view.findViewById(R.id.headerFooterImage);
        mImageView.setImageResource(R.drawable.ic_header_pull);
        mTextView = (TextView) view.findViewById(R.id.headerFooterText);
        mTextView.setText("下拉可以刷新");
    }

    @Override
    public void onStateChanged(int from, int to) {
        // Going from 1 to 2 turns the arrow and offers release; going back from 2 to 1 restores
        // the pull prompt.
        if (from == 1 && to == 2) {
            mTextView.setText("释放立即刷新");
            mImageView.clearAnimation();
            mImageView.setImageResource(R.drawable.ic_header_push);
            VLAnimation.rotate(mImageView, 0, 180, 400);
        }
        if (from == 2 && to == 1) {
            mTextView.setText("下拉可以刷新");
            mImageView.clearAnimation();
            mImageView.setImageResource(R.drawable.ic_header_pull);
            VLAnimation.rotate(mImageView, -180, 0, 400);
        }
        if (to == 3) {
            mTextView.setText("刷新加载中..");
            mImageView.clearAnimation();
            mImageView.setImageResource(R.drawable.ic_header_loading);
            VLAnimation.rotate(mImageView, 1000);

            Refresh(new VLAsyncHandler<Object>(null, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    // Two chained 200 ms delays separate completion, the success display and the
                    // reset. The succeed flag is not checked, so the success text also appears
                    // after a failed refresh.
                    VLScheduler.instance.schedule(200, VLScheduler.THREAD_MAIN, new VLBlock() {
                        @Override
                        protected void process(boolean canceled) {
                            ListHeader.this.mTextView.setText("页面刷新成功");
                            ListHeader.this.mImageView.clearAnimation();
                            ListHeader.this.mImageView.setImageResource(R.drawable.ic_header_fresh);
                            VLScheduler.instance.schedule(200, VLScheduler.THREAD_MAIN, new VLBlock() {
                                @Override
                                protected void process(boolean canceled) {
                                    ListHeader.this.reset();
                                    ListHeader.this.mTextView.setText("下拉可以刷新");
                                    ListHeader.this.mImageView.clearAnimation();
                                    ListHeader.this.mImageView.setImageResource(R.drawable.ic_header_pull);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Subclasses perform the refresh here and must complete the handler. The empty default never
     * does, which leaves the header spinning in its loading state.
     */
    protected void Refresh(VLAsyncHandler<Object> vlAsyncHandler) {
    }
}
