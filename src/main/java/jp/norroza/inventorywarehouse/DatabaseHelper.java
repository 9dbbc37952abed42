/*
 * Creates the local SQLite database the first time it is opened. onCreate builds the tana table of
 * stock entries and the setting key/value table, then seeds the setting rows. Seeding matters
 * because DbAccess.setString only updates existing keys, so a key not inserted here can never be
 * stored.
 */
package jp.norroza.inventorywarehouse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "inventory1.db";

    /**
     * SQLiteOpenHelper calls onUpgrade only when this number rises; onCreate runs once, when the
     * database file does not exist yet.
     */
    private static final int DATABASE_VERSION = 1;  //データベースのバージョン

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The tables must exist before the seed inserts run, hence this order.
        crtTbl(sqLiteDatabase);
        addDefSettingData(sqLiteDatabase);
    }

    private void crtTbl(SQLiteDatabase sqLiteDatabase) {
        myLog("crtTbl:","IN");
        // テーブル作成のためのSQL文を準備
        String sqltana = "CREATE TABLE tana (id integer primary key," +
                            "wh TEXT," +
                            "tana TEXT," +
                            "hinban TEXT," +
                            "qty integer default 0," +
                "crtime TIMESTAMP not null default (datetime(current_timestamp,'localtime')));";
        myLog("crtTbl:",sqltana);
        // SQLを実行
        sqLiteDatabase.execSQL(sqltana);

        myLog("crtTbl:","IN");

        // keyname is the primary key, so each setting exists once, and a second insert of the same
        // key would fail.
        String sqlsetting = "CREATE TABLE setting (" +
                "keyname TEXT PRIMARY KEY," +
                "sparam TEXT," +
                "iparam integer" +
                ");";

        myLog("crtTbl:","SQL開始");
        sqLiteDatabase.execSQL(sqlsetting);

        myLog("crtTbl:","OUT");
    }

    private void addDefSettingData(SQLiteDatabase sqLiteDatabase) {

        myLog(" addDefSettingData:","IN");

        // ENO, INST and PARTS carry the numbers 1, 2 and 3 in iparam; the FTP entries use sparam
        // and leave iparam at 0.
        String sql0 = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('ENO','NONE',1);";
        sqLiteDatabase.execSQL(sql0);

        myLog(" addDefSettingData:","SQL0 OK");

        String sql1 = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('INST','NONE',2);";
        sqLiteDatabase.execSQL(sql1);

        myLog(" addDefSettingData:","SQL1 OK");

        String sql22 = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('PARTS','NONE',3);";
        sqLiteDatabase.execSQL(sql22);

        /* IP */
        String ftpip = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('FTPIP','192.168.1.1',0);";
        sqLiteDatabase.execSQL(ftpip);

        String ftpdir = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('FTPDIR','/odr',0);";
        sqLiteDatabase.execSQL(ftpdir);

        String ftpputdir = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('FTPPUTDIR','/log',0);";
        sqLiteDatabase.execSQL(ftpputdir);

        /* ID ,PW */
        String ftpid = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('FTPID','ftpid',0);";
        sqLiteDatabase.execSQL(ftpid);

        String ftppw = "INSERT INTO setting(keyname,sparam,iparam) VALUES ('FTPPW','ftppw',0);";
        sqLiteDatabase.execSQL(ftppw);

        myLog(" addDefSettingData:","SQL2 OK");

        myLog(" addDefSettingData:","OUT");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    private void myLog(String k,String msg) {
        Log.d(k,msg);
    }
}
