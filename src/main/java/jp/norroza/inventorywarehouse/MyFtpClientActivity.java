/*
 * Runs one FTP session off the UI thread and returns its outcome to the calling activity. onCreate
 * reads connection settings, paths and a mode from the launching Intent, starts a blinking text,
 * and hands ten strings to FtpSendReceive. In the background the task connects and logs in. It
 * then either uploads two local files and checks both names in a server listing, or downloads one
 * file. The result string, "OK" or a bracketed error, travels back through onPostExecute as the
 * RET extra, and the activity finishes itself; the back key is disabled, so this is the only way
 * the screen closes.
 */
package jp.norroza.inventorywarehouse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class MyFtpClientActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ftp_client);

        int port;

        String Host , User, Pw, SendReceiveMode, SvrPath, LocPath, SvrPath2, LocPath2, uploadDir ;

        //IntentからFTPに必要な情報を取得
        Intent intent = getIntent();


        Host            = intent.getStringExtra("IpAdr");
        // Falls back to FTP.DEFAULT_PORT when the caller sets no Port extra; the value is turned
        // into a String for execute and parsed back in doInBackground.
        port            = intent.getIntExtra("Port",FTP.DEFAULT_PORT);
        User            = intent.getStringExtra("Uid");
        Pw              = intent.getStringExtra("Pw");

        SendReceiveMode = intent.getStringExtra("SendReceiveMode");
        SvrPath         = intent.getStringExtra("SvrPath");
        SvrPath2        = intent.getStringExtra("SvrPath2");
        LocPath         = intent.getStringExtra("LocPath");
        LocPath2        = intent.getStringExtra("LocPath2");

        uploadDir       = intent.getStringExtra("uploadDir");

        // 送信またはダウンロード振り分け
        FtpSendReceive task = new FtpSendReceive();


        TextView tv2 = findViewById(R.id.textView2);
        // Makes the status text blink with a 1000 ms fade per cycle after a 100 ms start offset,
        // repeating until the activity finishes.
        blinkText(tv2, 1000, 100);


        myLog("FtpAct","FtpAct1");
        myLog("FtpAct","FtpAct2");
        // This argument order is the contract with doInBackground: index 0 host, 1 port, 2 user, 3
        // password, 4 mode, 5 and 6 server paths, 7 and 8 local paths, 9 upload directory.
        // Changing one side without the other feeds the wrong values into the session.
        task.execute(Host,String.valueOf(port),User,Pw,SendReceiveMode, SvrPath, SvrPath2, LocPath, LocPath2 , uploadDir);

        myLog("FtpAct","FtpAct3");


    }

    /**
     * Background worker that copies the ten settings into fields so ftpSendReceive can read them
     * without parameters; _errMsgAsync is the single result slot that each branch writes and
     * doInBackground returns.
     */
    private class FtpSendReceive extends AsyncTask<String,String,String> {

        private String      _hostAsync          = "";
        private int         _portAsync          = FTP.DEFAULT_PORT;
        private String      _userAsync          = "";
        private String      _passwordAsync      = "";

        private String      _sendReceiveModeAsync = "";
        private String      _serverPathAsync    = "";
        private String      _serverPathAsync2   = "";
        private String      _localPathAsync     = "";
        private String      _localPathAsync2    = "";

        private String      _errMsgAsync        =  "";
        private String      _uploadDir          =  "";

        @Override
        public String doInBackground(String...strParam) {


            myLog2("Ftpクラス","doInBackground");


            _hostAsync          = strParam[0];
            // Parses the string built by String.valueOf in onCreate, so it is a valid int when the
            // task is started from there.
            _portAsync          = Integer.parseInt(strParam[1]);
            _userAsync          = strParam[2];
            _passwordAsync      = strParam[3];

            _sendReceiveModeAsync = strParam[4];
            _serverPathAsync    = strParam[5];
            _serverPathAsync2   = strParam[6];
            _localPathAsync     = strParam[7];
            _localPathAsync2    = strParam[8];

            _uploadDir          = strParam[9];


            // ftpSendReceive blocks this worker thread for the whole session and does not throw,
            // because its outer catch turns every exception into a message in _errMsgAsync.
            myLog2("Ftpクラス","doInBackground2");

            //送信 または 受信
            ftpSendReceive();


            myLog2("Ftpクラス","doInBackground3");



            return _errMsgAsync;

        }

        @Override
        public void onPostExecute(String s) {



            myLog2("Ftpクラスresult",s);


            Intent intent = new Intent();

            intent.putExtra("RET", s);

            setResult(AppCompatActivity.RESULT_OK, intent);
            finish();


        }


        /**
         * Connects, logs in, switches to binary passive transfer, then branches on the mode.
         * Exceptions, including the ones thrown here on a bad greeting or failed login, land in
         * the outer catch, and the finally block disconnects whenever a connection is open.
         */
        private void ftpSendReceive(){

            FTPClient ftpClient = new FTPClient();

            try {

                // デフォルトタイムアウトを3秒に変更！！
                ftpClient.setDefaultTimeout(3000);


                // FTP接続
                ftpClient.connect(_hostAsync,_portAsync);
                myLog2("ftpClient.connect",_hostAsync);
                // connect only opens the socket; the server's greeting reply decides whether the
                // session can go on, and any code outside the positive-completion range aborts it.
                if(! FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
                {
                    myLog2("ftpClient.connect","接続エラー");
                    _errMsgAsync = "(接続エラー)";
                    throw new Exception("接続エラー");
                }
                else {
                    myLog2("ftpClient.connect", "接続OK");
                }
                // The default timeout above covers the connect itself; this 3000 ms read timeout
                // applies to the now-open control socket, so a silent server fails after three
                // seconds instead of blocking.
                ftpClient.setSoTimeout(3000);

                // ログイン
                if(! ftpClient.login(_userAsync,_passwordAsync)) {
                    myLog2("ftpClient.login", "認証エラー");
                    _errMsgAsync = "(認証エラー)";
                    throw new Exception("認証エラー");
                }
                else
                {
                    myLog2("ftpClient.login","認証OK");

                }

                // Binary type keeps file bytes unchanged and passive mode makes the client open
                // each data connection; both are set before the listing and transfers below.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();

                // The logged mode picks the branch below: exactly "SEND" uploads, any other value
                // downloads, and a null mode throws at the equals call and ends in the outer
                // catch.
                myLog2("モード",_sendReceiveModeAsync);

                // The current server directory is listed only to write its names to the debug log;
                // the transfer does not use the result.
                FTPFile[] files = ftpClient.listFiles();

                for (int i = 0; i < files.length; ++i) {
                    myLog2("storeFile","送信開始" + files[i].getName());
                }

                // 送信またはダウンロード振り分け
                if (_sendReceiveModeAsync.equals("SEND")) {
                    //2本送信
                    myLog2("storeFile","送信開始");

                    myLog2("1本目","送信開始");
                    myLog2("ローカルパス",_localPathAsync);
                    myLog2("サーバパス",_serverPathAsync);
                    // An exception from the first upload is caught and logged here, so the second
                    // upload still runs; whether the first file arrived is judged later by the
                    // listing check.
                    try {

                        FileInputStream fis = new FileInputStream(
                                _localPathAsync);
                        try {
                            ftpClient.storeFile(_serverPathAsync, fis);
                        } finally {
                            fis.close();
                        }
                    } catch (Exception e) {
                        myLog2("1本目",e.toString());
                    }

                    myLog2("1本目","送信終了");

                    myLog2("ローカルパス",_localPathAsync2);
                    myLog2("サーバパス",_serverPathAsync2);

                    // The second upload has no local catch, so an exception here skips the listing
                    // check and goes straight to the outer catch.
                    FileInputStream fis2 = new FileInputStream(
                            _localPathAsync2);
                    try {
                        ftpClient.storeFile( _serverPathAsync2, fis2);
                    } finally {
                        fis2.close();
                    }

                    // Provisional value; the listing check below replaces it with the final
                    // verdict.
                    _errMsgAsync = "OK";

                    myLog2("storeFile","アップロードOK");

                    myLog2("tpClient:","次ファイル1");

                    //指定したディレクトリにある全てのファイルのファイル名一覧を取得
                    String[] names = ftpClient.listNames(_uploadDir);

                    // Success needs both server paths to appear among the names listed for
                    // _uploadDir, compared as exact strings, so the paths must be written in the
                    // same form the server lists them. Example: with server paths a.csv and b.csv,
                    // a listing holding only a.csv leaves flag2 false and yields the upload error.
                    boolean flag1 = false;
                    boolean flag2 = false;
                    for(int i = 0; i < names.length; ++i){

                        myLog2("ftpClient:",">>" + names[i]);
                        if (names[i].equals(_serverPathAsync)) {
                            myLog2("tpClient:","見つかった[1]" + _serverPathAsync);
                            flag1 = true;
                        } else if(names[i].equals((_serverPathAsync2))){
                            myLog2("tpClient:","見つかった[2]" + _serverPathAsync2);
                            flag2 =true;
                        }

                    }

                    if (flag1 && flag2){
                        _errMsgAsync = "OK";
                        myLog2("tpClient:","2本有り");
                    }
                    else
                    {
                        _errMsgAsync = "(アップロードエラー)";
                        myLog2("tpClient:","どちらか1本かなし");
                    }

                    myLog2("tpClient:","次ファイル2");

                }
                else {
                    //ダウンロードする
                    myLog2("storeFile","受信開始");

                    myLog2("storeFile","受信開始" +_serverPathAsync + ">" + _localPathAsync);
                    // Opening this stream creates or truncates the local file before any byte is
                    // received.
                    FileOutputStream fos = new FileOutputStream(
                            _localPathAsync);
                    // Starts false so that an exception from retrieveFile also counts as not
                    // received: finally deletes the local file before the exception reaches the
                    // outer catch.
                    boolean received = false;
                    try {
                        received = ftpClient.retrieveFile(_serverPathAsync, fos);
                    } finally {
                        fos.close();
                        // 受信できなかったときは空または途中のファイルを残さない
                        if (!received) {
                            new File(_localPathAsync).delete();
                        }
                    }

                    if (received) {
                        _errMsgAsync = "OK";

                        myLog2("retrieveFile","ダウンロードOK");
                    }
                    else {
                        _errMsgAsync = "(ダウンロードエラー)";
                    }

                }

            }
            catch (Exception e){

                myLog2("例外キャッチ","(致命的エラーなので設定を見直してください)");
                myLog2("catch:",e.toString());
                // The caller receives this message whenever any exception ends the session,
                // whatever was written to _errMsgAsync before.
                _errMsgAsync = "(FTP設定を見直してください)";
            }
            finally {

                // FTP切断
                if (ftpClient.isConnected()) {
                    // disconnect can itself throw; catching here keeps the result already stored
                    // in _errMsgAsync.
                    try {
                        ftpClient.disconnect();
                        myLog2("ftpClient.isConnected","切断OK");
                    } catch (IOException ex) {
                        myLog2("finallycatch:",ex.toString());
                    }
                }
            }
        }

        /**
         * Writes at debug level to logcat, unlike the activity's myLog, which outputs nothing.
         */
        private void myLog2(String tag,String msg){
            Log.d(tag, msg);

        }

    }

    /**
     * The empty override disables the back key so the screen cannot be left while the transfer
     * runs; finish in onPostExecute is the exit.
     */
    @Override
    public void onBackPressed() {

        //BackKeyボタン無効
    }
    /**
     * Fades the view's alpha from 0 to 1 over duration ms, then back again because of REVERSE,
     * repeating without end; offset delays the start.
     */
    private void blinkText(TextView textView, long duration, long offset) {
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(duration);
        anim.setStartOffset(offset);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(anim);
    }
    /**
     * Debug hook that discards every message.
     */
    private void myLog(String tag,String msg){
        //デバッグ用（出力しない）
    }
}
