/*
 * Lets the user scan a shelf code for the warehouse received from the caller and returns it. The
 * OK button opens ZxingActivity for a result. When that comes back with RESULT_OK, its
 * ZXING_SCAN_DATA is passed on as the TANA extra and this activity finishes. A cancelled scan
 * leaves the screen open, and with the back key disabled the back button is the only way out
 * without a code.
 */
package jp.norroza.inventorywarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TanaActivity extends AppCompatActivity {

    /**
     * Marks replies from ZxingActivity in onActivityResult; it must match the value given to
     * startActivityForResult.
     */
    final int ZXING_REQUEST_CODE = 201;

    // 倉庫コード
    String _whouse  = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tana);

        //Intent
        showIntentData();

        //リスナー登録
        setListener();
    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        myLog("EmpNo:","onActivityResult入った");

        // Results with another request code, or a non-OK reply from the scanner, are ignored and
        // the screen stays open for another scan.
        if(requestCode == ZXING_REQUEST_CODE){

            if (resultCode == RESULT_OK){

                String tana = data.getStringExtra("ZXING_SCAN_DATA");
                myLog("棚:",  tana);

                Intent intent = new Intent();


                intent.putExtra("TANA",tana);


                setResult(RESULT_OK, intent);

                finish();

            }
        }

    }

    private void setListener(){
        //戻るボタン
        Button btnBack = findViewById(R.id.buttonTana1);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        //OKボタン
        Button btnOk = findViewById(R.id.buttonTana2);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ZXing呼び出し！
                Intent intent = new Intent(getApplication(), ZxingActivity.class);
                startActivityForResult(intent, ZXING_REQUEST_CODE);
            }
        });
    }

    private void showIntentData(){


        //Intent
        Intent intent = getIntent();

        // Kept only for display; the result intent carries the shelf code alone.
        _whouse = intent.getStringExtra("WHOUSE");

        //倉庫
        TextView tvWhouse = findViewById(R.id.textViewTana2);

        tvWhouse.setText(getString(R.string.tana_msg3) + _whouse);

    }

    private void myLog(String tag,String msg){
        //デバッグ用（出力しない）
    }
    @Override
    public void onBackPressed() {

        //BackKeyボタン無効
    }
}
