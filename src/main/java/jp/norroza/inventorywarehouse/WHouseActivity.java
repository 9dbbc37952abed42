/*
 * Obtains a warehouse code by barcode scan and returns it as the WHOUSE extra. The OK button
 * launches ZxingActivity for a result. A RESULT_OK reply has its ZXING_SCAN_DATA forwarded and the
 * activity finishes, while a cancelled scan keeps it open. The back button returns
 * RESULT_CANCELED, and the back key is disabled.
 */
package jp.norroza.inventorywarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class WHouseActivity extends AppCompatActivity {

    final int ZXING_REQUEST_CODE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_house);

        //リスナー登録
        setListener();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        myLog("EmpNo:","onActivityResult入った");

        // Both checks must pass; otherwise nothing happens and the user can scan again or go back.
        if(requestCode == ZXING_REQUEST_CODE){

            if (resultCode == RESULT_OK){


                // ZXING_SCAN_DATA is the key ZxingActivity uses for the scanned text.
                String whouse = data.getStringExtra("ZXING_SCAN_DATA");
                myLog("棚:",  whouse);

                Intent intent = new Intent();

                intent.putExtra("WHOUSE",whouse);

                setResult(RESULT_OK, intent);

                finish();

            }
        }

    }

    private void setListener(){

        Button btnBack = findViewById(R.id.buttonWHouse1);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        Button btnOk = findViewById(R.id.buttonWHouse2);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ZXing呼び出し！
                Intent intent = new Intent(getApplication(), ZxingActivity.class);
                startActivityForResult(intent, ZXING_REQUEST_CODE);

            }
        });

    }
    private void myLog(String tag,String msg){
        //デバッグ用（出力しない）

    }

    @Override
    public void onBackPressed() {

        //BackKeyボタン無効
    }
}
