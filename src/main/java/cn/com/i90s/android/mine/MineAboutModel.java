/*
 * Holds the user's own forum posts in mMineTalkList and wraps I90RpcModel calls for them and for
 * the reply list. loadMoreMyForums fills the list page by page. The praise, comment, reply and
 * delete methods call the server first and then change the cached post at the given position, or
 * the list itself, only after success. The message-list calls pass the server result straight to
 * the caller and cache nothing. onCreate must run before any method that touches the list, and
 * onAfterAfterCreate before those using mModel.
 */
package cn.com.i90s.android.mine;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineAboutModel extends VLModel {

    /**
     * Posts in the order they were loaded; every position or index argument below indexes into
     * this list.
     */
    private List<ForumMessage> mMineTalkList;
    /**
     * Set in onAfterAfterCreate; loadMoreMyForums, deleteTopicTellReplyNet and deleteTopicTellNet
     * use it, while the other methods fetch the RPC model on each call.
     */
    private I90RpcModel mModel;

    @Override
    protected void onCreate() {
        mMineTalkList = new ArrayList<>();
        super.onCreate();
    }

    @Override
    protected void onAfterAfterCreate() {
        mModel = getModel(I90RpcModel.class);
        super.onAfterAfterCreate();
    }

    /**
     * Returns the field itself, so callers see every later add, remove and edit made by this
     * model.
     */
    public List<ForumMessage> getMineTalkList() {
        return mMineTalkList;
    }

    /**
     * 加载我的分享
     *
     * @param alreadyLoadedMinId 已加载的最小id
     */
    public void loadMoreMyForums(long alreadyLoadedMinId, final VLAsyncHandler<List<ForumMessage>> loadHandler) {
        // -1 means start over: the cached posts are dropped before the request, so the first page
        // replaces them instead of appending.
        if (alreadyLoadedMinId == -1) {
            mMineTalkList.clear();
        }
        mModel.getMyForums(alreadyLoadedMinId, 15, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (loadHandler != null)
                        loadHandler.handlerError(getRes(), getStr());
                } else {
                    // Each successful page of up to 15 posts is appended after the ones already
                    // held; on failure the list keeps whatever it had, which is empty after a -1
                    // start.
                    mMineTalkList.addAll(getParam());
                    if (loadHandler != null)
                        loadHandler.handlerSuccess();
                }
            }
        });
    }

    /**
     * 加载更多信息
     */
    public void loadMoreMessageList(long minId,final VLAsyncHandler<AboutmeForumReplyResult> handler) {
        I90RpcModel model = getModel(I90RpcModel.class);
        // Requests 15 replies starting from minId and hands the result through unchanged; nothing
        // is cached here.
        model.loadMoreMessageList(minId,15, new VLAsyncHandler<AboutmeForumReplyResult>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (handler != null)
                        handler.handlerError(getRes(), getCode(), getStr());
                } else {
                    handler.handlerSuccess(getParam());
                }
            }
        });
    }


    public void getMessageList(long maxId, int size, final VLAsyncHandler<AboutmeForumReplyResult> handler) {
        // Normalises the paging id. For example -5 and Long.MAX_VALUE both become -1, while 42
        // stays 42.
        maxId = (maxId < 0 || maxId == Long.MAX_VALUE) ? -1 : maxId;
        I90RpcModel model = getModel(I90RpcModel.class);
        model.getMessageList(maxId, size, handler);
    }

    /**
     * 删除回复
     *
     * @param position   索引
     * @param tellReply  回复
     * @param asyncHandler asyncController
     */
    public void deleteTopicTellReplyNet(final int position, final ForumReply tellReply, final VLAsyncHandler<ForumMessage> asyncHandler) {
        // After the server confirms, the reply is dropped from the post at position and that
        // post's reply count is lowered by one. This local update runs inside the handler check,
        // so it happens only when a handler is given.
        mModel.deleteTellReply(tellReply.getId(),new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null)
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                } else {
                    if (asyncHandler != null) {
                        ForumMessage item = mMineTalkList.get(position);
                        if(item == null) {
                            asyncHandler.handlerError(getRes(), getStr());
                        } else {
                            List<ForumReply> replies = item.getReplies();
                            // List.remove matches via equals, so tellReply must be the held object
                            // or equal to an entry in the post's replies.
                            replies.remove(tellReply);
                            item.setReplyCount(item.getReplyCount()-1);
                            asyncHandler.handlerSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param position     索引
     * @param asyncHandler asyncHandler
     */
    public void praiseItemTell(final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {
        // position must be within the list; ArrayList.get throws for an index outside it. A null
        // entry stops the call before any request.
        if(mMineTalkList.get(position) == null){
            return;
        }

        I90RpcModel model = getModel(I90RpcModel.class);
        model.praiseTell(mMineTalkList.get(position).getId(), new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null)
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                } else {
                    ForumMessage item = mMineTalkList.get(position);
                    if(item == null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    } else {
                        ForumReply reply = new ForumReply();
                        // The server returns the id of the new like; a local like entry is built
                        // from it with the current time and, when logged in, the current user.
                        reply.setId(getParam());
                        reply.setCtime(new Date());
                        User me = I90Application.instance().getModel(LoginModel.class).getUser();
                        if(me != null) {
                            reply.setUinf(me);
                        }
                        item.getLikieReplies().add(reply);
                        item.setLiked(true);
                        // The like count is raised by one from the cached value, for example 4
                        // becomes 5, and the post is marked liked.
                        item.setLikeCount(mMineTalkList.get(position).getLikeCount() + 1);
                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * 评论
     *
     * @param position     评论的帖子
     * @param asyncHandler 回调
     */
    public void commentTell(final String str, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {
        if(mMineTalkList.get(position) == null){
            return;
        }
        I90RpcModel model = getModel(I90RpcModel.class);
        // The server returns the new comment's id. The local copy gets the text, the current time
        // and this post's id as fid, then is appended to the post's replies with the count raised
        // by one.
        model.sendCommenToTell(mMineTalkList.get(position).getId(), str, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null)
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                } else {
                    ForumMessage item = mMineTalkList.get(position);
                    if(item == null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    } else {
                        ForumReply reply = new ForumReply();
                        reply.setId(getParam());
                        reply.setCtime(new Date());
                        reply.setMsg(str);
                        reply.setFid(mMineTalkList.get(position).getId());
                        User me = I90Application.instance().getModel(LoginModel.class).getUser();
                        if(me != null) {
                            reply.setUinf(me);
                        }
                        item.setReplyCount(item.getReplyCount() + 1);
                        item.getReplies().add(reply);
                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除我的帖子
     *
     * @param tellId       帖子id
     * @param asyncHandler asyncController
     */
    public void deleteTopicTellNet(final long tellId, final VLAsyncHandler<Object> asyncHandler) {
        // Only a successful delete changes the list; on failure the cached posts stay as they
        // were.
        mModel.delTell(tellId, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    int size = mMineTalkList.size();
                    // Removes the first post whose id matches, then breaks. The loop bound is the
                    // size taken before removal, so it must not run on after an element has
                    // shifted down.
                    for (int i = 0; i < size; i++) {
                        ForumMessage tellInfo = mMineTalkList.get(i);
                        if (tellInfo.getId() == tellId) {
                            mMineTalkList.remove(tellInfo);
                            break;
                        }
                    }
                    if (asyncHandler != null)
                        asyncHandler.handlerSuccess();
                } else {
                    if (asyncHandler != null)
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                }
            }
        });
    }

    /**
     * 回复评论
     *
     * @param index        索引
     * @param tellReply    评论项
     * @param str          回复文字
     * @param asyncHandler 回调
     */
    public void replyOnce(final int index, final ForumReply tellReply, final String str, final VLAsyncHandler<ForumMessage> asyncHandler) {
        I90RpcModel model = getModel(I90RpcModel.class);
        // Replies to a comment rather than to the post. The new reply records the comment's id as
        // rid and the commented user as ruinf, is attached to the post at index via fid, and
        // raises the post's reply count by one.
        model.replyTellComment(tellReply.getId(), str, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null)
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                } else {
                    ForumMessage item = mMineTalkList.get(index);
                    if(item == null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    } else {
                        ForumReply reply = new ForumReply();
                        reply.setId(getParam());
                        reply.setCtime(new Date());
                        reply.setMsg(str);
                        User me = I90Application.instance().getModel(LoginModel.class).getUser();
                        if(me != null) {
                            reply.setUinf(me);
                        }
                        UserBaseViewInfo rUinfo = tellReply.getUinf();
                        if (rUinfo != null) {
                            reply.setRuinf(rUinfo);
                        }
                        reply.setRid(tellReply.getId());
                        reply.setFid(item.getId());
                        item.getReplies().add(reply);
                        item.setReplyCount(item.getReplyCount() + 1);
                        if (asyncHandler != null)
                            asyncHandler.handlerSuccess();
                    }
                }
            }
        });
    }


    /**
     *
     * 获取帖子评论
     */
    public void getTellReplies(final int position, final VLAsyncHandler<List<ForumReply>> handler){
        // The post is captured before the request, so the replies land on this object even if the
        // list changes meanwhile. A null entry sends nothing, and the handler is then never
        // called.
        final ForumMessage talk = mMineTalkList.get(position);
        if(talk != null) {
            I90RpcModel model = getModel(I90RpcModel.class);
            model.getTellReplies(talk.getId(), 200, new VLAsyncHandler<List<ForumReply>>(null, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (succeed) {
                        ArrayList<ForumReply> list = (ArrayList<ForumReply>) getParam();
                        // Replaces the post's whole reply list with the server's, up to 200
                        // entries, rather than merging.
                        talk.setReplies(list);
                    }

                    // Called on failure too, in which case the post keeps its old replies.
                    if (handler != null) {
                        handler.handlerSuccess();
                    }
                }
            });
        }
    }
}
