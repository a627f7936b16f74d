/*
 * Holds a cached list of the current user's own forum messages and keeps it in step with server
 * calls made through I90RpcModel. loadMoreMyForums fills the list page by page, and the other
 * methods send one request each. On success they patch the cached entry, found by list position or
 * by message id, and then signal the caller's handler. onCreate must run before any other method
 * because it creates the list, and onAfterAfterCreate must run before any method that uses mModel.
 */
package cn.com.i90s.android.mine;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineMomentModel extends VLModel {

    /**
     * Shared by every callback in this class. Indices given to the per-position methods are
     * indices into this list, so an entry removed or replaced between a call and its callback can
     * shift what a position refers to.
     */
    private List<ForumMessage> mMineTalkList;
    /**
     * Stays null until onAfterAfterCreate runs, so the methods that use it directly must not be
     * called before then.
     */
    private I90RpcModel mModel;

    @Override
    protected void onCreate() {
        mMineTalkList = new ArrayList<ForumMessage>();

        super.onCreate();
    }

    @Override
    protected void onAfterAfterCreate() {
        mModel = getModel(I90RpcModel.class);

        super.onAfterAfterCreate();
    }

    /**
     * Returns the live list rather than a copy, so callers see every later append, removal and
     * replacement.
     */
    public List<ForumMessage> getMineTalkList() {
        return mMineTalkList;
    }

    /**
     * Pages through the user's messages 15 at a time. For example, a call with -1 empties the
     * cache and then appends the first page. A later call passes a timestamp taken from the loaded
     * data and appends the next 15 after the existing entries.
     */
    public void loadMoreMyForums(long timeStamp, final VLAsyncHandler<List<ForumMessage>> asyncHandler) {
        // -1 means a fresh load from the start
        if (timeStamp == -1L) {
            mMineTalkList.clear();
        }

        // The cache is cleared before the request is sent, not when the response arrives. A failed
        // fresh load therefore leaves the list empty.
        mModel.getMyForums(timeStamp, 15, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean success) {
                if (!success) {
                    if (asyncHandler != null) {
                        // Only the result and message text are forwarded here. The other failure
                        // branches in this class also pass getCode().
                        asyncHandler.handlerError(getRes(), getStr());
                    }
                } else {
                    List<ForumMessage> newTalks = getParam();
                    // Appends without checking for duplicates, so loading the same page twice
                    // repeats its entries.
                    mMineTalkList.addAll(newTalks);

                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess();
                    }
                }
            }
        });
    }

    /**
     * Deletes one reply on the server and then removes it from the replies of the message at
     * position, lowering that message's reply count by one. For example, a count of 4 becomes 3.
     */
    public void deleteTopicTellReplyNet(final int position, final ForumReply reply, final VLAsyncHandler<ForumMessage> asyncHandler) {
        mModel.deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean success) {
                if (!success) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                } else {
                    // The message is looked up only after the server confirms the deletion, using
                    // the position as it stands at that moment.
                    ForumMessage tell = mMineTalkList.get(position);
                    if (tell == null) {
                        if (asyncHandler != null) {
                            asyncHandler.handlerError(getRes(), getStr());
                        }
                    } else {
                        List<ForumReply> reps = tell.getReplies();
                        if (reps == null) {
                            reps = new ArrayList<ForumReply>();
                        }

                        // Removal relies on the reply object matching an element of the message's
                        // reply list.
                        reps.remove(reply);
                        tell.setReplyCount(tell.getReplyCount() - 1);
                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * Likes the message at position. Once the server returns the new like's id, a local like entry
     * is built with that id, the current time and the logged-in user. It is added to the message's
     * like list, the message is marked as liked, and its like count goes up by one, for example
     * from 7 to 8.
     */
    public void praiseItemTell(final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {

        if (mMineTalkList.get(position) != null) {
            getModel(I90RpcModel.class).praiseTell(mMineTalkList.get(position).getId(), new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
                @Override
                protected void handler(boolean success) {
                    if (!success) {
                        if (asyncHandler != null) {
                            asyncHandler.handlerError(getRes(), getCode(), getStr());
                        }
                    } else {
                        ForumMessage tell = mMineTalkList.get(position);
                        if (tell == null) {
                            asyncHandler.handlerError(getRes(), getStr());
                        } else {
                            ForumReply praiseReply = new ForumReply();
                            praiseReply.setId(getParam());
                            praiseReply.setCtime(new Date());
                            User me = I90Application.instance().getModel(LoginModel.class).getUser();
                            if (me != null) {
                                praiseReply.setUinf(me);
                            }

                            // A missing like list is created and stored on the message first, so
                            // the add two lines below always has a list.
                            List<ForumReply> likies = tell.getLikieReplies();
                            if (likies == null) {
                                likies = new ArrayList<ForumReply>();
                                tell.setLikieReplies(likies);
                            }
                            tell.getLikieReplies().add(praiseReply);
                            tell.setLiked(true);
                            tell.setLikeCount(mMineTalkList.get(position).getLikeCount() + 1);
                            if (asyncHandler != null) {
                                asyncHandler.handlerSuccess();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts a top-level comment on the message at position. On success it builds a local reply
     * from the returned id, the comment text, the current time and the logged-in user. The reply's
     * fid is set to the message id, and the message's reply count goes up by one.
     */
    public void commentTell(final String comment, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {
        if (mMineTalkList.get(position) != null) {
            getModel(I90RpcModel.class).sendCommenToTell(mMineTalkList.get(position).getId(), comment, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
                @Override
                protected void handler(boolean success) {
                    if (!success) {
                        if (asyncHandler != null) {
                            asyncHandler.handlerError(getRes(), getCode(), getStr());
                        }
                    } else {
                        ForumMessage tell = mMineTalkList.get(position);
                        if (tell == null) {
                            asyncHandler.handlerError(getRes(), getStr());
                        } else {
                            ForumReply reply = new ForumReply();
                            reply.setId(getParam());
                            reply.setCtime(new Date());
                            reply.setMsg(comment);
                            reply.setFid(mMineTalkList.get(position).getId());
                            User me = I90Application.instance().getModel(LoginModel.class).getUser();
                            if (me != null) {
                                reply.setUinf(me);
                            }

                            // The count is raised before the reply is added to the list. Both
                            // changes happen in the same callback.
                            tell.setReplyCount(tell.getReplyCount() + 1);
                            if (tell.getReplies() == null) {
                                tell.setReplies(new ArrayList<ForumReply>());
                            }
                            tell.getReplies().add(reply);
                            if (asyncHandler != null) {
                                asyncHandler.handlerSuccess();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Deletes a message by id rather than by position, so the result does not depend on the list
     * order at callback time.
     */
    public void deleteTopicTellNet(final long tid, final VLAsyncHandler<Object> asyncHandler) {

        mModel.delTell(tid, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean success) {
                if (success) {
                    int size = mMineTalkList.size();

                    // Removes only the first entry whose id matches, then stops. If no entry
                    // matches, the list is unchanged and success is still reported.
                    for (int i = 0; i < size; i++) {
                        ForumMessage msg = mMineTalkList.get(i);

                        if (msg.getId() == tid) {
                            mMineTalkList.remove(msg);
                            break;
                        }
                    }

                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess();
                    }

                } else {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                }
            }
        });
    }

    /**
     * Answers an existing reply on the message at position. The new local reply links back through
     * rid to the id of the reply being answered, and through fid to the message. When the answered
     * reply has author info, that author is stored as ruinf.
     */
    public void replyOnce(final int position, final ForumReply tellReply, final String reply, final VLAsyncHandler<ForumMessage> asyncHandler) {
        getModel(I90RpcModel.class).replyTellComment(tellReply.getId(), reply, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean success) {
                if (!success) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                } else {
                    ForumMessage tell = mMineTalkList.get(position);
                    if (tell == null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    } else {
                        ForumReply myReply = new ForumReply();
                        myReply.setId(getParam());
                        myReply.setCtime(new Date());
                        myReply.setMsg(reply);
                        User me = I90Application.instance().getModel(LoginModel.class).getUser();
                        if (me != null) {
                            myReply.setUinf(me);
                        }
                        UserBaseViewInfo replyInfo = tellReply.getUinf();
                        if (replyInfo != null) {
                            myReply.setRuinf(replyInfo);
                        }
                        myReply.setRid(tellReply.getId());
                        myReply.setFid(tell.getId());

                        if (tell.getReplies() == null) {
                            tell.setReplies(new ArrayList<ForumReply>());
                        }
                        tell.getReplies().add(myReply);

                        tell.setReplyCount(tell.getReplyCount() + 1);
                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }
                }
            }
        });
    }


    /**
     * Loads up to 200 replies for the message at position and replaces that message's reply list
     * with the result. The message is captured when this method is called, so a later shift in
     * list positions does not redirect the update.
     */
    public void getTellReplies(final int position, final VLAsyncHandler<List<ForumReply>> handler) {
        final ForumMessage talk = mMineTalkList.get(position);

        if (talk != null) {
            I90RpcModel model = getModel(I90RpcModel.class);

            // This request uses THREAD_MAIN, unlike the write operations above, which use
            // THREAD_WORKER.
            model.getTellReplies(talk.getId(), 200, new VLAsyncHandler<List<ForumReply>>(null, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean success) {
                    if (success) {
                        // The loaded list is cast to ArrayList before it is stored on the message.
                        ArrayList<ForumReply> replies = (ArrayList<ForumReply>) getParam();
                        talk.setReplies(replies);
                    }

                    if (handler != null) {
                        if (success) {
                            handler.handlerSuccess();
                        } else {
                            handler.handlerError(getRes(), getCode(), getStr());
                        }
                    }
                }
            });

        }
    }

    /**
     * Reloads one message by id and swaps it into the cache at the same index, so the list keeps
     * its order. If the message is not cached, the loaded copy is dropped and success is still
     * reported.
     */
    public void sysncTalkByNitify(int tid, final VLAsyncHandler<Object> handler) {
        mModel.getTell(tid, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean success) {
                if (success) {
                    ForumMessage talk = getParam();

                    // replace the cached talk with the freshly loaded one
                    for (int i = 0; i < mMineTalkList.size(); i++) {
                        ForumMessage tell = mMineTalkList.get(i);
                        if (tell.getId() == talk.getId()) {
                            mMineTalkList.remove(i);
                            mMineTalkList.add(i, talk);
                            break;
                        }
                    }

                    handler.handlerSuccess();
                } else {
                    handler.handlerError(getRes(), getCode(), getStr());
                }
            }
        });
    }

}
