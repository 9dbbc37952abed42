/*
 * Yes/no screen: it vibrates for one second on open, the first button finishes with RESULT_OK and
 * the second with RESULT_CANCELED, each with an empty Intent. The back key is disabled, so one of
 * these two results is always returned to the caller.
 */
package jp.norroza.inventorywarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ApendOkCancelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apend_ok_cancel);
        VibOn();
        setListener();
    }

    private void setListener() {
        Button btn = findViewById(R.id.buttonFileExist1);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                /* 終了 */
                finish();
            }
        });

        Button btn2 = findViewById(R.id.buttonFileExist2);
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /* 追加しないだけ */
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                /* 終了 */
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        return;
    }

    private void VibOn() {
        /* バイブレーションサービス取得 */
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(1000);
        }
    }


}
