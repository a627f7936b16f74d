/*
 * Keeps a moments feed in memory, with one list of messages per channel in mChannelMap and one
 * list for a topic in mTopicMoments, and mirrors the channel feeds into per-user SQLite tables
 * (channels, sns_talks, sns_talks_reply, sns_talks_like). Network requests go through I90RpcModel,
 * and each callback first updates the matching in-memory message (and, for channel items, the
 * database) before it notifies the caller's handler. Channel pages are written to sns_talks with
 * increasing float positions and then read back from the database, so what a channel shows is
 * always the stored rows that follow the last loaded id. Methods that take a position index into
 * these lists need the lists loaded by getNextTells or getTopicNextTells first. The methods near
 * the end that take a ForumMessage directly change only that object and leave the lists and the
 * database alone.
 */
package cn.com.i90s.android.moments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.Gender;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.account.UserType;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.model.sns.ForumType;
import com.i90.app.model.sns.SNSChannel;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Obtained from the VL model registry; all fields below are set in onAfterAfterCreate, so no other
 * method may run before it.
 */
public class TalkModel extends VLModel {

    /**
     * The RPC model used for every server request in this class.
     */
    private I90RpcModel mModel;
    /**
     * Supplies the per-user database; whenever getUserDatabase returns null, the database methods
     * here do nothing or return 0, null or an empty list.
     */
    private LoginModel mLoginModel;

    /**
     * Maps a channel id to the messages currently loaded for it. A channel's list is created only
     * by a getNextTells refresh (fid -1), and the channel-based methods below look the list up
     * directly, so each channel has to be refreshed once before they are called.
     */
    private HashMap<Integer, List<ForumMessage>> mChannelMap;
    private List<ForumMessage> mTopicMoments;//话题的说说

    /**
     * Only stored and returned through setNewMessage and getNewMessage; no other code in this
     * class reads it.
     */
    private ForumMessage mNewMessage;
    //第几页 数据库用
    private int mPageIndex;

    /**
     * Only stored and returned through setTData and getTData.
     */
    private MomentsCell.TData mTData;

    /**
     * The lint suppression covers the HashMap with Integer keys created below, in place of a
     * SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void onAfterAfterCreate() {
        super.onAfterAfterCreate();
        // The sibling models are resolved once here and cached, so later calls don't look them up
        // again.
        mModel = getModel(I90RpcModel.class);
        mLoginModel = getModel(LoginModel.class);
        mChannelMap = new HashMap<Integer, List<ForumMessage>>();
        mTopicMoments = new ArrayList<ForumMessage>();
    }

    /**
     * Replaces the whole channels table with the given list, one row per channel. An empty list
     * leaves the table empty, and without a database nothing happens.
     */
    public void saveSnsChannel(List<SNSChannel> channels) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();

