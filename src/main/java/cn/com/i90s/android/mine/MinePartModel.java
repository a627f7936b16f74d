/*
 * Keeps role names (场次) in the "parts" table of the database that LoginModel provides and records
 * which one the user picked. initDefaultPart replaces the table with the list from I90RpcModel,
 * selectParts reads all names, and selectLike does a substring search. Both helper models are
 * fetched in onAfterAfterCreate, so any method that uses them depends on that hook having run.
 * Every database method does nothing when getUserDatabase returns null, so the reads then give
 * empty lists. userChoose stores the pick and broadcasts message 22, and listeners then read it
 * back through getUserchoose.
 */
package cn.com.i90s.android.mine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.List;

public class MinePartModel extends VLModel {

    private I90RpcModel mRpcModel;
    private LoginModel mLoginModel;
    /**
     * Replaced by a new list on each selectParts call and returned to the caller as is.
     */
    private List<String> mParts;
    /**
     * Null until userChoose is called; it stays set for the model's lifetime.
     */
    private String mUserChoosePart; // 用户选择的场次
    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onAfterAfterCreate() {
        super.onAfterAfterCreate();
        mLoginModel = getModel(LoginModel.class);
        mRpcModel = getModel(I90RpcModel.class);
    }

    /***********************************************本地数据库data*********************************************/
    /**
     * 初始化默认场次
     */
    public void initDefaultPart(final VLAsyncHandler<String> handler) {
        // On failure the table is left as it was and the error goes to the caller's handler. On
        // success the old rows are deleted before the new ones are inserted.
        mRpcModel.getPartList(new VLAsyncHandler<List<String>>(MinePartActivity.class, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (handler != null)
                        handler.handlerError(getRes(), getCode(), getStr());
                } else {
                    List<String> list = getParam();
                    deleteParts();
                    // Each name is inserted in its own transaction; empty names are skipped by
                    // insertPart and duplicates are stored as given.
                    for (int i = 0; i < list.size(); i++) {
                        insertPart(list.get(i));
                    }
                    if (handler != null)
                        handler.handlerSuccess();
                }
            }
        });
    }

    /**
     * 清空场次列表
     */
    public void deleteParts() {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db != null) {
            // The delete is wrapped in a transaction and marked successful so it commits when
            // endTransaction runs.
            db.beginTransaction();
            db.execSQL("DELETE FROM parts");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * 查询数据库所有场次的名称
     */
    public List<String> selectParts() {
        mParts = new ArrayList<>();
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db != null) {

            Cursor cursor = db.rawQuery("select * from parts", null);
            while (cursor.moveToNext()) {
                // The column is looked up by name, so rows read correctly whatever other columns
                // the table has.
                String name = cursor.getString(cursor.getColumnIndex("part_name"));
                mParts.add(name);
            }
            cursor.close();
        }
        return mParts;
    }

    /**
     * 插入一个场次
     */
    public void insertPart(String name) {
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db != null && !TextUtils.isEmpty(name)) {
            db.beginTransaction();
            // The name is bound as a parameter, so quotes in it need no escaping.
            db.execSQL("insert into parts(part_name) values (?)", new Object[]{name});
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * 更新用户当前角色（暂未实现）
     */
    public void updateUserPart() {

    }

    /**
     * 选择一个场次
     */
    public void userChoose(String choose) {
        // Stored before the broadcast, so a listener that calls getUserchoose while handling
        // message 22 sees the new value.
        mUserChoosePart = choose;
        broadcastMessage(22, null, null);
    }

    /**
     * 获取用户的选择结果
     */
    public String getUserchoose() {
        return mUserChoosePart;
    }

    /**
     * 联想词
     */
    public List<String> selectLike(String userInput){
        // The input is wrapped in % for a substring match. "%" or "_" typed by the user act as
        // SQLite LIKE wildcards, and the match ignores ASCII case.
        List<String> like = new ArrayList<>();
        SQLiteDatabase db = mLoginModel.getUserDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("select * from parts where part_name like ?"
                    , new String[]{"%"+ userInput +"%"});
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("part_name"));
                like.add(name);
            }
            cursor.close();
        }
        return like;
    }
}
