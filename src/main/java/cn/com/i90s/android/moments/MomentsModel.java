/*
 * Caches forum posts ("tells") with their replies and likes in the logged-in user's SQLite
 * database, and wraps the network calls that delete, comment on, reply to, like and unlike posts
 * or fetch messages. Each ForumMessage is written as one sns_tells row, plus rows in
 * sns_tells_reply and sns_tells_like that point back to it through f_id. selectTells rebuilds
 * posts by querying those two child tables once per post. The database and RPC fields are filled
 * in onAfterCreate, so the methods that use them depend on that hook having run. Database methods
 * do nothing, or return null, when there is no user database. Network methods pass failures to the
 * caller's handler, and on success several of them change the given ForumMessage in memory (reply
 * list, like list, counts) before handing it back.
 */
package cn.com.i90s.android.moments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MomentsModel extends VLModel {

    /**
     * Supplies the per-user SQLiteDatabase that every cache method reads and writes; it stays null
     * until onAfterCreate assigns it.
     */
    private LoginModel mLoginModel;
    /**
     * RPC model used by deleteTellNet and deleteTellReplyNet; the other network methods look it up
     * again through getModel on each call instead of using this field.
     */
    private I90RpcModel rpcModel;

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    /**
     * Resolves the two sibling models. The database and RPC methods below dereference these
     * fields, so they must not be called before this hook has run.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        mLoginModel = getModel(LoginModel.class);
        rpcModel = getModel(I90RpcModel.class);
    }
    
    public void loadMore()
    {
    }
    
    /**
     * Writes a batch of posts in a single transaction. The finally block always ends the
     * transaction, so if any insert throws, no row from the batch is committed. A null list, or no
     * user database, makes the call a no-op.
     */
    public void insertTells(List<ForumMessage> fmList)
    {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null || fmList == null)
            return;
        
        db.beginTransaction();
        try {
        final int fmSize = fmList.size();
        for (int i = 0; i < fmSize; ++i)
        {
            ForumMessage fm = fmList.get(i);
            UserBaseViewInfo u = fm.getUserViewInfo();
            List<String> pics = fm.getPicPaths();
            List<ForumReply> replies = fm.getReplies();
            List<ForumReply> likes = fm.getLikieReplies();
            // Only three picture columns exist. Paths at index 0, 1 and 2 go to pic1, pic2 and
            // pic3; for a list of five paths, indexes 3 and 4 match no branch and are not stored.
            String pic1 = null,pic2 = null,pic3 = null;
            if (pics != null)
            {
                final int picSize = pics.size();
                for (int j = 0; j < picSize; ++j)
                {
                    if (j == 0)
                    {
                        pic1 = pics.get(j);
                    }
                    else if (j == 1)
                    {
                        pic2 = pics.get(j);
                    }
                    else if (j == 2)
                    {
                        pic3 = pics.get(j);
                    }
                }
            }
            
            // Missing pictures are stored as "" rather than NULL, and selectTells filters those
            // empty strings back out. ctime is stored as epoch milliseconds through getTime, so it
            // and the poster's info must be non-null. The Boolean liked flag is bound as 1 or 0.
            db.execSQL("insert into sns_tells(id,user_id,name,head, content,pic1,pic2 ,pic3 ,videopath,time , likenum ,islike,replycount ,lat,lng) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                       new Object[] {
                               fm.getId(),
                               u.getId(),
                               u.getNickname(),
                               u.getHeadIconUrl(),
                               fm.getMsg(),
                               pic1 != null ? pic1 : "",
                               pic2 != null ? pic2 : "",
                               pic3 != null ? pic3 : "",
                               VLUtils.V(fm.getVideoPath()),
                               fm.getCtime().getTime(),
                               fm.getLikeCount(),
                               fm.isLiked(),
                               fm.getReplyCount(),
                               fm.getLat(),
                               fm.getLng()
                       });
            
            // 回复
            final int replySize = replies != null ? replies.size() : 0;
            // Each reply row stores the post id in f_id, which selectReplys and deleteTell use to
            // find it. When a reply targets no one (null ruinf), runame is stored as "" and ru_id
            // as 0.
            for (int j = 0; j < replySize; ++j)
            {
                ForumReply r = replies.get(j);
                UserBaseViewInfo rUinfo = r.getRuinf();
                UserBaseViewInfo uInfo = r.getUinf();
                db.execSQL("INSERT INTO sns_tells_reply(id, f_id, uname,u_id,runame,ru_id,r_id,content) values(?,?,?,?,?,?,?,?)",
                           new Object[] {
                               r.getId(),
                               r.getFid(),
                               uInfo.getNickname(),
                               uInfo.getId(),
                               rUinfo != null ? rUinfo.getNickname() : "",
                               rUinfo != null ? rUinfo.getId() : 0,
                               r.getRid(),
                               r.getMsg()
                           });
            }
            
            // 点赞
            final int likeSize = likes.size();
            // Like rows keep the liker's name, id and head icon, linked to the post through f_id.
            // Unlike the reply list, the like list is read without a null fallback.
            for (int j = 0; j < likeSize; ++j)
            {
                ForumReply r = likes.get(j);
                UserBaseViewInfo uInfo = r.getUinf();
                db.execSQL("INSERT INTO sns_tells_like(id, f_id, uname,u_id,head) values(?,?,?,?,?)",
                           new Object[] { r.getId(), r.getFid(), uInfo.getNickname(), uInfo.getId(), uInfo.getHeadIconUrl() });
            }
        }
        
        // Marks the transaction for commit only after every post, reply and like row has been
        // written; endTransaction in the finally block then commits.
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }
    
    /**
     * Stores one post with the same column mapping as one iteration of insertTells, in its own
     * transaction. A null post or no user database makes the call a no-op.
     */
    public void insertTell(ForumMessage fm)
    {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null || fm == null)
            return;
        
        db.beginTransaction();
        
        UserBaseViewInfo u = fm.getUserViewInfo();
        List<String> pics = fm.getPicPaths();
        List<ForumReply> replies = fm.getReplies();
        List<ForumReply> likes = fm.getLikieReplies();
        String pic1 = null,pic2 = null,pic3 = null;
        if (pics != null)
        {
            final int picSize = pics.size();
            for (int j = 0; j < picSize; ++j)
            {
                if (j == 0)
                {
                    pic1 = pics.get(j);
                }
                else if (j == 1)
                {
                    pic2 = pics.get(j);
                }
                else if (j == 2)
                {
                    pic3 = pics.get(j);
                }
            }
        }
        
        // The same preconditions hold as in insertTells: the poster info and ctime must be
        // non-null, and only the first three picture paths are kept.
        db.execSQL("insert into sns_tells(id,user_id,name,head, content,pic1,pic2 ,pic3 ,videopath,time , likenum ,islike,replycount ,lat,lng) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                   new Object[] {
                           fm.getId(),
                           u.getId(),
                           u.getNickname(),
                           u.getHeadIconUrl(),
                           fm.getMsg(),
                           pic1 != null ? pic1 : "",
                           pic2 != null ? pic2 : "",
                           pic3 != null ? pic3 : "",
                           VLUtils.V(fm.getVideoPath()),
                           fm.getCtime().getTime(),
                           fm.getLikeCount(),
                           fm.isLiked(),
                           fm.getReplyCount(),
                           fm.getLat(),
                           fm.getLng()
                   });
        
        // 回复
        final int replySize = replies != null ? replies.size() : 0;
        for (int j = 0; j < replySize; ++j)
        {
            ForumReply r = replies.get(j);
            UserBaseViewInfo rUinfo = r.getRuinf();
            UserBaseViewInfo uInfo = r.getUinf();
            db.execSQL("INSERT INTO sns_tells_reply(id, f_id, uname,u_id,runame,ru_id,r_id,content) values(?,?,?,?,?,?,?,?)",
                       new Object[] {
                           r.getId(),
                           r.getFid(),
                           uInfo.getNickname(),
                           uInfo.getId(),
                           rUinfo != null ? rUinfo.getNickname() : "",
                           rUinfo != null ? rUinfo.getId() : 0,
                           r.getRid(),
                           r.getMsg()
                       });
        }
        
        // 点赞
        final int likeSize = likes.size();
        for (int j = 0; j < likeSize; ++j)
        {
            ForumReply r = likes.get(j);
            UserBaseViewInfo uInfo = r.getUinf();
            db.execSQL("INSERT INTO sns_tells_like(id, f_id, uname,u_id,head) values(?,?,?,?,?)",
                       new Object[] { r.getId(), r.getFid(), uInfo.getNickname(), uInfo.getId(), uInfo.getHeadIconUrl() });
        }
        
        // Commits the post row together with its reply and like rows.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Returns every cached post, or null when there is no user database; with an empty table the
     * list is empty. Each post triggers two more queries, so for n posts the method runs 1 + 2n
     * queries.
     */
    public List<ForumMessage> selectTells()
    {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null)
            return null;
        
        List<ForumMessage> fmList = new ArrayList<ForumMessage>();
        
        Cursor c = db.rawQuery("select * from sns_tells",null);
        while (c.moveToNext())
        {
            ForumMessage fm = new ForumMessage();
            fm.setId(c.getLong(c.getColumnIndex("id")));
            int userId = c.getInt(c.getColumnIndex("user_id"));
            String name = c.getString(c.getColumnIndex("name"));
            String headurl = c.getString(c.getColumnIndex("head"));
            UserBaseViewInfo uInfo = new UserBaseViewInfo();
            uInfo.setId(userId);
            uInfo.setNickname(name);
            uInfo.setHeadIconUrl(headurl);
            fm.setUserViewInfo(uInfo);
            fm.setMsg(c.getString(c.getColumnIndex("content")));
            String pic1 = c.getString(c.getColumnIndex("pic1"));
            String pic2 = c.getString(c.getColumnIndex("pic2"));
            String pic3 = c.getString(c.getColumnIndex("pic3"));
            // Rebuilds the picture list while skipping empty columns. For example, pic1 "a", pic2
            // "" and pic3 "b" gives ["a", "b"].
            List<String> picL = new ArrayList<String>();
            if (!TextUtils.isEmpty(pic1))
            {
                picL.add(pic1);
            }
            if (!TextUtils.isEmpty(pic2))
            {
                picL.add(pic2);
            }
            if (!TextUtils.isEmpty(pic3))
            {
                picL.add(pic3);
            }
            fm.setPicPaths(picL);
            
            fm.setVideoPath(c.getString(c.getColumnIndex("videopath")));
            fm.setCtime(new Date(c.getLong(c.getColumnIndex("time"))));
            fm.setLikeCount(c.getInt(c.getColumnIndex("likenum")));
            // Any nonzero stored value means liked; only 0 means not liked.
            int islike = c.getInt(c.getColumnIndex("islike"));
            if (islike == 0)
            {
                fm.setLiked(false);
            }
            else
            {
                fm.setLiked(true);
            }
            fm.setReplyCount(c.getInt(c.getColumnIndex("replycount")));
            fm.setLat(c.getDouble(c.getColumnIndex("lat")));
            fm.setLng(c.getDouble(c.getColumnIndex("lng")));
            
            // Attaches at most the first three stored replies (limit 3), while replyCount keeps
            // the stored total, so the list can be shorter than the count. For example, a count of
            // 10 comes back with 3 attached replies.
            ArrayList<ForumReply> replys = selectReplys(fm.getId(), 3);
            fm.setReplies(replys);
            
            // Likes are attached without any limit.
            ArrayList<ForumReply> likes = selectLikeReplies(fm.getId());
            fm.setLikieReplies(likes);
            
            fmList.add(fm);
        }
        
        // The cursor is closed only after the whole loop has finished, including the nested reply
        // and like queries.
        c.close();
        return fmList;
    }
    
    /**
     * Removes the post and every reply and like row whose f_id matches it, all in one transaction,
     * so the child tables don't keep rows for a deleted post. fm must be non-null; its id is
     * concatenated into the SQL text.
     */
    public void deleteTell(ForumMessage fm)
    {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null)
            return;
        
        db.beginTransaction();
        db.execSQL("DELETE FROM sns_tells where id = "+fm.getId());
        db.execSQL("DELETE FROM sns_tells_reply where f_id = "+fm.getId());
        db.execSQL("DELETE FROM sns_tells_like where f_id = "+fm.getId());
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Empties all three cache tables together in one transaction.
     */
    public void deleteTells()
    {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null)
            return;
        
        db.beginTransaction();
        db.execSQL("DELETE FROM sns_tells");
        db.execSQL("DELETE FROM sns_tells_reply");
        db.execSQL("DELETE FROM sns_tells_like");
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Returns the replies of post fid, or null when there is no database. A positive limitLength
     * caps the number of rows returned; zero or a negative value returns all of them.
     */
    public ArrayList<ForumReply> selectReplys(long fid, int limitLength) {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null)
            return null;
        
        ArrayList<ForumReply> replyList = new ArrayList<ForumReply>();
        Cursor c = null;
        if (limitLength > 0)
        {
            // Both values are bound as strings. For example, fid 42 and limitLength 3 become "42"
            // and "3".
            c = db.rawQuery("select * from sns_tells_reply where f_id =? limit ?",new String[] { fid+"",limitLength+"" });
        }
        else
        {
            c = db.rawQuery("select * from sns_tells_reply where f_id =? ",new String[] { fid+"" });
        }
        
        while (c.moveToNext())
        {
            ForumReply f = new ForumReply();
            UserBaseViewInfo uInfo = new UserBaseViewInfo();
            // A target info object is always built, even for rows stored with runame "" and ru_id
            // 0. Callers therefore get a non-null ruinf, and for untargeted replies its id is 0.
            UserBaseViewInfo rUinfo = new UserBaseViewInfo();
            f.setId(c.getLong(c.getColumnIndex("id")));
            f.setFid(c.getLong(c.getColumnIndex("f_id")));
            uInfo.setNickname(c.getString(c.getColumnIndex("uname")));
            uInfo.setId(c.getInt(c.getColumnIndex("u_id")));
            f.setUinf(uInfo);
            rUinfo.setNickname(c.getString(c.getColumnIndex("runame")));
            rUinfo.setId(c.getInt(c.getColumnIndex("ru_id")));
            f.setRuinf(rUinfo);
            f.setRid(c.getLong(c.getColumnIndex("r_id")));
            f.setMsg(c.getString(c.getColumnIndex("content")));
            replyList.add(f);
        }
        c.close();
        
        return replyList;
    }
    
    /**
     * Returns every like row of post fid, or null when there is no database. The head icon URL is
     * restored here, while replies carry no head icon.
     */
    public ArrayList<ForumReply> selectLikeReplies(long fid) {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null)
            return null;
        
        ArrayList<ForumReply> replyList = new ArrayList<ForumReply>();
        Cursor c = null;

        c = db.rawQuery("select * from sns_tells_like where f_id =?",new String[] { fid+"" });

        while (c.moveToNext())
        {
            ForumReply f = new ForumReply();
            UserBaseViewInfo uInfo = new UserBaseViewInfo();
            f.setId(c.getLong(c.getColumnIndex("id")));
            f.setFid(c.getLong(c.getColumnIndex("f_id")));
            uInfo.setNickname(c.getString(c.getColumnIndex("uname")));
            uInfo.setId(c.getInt(c.getColumnIndex("u_id")));
            uInfo.setHeadIconUrl(c.getString(c.getColumnIndex("head")));
            f.setUinf(uInfo);
            
            replyList.add(f);
        }
        c.close();
        
        return replyList;
    }
    
    /**
     * Appends reply rows in one transaction, using the same column mapping as insertTells. replies
     * must be non-null; only the database is null-checked.
     */
    public void insertTellReplies(List<ForumReply> replies)
    {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null)
            return;
        
        db.beginTransaction();
        
        final int replySize = replies.size();
        for (int j = 0; j < replySize; ++j)
        {
            ForumReply r = replies.get(j);
            UserBaseViewInfo rUinfo = r.getRuinf();
            UserBaseViewInfo uInfo = r.getUinf();
            db.execSQL("INSERT INTO sns_tells_reply(id, f_id, uname,u_id,runame,ru_id,r_id,content) values(?,?,?,?,?,?,?,?)",
                       new Object[] {
                           r.getId(),
                           r.getFid(),
                           uInfo.getNickname(),
                           uInfo.getId(),
                           rUinfo != null ? rUinfo.getNickname() : "",
                           rUinfo != null ? rUinfo.getId() : 0,
                           r.getRid(),
                           r.getMsg()
                       });
        }
        
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Clears only the reply table and leaves the posts and likes in place.
     */
    public void deleteTellReplies()
    {
        final SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db == null)
            return;
        
        db.beginTransaction();
        
        db.execSQL("DELETE FROM sns_tells_reply");

        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Asks the server to delete a post; the local cache is not changed here. The outcome is passed
     * to asyncHandler, which may be null.
     */
    public void deleteTellNet(long tellId,final VLAsyncHandler<Object> asyncHandler)
    {
        rpcModel.delTell(tellId, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                if (asyncHandler != null)
                {
                	asyncHandler.handlerSuccess();
                }
            }
        });
    }
    
    /**
     * Deletes a reply on the server using the reply's id. On success it removes the reply from
     * tell's list, matched through List.remove(Object), and lowers replyCount, for example from 5
     * to 4. This happens only when asyncHandler is non-null; with a null handler the tell is left
     * as it was.
     */
    public void deleteTellReplyNet(final ForumMessage tell,final ForumReply reply,final VLAsyncHandler<ForumMessage> asyncHandler)
    {
        rpcModel.deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                if (asyncHandler != null)
                {
                   List<ForumReply> replies = tell.getReplies();
                   replies.remove(reply);
                   tell.setReplies(replies);
                   
                   tell.setReplyCount(tell.getReplyCount() - 1);
                	asyncHandler.handlerSuccess(tell);
                }
            }
        });
    }
    
    /**
     * Posts a comment on the tell. On success it builds a local ForumReply from the new id the
     * server returned (getParam), the current time and the text, appends it to the tell's replies
     * and raises replyCount, for example from 2 to 3. The tell is changed even when asyncHandler
     * is null.
     */
    public void sendCommenToTell(final ForumMessage tell,final String replyStr,int firstVisiblePosition,final VLAsyncHandler<ForumMessage> asyncHandler)
    {
        getModel(I90RpcModel.class).sendCommenToTell(tell.getId(), replyStr, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    VLDebug.logD("comments_http_error ="+getStr());
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                List<ForumReply> replies = tell.getReplies();
                // The post may not have a reply list yet, so one is created to hold the new reply.
                if(replies == null) {
                    replies = new ArrayList<ForumReply>();
                }
                
                ForumReply reply = new ForumReply();
                reply.setId(getParam());
                reply.setCtime(new Date());
                reply.setMsg(replyStr);
                // The author is the logged-in user; if none is present, the reply has no uinf.
                User me = I90Application.instance().getModel(LoginModel.class).getUser();
                if(me != null) {
                    reply.setUinf(me);
                }
                
                replies.add(reply);
                tell.setReplies(replies);
                
                tell.setReplyCount(tell.getReplyCount() + 1);
                
                if (asyncHandler != null)
                {
                	asyncHandler.handlerSuccess(tell);
                }
            }
        });
    }
    
    /**
     * Replies to an existing comment. The new local reply stores the comment's author as its
     * target (ruinf) and the comment id as rid, which matches the r_id column. Unlike
     * sendCommenToTell, this leaves replyCount unchanged.
     */
    public void replyOnce(final ForumMessage tell,final ForumReply tellReply,final String replyStr,int firstVisiblePosition,final VLAsyncHandler<ForumMessage> asyncHandler)
    {
        getModel(I90RpcModel.class).replyTellComment(tellReply.getId(), replyStr, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    VLDebug.logD("comments_http_error ="+getStr());
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                List<ForumReply> replies = tell.getReplies();
                if(replies == null) {
                    replies = new ArrayList<ForumReply>();
                }
                
                ForumReply reply = new ForumReply();
                reply.setId(getParam());
                reply.setCtime(new Date());
                reply.setMsg(replyStr);
                User me = I90Application.instance().getModel(LoginModel.class).getUser();
                if(me != null) {
                    reply.setUinf(me);
                }
                UserBaseViewInfo rUinfo = tellReply.getUinf();
                if (rUinfo != null)
                {
                    reply.setRuinf(rUinfo);
                }
                reply.setRid(tellReply.getId());
                
                replies.add(reply);
                tell.setReplies(replies);
                
                if (asyncHandler != null)
                {
                	asyncHandler.handlerSuccess(tell);
                }
            }
        });
    }
    
    /**
     * Removes a like on the server using the id of the like entry. On success it drops that entry
     * from the like list (matched through List.remove(Object)), clears the liked flag and lowers
     * likeCount, for example from 7 to 6.
     */
    public void delPraiseItemTell(final ForumMessage tell,final ForumReply tellReply,final VLAsyncHandler<ForumMessage> asyncHandler)
    {
        getModel(I90RpcModel.class).delpraiseTell(tellReply.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                List<ForumReply> likes = tell.getLikieReplies();
                likes.remove(tellReply);
                tell.setLikieReplies(likes);
                
                tell.setLiked(false);
                
                tell.setLikeCount(tell.getLikeCount() - 1);
                
                if (asyncHandler != null)
                {
                	asyncHandler.handlerSuccess(tell);
                }
            }
        });
    }
    
    /**
     * Likes the tell. On success the id the server returned becomes the id of a new like entry,
     * with the current user as the liker; it is appended, liked is set to true and likeCount goes
     * up by one, for example from 0 to 1.
     */
    public void praiseItemTell(final ForumMessage tell,final VLAsyncHandler<ForumMessage> asyncHandler)
    {
        getModel(I90RpcModel.class).praiseTell(tell.getId(), new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                List<ForumReply> likeItems = tell.getLikieReplies();
                // The post may not have a like list yet, so one is created before the new entry is
                // added.
                if(likeItems == null) {
                    likeItems = new ArrayList<ForumReply>();
                }
                
                ForumReply rep = new ForumReply();
                rep.setId(getParam());
                rep.setCtime(new Date());
                User me = I90Application.instance().getModel(LoginModel.class).getUser();
                if(me != null) {
                    rep.setUinf(me);
                }
                
                likeItems.add(rep);
                tell.setLikieReplies(likeItems);
                
                tell.setLiked(true);
                
                tell.setLikeCount(tell.getLikeCount() + 1);
                
                if (asyncHandler != null)
                {
                    
                	asyncHandler.handlerSuccess(tell);
                }
            }
        });
    }
    
    /**
     * Fetches one page of the message list and passes the server result through unchanged. On
     * success asyncHandler is called without a null check, so a caller must supply one.
     */
    public void getMessageList(int page,final VLAsyncHandler<AboutmeForumReplyResult> asyncHandler)
    {
        getModel(I90RpcModel.class).getMessageList(-1, page, new VLAsyncHandler<AboutmeForumReplyResult>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                asyncHandler.handlerSuccess(getParam());
            }
        });
    }
    
    /**
     * Continues the message list from nextId and passes the result through unchanged. As with
     * getMessageList, success requires a non-null handler.
     */
    public void loadMoreMessageList(long nextId,final VLAsyncHandler<AboutmeForumReplyResult> asyncHandler)
    {
        getModel(I90RpcModel.class).loadMoreMessageList(nextId, 15, new VLAsyncHandler<AboutmeForumReplyResult>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                asyncHandler.handlerSuccess(getParam());
            }
        });
    }
    
    /**
     * Fetches a single post from the server and hands it to the caller without writing it to the
     * local cache. A handler is needed on success.
     */
    public void getTell(long id,final VLAsyncHandler<ForumMessage> asyncHandler)
    {
        getModel(I90RpcModel.class).getTell(id, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                asyncHandler.handlerSuccess(getParam());
            }
        });
    }
    
    /**
     * Fetches the full like list of a post from the server and passes it through unchanged; it
     * neither reads nor writes the sns_tells_like cache.
     */
    public void getAllPraise(long fmId,final VLAsyncHandler<List<ForumReply>> asyncHandler)
    {
        getModel(I90RpcModel.class).getAllPraise(fmId, new VLAsyncHandler<List<ForumReply>>(null, VLScheduler.THREAD_WORKER)
        {
            @Override
            protected void handler(boolean success)
            {
                if (!success)
                {
                    if (asyncHandler != null)
                    {
                    	asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    return;
                }
                
                asyncHandler.handlerSuccess(getParam());
            }
        });
    }
    
}
