/*
 * Shows a pull-to-refresh list of forum replies fetched through MineAboutModel, one MessageCell
 * row per reply. update reloads the newest 200 replies and replaces all rows. loadMoreData appends
 * the next page, keyed by the id of the last row. Each result also carries a map of forum messages
 * by id; it is copied into a LongSparseArray kept as the list view's tag, and later pages merge
 * into it. A first load covers the list with a loading view, and a failed first load shows a retry
 * view.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.moments.MessageCell;

import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.Map;

public class MineAboutMeMomentsFragment extends VLFragment {

    /**
     * Obtained in onCreateContent before any load starts; update and loadMoreData both depend on
     * it being set.
     */
    private MineAboutModel mModel;
    private VLListView msglistView;
    private View emptyView;

    public static MineAboutMeMomentsFragment newInstance() {
        MineAboutMeMomentsFragment fragment = new MineAboutMeMomentsFragment();
        return fragment;
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_messagelist, container, false);
        mModel = getModel(MineAboutModel.class);

        msglistView = (VLListView) root.findViewById(R.id.msglistView);
        // Inflated against the inner list for layout parameters but not attached; it becomes the
        // empty view only after the first successful load, so no empty state shows while loading
        // or after a failure.
        emptyView = inflater.inflate(R.layout.group_comments_empty, msglistView.listView(), false);
        VLTitleBar titleBar = (VLTitleBar) root.findViewById(R.id.titleBar);
        titleBar.setVisibility(View.GONE);
        msglistView.listView().setDivider(null);

        // A pull-to-refresh reloads the first page without the loading overlay and passes the
        // header's handler, which update always finishes.
        msglistView.setListHeader(new ListHeader() {
            @Override
            protected void Refresh(VLAsyncHandler<Object> handler) {
                super.Refresh(handler);
                update(false, handler);
            }
        });

        // The footer's handler is passed on so loadMoreData can finish it on every path, including
        // when nothing is requested.
        msglistView.setListFooter(new ListFooter() {
            @Override
            protected void LoadMore(VLAsyncHandler<Object> handler) {
                super.LoadMore(handler);
                loadMoreData(handler);
            }
        });

        // First load: the overlay is shown, and there is no header or footer handler to finish.
        update(true, null);

        return root;
    }

    /**
     * isFirst decides whether the loading overlay and the retry view are used. A failed refresh or
     * reappearance (isFirst false) leaves the current rows untouched and only finishes the
     * handler.
     */
    protected void update(final boolean isFirst, final VLAsyncHandler<Object> handler) {
        if (isFirst)
            msglistView.showOccupyView(R.layout.group_loading_transparent);

        // A max id of -1 asks for the newest replies; MineAboutModel.getMessageList turns any
        // negative id or Long.MAX_VALUE into -1 anyway.
        mModel.getMessageList(-1L, 200, new VLAsyncHandler<AboutmeForumReplyResult>(getActivity(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (isFirst) {
                        msglistView.hideOccupyView();
                        View loadfailedView = showView(R.layout.group_loadfailed);
                        View loadfailedImage = loadfailedView.findViewById(R.id.loadfailedImage);
                        loadfailedImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores repeated taps on the retry image, so that only one
                                // reload starts.
                                if (VLUtils.isReClick(v))
                                    return;

                                // The failure view is removed first, then the load is retried as a
                                // first load so the overlay comes back.
                                hideView(R.layout.group_loadfailed);
                                update(true, null);
                            }
                        });
                    }
                } else {
                    // Skips setEmptyView once the empty view already has a parent, so repeated
                    // refreshes do not attach it again.
                    if(emptyView.getParent() == null){
                        msglistView.setEmptyView(emptyView);
                    }
                    // Rows are cleared before adding, so a successful refresh replaces the list
                    // rather than extending it.
                    msglistView.dataClear();
                    AboutmeForumReplyResult result = getParam();
                    // The Java map is copied entry by entry into a LongSparseArray keyed by forum
                    // message id; a null map still yields an empty array, so the tag is never null
                    // after a success.
                    LongSparseArray<ForumMessage> forumMap = new LongSparseArray<>();
                    if(result.getForumMap() != null) {
                        for (Map.Entry<Long, ForumMessage> entry : result.getForumMap().entrySet()) {
                            forumMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Stored on the list view so loadMoreData can read the same array back and
                    // extend it with later pages.
                    msglistView.setTag(forumMap);
                    msglistView.dataAddListTail(MessageCell.class, result.getReplyList());
                    msglistView.dataCommit(3);

                    if (isFirst)
                        msglistView.hideOccupyView();
                }

                // Finished whether or not the request succeeded, so a waiting header always
                // completes.
                if (handler != null)
                    handler.handlerSuccess();
            }
        });
    }

    protected void loadMoreData(final VLAsyncHandler<Object> handler) {
        // With no rows there is no reply id to page from. Nothing is requested and the handler is
        // finished at once.
        if (msglistView.dataGetCount() > 0) {
            // Rows are ForumReply objects; the id of the last one is the paging point for the next
            // request.
            ForumReply reply = (ForumReply) msglistView.dataGetAt(msglistView.dataGetCount() - 1);
            mModel.loadMoreMessageList(reply.getId(), new VLAsyncHandler<AboutmeForumReplyResult>(null, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (succeed) {
                        AboutmeForumReplyResult result = getParam();
                        // Set by a successful update; a row can only exist after one, so this
                        // branch always finds the array.
                        LongSparseArray<ForumMessage> tellMap = (LongSparseArray<ForumMessage>) msglistView.getTag();
                        if(result.getForumMap() != null) {
                            for (Map.Entry<Long, ForumMessage> entry : result.getForumMap().entrySet()) {
                                tellMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // An empty page adds no rows. This page's posts are merged into the
                        // existing tag map.
                        if(result.getReplyList().size() > 0){
                            msglistView.setTag(tellMap);
                            msglistView.dataAddListTail(MessageCell.class, result.getReplyList());
                            msglistView.dataCommit(3);
                        }
                    }

                    // Finished on failure too, so the footer stops waiting even when no rows were
                    // added.
                    if (handler != null)
                        handler.handlerSuccess();
                }
            });
        } else if (handler != null) {
            handler.handlerSuccess();
        }
    }

    @Override
    protected void onVisible(boolean isFirst) {
        super.onVisible(isFirst);
        if (!isFirst) {
            update(false, null);
        }
    }

}
