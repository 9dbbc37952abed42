/*
 * Runs a stock-count entry loop and exports the counted data. Each entry screen (warehouse, shelf,
 * part number, quantity, plus an append prompt) is started with startActivityForResult, and
 * onActivityResult stores the returned value in a field and starts the next screen. Each confirmed
 * quantity is appended as a timestamped CSV line to a log file in the app's documents folder and
 * also inserted into the database through DbAccess. Email and FTP export both require that log
 * file. Before sending, they rewrite a second file from the database rows and hand both files
 * over. FTP settings are read from the database in onCreate and replaced in memory when the
 * settings screen returns OK.
 */
package jp.norroza.inventorywarehouse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import org.apache.commons.net.ftp.FTP;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Request codes tell onActivityResult which launched screen a result belongs to, so each value
     * must be distinct.
     */
    final int APPEND_REQCODE = 101;
    final int WHOUSE_REQCODE  = 102;
    final int TANA_REQCODE    = 103;
    final int HINBAN_REQCODE  = 104;
    final int QTY_REQCODE     = 105;
    final int MAIL_REQCODE    = 106;
    final int FTPSETTING_REQCODE    = 107;
    final int FTPCLIENT_REQCODE    = 108;

    /**
     * FTP connection settings. readSettingDb fills them at startup, the settings screen's OK
     * result overwrites them, and showSendFtpActivity and showFtpSetting read them.
     */
    String _ftpIp = "";     //FTPのIP
    String _ftpId = "";     //FTPのID
    String _ftpPw = "";     //FTPのPW
    String _ftpPutDir = ""; //FTPのPUTのディレクトリ

    /**
     * The current entry shared between the chained screens. The warehouse and shelf values stay
     * set after each quantity, so the next part number is recorded under the same location.
     */
    String _whouse = "";  //倉庫
    String _tana = "";    //棚
    String _hinban = "";    //品番
    /**
     * Stays 0 when the quantity screen returns no QUANTITY extra, because getIntExtra falls back
     * to that default.
     */
    int _qty = 0;         //数量
    /**
     * Written by addLog each time a line is appended; it is only logged here.
     */
    String _fullPath = "";  //フルパス

    /**
     * Intent extra keys shared with the entry screens, both for sending values to them and for
     * reading their results.
     */
    static public final String WHOUSE = "WHOUSE";
    static public final String TANA = "TANA";
    static public final String HINBAN = "HINBAN";
    static public final String QUANTITY = "QUANTITY";

    static public final String ZXING_SCAN_DATA = "ZXING_SCAN_DATA";

    /**
     * Intent extra keys used to exchange FTP settings with FtpSettingActivity in both directions.
     */
    static public final String FTP_IP = "FTP_IP";
    static public final String FTP_ID = "FTP_ID";
    static public final String FTP_PW = "FTP_PW";
    static public final String FTP_PUTDIR = "FTP_PUTDIR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The error text starts hidden, and stored FTP settings are loaded before the buttons
        // become active, so an early FTP send uses the saved values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dispErrMsg(false, "");
        readSettingDb();
        setListener();
    }

    //アクティビティから戻ってきたときに呼ばれるメソッド
    protected void onActivityResult(int req, int result, Intent data) {
        super.onActivityResult(req, result, data);

        myLog("MainActv:", "onActivityResult戻った");

        // Chains the screens: append OK → warehouse → shelf → part → quantity → part again.
        // Cancelling the part screen goes back to the shelf screen, and cancelling the quantity
        // screen goes back to the part screen. Cancelling the warehouse or shelf screen starts
        // nothing, which leaves the user on this screen.
        switch (req) {
            case APPEND_REQCODE:
                // A cancelled append prompt starts nothing, so the existing log is kept and no
                // entry begins.
                if (result == RESULT_OK) {
                    //追加へ
                    showWhouseActivity();
                }

                break;
            // The warehouse code is kept in _whouse so that the shelf, part and quantity screens
            // all receive it.
            case WHOUSE_REQCODE:        //倉庫コードの戻り
                if (result == RESULT_OK) {
                    //戻ってきた値を取得（倉庫）
                    _whouse = data.getStringExtra(WHOUSE);
                    myLog("MainActv:", "onActivityResult:倉庫 = " + _whouse); //倉庫ログ出力

                    //棚へ
                    showTanaActivity();
                }
                break;
            // The shelf result is stored before the part screen opens, because showHinbanActivity
            // passes _tana along.
            case TANA_REQCODE:        //棚コードの戻り
                if (result == RESULT_OK) {
                    //戻ってきた値を取得（棚）
                    _tana = data.getStringExtra(TANA);
                    myLog("MainActv:", "onActivityResult:棚 = " + _tana); //棚ログ出力

                    //品番へ
                    showHinbanActivity();
                }
                break;
            // On cancel the shelf screen reopens with the same warehouse, so a different shelf can
            // be picked without re-entering the warehouse.
            case HINBAN_REQCODE:
                if (result == RESULT_OK) {
                    //戻ってきた値を取得（品番）
                    _hinban = data.getStringExtra(HINBAN);
                    myLog("MainActv:", "onActivityResult:品番 = " + _hinban);

                    //数量へ
                    showQtyActivity();
                } else {
                    //棚へ
                    showTanaActivity();
                    myLog("MainActv:", "onActivityResult:品番 キャンセル");
                }
                break;
            // On OK, the record is written to the log file first and then to the database, both
            // from the current fields. For example, warehouse A, shelf 3, part X1 and qty 5 give
            // the line "<timestamp>,A,3,X1,5" and one DB row. The part screen then reopens for the
            // next item.
            case QTY_REQCODE:
                if (result == RESULT_OK) {
                    //戻ってきた値を取得（数量）
                    _qty = data.getIntExtra(QUANTITY, 0);
                    myLog("MainActv:", "onActivityResult:数量:" + _qty);

                    addLog();           //ファイルへログ追加させる
                    addDb();            //DBへデータ登録

                    //品番へ
                    showHinbanActivity();
                } else {
                    //品番へ
                    myLog("MainActv:", "onActivityResult:数量 キャンセル");
                    showHinbanActivity();
                }
                break;
            case MAIL_REQCODE:
                if (result == RESULT_OK) {
                    showSendEmailActivity();
                    delLog();
                }
                break;
            // The returned settings are only kept in these fields; nothing here writes them back
            // to the database.
            case FTPSETTING_REQCODE:
                if (result == RESULT_OK) {
                    //FTPの設定を取得する
                    _ftpIp = data.getStringExtra(FTP_IP);
                    _ftpId = data.getStringExtra(FTP_ID);
                    _ftpPw = data.getStringExtra(FTP_PW);
                    _ftpPutDir = data.getStringExtra(FTP_PUTDIR);

                    //ログ（パスワードは伏せる）
                    myLog("onActivityResult:", "FTP設定 IP:" + _ftpIp);
                    myLog("onActivityResult:", "FTP設定 ID:" + _ftpId);
                    // The password is written as asterisks so its value never reaches the debug
                    // log.
                    myLog("onActivityResult:", "FTP設定 PW:****");
                    myLog("onActivityResult:", "FTP設定 PUTDIR:" + _ftpPutDir);
                }
                break;
            // The FTP client screen reports its outcome in the "RET" extra. "OK" shows a short
            // toast at the top, and any other text is appended to the FTP error message.
            case FTPCLIENT_REQCODE:
                if (result == RESULT_OK) {
                    //戻ってきた時の処理
                    String res = data.getStringExtra("RET");
                    if (res.equals("OK")) {
                        //成功
                        Toast toast = Toast.makeText(this, getText(R.string.myftp), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();

                    } else {
                        //失敗
                        try {
                            // A vibration failure is swallowed so that the error message below is
                            // still displayed.
                            Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
                            if (vibrator.hasVibrator()) {
                                vibrator.vibrate(1000);
                            }
                        } catch (Exception ee) {
                        }
                        dispErrMsg(true, getString(R.string.ftperr) + res);
                    }
                }
                break;
            // An unknown request code is only logged.
            default:
                myLog("MainActv:", "default:" + req);
                break;
        }
    }

    //リスナー設定
    private void setListener() {
        //1:追加ボタン
        Button btnMain1 = findViewById(R.id.buttonMain1);
        // If the log file already exists, the append prompt decides whether to continue; otherwise
        // entry starts directly at the warehouse screen.
        btnMain1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最初にエラーメッセージをクリア
                dispErrMsg(false, "");

                //次の画面へ移行する前にログファイルの存在をチェック
                File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                File log = new File(dir, getString(R.string.logfilename));

                if (log.exists()) {
                    //上書きするか
                    showApend();
                } else {
                    //次の画面へ
                    showWhouseActivity();
                }
            }
        });

        //2:出力ボタン
        Button btnMain2 = findViewById(R.id.buttonMain2);
        // Email export; showSendEmailActivity itself checks that the log file exists.
        btnMain2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最初にエラーメッセージをクリア
                dispErrMsg(false, "");

                //メールで送信
                showSendEmailActivity();
            }
        });

        //3:Ftp送信ボタン
        Button btnMain3 = findViewById(R.id.buttonMain3);
        // FTP sending reacts only to a long press. Returning true consumes the event so no
        // ordinary click is also delivered.
        btnMain3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //最初にエラーメッセージをクリア
                dispErrMsg(false, "");

                //FTPで送信
                showSendFtpActivity();
                return true;
            }
        });

        //4:ログ削除ボタン
        Button btnMain4 = findViewById(R.id.buttonMain4);
        // A long press deletes every database row and both files through delLog.
        btnMain4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //最初にエラーメッセージをクリア
                dispErrMsg(false, "");
                //ファイルとデータベースを削除
                delLog();
                myLog("kkkkk", "jjjjjj");

                return true;
            }
        });

        //5:FTP設定ボタン
        Button btnMain5 = findViewById(R.id.buttonMain5);
        // A normal tap opens the settings screen, prefilled with the current in-memory values.
        btnMain5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最初にエラーメッセージをクリア
                dispErrMsg(false, "");

                //FTP設定を行わせる画面へ行く
                showFtpSetting();

            }
        });

        //6:終了ボタン
        Button btnMain6 = findViewById(R.id.buttonMain6);
        // A long press is the way this screen is closed, since the back key is disabled below.
        btnMain6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //アクティビティ終了
                finish();

                return true;
            }
        });

        //ホームページリンク
        Button button1 = this.findViewById(R.id.buttonMain11);
        // Both link buttons open the address in whatever app handles ACTION_VIEW, usually a
        // browser.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ウェブページを開く
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://smartphone.vendor.example/"));
                //Intentを発行する
                MainActivity.this.startActivity(intent);
            }
        });

        Button button2 = this.findViewById(R.id.buttonMain12);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ウェブページを開く
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/zxing"));
                //Intentを発行する
                MainActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * Not calling super means the back key does nothing on this screen.
     */
    public void onBackPressed() {
        //戻るボタン無効化
    }


    //ログファイル　データベース削除
    private void delLog() {
        // Clears the database first, then removes the log file and the calculated file if present.
        // The completion toast is shown even when neither file existed.
        myLog("Main", ":DEL1");

        //フォルダを指定
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // The folder is created if absent, so later file operations have a parent directory.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //ファイルオブジェクト
        File log = new File(dir, getString(R.string.logfilename));
        File log2 = new File(dir, getString(R.string.calcfilename));


        //データベース削除
        delDb();

        //ファイルがあれば削除する
        if (log.exists()) {
            myLog("Main", ":DEL2");
            log.delete();
        }

        if (log2.exists()) {
            myLog("Main", ":DEL3");
            log2.delete();
        }

        //完了のメッセージ
        Toast toast = Toast.makeText(this, getText(R.string.main_msg1), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();

        myLog("Main", ":DEL4");
    }

    //データベースからデータを削除する
    private void delDb() {
        // allDel is called on a fresh DbAccess each time; nothing is cached between calls.
        DbAccess dbAcc = new DbAccess(MainActivity.this);
        dbAcc.allDel();

        myLog("メイン:","削除後1");



        myLog("メイン:","削除後2");
    }

    //読み取ったデータをログ出力する
    private void addLog() {
        //SDカードが利用可能かチェック
        String extState = Environment.getExternalStorageState();

        // Writes only when external storage is mounted read-write. In the read-only or unmounted
        // case nothing is written, although addDb still stores the record.
        if (Environment.MEDIA_MOUNTED.equals(extState)) {//メディアが利用可能状態(読み書き可能)かチェック

            //フォルダを指定
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //出力したい文字列
            String wtstr;
            //作成時間
            Date date = new Date(System.currentTimeMillis());
            // The timestamp uses the device's default locale and time zone.
            SimpleDateFormat dformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            wtstr = dformat.format(date) + "," + _whouse + "," + _tana + "," + _hinban + "," + _qty;


            //ファイルオブジェクト
            String filename = getString(R.string.logfilename);

            //フルパスをつくる
            _fullPath = dir.toString() +  "/" + filename;
            myLog("パス",_fullPath);


            File file = new File(dir, filename);

            // Opened in append mode, so lines accumulate across sessions until delLog removes the
            // file.
            try (FileOutputStream fos = new FileOutputStream(file, true);//第二引数:true(追記モード　ファイル末尾にこれまで内容に付け加え続ける),false(上書きモード)
                 OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                 BufferedWriter bw = new BufferedWriter(osw)) {
                bw.write(wtstr);
                bw.newLine(); //改行
                // Flushing before try-with-resources closes the writers pushes the line out right
                // away.
                bw.flush();   //すぐにバッファをクリア
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extState)) {
            //読み取り専用状態では何もしない

        }
    }

    /**
     * Inserts the same four values that addLog wrote, so the database and the log receive matching
     * records.
     */
    private void addDb() {
        DbAccess dbAcc = new DbAccess(MainActivity.this);
        dbAcc.insertRecordWhouseTanaHin(_whouse, _tana, _hinban, _qty);
    }

    //数量画面に移行
    private void showQtyActivity() {
        // The quantity screen receives the part number, shelf and warehouse for the item being
        // counted.
        Intent intent = new Intent(getApplication(), QtyActivity.class);
        intent.putExtra(HINBAN, _hinban);
        intent.putExtra(TANA, _tana);
        intent.putExtra(WHOUSE, _whouse);
        startActivityForResult(intent, QTY_REQCODE);
    }

    //品番画面に移行
    private void showHinbanActivity() {
        // The part screen receives the current warehouse and shelf; it is reopened both after each
        // quantity and after a cancelled quantity.
        Intent intent = new Intent(getApplication(), HinbanActivity.class);
        intent.putExtra(WHOUSE, _whouse);
        intent.putExtra(TANA, _tana);
        startActivityForResult(intent, HINBAN_REQCODE);
    }

    //棚画面に移行
    private void showTanaActivity() {
        // Only the warehouse is passed, since the shelf is what this screen returns.
        Intent intent = new Intent(getApplication(), TanaActivity.class);
        intent.putExtra(WHOUSE, _whouse);
        startActivityForResult(intent, TANA_REQCODE);
    }

    //倉庫画面に移行
    private void showWhouseActivity() {
        // Starts a new entry chain with no extras.
        Intent intent = new Intent(getApplication(), WHouseActivity.class);
        startActivityForResult(intent, WHOUSE_REQCODE);
    }

    //メール送信画面に移行
    private void showSendEmailActivity() {
        //ファイルの存在確認
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // Only the log file's existence is checked. The calculated file is regenerated by db2file
        // just before sending.
        File log = new File(dir, getString(R.string.logfilename));
        File log2 = new File(dir, getString(R.string.calcfilename));

        // db2file must run before the URIs are built, so the attached calculated file reflects the
        // current database contents.
        if (log.exists()) {
            //データベースの内容をファイルに書き出す
            db2file();

            //メール送信する
            try {
                // ACTION_SEND_MULTIPLE with the EXTRA_STREAM list attaches both files to one
                // message.
                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                //テンプレート的なアドバイス文字列を設定
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.mail_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.mail_txt));
                emailIntent.setType("text/plain");

                // ファイルを共有するための FileProvider でファイルの URI を作成する
                Uri uri = FileProvider.getUriForFile(this, "jp.norroza.inventorywarehouse.fileprovider", log);
                Uri uri2 = FileProvider.getUriForFile(this, "jp.norroza.inventorywarehouse.fileprovider", log2);

                // URIをArrayListに格納
                ArrayList<Uri> fileUris = new ArrayList<Uri>();
                fileUris.add(uri);
                fileUris.add(uri2);

                // ArrayListをputExtraする
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

                myLog("メール", "起動");

                //Intentを発行する Intent.createChooser（intent, "文字列"）
                // -----------------------------------------------------------------------
                //意味・・・intent を処理できる複数のアプリのうちひとつを選択する「選択アプリ画面」を表示する
                // intentは発行されるintentで、「文字列」は「選択アプリ画面」に表示されるタイトル文言を指定します。
                // 使い方・・・intent を startActivity() で使う必要があります。
                // -----------------------------------------------------------------------
                startActivity(Intent.createChooser(emailIntent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));



            } catch (Exception e) {
                // Failures are only logged; no error text is shown to the user in this branch.
                myLog("メール", e.toString());
            }

            myLog("メール", "完了");


        } else {
            myLog("メール", "ファイルなし");

            // No log file means nothing was recorded, so the error message is shown and the device
            // vibrates.
            dispErrMsg(true, getString(R.string.main_err));
        }
    }

    //ＦＴＰで送信画面に移行
    private void showSendFtpActivity() {
        //ファイルの存在確認
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File log = new File(dir, getString(R.string.logfilename));
        File log2 = new File(dir, getString(R.string.calcfilename));

        // Like the email path, sending requires the log file and refreshes the calculated file
        // from the database first.
        if (log.exists()) {
            //データベースの内容をファイルに書き出す
            db2file();

            //FTPで送信する
            try {
                //現在日時を文字列に変換
                //文字列となる日付のフォーマットを指定する
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // Both remote names share one timestamp so the pair of files can be matched. For
                // example, the remote name is logfilename2 + "yyyyMMdd_HHmmss" + logfilename3.
                String now = sdf.format(new Date(System.currentTimeMillis()));

                String dt = getString(R.string.logfilename2);   //ファイル名(日時追加用 )
                dt += now;
                dt += getString(R.string.logfilename3);

                //計算結果
                String dt2 = getString(R.string.logfilename4);   //ファイル名(日時追加用 )
                dt2 += now;
                dt2 += getString(R.string.logfilename5);

                Intent intent = new Intent(this, MyFtpClientActivity.class);
                intent.putExtra("IpAdr", _ftpIp);                           //IPアドレス
                // Commons Net defines FTP.DEFAULT_PORT as 21; the port is not configurable here.
                intent.putExtra("Port", FTP.DEFAULT_PORT);                           //ポート(21固定)
                intent.putExtra("Uid", _ftpId);                        //ユーザーID
                intent.putExtra("Pw", _ftpPw);                          //パスワード
                intent.putExtra("SendReceiveMode", "SEND");             //送信モード
                // A separator is added unless the directory is exactly "/". So "/in" gives
                // "/in/<name>", "/" gives "/<name>", and an empty directory also gives "/<name>".
                intent.putExtra("SvrPath", _ftpPutDir +  (_ftpPutDir.equals("/") ? "" : "/") + dt);                        //サーバーのパス
                intent.putExtra("SvrPath2", _ftpPutDir +  (_ftpPutDir.equals("/") ? "" : "/") +   dt2);                        //サーバーのパス
                // The local paths point at the same two files in the app's documents folder that
                // addLog and db2file write.
                intent.putExtra("LocPath", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + getString(R.string.logfilename));                       //ローカルのパス
                intent.putExtra("LocPath2", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + getString(R.string.calcfilename));                       //ローカルのパス
                intent.putExtra("uploadDir", _ftpPutDir);                       //プットのディレクトリ

                // The result comes back under FTPCLIENT_REQCODE as a "RET" string.
                startActivityForResult(intent, FTPCLIENT_REQCODE);

            } catch (Exception e) {
                myLog("メール", e.toString());
            }

            myLog("メール", "完了");
        } else {
            myLog("メール", "ファイルなし");

            dispErrMsg(true, getString(R.string.main_err));
        }
    }

    //FTP設定ボタン
    private void showFtpSetting() {
        // The current settings are sent so the settings screen opens with them filled in.
        Intent intent = new Intent(getApplication(), FtpSettingActivity.class);
        intent.putExtra(FTP_IP, _ftpIp);
        intent.putExtra(FTP_ID, _ftpId);
        intent.putExtra(FTP_PW, _ftpPw);
        intent.putExtra(FTP_PUTDIR, _ftpPutDir);
        startActivityForResult(intent, FTPSETTING_REQCODE);
    }


    /**
     * mode true shows msg and vibrates for one second when the device has a vibrator. mode false
     * hides the view with GONE, so it takes no layout space.
     */
    private void dispErrMsg(boolean mode, String msg) {
        TextView textView = findViewById(R.id.textViewMain1);    //エラーメッセージ
        if (mode) {       //表示
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg);

            //バイブ機能を使用
            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(1000);
                }
            } catch (Exception ee) {

            }
        } else {            //非表示
            textView.setVisibility(View.GONE);
        }

    }

    //追記するか確認する画面に移行
    private void showApend() {
        // The user's choice returns under APPEND_REQCODE, and only RESULT_OK continues to the
        // warehouse screen.
        Intent intent = new Intent(getApplication(), ApendOkCancelActivity.class);
        startActivityForResult(intent, APPEND_REQCODE);
    }

    //データーベースの内容をファイルに書き出す
    private void db2file() {
        // Loads every record through readWHouseTanaHinbanAryList with three empty arguments, then
        // reads four parallel lists from the same DbAccess instance.
        DbAccess dbAcc = new DbAccess(MainActivity.this);
        dbAcc.readWHouseTanaHinbanAryList("","","");

        ArrayList<String> whouse = dbAcc.getWHouseAryList();
        ArrayList<String> tana = dbAcc.getTanaAryList();
        ArrayList<String> hinban = dbAcc.getHinbanAryList();
        ArrayList<Integer> qty = dbAcc.getQtysAryList();

        //SDカードが利用可能かチェック
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//メディアが利用可能状態(読み書き可能)かチェック

            //フォルダを指定
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            //ファイルオブジェクト
            String filename = getString(R.string.calcfilename);
            File file = new File(dir, filename);

            // Opened in overwrite mode, so the file holds exactly the rows read above. If storage
            // is not mounted, the file is not rewritten and any earlier file remains.
            try (FileOutputStream fos = new FileOutputStream(file, false);//第二引数:true(追記モード　ファイル末尾にこれまで内容に付け加え続ける),false(上書きモード)
                 OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                 BufferedWriter bw = new BufferedWriter(osw)) {

                //コレクションの内容を出力する
                for (int i = 0; i < hinban.size(); i++) {
                    bw.write(whouse.get(i) + "," + tana.get(i) + "," + hinban.get(i) + "," + qty.get(i));
                    bw.newLine(); //改行
                    myLog("メイン:", whouse.get(i)+":"+tana.get(i)+":"+hinban.get(i)+":"+qty.get(i));
                }

                bw.flush();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*
    　settingデータベースから設定を取得する
     */
    private void readSettingDb() {
        //SQLite
        DbAccess dbAcc = new DbAccess(MainActivity.this);
        // Reads the four stored FTP settings by key into the fields that the send and settings
        // screens use.
        _ftpIp = dbAcc.getString("FTPIP");
        _ftpId = dbAcc.getString("FTPID");
        _ftpPw = dbAcc.getString("FTPPW");
        _ftpPutDir = dbAcc.getString("FTPPUTDIR");
        myLog("Main", ":FTP設定 IP:" + _ftpIp);
        myLog("Main", ":FTP設定 ID:" + _ftpId);
        myLog("Main", ":FTP設定 PW:****");
        myLog("Main", ":FTP設定 PUT DIR:" + _ftpPutDir);
    }

    //デバッグログ出力
    private void myLog(String log1, String log2) {
        // All diagnostics go to Log.d under the given tag.
        Log.d(log1, log2);
    }



}
