/*
 * Fragment page that shows replies from MomentsModel as MessageCell rows in a VLListView.
 * onCreateContent builds the list and hides the title bar. It wires the pull header to update and
 * the footer to loadMoreData, then loads once with no overlay. update clears the list and refills
 * it from a fresh fetch, while loadMoreData appends the page after the last row's reply id. In
 * both, the result's forum-message map is set as the list's tag, and any handler passed in is
 * completed when the fetch ends.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.moments.MessageCell;
import cn.com.i90s.android.moments.MomentsModel;

import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragmentInPager;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

import java.util.Map;

public class MineAboutMeMoments extends VLFragmentInPager {
    private VLListView msglistView;
    private View emptyView;

    /**
     * Keeps any existing arguments bundle, or attaches an empty one so that getArguments is
     * non-null afterwards.
     */
    public  static  MineAboutMeMoments newInstance(){

        MineAboutMeMoments fragment = new MineAboutMeMoments();
        Bundle args = fragment.getArguments();
        if(args==null)
            args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_messagelist,container, false);
        // Inflated without a parent before being handed to the list as its empty view.
        emptyView = inflater.inflate(R.layout.group_comments_empty,null);

        msglistView = (VLListView)view.findViewById(R.id.msglistView);
        VLTitleBar title = (VLTitleBar)view.findViewById(R.id.titleBar);
        title.setVisibility(View.GONE);
        msglistView.setEmptyView(emptyView);
        msglistView.listView().setDivider(null);

        // Pull-to-refresh runs the base header's Refresh, then a full reload without the overlay
        // that completes the header's handler when the fetch returns.
        msglistView.setListHeader(new ListHeader(){
            @Override
            protected void Refresh(VLAsyncHandler<Object> vlAsyncHandler) {
                super.Refresh(vlAsyncHandler);
                update(false, vlAsyncHandler);
            }
        });
        // Load-more passes the footer's handler on to loadMoreData. That method completes it when
        // the next page returns, or at once if the list is empty.
        msglistView.setListFooter(new ListFooter(){
            @Override
            protected void LoadMore(VLAsyncHandler<Object> vlAsyncHandler) {
                super.LoadMore(vlAsyncHandler);
                loadMoreData(vlAsyncHandler);
            }
        });
        // The first load passes isFirst false, so neither the loading overlay nor the load-failed
        // view is shown for it.
        update(false, null);

        return view;
    }

    /**
     * With isFirst true, a rotating loading view is shown, and on failure a load-failed view whose
     * tap retries with isFirst true. With false, neither is shown, so a failed fetch leaves the
     * current rows as they are.
     */
    protected void update(final boolean isFirst, final VLAsyncHandler<Object> vlAsyncHandler){
        if (isFirst) {
            View loadingView = showView(R.layout.group_loading_transparent);
            View loadingImage = loadingView.findViewById(R.id.loadingImage);
            VLAnimation.rotate(loadingImage, 1000);
        }

        getModel(MomentsModel.class).getMessageList(200, new VLAsyncHandler<AboutmeForumReplyResult>(null, VLScheduler.THREAD_MAIN){
            @Override
            protected void handler(boolean bln) {
                if(bln == false){
                    if(isFirst){
                        hideView(R.layout.group_loading_transparent);
                        View errorView = showView(R.layout.group_loadfailed);
                        View imgLoadFailed = errorView.findViewById(R.id.loadfailedImage);
                        imgLoadFailed.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                hideView(R.layout.group_loadfailed);
                                update(true, null);
                            }
                        });
                    }

                }else{//成功
                    // Rows are cleared only on success, so the new result replaces the list rather
                    // than being appended.
                    msglistView.dataClearAndRestAdapter();
                    AboutmeForumReplyResult AtResult = getParam();
                    Map<Long, ForumMessage> tellMap = AtResult.getForumMap();
                    // The forum messages, keyed by Long id, are set as the list's tag before the
                    // rows are added, replacing any earlier map.
                    msglistView.setTag(tellMap);
                    msglistView.dataAddListTail(MessageCell.class, AtResult.getReplyList());
                    msglistView.dataCommit(3);
                    if (isFirst) {
                        hideView(R.layout.group_loading_transparent);
                    }

                }
                // Reached after both success and failure, so a caller's handler is always
                // completed with success.
                if(vlAsyncHandler != null){
                    vlAsyncHandler.handlerSuccess();
                }

            }
        });
    }

    /**
     * Pages by cursor: the id of the last row's reply is passed to loadMoreMessageList. For
     * example, with 20 rows the reply at index 19 supplies the id. An empty list skips the request
     * and completes the handler at once.
     */
    protected void loadMoreData(final VLAsyncHandler<Object> vlAsyncHandler){
        if(msglistView.dataGetCount()>0){
            ForumReply reply = (ForumReply)msglistView.dateGetAt(msglistView.dataGetCount()-1);
            long replyId = reply.getId();
            getModel(MomentsModel.class).loadMoreMessageList(replyId,new VLAsyncHandler<AboutmeForumReplyResult>(null, VLScheduler.THREAD_MAIN){
                @Override
                protected void handler(boolean bln) {
                    if(bln){
                        AboutmeForumReplyResult result = getParam();
                        Map<Long, ForumMessage> tellMap = result.getForumMap();
                        // An empty page leaves the rows and tag untouched; otherwise the tag is
                        // replaced with this page's map before the new rows are appended.
                        if(result.getReplyList().size() > 0){
                            msglistView.setTag(tellMap);
                            msglistView.dataAddListTail(MessageCell.class, result.getReplyList());
                            msglistView.dataCommit(3);
                        }
                    }
                    if(vlAsyncHandler != null){
                        vlAsyncHandler.handlerSuccess();
                    }
                }
            });
        }else if(vlAsyncHandler != null){
            vlAsyncHandler.handlerSuccess();
        }
    }
}
