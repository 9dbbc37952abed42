/*
 * Starts the ZXing barcode scanner as soon as it is created and turns its reply into a plain
 * result for the calling activity. onActivityResult lets IntentIntegrator parse the reply. A
 * scanned value goes back as ZXING_SCAN_DATA with RESULT_OK, while a reply it cannot parse or a
 * scan without contents returns RESULT_CANCELED. Every path finishes the activity.
 */
package jp.norroza.inventorywarehouse;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ZxingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);

        //バーコードZxing
        startZxing();

    }
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        myLog("ZxingActivity:","onActivityResult入った");

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null when the request code is not the integrator's own, so
        // there is nothing to read.
        if (result == null) {
            myLog("ZxingActivity:","onActivityResult Weird");
            setResult(RESULT_CANCELED,  new Intent());
            finish();
            return;
        }
        // Null contents mean the scan ended without a value, for example when the user backs out
        // of the scanner.
        if(result.getContents() == null) {
            myLog("CZxingActivity:","onActivityResult Cancelled ");
            setResult(RESULT_CANCELED,  new Intent());
            finish();
        }
        else {
            String cd = result.getContents();
            myLog("ZxingActivity:","onActivityResult Scanned! " + cd);

            Intent intent = new Intent();

            intent.putExtra("ZXING_SCAN_DATA",cd);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void startZxing() {
        // ZXing呼び出し！
        new IntentIntegrator(this)
                .setPrompt("画面の読取範囲内に写すとスキャンします")
                .initiateScan();

    }

    private void myLog(String tag,String msg){
        //デバッグ用（出力しない）

    }
}