        if (db != null) {
            // Deleting first removes channels that are no longer in the list; INSERT OR REPLACE
            // then lets a later entry with a duplicate id overwrite an earlier one.
            db.execSQL("delete from channels");
            for (int i = 0; i < channels.size(); i++) {
                SNSChannel channel = channels.get(i);
                db.execSQL("INSERT OR REPLACE INTO channels(id, name, head) values(?,?,?)", new Object[]{channel.getId(), channel.getName(), channel.getIconPath()});
            }
        }
    }

    /**
     * Reads every stored channel back in table order, returning an empty list when there is no
     * database.
     */
    public List<SNSChannel> selectCahnnels() {
        List<SNSChannel> channels = new ArrayList<SNSChannel>();
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("select * from channels", null);
            while (cursor.moveToNext()) {
                SNSChannel channel = new SNSChannel();
                // Columns are read by index from select *, so this depends on the table's column
                // order being id, name, head, the same order saveSnsChannel writes.
                channel.setId(cursor.getInt(0));
                channel.setName(cursor.getString(1));
                channel.setIconPath(cursor.getString(2));
                channels.add(channel);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Returns the live list rather than a copy, so callers see every later change made by the
     * topic methods.
     */
    public List<ForumMessage> getTopicMessage() {
        return mTopicMoments;
    }

    /**
     * Loads one page of topic messages; lastid -1 marks the first page, and later pages pass the
     * id of the last message already loaded. Results are appended to mTopicMoments, and the caller
     * is only told success or failure and reads the data with getTopicMessage.
     */
    public void getTopicNextTells(long topicid, long lastid, int num, final VLAsyncHandler<List<ForumMessage>> asyncHandler) {

        // The list is cleared before the request, so a failed first page leaves the topic list
        // empty.
        if (lastid == -1) {
            mTopicMoments.clear();
        }

        // The callback is scheduled with THREAD_MAIN, so the append and the caller's success
        // handler both run on that scheduler.
        mModel.getTopicNextMessages(topicid, lastid, num, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    }
                } else {
                    List<ForumMessage> comments = getParam();
                    mTopicMoments.addAll(comments);
                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess();
                    }
                }

            }

        });
    }

    /**
     * Normalises the paging cursor before it is passed on, so both negative values and
     * Long.MAX_VALUE are sent as -1: for example -5 becomes -1, Long.MAX_VALUE becomes -1, and 42
     * stays 42. The handler goes straight to the RPC model, so the result is not cached here.
     */
    public void getMessageList(long replayId, int num, VLAsyncHandler<AboutmeForumReplyResult> asyncHandler) {
        long endid = replayId;
        if (endid < 0 || endid == Long.MAX_VALUE) {
            endid = -1;
        }
        getModel(I90RpcModel.class).getMessageList(endid, num, asyncHandler);
    }

    //删除话题模块的回复

    public void deleteTopicTellReplyNet(final int position, ForumReply reply, final VLAsyncHandler<ForumMessage> asyncHandler) {
        // Deletes a reply on a topic message. On success the reply is removed from the message at
        // the given index in mTopicMoments and the reply count drops by one; the database is not
        // touched.
        mModel.deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {

                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {
                    // Returning here when there is no handler also skips the local update, so the
                    // in-memory message keeps the reply in that case.
                    if (asyncHandler == null) return;

                    ForumMessage tell = mTopicMoments.get(position);
                    if (tell == null) {
                        asyncHandler.handlerError(getRes(), getStr());
                        return;
                    }

                    List<ForumReply> replies = tell.getReplies();
                    // List.remove matches with equals, so the reply passed in should be the object
                    // held in the message's list, or one equal to it.
                    replies.remove(reply);

                    // The count is lowered by one whether or not remove found the reply.
                    tell.setReplyCount(tell.getReplyCount() - 1);
                    asyncHandler.handlerSuccess();

                }

            }

        });
    }


    //话题说说点赞
    public void praiseTopicItemTell(final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {

        // Likes the topic message at the given index. The index must be within the list, because
        // ArrayList.get throws otherwise, and a null entry means no request is sent and the
        // handler is never called.
        if (mTopicMoments.get(position) != null) {
            getModel(I90RpcModel.class).praiseTell(mTopicMoments.get(position).getId(), new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        if (asyncHandler != null) {
                            asyncHandler.handlerError(getRes(), getCode(), getStr());
                        }

                    } else {

                        ForumMessage tell = mTopicMoments.get(position);
                        if (tell == null) {
                            asyncHandler.handlerError(getRes(), getStr());
                            return;
                        }
                        // The server's result (a Long) becomes the id of a local like record that
                        // carries the current user and the current time; topic likes are kept only
                        // in memory.
                        ForumReply reply = new ForumReply();
                        reply.setId(getParam());
                        reply.setCtime(new Date());

                        final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                        if (me != null) {
                            reply.setUinf(me);
                        }
                        // Messages can arrive without a like list, so one is created before the
                        // append.
                        if (tell.getLikieReplies() == null) {
                            tell.setLikieReplies(new ArrayList<ForumReply>());
                        }
                        tell.getLikieReplies().add(reply);
                        tell.setLiked(true);

                        // This re-reads the entry at the same index, which is the same object as
                        // tell unless the list changed while the request was running.
                        tell.setLikeCount(mTopicMoments.get(position).getLikeCount() + 1);

                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }

                }

            });
        }
    }

    //话题说说评论
    public void sendCommenToTopicTell(String contents, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {

        // Comments on the topic message at the given index. On success a local reply is built from
        // the returned id, the text and the current user, its fid is set to the message id, and
        // the reply is appended in memory only.
        if (mTopicMoments.get(position) != null) {
            getModel(I90RpcModel.class).sendCommenToTell(mTopicMoments.get(position).getId(), contents, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        if (asyncHandler != null) {
                            asyncHandler.handlerError(getRes(), getCode(), getStr());
                        }

                    } else {

                        ForumMessage tell = mTopicMoments.get(position);

                        if (tell == null) {
                            asyncHandler.handlerError(getRes(), getStr());
                            return;
                        }
                        ForumReply reply = new ForumReply();
                        reply.setId(getParam());
                        reply.setCtime(new Date());
                        reply.setMsg(contents);
                        reply.setFid(mTopicMoments.get(position).getId());

                        final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                        if (me != null) {
                            reply.setUinf(me);
                        }
                        tell.setReplyCount(tell.getReplyCount() + 1);
                        // The message's reply list is used as it is here, so it must already
                        // exist.
                        tell.getReplies().add(reply);
                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }

                }

            });
        }
    }


    /**
     * Deletes a message from the topic list. On success the message with this id is removed from
     * mTopicMoments, updataTopicNum is called with its topic id, and the channel entry whose id
     * equals that topic id has its join count lowered by one. The caller's success handler runs
     * even when no message with this id is in the list.
     */
    public void deleteTopicTellNet(final int channelId, final long id, final VLAsyncHandler<Object> asyncHandler) {
        this.mModel.delTell(id, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    int size = mTopicMoments.size();
                    for (int i = 0; i < size; i++) {
                        ForumMessage msg = mTopicMoments.get(i);
                        if (msg.getId() == id) {
                            // The loop breaks right after the removal, so the size cached before
                            // the loop is never used on the shorter list.
                            mTopicMoments.remove(msg);

                            mModel.updataTopicNum(msg.getTopicId(), 0);
                            // The channel's list is looked up without a presence check, so
                            // channelId must name a channel already loaded by getNextTells.
                            for (int j = 0; j < mChannelMap.get(channelId).size(); j++) {
                                ForumMessage msgTalk = mChannelMap.get(channelId).get(j);
                                if (msgTalk.getId() == msg.getTopicId()) {
                                    msgTalk.setJoinCnt(msgTalk.getJoinCnt() - 1);
                                    break;
                                }
                            }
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
     * Loads one page of a channel; fid is the id of the last message already shown, or -1 to
     * reload from the top. The server page is written to sns_talks and the page is then read back
     * from the database and appended to the channel's list, so the list shows stored rows and not
     * the raw response.
     */
    public void getNextTells(final int channelId, final long fid, final int num, final VLAsyncHandler<List<ForumMessage>> asyncHandler) {
        if (fid == -1) {//刷新
            if (mChannelMap.containsKey(channelId)) {
                // On a refresh the existing list is cleared in place, so a caller that holds it
                // from getMoments sees the new content.
                mChannelMap.get(channelId).clear();
            } else {
                mChannelMap.put(channelId, new ArrayList<ForumMessage>());
            }
        }

        mModel.getNextTells(channelId, fid, num, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    // On failure whatever is already cached after fid is shown instead: for a
                    // refresh fid is -1, so the read starts at the first stored position.
                    List<ForumMessage> cache = getCommentsFromDb(channelId, fid, num);
                    // getCommentsFromDb returns null only when there is no database.
                    if (cache != null) {
                        mChannelMap.get(channelId).addAll(cache);
                    }
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    }

                } else {

                    List<ForumMessage> comments = getParam();
                    boolean isRefresh = fid == -1 ? true : false;
                    // A refresh replaces the whole cached channel. clearDBTalks also resets
                    // mPageIndex to 0, so the first page is stored from position 1.
                    if (isRefresh) {
                        clearDBTalks(channelId);
                    }
                    // syncComments also prunes stale cached replies and writes each message's
                    // replies and likes.
                    syncComments(comments, channelId);
                    // mPageIndex is a single field shared by all channels and goes up once for
                    // each successful page. For example, after a refresh the 15 messages are
                    // stored at 1 to 15 and the index becomes 1, so the next page is stored from
                    // 16.
                    mPageIndex++;
                    // Reading back the rows after fid yields the page just stored, with at most
                    // three replies per message and all stored likes attached from their tables.
                    List<ForumMessage> cache = getCommentsFromDb(channelId, fid, num);
                    mChannelMap.get(channelId).addAll(cache);

                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess();
                    }
                }

            }

        });
    }

    /**
     * Removes the channel's stored messages and resets the page counter, so the next syncComments
     * numbers positions from 1. Rows in sns_talks_reply and sns_talks_like are left untouched.
     */
    public void clearDBTalks(int channelId) {
        mPageIndex = 0;
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db != null) {
            String sql = "delete from sns_talks where channelId = " + channelId;

            db.execSQL(sql);
        }
    }

    /**
     * Clears topOrder on every stored message in every channel.
     */
    public void reSetOrderTop() {
        SQLiteDatabase db = getModel(LoginModel.class).getUserDatabase();
        if (db != null) {
            String sql = " update sns_talks set topOrder = 0";
            db.execSQL(sql);
        }

    }

    //以及评论
    public void sendCommenToTell(final int channelId, final boolean isFromTopic, String contents, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {

        // Comments on a message chosen by index, from mTopicMoments when isFromTopic is true and
        // otherwise from the channel's list. Channel replies are also written to sns_talks_reply,
        // and topic replies stay in memory only.
        if (isFromTopic ? mTopicMoments.get(position) != null : mChannelMap.get(channelId).get(position) != null) {
            getModel(I90RpcModel.class).sendCommenToTell(isFromTopic ? mTopicMoments.get(position).getId() : mChannelMap.get(channelId).get(position).getId(), contents, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        if (asyncHandler != null) {
                            asyncHandler.handlerError(getRes(), getCode(), getStr());
                        }

                    } else {

                        // The index is resolved again when the callback runs, so the list must
                        // keep its order while the request is pending.
                        ForumMessage tell = isFromTopic ? mTopicMoments.get(position) : mChannelMap.get(channelId).get(position);
                        if (tell == null) {
                            asyncHandler.handlerError(getRes(), getStr());
                            return;
                        }
                        ForumReply reply = new ForumReply();
                        reply.setId(getParam());
                        reply.setCtime(new Date());
                        reply.setMsg(contents);
                        reply.setFid(tell.getId());

                        final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                        if (me != null) {
                            reply.setUinf(me);
                        }
                        // The count is raised before the reply is stored, and the in-memory update
                        // still happens if the database write fails, since putEnterpriseReply
                        // reports failure only through its return value.
                        tell.setReplyCount(tell.getReplyCount() + 1);
                        if (!isFromTopic) {
                            putEnterpriseReply(reply);
                        }
                        tell.getReplies().add(reply);
                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }

                }

            });
        }
    }

    /**
     * Replies to an existing reply on a message chosen by index. The request is keyed by the
     * target reply's id, and the local reply records the target's author as ruinf and the target
     * id as rid, so it can be shown as a reply to that comment.
     */
    public void replyOnce(final int channelId, final boolean isFromTopic, final int position, final ForumReply tellReply, String contents,
                          final VLAsyncHandler<ForumMessage> asyncHandler) {

        getModel(I90RpcModel.class).replyTellComment(tellReply.getId(), contents, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    VLDebug.logD("comments_http_error =" + this.getStr());
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {
                    ForumMessage tell = isFromTopic ? mTopicMoments.get(position) : mChannelMap.get(channelId).get(position);
                    if (tell == null) {
                        asyncHandler.handlerError(getRes(), getStr());
                        return;
                    }

                    ForumReply reply = new ForumReply();
                    reply.setId(getParam());
                    reply.setCtime(new Date());
                    reply.setMsg(contents);

                    final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                    if (me != null) {
                        reply.setUinf(me);
                    }
                    UserBaseViewInfo rUinfo = tellReply.getUinf();
                    if (rUinfo != null) {
                        reply.setRuinf(rUinfo);
                    }
                    // rid links the new reply to the one it answers, and fid links it to the
                    // message; putEnterpriseReply stores both.
                    reply.setRid(tellReply.getId());


                    reply.setFid(tell.getId());
                    if (!isFromTopic) {
                        putEnterpriseReply(reply);
                    }
                    tell.getReplies().add(reply);
                    tell.setReplyCount(tell.getReplyCount() + 1);


                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess();
                    }
                }

            }

        });
    }


    /**
     * Likes a message chosen by index from the topic list or the channel list. On success a like
     * record is appended, liked is set and the count rises by one, and for channel messages the
     * record is also written to sns_talks_like.
     */
    public void praiseItemTell(final int channelId, final boolean isFromTopic, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {

        if (isFromTopic ? mTopicMoments.get(position) != null : mChannelMap.get(channelId).get(position) != null) {

            getModel(I90RpcModel.class).praiseTell(isFromTopic ? mTopicMoments.get(position).getId() : mChannelMap.get(channelId).get(position).getId(), new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        if (asyncHandler != null) {
                            asyncHandler.handlerError(getRes(), getCode(), getStr());
                        }

                    } else {

                        ForumMessage tell = isFromTopic ? mTopicMoments.get(position) : mChannelMap.get(channelId).get(position);
                        if (tell == null) {
                            asyncHandler.handlerError(getRes(), getStr());
                            return;
                        }
                        ForumReply reply = new ForumReply();
                        reply.setId(getParam());
                        reply.setCtime(new Date());
                        final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                        if (me != null) {
                            reply.setUinf(me);
                        }
                        if (tell.getLikieReplies() == null) {
                            tell.setLikieReplies(new ArrayList<ForumReply>());
                        }
                        tell.getLikieReplies().add(reply);
                        tell.setLiked(true);

                        tell.setLikeCount(tell.getLikeCount() + 1);
                        if (!isFromTopic) {
                            insertForumReply(reply);
                        }

                        if (asyncHandler != null) {
                            asyncHandler.handlerSuccess();
                        }
                    }

                }

            });
        }
    }

    /**
     * Returns the stored float position of a message, searching every channel. 0 means there is no
     * database or no such row, and since syncComments always numbers positions from 1, 0 is never
     * a real position.
     */
    public float getPositionByid(long msgId) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return 0;
        }
        String sql = "select position from sns_talks where id =" + msgId;

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            float position = cursor.getFloat(0);
            if (cursor != null) {
                cursor.close();
            }
            return position;
        }
        cursor.close();
        return 0;

    }


    /**
     * Deletes a channel message. On success its row and all its cached replies are removed from
     * the database, and it is dropped from the channel's list by id.
     */
    public void deleteTellNet(final int channelId, final long id, final VLAsyncHandler<Object> asyncHandler) {
        this.mModel.delTell(id, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    delForumMessage(id);
                    for (int i = 0; i < mChannelMap.get(channelId).size(); i++) {
                        if (mChannelMap.get(channelId).get(i).getId() == id) {
                            // Removing by index and then breaking means the shifted indices after
                            // the removal are never visited.
                            mChannelMap.get(channelId).remove(i);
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

    //删除企业回复
    public void deleteTellReplyNet(final int channelId, final boolean isFromTopic, final int position, final ForumReply reply, final VLAsyncHandler<ForumMessage> asyncHandler) {
        // Deletes a reply from a message chosen by index. On success it is removed from the
        // message in memory, the reply count drops by one, and for channel messages the reply row
        // is deleted from sns_talks_reply too.
        mModel.deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {

                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {
                    // With no handler the request still runs, but none of the local updates below
                    // happen.
                    if (asyncHandler == null) return;

                    ForumMessage tell = isFromTopic ? mTopicMoments.get(position) : mChannelMap.get(channelId).get(position);
                    if (tell == null) {
                        asyncHandler.handlerError(getRes(), getStr());
                        return;
                    }

                    List<ForumReply> replies = tell.getReplies();
                    replies.remove(reply);
                    tell.setReplyCount(tell.getReplyCount() - 1);
                    if (!isFromTopic) {
                        delEnterpriseReplie(reply.getId());
                    }
                    asyncHandler.handlerSuccess();

                }
            }
        });
    }

    /**
     * Returns the live list for the channel, or null if the channel has never been refreshed.
     */
    public List<ForumMessage> getMoments(int channelId) {
        return mChannelMap.get(channelId);
    }


    // 从数据库加载说说
    public List<ForumMessage> getCommentsFromDb(int channelId, long comment, int pageSize) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return null;
        }
        List<ForumMessage> allList = new ArrayList<ForumMessage>();
        float position = -1;
        // The last shown message's position is looked up within this channel. If the id isn't
        // stored, position stays -1 and the page starts from the first row.
        if (comment != -1) {
            String sql = "Select position from sns_talks where id = " + comment + " and channelId =" + channelId;
            Cursor cur = db.rawQuery(sql, null);
            if (cur.moveToNext()) {
                position = cur.getFloat(0);
            }
            cur.close();
        }
        // Rows are ordered by position, so continuing works from a stored position: if the last
        // shown message sits at 15 and the next server page was stored at 16 to 25, a pageSize of
        // 10 returns exactly those ten rows.
        String sql = "select * from sns_talks where position > '" + position + "' and channelId = " + channelId + " order by position asc limit " + pageSize;
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            ForumMessage msg = new ForumMessage();
            msg.setId(cursor.getLong(cursor.getColumnIndex("id")));
            int userid = cursor.getInt(cursor.getColumnIndex("user_id"));// 用户id
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String headurl = cursor.getString(cursor.getColumnIndex("head"));
            String tagName = cursor.getString(cursor.getColumnIndex("tagname"));
            int gengder = cursor.getInt(cursor.getColumnIndex("gender"));

            int order = cursor.getInt(cursor.getColumnIndex("topOrder"));
            int official = cursor.getInt(cursor.getColumnIndex("official"));
            msg.setEpName(cursor.getString(cursor.getColumnIndex("epname")));


            UserBaseViewInfo userInfo = new UserBaseViewInfo();
            userInfo.setId(userid);
            userInfo.setNickname(name);
            userInfo.setHeadIconUrl(headurl);
            userInfo.setTagName(tagName);
            msg.setTopOrder(order);

            // These codes mirror putForumMessage's encoding (0 unknow, 1 male, 2 female); any
            // other stored value leaves the gender unset.
            switch (gengder) {
                case 0:
                    userInfo.setGender(Gender.unknow);
                    break;
                case 1:
                    userInfo.setGender(Gender.male);
                    break;
                case 2:
                    userInfo.setGender(Gender.female);
                    break;
                default:
                    break;
            }
            // The codes 1 to 3 mirror putForumMessage; 0, which is written when there is no type,
            // leaves the user type unset.
            switch (official) {
                case 1:
                    userInfo.setType(UserType.Official);
                    break;
                case 2:
                    userInfo.setType(UserType.innerOper);
                    break;
                case 3:
                    userInfo.setType(UserType.snsMan);
                    break;
                default:
                    break;
            }
            msg.setUserViewInfo(userInfo);
            msg.setMsg(cursor.getString(cursor.getColumnIndex("content")));
            msg.setAddr(cursor.getString(cursor.getColumnIndex("adds")));
            msg.setJoinCnt(cursor.getInt(cursor.getColumnIndex("joincnt")));
            String pic1 = cursor.getString(cursor.getColumnIndex("pic1"));
            String pic2 = cursor.getString(cursor.getColumnIndex("pic2"));
            String pic3 = cursor.getString(cursor.getColumnIndex("pic3"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            // Type 0 maps to common and 1 to topic, matching putForumMessage; other values leave
            // the type unset.
            switch (type) {
                case 0:
                    msg.setType(ForumType.common);
                    break;
                case 1:
                    msg.setType(ForumType.topic);
                    break;
                default:
                    break;
            }
            // putForumMessage stores "" for a missing picture, so empty columns are skipped and
            // the order pic1, pic2, pic3 is kept.
            List<String> paths = new ArrayList<String>();
            if (!TextUtils.isEmpty(pic1)) paths.add(pic1);
            if (!TextUtils.isEmpty(pic2)) paths.add(pic2);
            if (!TextUtils.isEmpty(pic3)) paths.add(pic3);
            msg.setPicPaths(paths);
            msg.setVideoPath(cursor.getString(cursor.getColumnIndex("videopath")));
            // The time column holds epoch milliseconds, as written from getCtime().getTime().
            msg.setCtime(new Date(cursor.getLong(cursor.getColumnIndex("time"))));
            msg.setLikeCount(cursor.getInt(cursor.getColumnIndex("likenum")));
            // The liked flag was written as a bound boolean, which Android stores as 1 or 0, so
            // any nonzero value reads back as liked.
            int islike = cursor.getInt(cursor.getColumnIndex("islike"));
            if (islike == 0) {
                msg.setLiked(false);
            } else {
                msg.setLiked(true);
            }
            msg.setReplyCount(cursor.getInt(cursor.getColumnIndex("replycount")));
            double msgLat = cursor.getDouble(cursor.getColumnIndex("lat"));
            double msgLng = cursor.getDouble(cursor.getColumnIndex("lng"));
            msg.setLat(msgLat);
            msg.setLng(msgLng);

            // Only up to three replies are attached per message here; getTellReplies loads the
            // full list later on. Each row costs two extra queries, one for replies and one for
            // likes.
            ArrayList<ForumReply> replies = selectReplys(msg.getId(), 3);
            msg.setReplies(replies);
            ArrayList<ForumReply> likeReplies = selectLikeReplies(msg.getId());
            msg.setLikieReplies(likeReplies);

            allList.add(msg);
        }
        if (cursor != null) {
            cursor.close();
        }
        return allList;
    }

    /**
     * Loads the cached replies of one message; a num of 0 or less returns all of them, and a
     * positive num caps the count. Returns null without a database.
     */
    public ArrayList<ForumReply> selectReplys(long fid, int num) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return null;
        }
        ArrayList<ForumReply> izftList = new ArrayList<ForumReply>();
        Cursor cursor = null;
        if (num > 0) {
            cursor = db.rawQuery("select * from sns_talks_reply where f_id =? limit ?", new String[]{"" + fid, "" + num});
        } else {
            cursor = db.rawQuery("select * from sns_talks_reply where f_id =? ", new String[]{"" + fid});
        }

        while (cursor.moveToNext()) {
            ForumReply reply = new ForumReply();
            UserBaseViewInfo uInfo = new UserBaseViewInfo();
            // A target-user object is always attached, even for a plain comment, in which case it
            // carries the "" name and 0 id that putEnterpriseReply stores when there is no target.
            UserBaseViewInfo rUinfo = new UserBaseViewInfo();
            reply.setId(cursor.getLong(cursor.getColumnIndex("id")));
            reply.setFid(cursor.getLong(cursor.getColumnIndex("f_id")));
            uInfo.setNickname(cursor.getString(cursor.getColumnIndex("uname")));
            uInfo.setId(cursor.getInt(cursor.getColumnIndex("u_id")));
            reply.setUinf(uInfo);

            rUinfo.setNickname(cursor.getString(cursor.getColumnIndex("runame")));
            rUinfo.setId(cursor.getInt(cursor.getColumnIndex("ru_id")));
            reply.setRuinf(rUinfo);

            reply.setRid(cursor.getLong(cursor.getColumnIndex("r_id")));
            reply.setMsg(cursor.getString(cursor.getColumnIndex("content")));
            izftList.add(reply);
        }
        cursor.close();
        return izftList;
    }

    /**
     * Loads every cached like of one message, with the liker's name, id and avatar; returns null
     * without a database.
     */
    public ArrayList<ForumReply> selectLikeReplies(long fid) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return null;
        }
        ArrayList<ForumReply> izftList = new ArrayList<ForumReply>();
        Cursor cursor = null;
        cursor = db.rawQuery("select * from sns_talks_like where f_id =?", new String[]{"" + fid});
        while (cursor.moveToNext()) {
            ForumReply reply = new ForumReply();
            UserBaseViewInfo uInfo = new UserBaseViewInfo();
            reply.setId(cursor.getLong(cursor.getColumnIndex("id")));
            reply.setFid(cursor.getLong(cursor.getColumnIndex("f_id")));
            uInfo.setNickname(cursor.getString(cursor.getColumnIndex("uname")));
            uInfo.setId(cursor.getInt(cursor.getColumnIndex("u_id")));
            uInfo.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("head")));
            reply.setUinf(uInfo);
            izftList.add(reply);
        }
        cursor.close();
        return izftList;
    }

    /**
     * Prunes each message's cached replies that the server no longer lists, then stores the
     * messages at increasing positions. The pruning expects replies in ascending id order and
     * deletes cached ids below the first one, ids inside gaps between consecutive ones, and ids
     * above the last one only when the list is complete. Example: server ids [10, 14] with
     * replyCount 2 delete cached ids below 10, 11 to 13, and above 14; with replyCount 5 the ids
     * above 14 are kept, because the server list may be truncated.
     */
    private void syncComments(List<ForumMessage> comments, int channelId) {
        for (ForumMessage comment : comments) {
            List<ForumReply> replies = comment.getReplies();
            if (replies == null || replies.size() == 0) {
                // With no replies, the whole open range from Long.MIN_VALUE to Long.MAX_VALUE is
                // passed, which removes every cached reply of this message.
                delEnterpriseReplies(comment.getId(), Long.MAX_VALUE, Long.MIN_VALUE);
                continue;
            }

            long cid = comment.getId();
            long lowerRid = Long.MIN_VALUE;
            long higherRid = replies.get(0).getId();

            // The first range covers everything below the first listed reply.
            delEnterpriseReplies(cid, higherRid, lowerRid);

            for (int i = 0; i < replies.size() - 1; i++) {
                lowerRid = replies.get(i).getId();
                higherRid = replies.get(i + 1).getId();
                // A difference of 1 means the ids are adjacent and no cached id can lie strictly
                // between them, so the query is skipped.
                if (higherRid - lowerRid > 1) {
                    delEnterpriseReplies(cid, higherRid, lowerRid);
                }
            }

            // The list counts as complete when it holds at least replyCount items; only then can
            // cached replies above the last listed id be treated as gone.
            if (replies.size() >= comment.getReplyCount()) {
                lowerRid = replies.get(replies.size() - 1).getId();
                higherRid = Long.MAX_VALUE;
                delEnterpriseReplies(cid, higherRid, lowerRid);
            }
        }

        // getNextTells raises mPageIndex after this call, so the first page (15) takes 1 to 15
        // and each later page (10) starts one past mPageIndex * 10 + 5: 16, 17, …; then 26, 27, ….
        int i = 1;
        for (ForumMessage comment : comments) {
            float startPosition;
            if (mPageIndex > 0) {
                startPosition = mPageIndex * 10 + 5;
            } else {
                startPosition = mPageIndex;
            }

            // putForumMessage replaces any existing row with the same id, so a message that comes
            // back on a later page moves to its new position, and its replies and likes are stored
            // with it.
            putForumMessage(channelId, comment, startPosition + i);
            i++;
        }

    }

    /**
     * Deletes, one at a time, each cached reply of message cid whose id lies strictly between
     * lowerRid and higherRid; for example, bounds 10 and 14 delete 11, 12 and 13 when they are
     * present. Note that the upper bound comes before the lower one in the parameter list.
     */
    private void delEnterpriseReplies(long cid, long higherRid, long lowerRid) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return;
        }
        String sql = " select id from sns_talks_reply  where " + "f_id='" + cid + "' and id>'" + lowerRid + "' and id<'" + higherRid + "'";

        Cursor cursor = db.rawQuery(sql, null);
        long rid;
        while (cursor != null && cursor.moveToNext()) {
            rid = cursor.getLong(0);
            delEnterpriseReply(rid);
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Deletes one reply row by id. The result is true when the statement ran, even if no row
     * matched, and false when there is no database or an exception is thrown.
     */
    private boolean delEnterpriseReply(long replyId) {
        boolean result = false;
        try {
            SQLiteDatabase db = mLoginModel.getUserDatabase();
            if (db != null) {
                String sql = " delete from sns_talks_reply where " + "id='" + replyId + "'";
                db.execSQL(sql, new Object[]{});
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes a message row and then all of its cached replies; the result comes from the reply
     * deletion, and false means no database or an exception.
     */
    private boolean delForumMessage(long commentId) {
        boolean result = false;
        try {
            SQLiteDatabase db = mLoginModel.getUserDatabase();
            if (db != null) {
                String sql = " delete from sns_talks where " + "id='" + commentId + "'";
                db.execSQL(sql, new Object[]{});
                result = delEnterpriseReplies(commentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts or replaces one reply row keyed by its id, with the target-user columns set to ""
     * and 0 when the reply answers no one. Any exception, including one thrown when the reply has
     * no author info, is printed and yields false.
     */
    private boolean putEnterpriseReply(ForumReply reply) {
        boolean result = false;
        try {
            SQLiteDatabase db = mLoginModel.getUserDatabase();
            if (db != null) {
                // When called from putForumMessage, this transaction runs nested inside that
                // method's transaction.
                db.beginTransaction();
                try {
                // result is set before the insert and reset to false in the catch, so true means
                // the insert completed.
                result = true;

                UserBaseViewInfo rUinfo = reply.getRuinf();
                UserBaseViewInfo uInfo = reply.getUinf();
                db.execSQL("INSERT OR REPLACE INTO sns_talks_reply(id, f_id, uname,u_id,runame,ru_id,r_id,content) values(?,?,?,?,?,?,?,?)", new Object[]{reply.getId(), reply.getFid(), uInfo.getNickname(), uInfo.getId(), rUinfo != null ? rUinfo.getNickname() : "", rUinfo != null ? rUinfo.getId() : 0, reply.getRid(), reply.getMsg()});
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Deletes every cached reply whose f_id is the given message id; true when the statement ran.
     */
    private boolean delEnterpriseReplies(long commentId) {
        boolean result = false;
        try {
            SQLiteDatabase db = mLoginModel.getUserDatabase();
            if (db != null) {
                String sql = " delete from sns_talks_reply where " + "f_id='" + commentId + "'";
                db.execSQL(sql, new Object[]{});
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes one reply row by id with the same result rules as delEnterpriseReply;
     * deleteTellReplyNet calls it after a server-side delete.
     */
    private boolean delEnterpriseReplie(long replieId) {
        boolean result = false;
        try {
            SQLiteDatabase db = mLoginModel.getUserDatabase();
            if (db != null) {
                String sql = " delete from sns_talks_reply where " + "id='" + replieId + "'";
                db.execSQL(sql, new Object[]{});
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts or replaces a message row with its channel and float position, then stores its
     * replies and likes, all in one transaction so that a failure part way through leaves none of
     * this call's writes behind. Nothing is written without a database or for a null message.
     */
    public void putForumMessage(int channelId, ForumMessage msg, float position) {

        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null || msg == null) {
            return;
        }
        db.beginTransaction();
        try {

        UserBaseViewInfo userInfo = msg.getUserViewInfo();
        List<String> paths = msg.getPicPaths();
        List<ForumReply> replies = msg.getReplies();
        List<ForumReply> likeReplies = msg.getLikieReplies();
        if (likeReplies == null) {
            likeReplies = new ArrayList<ForumReply>();
        }
        String tempPic1 = null;
        String tempPic2 = null;
        String tempPic3 = null;
        // Only the first three picture paths fit the pic1 to pic3 columns; further paths are not
        // stored, and missing ones become "" in the insert.
        if (paths != null) {
            int jsize = paths.size();
            for (int j = 0; j < jsize; j++) {
                if (j == 0) {
                    tempPic1 = paths.get(j);
                } else if (j == 1) {
                    tempPic2 = paths.get(j);
                } else if (j == 2) {
                    tempPic3 = paths.get(j);
                }
            }
        }

        // These encodings are the inverse of the decoding in getCommentsFromDb: common 0 and topic
        // 1; unknow 0, male 1 and female 2; Official 1, innerOper 2 and snsMan 3, with 0 for none.
        int type = 0;
        switch (msg.getType()) {
            case common:
                type = 0;
                break;
            case topic:
                type = 1;
                break;
            default:
                break;

        }

        int userGender = 0;
        switch (msg.getUserViewInfo().getGender()) {
            case unknow:
                userGender = 0;
                break;
            case male:
                userGender = 1;
                break;
            case female:
                userGender = 2;
                break;
            default:
                break;
        }

        int userOfficial = 0;
        if (userInfo == null) {
            userOfficial = 0;
        } else if (userInfo.getType() == null) {
            userOfficial = 0;
        } else {
            switch (userInfo.getType()) {
                case Official:
                    userOfficial = 1;
                    break;
                case innerOper:
                    userOfficial = 2;
                    break;
                case snsMan:
                    userOfficial = 3;
                    break;

                default:
                    break;
            }
        }

        // The 26 placeholders follow the column list in order, so a column added here needs a
        // value at the same index; isLiked is bound as a boolean, which Android stores as 1 or 0.
        db.execSQL("insert or replace into sns_talks(id,user_id,name,head, content,pic1,pic2 ,pic3 ,videopath,time , likenum ,islike,replycount ,lat,lng,type, gender, tagname, official, adds, joincnt, topOrder, topicid, position, channelId, epname) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{msg.getId(), userInfo.getId(), userInfo.getNickname(),
                        userInfo.getHeadIconUrl(), msg.getMsg(),
                        tempPic1 == null ? "" : tempPic1,
                        tempPic2 == null ? "" : tempPic2, tempPic3 == null ? "" : tempPic3, VLUtils.V(msg.getVideoPath()),
                        msg.getCtime().getTime(), msg.getLikeCount(),
                        msg.isLiked(), msg.getReplyCount(),
                        msg.getLat(), msg.getLng(),
                        type, userGender, msg.getUserViewInfo().getTagName(), userOfficial, msg.getAddr(), msg.getJoinCnt(), msg.getTopOrder(), msg.getTopicId(), position, channelId, msg.getEpName()});
        if (replies != null) {
            int sizej = replies.size();
            for (int j = 0; j < sizej; j++) {
                ForumReply reply = replies.get(j);
                // A fid of 0 is treated as unset and filled with this message's id; this also
                // changes the reply object itself.
                if (reply.getFid() == 0) {
                    reply.setFid(msg.getId());
                }
                putEnterpriseReply(reply);
            }
        }
        if (likeReplies != null) {
            int sizej = likeReplies.size();
            for (int j = 0; j < sizej; j++) {
                ForumReply likeReply = likeReplies.get(j);
                insertForumReply(likeReply);
            }
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Refreshes one stored message from the server when a notice names it. The stored channel and
     * position are read first, and the fresh copy is written back at the same position and
     * replaces the in-memory entry at the same index, so the order doesn't change. The handler is
     * called only when the request succeeds and the channel is loaded in memory.
     */
    public void sysncTalkByNitify(int id, final VLAsyncHandler<Object> handler) {
        int position;
        int channel = -1;
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return;
        }
        String sql = "select channelId,position from sns_talks where id = " + id;
        Cursor cursor = db.rawQuery(sql, null);
        // A message that isn't cached is not fetched at all, and the handler is never called.
        if (cursor.moveToNext()) {
            channel = cursor.getInt(0);
            // Positions are stored as floats but read as an int here, which drops any fraction;
            // syncComments writes only whole numbers such as 16.0, so the value read back is 16.
            position = cursor.getInt(1);

        } else {
            cursor.close();
            return;
        }
        cursor.close();
        final int channelMap = channel;
        final int positionMap = position;
        mModel.getTell(id, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                if (succeed) {

                    ForumMessage msg = this.getParam();
                    putForumMessage(channelMap, msg, positionMap);
                    if (mChannelMap.containsKey(channelMap)) {
                        for (int i = 0; i < mChannelMap.get(channelMap).size(); i++) {
                            if (mChannelMap.get(channelMap).get(i).getId() == msg.getId()) {
                                mChannelMap.get(channelMap).remove(i);
                                // Removing and then adding at the same index swaps the object in
                                // place without changing the list's order.
                                mChannelMap.get(channelMap).add(i, msg);
                                break;
                            }
                        }

                        handler.handlerSuccess();
                    }

                }

            }
        });


    }

    /**
     * Replaces a topic message in mTopicMoments with a fresh copy from the server, in memory only;
     * the handler runs on success even when the id isn't in the list.
     */
    public void sysncTicpicByNitify(int id, final VLAsyncHandler<Object> handler) {
        mModel.getTell(id, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                if (succeed) {
                    ForumMessage msg = this.getParam();
                    for (int i = 0; i < mTopicMoments.size(); i++) {
                        if (mTopicMoments.get(i).getId() == msg.getId()) {
                            mTopicMoments.remove(i);
                            mTopicMoments.add(i, msg);
                            break;
                        }
                    }
                    handler.handlerSuccess();
                }

            }
        });

    }

    /**
     * Inserts or replaces one like row keyed by its id. The author info is read without a null
     * check, so the reply must carry one.
     */
    public void insertForumReply(ForumReply likeReply) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return;
        }
        UserBaseViewInfo uInfo = likeReply.getUinf();
        db.execSQL("INSERT OR REPLACE INTO sns_talks_like(id, f_id, uname,u_id,head) values(?,?,?,?,?)", new Object[]{likeReply.getId(), likeReply.getFid(), uInfo.getNickname(), uInfo.getId(), uInfo.getHeadIconUrl()});

    }


    /**
     * Returns the join count stored on the sns_talks row whose id equals topicId, which is the
     * topic's own entry in a channel feed; 0 when there is no database or no such row.
     */
    public int getTopicNum(long topicId) {
        int num = 0;
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null) {
            return num;
        }
        String sql = "select joincnt from sns_talks where id =" + topicId;

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.moveToNext()) {

            num = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return num;
    }

    public void setTData(MomentsCell.TData tData) {
        this.mTData = tData;
    }

    public MomentsCell.TData getTData() {
        return mTData;
    }

    /**
     * Prunes the cached replies of one message against a fetched reply list, then inserts or
     * replaces every fetched reply. The first range deletes every cached id above the first
     * fetched one; for example, with fetched [10, 14] the cached ids from 11 upward are removed,
     * 14 is stored again by the loop at the end, and ids below 10 are kept.
     */
    private void syncCommentReplies(ForumMessage comment, List<ForumReply> replies) {
        if (replies == null || replies.size() == 0) {
            // An empty or missing list removes every cached reply of the message.
            delEnterpriseReplies(comment.getId(), Long.MAX_VALUE, Long.MIN_VALUE);
        } else {
            long cid = comment.getId();
            long lowerRid = replies.get(0).getId();
            long higherRid = Long.MAX_VALUE;

            delEnterpriseReplies(cid, higherRid, lowerRid);
            for (int i = 0; i < replies.size() - 1; i++) {
                lowerRid = replies.get(i).getId();
                higherRid = replies.get(i + 1).getId();

                if (higherRid - lowerRid > 1) {
                    delEnterpriseReplies(cid, higherRid, lowerRid);
                }
            }

            if (replies.size() >= comment.getReplyCount()) {
                lowerRid = replies.get(0).getId();
                higherRid = Long.MAX_VALUE;

                delEnterpriseReplies(cid, higherRid, lowerRid);
            }
        }

        // With a null list only the pruning above has happened, and nothing is stored.
        if (replies == null) {
            return;
        }
        // As in putForumMessage, a fid of 0 is filled with the message id before the reply is
        // stored.
        for (ForumReply reply : replies) {
            if (reply.getFid() == 0) {
                reply.setFid(comment.getId());
            }
            putEnterpriseReply(reply);
        }
    }

    /**
     * Loads up to 200 replies for a message chosen by index. For a topic message the fetched list
     * replaces its replies directly; for a channel message the list is first synced into
     * sns_talks_reply, and the message then gets every cached reply with no limit. Without an
     * entry at that index the method returns and the handler is never called.
     */
    public void getTellReplies(final int channelId, final int position, final VLAsyncHandler<List<ForumReply>> handler, final boolean isFromTopic) {

        final ForumMessage talk;
        if (isFromTopic) {
            talk = mTopicMoments.get(position);
        } else {
            talk = mChannelMap.get(channelId).get(position);
        }
        if (talk == null) {
            return;
        }


        final ForumMessage message = talk;
        getModel(I90RpcModel.class).getTellReplies(talk.getId(), 200, new VLAsyncHandler<List<ForumReply>>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    // The cast requires the RPC layer to deliver an ArrayList.
                    ArrayList<ForumReply> replies = (ArrayList<ForumReply>) this.getParam();
                    if (isFromTopic) {
                        message.setReplies(replies);
                    } else {
                        syncCommentReplies(message, replies);
                        List<ForumReply> cache = selectReplys(message.getId(), 0);
                        message.setReplies(cache);
                    }
                }
                // This runs after either outcome and always reports success; after a failed
                // request the message's replies stay as they were.
                if (handler != null) {
                    handler.handlerSuccess();
                }

            }

        });
    }


    /**
     * Stores a message for later retrieval with getNewMessage.
     */
    public void setNewMessage(ForumMessage msg) {
        mNewMessage = msg;
    }


    public ForumMessage getNewMessage() {
        return mNewMessage;
    }

    /**
     * 操作某一条说说Model
     **/

    public void deleteTellReplyNet(final ForumMessage tell, ForumReply reply, final VLAsyncHandler<ForumMessage> asyncHandler) {
        mModel.deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {

                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                } else {
                    // With no handler, the local removal is skipped after a successful delete.
                    if (asyncHandler == null) return;

                    List<ForumReply> replies = tell.getReplies();
                    replies.remove(reply);
                    tell.setReplies(replies);
                    tell.setReplyCount(tell.getReplyCount() - 1);

                    asyncHandler.handlerSuccess(tell);
                }
            }
        });
    }

    //以及评论
    public void sendCommenToTellNet(final ForumMessage tell, String contents, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {

        getModel(I90RpcModel.class).sendCommenToTell(tell.getId(), contents, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    VLDebug.logD("comments_http_error =" + this.getStr());
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {

                    List<ForumReply> replies = tell.getReplies();
                    if (replies == null) {
                        replies = new ArrayList<ForumReply>();
                    }

                    ForumReply reply = new ForumReply();
                    reply.setId(getParam());
                    reply.setCtime(new Date());
                    reply.setMsg(contents);

                    final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                    if (me != null) {
                        reply.setUinf(me);
                    }

                    replies.add(reply);
                    tell.setReplies(replies);
                    tell.setReplyCount(tell.getReplyCount() + 1);

                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess(tell);
                    }
                }
            }
        });
    }

    /**
     * Replies to an existing reply on a message object that the caller holds. The request is keyed
     * by the target reply's id, and the new local reply records the target's author and id so it
     * shows as an answer; the updated message goes back to the handler.
     */
    public void replyOnceByNet(final ForumMessage tell, final ForumReply tellReply, String contents, final int position,
                               final VLAsyncHandler<ForumMessage> asyncHandler) {

        getModel(I90RpcModel.class).replyTellComment(tellReply.getId(), contents, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    VLDebug.logD("comments_http_error =" + this.getStr());
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {

                    List<ForumReply> replies = tell.getReplies();
                    if (replies == null) {
                        replies = new ArrayList<ForumReply>();
                    }

                    ForumReply reply = new ForumReply();
                    reply.setId(getParam());
                    reply.setCtime(new Date());
                    reply.setMsg(contents);

                    final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                    if (me != null) {
                        reply.setUinf(me);
                    }
                    UserBaseViewInfo rUinfo = tellReply.getUinf();
                    if (rUinfo != null) {
                        reply.setRuinf(rUinfo);
                    }
                    reply.setRid(tellReply.getId());


                    replies.add(reply);
                    tell.setReplies(replies);
                    tell.setReplyCount(tell.getReplyCount() + 1);
                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess(tell);
                    }
                }
            }
        });
    }

    /**
     * Likes a message object that the caller holds. On success a like record is appended to a list
     * that is created if missing, liked is set, the count rises by one, and the message is passed
     * back to the handler.
     */
    public void praiseItemTellByNet(final ForumMessage tell, final VLAsyncHandler<ForumMessage> asyncHandler) {
        getModel(I90RpcModel.class).praiseTell(tell.getId(), new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {
                    List<ForumReply> likeReplies = tell.getLikieReplies();
                    if (likeReplies == null) {
                        likeReplies = new ArrayList<ForumReply>();
                    }
                    ForumReply reply = new ForumReply();
                    reply.setId(getParam());
                    reply.setCtime(new Date());

                    final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                    if (me != null) {
                        reply.setUinf(me);

                    }
                    likeReplies.add(reply);
                    tell.setLikieReplies(likeReplies);
                    tell.setLiked(true);
                    tell.setLikeCount(tell.getLikeCount() + 1);

                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess(tell);
                    }

                }
            }
        });
    }

    /**
     * Fetches one message by id and passes it straight to the handler without caching it. On
     * success the handler is used without a null check, so callers must pass one.
     */
    public void getTellByNet(long tellId, final VLAsyncHandler<ForumMessage> asyncHandler) {
        getModel(I90RpcModel.class).getTell(tellId, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {

                    asyncHandler.handlerSuccess(this.getParam());
                }
            }
        });
    }

    /**
     * Fetches the full like list of a message and passes it straight to the handler; as in
     * getTellByNet, a handler is required for the success path.
     */
    public void getAllPraise(long tellId, final VLAsyncHandler<List<ForumReply>> asyncHandler) {
        getModel(I90RpcModel.class).getAllPraise(tellId, new VLAsyncHandler<List<ForumReply>>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {

                    asyncHandler.handlerSuccess(this.getParam());
                }
            }
        });
    }


    /**
     * Does the same as sendCommenToTellNet: appends a local reply built from the returned id and
     * the current user to the held message, raises its count, and returns the message to the
     * handler.
     */
    public void sendCommenToTellByNet(final ForumMessage tell, String contents, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {
        getModel(I90RpcModel.class).sendCommenToTell(tell.getId(), contents, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

            @Override
            protected void handler(boolean succeed) {

                if (!succeed) {
                    VLDebug.logD("comments_http_error =" + this.getStr());
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {

                    List<ForumReply> replies = tell.getReplies();
                    if (replies == null) {
                        replies = new ArrayList<ForumReply>();
                    }

                    ForumReply reply = new ForumReply();
                    reply.setId(getParam());
                    reply.setCtime(new Date());
                    reply.setMsg(contents);

                    final User me = I90Application.instance().getModel(LoginModel.class).getUser();

                    if (me != null) {
                        reply.setUinf(me);
                    }

                    replies.add(reply);
                    tell.setReplies(replies);
                    tell.setReplyCount(tell.getReplyCount() + 1);

                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess(tell);
                    }
                }
            }
        });
    }


}
