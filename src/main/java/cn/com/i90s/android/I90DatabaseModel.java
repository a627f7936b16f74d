/*
 * Defines the SQLite schema for the app's local cache and hands it to the VLDatabaseModel base
 * class through four hooks. onGetSchemeVersion reports the current version, onCreateScheme builds
 * every table for a new database, and onUpdateScheme runs the steps for one version number, with
 * each version in its own independent if block. A new database gets its tables only from
 * onCreateScheme, and an existing one gets new tables only through the upgrade steps, so a new
 * table has to be added in both places. onOpenDatabase does nothing.
 */
package cn.com.i90s.android;

import android.database.sqlite.SQLiteDatabase;

import com.brarario.android.vl.VLDatabaseModel;

public class I90DatabaseModel extends VLDatabaseModel {

    /**
     * Reported through onGetSchemeVersion. onUpdateScheme has steps only for 101 and 102, so
     * raising this value changes no schema unless a matching branch is added there.
     */
    private static final int SCHEME_VERSION = 102;

    @Override
    protected int onGetSchemeVersion() {
        return SCHEME_VERSION;
    }

    @Override
    protected void onCreateScheme(SQLiteDatabase db) {
        // Each statement reuses this variable and runs before the next one is assigned, so tables
        // are created in the order shown.
        String sql = "";

        // "cid integer primary key" makes cid the SQLite rowid, so a plain insert that repeats an
        // existing cid fails with a constraint error instead of adding a row.
        sql = ""//
                + " create table i90_enterprise_comment ( cid integer primary key, "//
                + " eid integer, "//
                + " addr_lat double, "//
                + " addr_lng double, "//
                + " addr_txt text, "//
                + " msg text, "//
                + " reply_count integer, "//
                + " user_id integer, "//
                + " user_name text, "//
                + " user_headurl text, "//
                + " status integer, "//
                + " ctime integer, "//
                + " mtime integer "//
                + " ) ";
        db.execSQL(sql);

        // Replies point at their comment through cid, and at the reply they answer through r_rid
        // and the r_user_* columns. No foreign key is declared, so nothing stops a reply from
        // referring to a missing comment.
        sql = ""//
                + " create table i90_enterprise_reply ( rid integer primary key, "//
                + " cid integer, "//
                + " msg text, "//
                + " user_id integer, "//
                + " user_name text, "//
                + " user_headurl text, "//
                + " r_rid integer, "//
                + " r_user_id integer, "//
                + " r_user_name text, "//
                + " r_user_headurl text, "//
                + " status integer, "//
                + " ctime integer, "//
                + " mtime integer "//
                + " ) ";
        db.execSQL(sql);

        // The local _id is autoincrement and is separate from the id column. id has no unique
        // constraint, so the same id can be stored twice.
        sql = ""//
                + " create table enterprisecomment_table ("//
                + "	_id integer primary key autoincrement,"//
                + " id integer,"//
                + " ep_id integer,"//
                + " user_id integer," + " name text," + " head_url text,"
                + " content text," + " time integer,replycount integer )";
        db.execSQL(sql);

        sql = ""//
                + " create table enterprisecomment_reply_table ("//
                + " _id integer primary key autoincrement,"//
                + " id integer," + " f_id integer,"//
                + " uname text," + " u_id integer,"//
                + " runame text," + " ru_id integer,"//
                + " r_id integer," + " content text"//
                + " )";
        db.execSQL(sql);

        // The id primary key aliases the rowid, so each id is stored once. This create path
        // declares position as integer.
        sql = " create table sns_talks ( id integer primary key,"//
                + "user_id integer, name text, head text,"//
                + "content text,pic1 text, pic2 text,"//
                + " pic3 text, videopath text, time integer,"//
                + " likenum integer, islike boolean,"//
                + "replycount integer, lat integer, lng integer,"//
                + "type integer,gender integer,tagname text,"//
                + "official integer,channel integer,topicid integer,"//
                + "epid integer,epname text,adds text,"//
                + "joincnt integer,topOrder integer,position integer,"//
                + "channelId integer )";

        db.execSQL(sql);

        // Reply and like rows link to their talk through f_id only, so deleting a talk leaves its
        // replies and likes in place.
        sql = " create table sns_talks_reply ( id integer primary key, f_id integer, uname text, u_id integer, runame text, ru_id integer, r_id integer, content text )";

        db.execSQL(sql);

        sql = " create table sns_talks_like ( id integer primary key, f_id integer, uname text, u_id integer, head text )";
        db.execSQL(sql);

        // part_name is UNIQUE, so inserting a name that already exists raises a constraint error.
        sql = " create table parts ( _id integer primary key autoincrement,"
                + "part_name text UNIQUE )";
        db.execSQL(sql);

        // sec_skill_item has a user_name column and sec_skill_user does not. Otherwise the two
        // tables share the same columns.
        sql = " create table sec_skill_item ( _id integer primary key autoincrement,"
                + " id integer,"
                + " name text,"
                + " user_name text,"
                + " num integer,"
                + " cd integer,"
                + " path text"
                + " )";
        db.execSQL(sql);

        sql = " create table sec_skill_user ( _id integer primary key autoincrement,"
                + " id integer,"
                + " name text,"
                + " num integer,"
                + " cd integer,"
                + " path text"
                + " )";
        db.execSQL(sql);

        sql = " create table channels( id integer primary key , name text,head text )";
        db.execSQL(sql);

    }

