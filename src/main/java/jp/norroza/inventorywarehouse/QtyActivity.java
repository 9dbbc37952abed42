/*
 * Asks for a quantity for the item, shelf and warehouse passed in the Intent and returns it to the
 * caller. onCreate hides the error line, shows the three passed values, and wires the cancel
 * button and the keyboard's Done action. On Done, checkQty validates the text and either returns
 * QUANTITY with RESULT_OK or leaves a message in _errMsg that showErrMsg displays. The back key
 * does nothing, so the cancel button and a valid entry are the only exits.
 */
package jp.norroza.inventorywarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class QtyActivity extends AppCompatActivity {

    /**
     * Written by checkQty and displayed by showErrMsg, so checkQty must run first for the shown
     * message to match the failure.
     */
    private String _errMsg  = "";
    /**
     * Holds the last valid entry, from 1 to 99; it is read only after checkQty has returned true.
     */
    private int _qty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qty);

        //エラーメッセージをクリア
        showErrMsg(false);

        //Intent Extra表示
        showIntentData();

        //リスナー登録
        setListener();

    }

    /**
     * Always refreshes the text from _errMsg. With onFlg true it shows the line and vibrates for
     * 1000 ms on devices that have a vibrator, ignoring any failure of that call; otherwise it
     * removes the line from the layout.
     */
    private void showErrMsg(boolean onFlg){

        TextView tv = findViewById(R.id.textViewQuantity4);
        tv.setText(_errMsg);

        if (onFlg){
            tv.setVisibility(View.VISIBLE);

            try {


                //VIBRATOR_SERVICE -> vibrator
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(1000);
                }
            }
            catch (Exception ex){
                // NOP
            }

        }
        else{
            tv.setVisibility(View.GONE);
        }

    }

    private void setListener(){

        Button btnBack = findViewById(R.id.buttonQuantity1);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //キャンセル
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });

        //IT/ENTER
        EditText et = findViewById(R.id.editTextNumberQuantity1);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                myLog("QuantityActivity","onEditorAction:actionId = " + actionId + " event = " + ((event == null) ? "null" : event));
                // Only the Done action is handled; returning false in every case leaves the
                // keyboard's own handling of the action in place.
                if(actionId ==  EditorInfo.IME_ACTION_DONE){
                    myLog("QuantityActivity","ソフトキー ENT");

                    // 数量に数字が指定されているかチェック
                    if (checkQty()) {

                        myLog("QuantityActivity","入力有り");

                        //エラーメッセージをクリア
                        showErrMsg(false);

                        Intent intent = new Intent();
                        intent.putExtra("QUANTITY",_qty);
                        setResult(RESULT_OK, intent);
                        finish();



                    } else {

                        showErrMsg(true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Examples: "" gives qty_msg3; "0", "100" or "abc" give qty_msg4; "12" stores 12 in _qty and
     * returns true. Text too large for an int fails parsing and also gives qty_msg4.
     */
    private boolean checkQty(){


        boolean ret = false;
        EditText et = findViewById(R.id.editTextNumberQuantity1);

        String value = et.getText().toString();
        if (value.equals("")) {
            _errMsg = getText(R.string.qty_msg3).toString();
            return false;
        }

        //数値以外ならnumberFormatExceptionエラー発生します！
        try {
            int ret1 = Integer.parseInt(value);
            if (ret1 < 1 || ret1 > 99) {
                _errMsg = getText(R.string.qty_msg4).toString();
                return false;
            } else {
                _qty = ret1;
                ret = true;
            }
        }
        catch(Exception ex){
            _errMsg = getText(R.string.qty_msg4).toString();
            return false;
        }

        return ret;

    }

    private void showIntentData(){

        //Intent
        Intent intent = getIntent();

        //商品
        String hinban = intent.getStringExtra("HINBAN");
        TextView textHinban = findViewById(R.id.textViewQuantity1);
        // A missing extra is shown as the text null after the label.
        textHinban.setText(getString(R.string.qty_msg1) + hinban);


        //棚
        String tana = intent.getStringExtra("TANA");
        TextView textTana = findViewById(R.id.textViewQuantity5);
        textTana.setText(getString(R.string.hinban_msg3) + tana);

        //倉庫
        String whouse = intent.getStringExtra("WHOUSE");
        TextView textWhouse = findViewById(R.id.textViewQuantity6);
        textWhouse.setText(getString(R.string.tana_msg3) + whouse);

    }

    private void myLog(String tag,String msg){
        //デバッグ用（出力しない）
    }

    @Override
    public void onBackPressed() {
        //BackKeyボタン無効
    }
}
