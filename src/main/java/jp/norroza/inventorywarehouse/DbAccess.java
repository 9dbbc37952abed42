/*
 * Data access for the two tables created by DatabaseHelper. Each public method opens its own
 * writable database through a new DatabaseHelper and closes it in finally, so calls need no setup
 * and hold no connection between them. readWHouseTanaHinbanAryList fills five parallel lists,
 * which the getters hand out. getString and setString read and write the setting table by key.
 */
package jp.norroza.inventorywarehouse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DbAccess {
    private Context _ctx;
    /**
     * Parallel result lists: index i of each describes the same result row. Dates are filled only
     * in the per-shelf mode.
     */
    ArrayList<String> _hinbanAry = new ArrayList<String>();
    ArrayList<Integer> _qtyAry = new ArrayList<Integer>();
    ArrayList<String> _dtAry = new ArrayList<String>();
    ArrayList<String> _tanaAry = new ArrayList<String>();
    ArrayList<String> _whouseAry = new ArrayList<String>();

    /**
     * The getters return the lists themselves, not copies, so the next read clears and refills
     * what a caller already holds.
     */
    public ArrayList<String> getWHouseAryList() {
        return _whouseAry;
    }
    public ArrayList<String> getTanaAryList() {return _tanaAry;}
    public ArrayList<String> getHinbanAryList() { return _hinbanAry;}

    public ArrayList<Integer> getQtysAryList() {
        return _qtyAry;
    }

    public ArrayList<String> getDateTimeAryList() {
        return _dtAry;
    }

    public DbAccess(Context ctx) {
        _ctx = ctx;
    }

    /* 棚番が空なら倉庫・棚番・品番ごとの合計、それ以外は該当レコードを新しい順に読み取り */
    public void readWHouseTanaHinbanAryList(String wh,String tana,String hinban) {

        SQLiteDatabase db = new DatabaseHelper(_ctx).getWritableDatabase();

        myLog("DBAccess:",":readWHouseTanaHinbanAryList IN1");

        // Clearing first makes each call replace the previous results rather than append to them.
        _whouseAry.clear();
        _tanaAry.clear();
        _hinbanAry.clear();
        _qtyAry.clear();
        _dtAry.clear();

        myLog("DBAccess:",":readWHouseTanaHinbanAryList IN2");

        try {
            // The default mode ignores all three arguments and returns one row per warehouse,
            // shelf and part with the summed quantity. For example, rows of 3 and 2 for the same
            // triple give one row with tq 5.
            String sql = "SELECT wh,tana,hinban,Sum(qty) AS tq " +
                    "FROM tana " +
                    "GROUP BY wh,tana,hinban " +
                    "ORDER BY wh ASC,tana ASC,hinban ASC;";
            String[] args = null;
            // A non-empty shelf switches to the detail query, which binds all three values as
            // parameters and orders by crtime, newest first.
            if(!tana.equals("")) {
                sql = "SELECT wh,tana,hinban,qty,crtime FROM tana " +
                        "WHERE wh = ? AND tana = ? " +
                        "AND hinban = ? " +
                        "ORDER BY crtime DESC;";
                args = new String[]{String.valueOf(wh), tana, String.valueOf(hinban)};
            }

            myLog("DBAccess:",":readWHouseTanaHinbanAryList " + sql);

            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {

                String whouse = cursor.getString(cursor.getColumnIndex("wh"));
                _whouseAry.add(whouse);
                String tanaNo = cursor.getString(cursor.getColumnIndex("tana"));
                _tanaAry.add(tanaNo);
                String hin = cursor.getString(cursor.getColumnIndex("hinban"));
                _hinbanAry.add(hin);
                int qty;
                // The same test as above picks the column, because tq exists only in the summed
                // query and qty and crtime only in the detail query.
                if(tana.equals("")) {
                    qty = cursor.getInt(cursor.getColumnIndex("tq"));
                    _qtyAry.add(qty);
                    String msg = ":倉庫=" + whouse + ":棚番=" + tanaNo + ":品番=" + hin + ":数量=" + qty;
                    myLog("DBAccess:", msg);
                }
                else {
                    qty = cursor.getInt(cursor.getColumnIndex("qty"));
                    _qtyAry.add(qty);
                    String datetime = cursor.getString(cursor.getColumnIndex("crtime"));
                    _dtAry.add(datetime);
                    String msg = ":倉庫=" + whouse + ":棚番=" + tanaNo + ":品番=" + hin + ":数量=" + qty + ":日付時刻:" + datetime;
                    myLog("DBAccess:", msg);
                }
            }
            cursor.close();
        } finally {
            db.close();
        }
    }

    /**
     * Adds one new row. The three text values are bound as parameters, qty is placed into the SQL
     * text, and crtime takes its column default.
     */
    public void insertRecordWhouseTanaHin(String wh,String tana,String hinban,int qty) {

        SQLiteDatabase db = new DatabaseHelper(_ctx).getWritableDatabase();
        //新しいレコードを準備

        String sql = "INSERT INTO tana " +
                "(wh,tana,hinban,qty)" +
                "Values(?,?,?," +
                qty +
                ");" ;
        try {
            myLog("DbAccess",":SQL:" + sql);
            db.execSQL(sql, new Object[]{String.valueOf(wh), String.valueOf(tana), String.valueOf(hinban)});
        } catch(Exception ex) {
            String msg = ":ERROR:" + ex.toString();
            myLog("DbAccess",msg);
        } finally {
            db.close();
        }
    }

    /**
     * Removes every stock row; the setting table is untouched.
     */
    public void allDel() {

        SQLiteDatabase db = new DatabaseHelper(_ctx).getWritableDatabase();

        String sql = "DELETE  " +
                "FROM tana;" ;
        try {
            myLog("DbAccess",":SQL:" + sql);
            db.execSQL(sql);
        } catch(Exception ex) {
            String msg = ":ERROR:" + ex.toString();
            myLog("DbAccess",msg);
        } finally {
            db.close();
        }
    }

    /**
     * Returns the part number of the last matching row, or "" when nothing matches, so a non-empty
     * result tells the caller the combination is already recorded.
     */
    public String getWhouseTanaHinban(String wh,String tana,String hinban) {

        SQLiteDatabase db = new DatabaseHelper(_ctx).getWritableDatabase();

        String ret = "";
        try {
            String sql = "SELECT wh,tana,hinban,qty FROM tana WHERE wh = ? " +
                    "AND tana = ? " +
                    "AND hinban = ?;";

            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(wh), String.valueOf(tana), String.valueOf(hinban)});

            while (cursor.moveToNext()) {
                int idx = cursor.getColumnIndex("hinban");
                ret = cursor.getString(idx);
                myLog("PartsNo:", "見つかった:" + ret);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return ret;
    }

    /* 文字列取得 */
    public String getString(String keyname) {

        SQLiteDatabase db = new DatabaseHelper(_ctx).getWritableDatabase();
        String sql ;
        // Stays "" when the key has no row; because keyname is the primary key, at most one row
        // can match.
        String ret = "";
        try {
            sql = "SELECT sparam FROM setting WHERE keyname = ?";

            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(keyname)});
            while (cursor.moveToNext()) {
                int idx = cursor.getColumnIndex("sparam");
                ret = cursor.getString(idx);
                /* 値はパスワードの場合もあるためキー名のみ出力 */
                myLog("getString:", "見つかった:" + keyname);
            }
            cursor.close();
            myLog("getString:", "最終:" + keyname);
        } finally {
            db.close();
        }
        return ret;
    }

    /* 文字列 セット */
    public void setString(String key, String param)
    {
        SQLiteDatabase db = new DatabaseHelper(_ctx).getWritableDatabase();

        try {
            // UPDATE changes nothing when the key is absent, so only keys seeded by DatabaseHelper
            // can be stored.
            String sql = "UPDATE setting SET sparam = ? WHERE keyname = ?";
            myLog(" showSetEno:", "SQL:" + sql);
            db.execSQL(sql, new Object[]{String.valueOf(param), String.valueOf(key)});
            myLog(" showSetEno:", "SQL更新完了");
        } finally {
            db.close();
        }
    }

    private void myLog(String k, String msg) {
        Log.d(k, msg);
    }
}
