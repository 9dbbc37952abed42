/*
 * FTP connection settings editor. onCreate hides the error line, copies the four values passed in
 * the Intent into fields, and then copies those into the edit boxes. A long press on the save
 * button runs checkVals, which copies the boxes into the fields only if every box is filled.
 * updateDb then writes those fields to the setting table, and the same values go back to the
 * caller as extras with RESULT_OK. The cancel button returns RESULT_CANCELED and leaves the stored
 * settings unchanged.
 */
package jp.norroza.inventorywarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FtpSettingActivity extends AppCompatActivity {
    /**
     * Set by checkVals when a box is empty and shown by showErrMsg; stays "" until the first
     * failed check.
     */
    String _errMsg = "";
    /**
     * Hold the received values until checkVals overwrites them with validated input; updateDb and
     * the result Intent both read them.
     */
    String _ftpIp = "";
    String _ftpId = "";
    String _ftpPw = "";
    String _ftpPutDir = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftp_setting);
        // Runs while _errMsg is still "", so the error line starts empty and hidden.
        showErrMsg(false);
        getParam();
        // Must follow getParam, since it copies the fields that getParam fills.
        setdefVal();
        setListener();
    }

    /**
     * Runs for every key event before normal handling, so the next keystroke after a failed save
     * hides the error.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /* メッセージ消去の為 */
        showErrMsg(false);
        return super.dispatchKeyEvent(event);
    }

    private void setListener() {

        Button btn = findViewById(R.id.buttonFtpSetting1);
        // Saving takes a long press; a short tap on this button does nothing, because only a
        // long-click listener is set.
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myLog("FTP設定",":設定ボタンonClick");
                if(checkVals()) {
                    /* 入ってるのでDBに書ける為書いてみる */
                    updateDb();
                    Intent intent = new Intent();
                    intent.putExtra("FTP_IP",_ftpIp);
                    intent.putExtra("FTP_ID",_ftpId);
                    intent.putExtra("FTP_PW",_ftpPw);
                    intent.putExtra("FTP_PUTDIR",_ftpPutDir);
                    setResult(Activity.RESULT_OK, intent);
                    /* Toastを使用し、 前の画面に戻る */
                    CharSequence text = getText(R.string.ftpsetting_msg6);
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(FtpSettingActivity.this,text, duration);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                    /* 終了 */
                    finish();
                } else {
                    showErrMsg(true);
                }
                // Returning true marks the long press as handled, so no normal click follows it.
                return true;
            }
        });

        Button btn2 = findViewById(R.id.buttonFtpSetting2);
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                /* 終了 */
                finish();
            }
        });
    }

    private void updateDb() {
        // Writes four of the FTP keys; FTPDIR is not edited on this screen.
        DbAccess db = new DbAccess(FtpSettingActivity.this);
        db.setString("FTPIP",_ftpIp);
        db.setString("FTPID",_ftpId);
        db.setString("FTPPW",_ftpPw);
        db.setString("FTPPUTDIR",_ftpPutDir);
    }

    private boolean checkVals() {
        myLog("読取設定",":入った");
        EditText ftpip = findViewById(R.id.editTextFtpSetting1);
        EditText putdir= findViewById(R.id.editTextFtpSetting3);
        EditText ftpid = findViewById(R.id.editTextFtpSetting4);
        EditText ftppw = findViewById(R.id.editTextFtpSetting5);
        String ftpip_val = ftpip.getText().toString();
        String putdir_val = putdir.getText().toString();
        String id_val = ftpid.getText().toString();
        String pw_val = ftppw.getText().toString();

        // The checks run in the order IP, upload directory, ID, password and stop at the first
        // empty box, so only that message is shown. For example, an empty IP together with an
        // empty password reports only the IP message.
        if(ftpip_val.equals("")) {
            myLog("FTP設定",":IP者NULL");
            _errMsg = getString(R.string.ftpsetting_msg7);
            return false;
        }
        if(putdir_val.equals("")) {
            myLog("FTP設定", ":PUTDIRNULL");
            _errMsg = getString(R.string.ftpsetting_msg12);
            return false;
        }
        if(id_val.equals("")) {
            myLog("FTP設定",":ID NULL");
            _errMsg = getString(R.string.ftpsetting_msg9);
            return false;
        }
        if(pw_val.equals("")) {
            myLog("FTP設定", ":PW NULL");
            _errMsg = getString(R.string.ftpsetting_msg10);
            return false;
        }

        /* OKは 保存 */
        _ftpIp = ftpip_val;
        _ftpPutDir = putdir_val;
        _ftpId = id_val;
        _ftpPw = pw_val;
        return true;
    }

    private void setdefVal() {
        EditText ftpip = findViewById(R.id.editTextFtpSetting1);
        EditText putdir= findViewById(R.id.editTextFtpSetting3);
        EditText ftpid = findViewById(R.id.editTextFtpSetting4);
        EditText ftppw = findViewById(R.id.editTextFtpSetting5);

        ftpip.setText(String.valueOf(_ftpIp));
        putdir.setText(String.valueOf(_ftpPutDir));
        ftpid.setText(String.valueOf(_ftpId));
        ftppw.setText(String.valueOf(_ftpPw));
    }

    /**
     * Discards its messages, so the myLog calls in this class produce no output.
     */
    private void myLog(String k,String msg) {
    }

    private void getParam() {
        /* インテントを受け取る */
        Intent intent = getIntent();
        /* データを取得 */
        _ftpIp = intent.getStringExtra("FTP_IP");
        _ftpId = intent.getStringExtra("FTP_ID");
        _ftpPw = intent.getStringExtra("FTP_PW");
        _ftpPutDir = intent.getStringExtra("FTP_PUTDIR");
    }

    private void showErrMsg(boolean on) {
        TextView textview = findViewById(R.id.textViewtextViewFtpSetting5);
        textview.setText(_errMsg);
        // The text is set on both paths. true shows it and vibrates for one second, ignoring any
        // failure of the vibration service. false removes the line from the layout with GONE.
        if(on) {
            textview.setVisibility(View.VISIBLE);
            try {
                /* バイブレーションサービス取得 */
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(1000);
                }
            } catch (Exception ee) {
            }
        }
        else {
            textview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }

}
