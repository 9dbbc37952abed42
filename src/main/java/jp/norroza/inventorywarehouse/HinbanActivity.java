/*
 * Shows the warehouse code and shelf number passed in by the caller and lets the user scan a part
 * number through the barcode screen. After a scan it looks up the same warehouse, shelf and part
 * in the database. If a record exists it opens the add screen and returns the part number only
 * when that screen reports OK. Otherwise it returns the part number at once. The exit button
 * returns RESULT_CANCELED, and the back key is ignored.
 */
package jp.norroza.inventorywarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HinbanActivity extends AppCompatActivity {
    /**
     * These two request codes tell the barcode screen and the add screen apart in
     * onActivityResult, so they must stay distinct.
     */
    final int ZXING_REQUEST_CODE = 201;
    final int ADD_REQUEST_CODE = 202;
    /**
     * _whouse and _tana are filled from the starting intent in onCreate, and _hin from the scan;
     * all three are passed on to the add screen.
     */
    String _hin ="";
    String _tana="";
    String _whouse="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hinban);

        showIntentData();
        //ボタンにリスナを設定
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        myLog("EmpNo:","onActivityResult入った");
        switch (requestCode) {

            // When the add screen reports OK, the part number already held in _hin is returned. A
            // cancel leaves this screen open so the user can scan again.
            case ADD_REQUEST_CODE:
                if (resultCode == RESULT_OK)
                {
                    Intent rtn_intent = new Intent();
                    rtn_intent.putExtra("HINBAN", _hin);
                    setResult(RESULT_OK, rtn_intent);
                    finish();
                }
                break;
            case ZXING_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scan result is read only on RESULT_OK, because a cancelled scan may come
                    // back with no data.
                    _hin = data.getStringExtra("ZXING_SCAN_DATA");
                    //すでに同一棚同一物が存在するか？
                    boolean ret = existRec();
                    if ( ret )
                    {
                        //追加画面を表示
                        showAdd();
                    }
                    else
                    {
                        myLog("EmpNo:", _hin);
                        //品番を返す
                        //インテントを生成
                        Intent rtn_intent = new Intent();
                        rtn_intent.putExtra("HINBAN", _hin);
                        setResult(RESULT_OK, rtn_intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }
    private void setListener() {
            //ボタンインスタンスを取得
            //終了ボタンを押下
            Button exitButton = findViewById(R.id.buttonHinban1);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent rtn_intent = new Intent();
                    setResult(RESULT_CANCELED, rtn_intent);
                    finish();
                }
            });
            //読み取りボタン
        Button readButton = findViewById(R.id.buttonHinban2);
        readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//子画面（バーコード読み取り画面）を起動
                    Intent intent = new Intent(getApplication(), ZxingActivity.class);
                    startActivityForResult(intent, ZXING_REQUEST_CODE);
                }
            });
    }
    @Override
    public void onBackPressed() {
        //何もしない
    }
    /**
     * Returns true when the lookup for this warehouse, shelf and part gives a non-empty string. An
     * empty string is taken to mean there is no such record.
     */
    private boolean existRec(){
        boolean result =false;
//DBアクセスクラスインスタンス生成
        DbAccess dbc = new DbAccess(this);
//倉庫・棚・品番の登録を取得
        String hinban = dbc.getWhouseTanaHinban(_whouse, _tana, _hin);
        if(hinban.equals("")){
        }
        else{
            result=true;
        }
        return result;
    }
    private void showAdd(){

        myLog( "HinbanActivity", "showAdd IN");
// 遷移先画面を設定
        Intent intent = new Intent( getApplication(), AddActivity.class);
// 倉庫コードを格納
        intent.putExtra( "WHOUSE", _whouse);
// 棚番を格納
        intent.putExtra( "TANA",_tana);
//品番コードを格納
        intent.putExtra( "HINBAN",_hin);
        myLog( "HinbanActivity", "showAdd INTENTスタート");
// 遷移先Activityの起動
        startActivityForResult( intent, ADD_REQUEST_CODE);
    }

    private void showIntentData(){
        Intent intent = getIntent();
        _whouse =intent.getStringExtra("WHOUSE");
        _tana =intent.getStringExtra("TANA");
        TextView textView2 = findViewById(R.id.textViewHinban2);
        TextView textView3 = findViewById(R.id.textViewHinban3);

        String str = getString(R.string.hinban_msg3) + _tana;
        textView2.setText(str);
        str = getString(R.string.tana_msg3) + _whouse;
        textView3.setText(str);
    }
    /**
     * デバッグログ
     */
    private void myLog(String className, String msg) {
        Log.d(className, msg);
    }
}