    @Override
    protected void onUpdateScheme(SQLiteDatabase db, int schemeVersion) {

        String sql = "";
        // Adds ten columns to sns_tells one at a time, then creates parts. The 102 block drops
        // sns_tells, so these columns only matter between the two upgrades.
        if (schemeVersion == 101) {
            sql = " alter table sns_tells add type integer ";
            db.execSQL(sql);

            sql = " alter table sns_tells add gender integer ";
            db.execSQL(sql);

            sql = " alter table sns_tells add tagname text ";
            db.execSQL(sql);

            sql = " alter table sns_tells add official integer ";
            db.execSQL(sql);

            sql = " alter table sns_tells add channel integer ";
            db.execSQL(sql);

            sql = " alter table sns_tells add topicid integer ";
            db.execSQL(sql);

            sql = " alter table sns_tells add epid integer ";
            db.execSQL(sql);

            sql = " alter table sns_tells add epname text ";
            db.execSQL(sql);

            sql = " alter table sns_tells add adds text ";
            db.execSQL(sql);

            sql = " alter table sns_tells add joincnt integer ";
            db.execSQL(sql);

            sql = " create table parts ( _id integer primary key autoincrement,"
                    + "part_name text UNIQUE )";
            db.execSQL(sql);

        }

        // Creates the skill tables, then swaps the sns_tells* tables for the sns_talks* set and
        // creates channels. The old rows are dropped and not copied across.
        if (schemeVersion == 102) {
            sql = " create table sec_skill_item ( _id integer primary key autoincrement,"
                    + " id integer,"
                    + " name text,"
                    + " user_name text,"
                    + " num integer,"
                    + " cd integer,"
                    + " path text"
                    + " )";
            db.execSQL(sql);

            sql = " create table sec_skill_user ( _id integer primary key autoincrement,"
                    + " id integer,"
                    + " name text,"
                    + " num integer,"
                    + " cd integer,"
                    + " path text"
                    + " )";
            db.execSQL(sql);

            // A plain "drop table" has no "if exists" clause, so each statement expects its table
            // to be present.
            sql = "drop table sns_tells";
            db.execSQL(sql);

            sql = "drop table sns_tells_reply";
            db.execSQL(sql);

            sql = "drop table sns_tells_like";
            db.execSQL(sql);

            // This upgrade path declares position as real, so the column has real affinity here.
            sql = " create table sns_talks ( id integer primary key,"
                    + "user_id integer, name text, head text,"
                    + "content text,pic1 text, pic2 text,"
                    + " pic3 text, videopath text, time integer,"
                    + " likenum integer, islike boolean,"
                    + "replycount integer, lat integer, lng integer,"
                    + "type integer,gender integer,tagname text,"
                    + "official integer,channel integer,topicid integer,"
                    + "epid integer,epname text,adds text,"
                    + "joincnt integer,topOrder integer,position real,"
                    + "channelId integer )";

            db.execSQL(sql);

            sql = " create table sns_talks_reply ( id integer primary key, f_id integer, uname text, u_id integer, runame text, ru_id integer, r_id integer, content text )";

            db.execSQL(sql);

            sql = " create table sns_talks_like ( id integer primary key, f_id integer, uname text, u_id integer, head text )";
            db.execSQL(sql);

            sql = " create table channels( id integer primary key , name text,head text )";
            db.execSQL(sql);

        }
    }

    @Override
    protected void onOpenDatabase(SQLiteDatabase db) {

    }
}
