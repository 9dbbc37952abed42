/*
 * Confirmation screen shown before a stock entry is added. onCreate vibrates, then showMsg reads
 * the warehouse, shelf and part number from the launching Intent and builds the prompt.
 * setListView then uses those same fields to list, through DbAccess, the quantities and times
 * already recorded for that combination. Nothing is written here: the first button returns
 * RESULT_OK and the second RESULT_CANCELED, so the caller decides whether to insert.
 */
package jp.norroza.inventorywarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddActivity extends AppCompatActivity {
    /* 追加元含む */
    String _hin = "";
    String _tana = "";
    String _whouse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        VibOn();
        showMsg(); /* メッセージ表示など */
        setListener();
    }

    private void setListener() {
        Button btn = findViewById(R.id.buttonAdd1);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                /* 終了 */
                finish();
            }
        });

        Button btn2 = findViewById(R.id.buttonAdd2);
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

    private void showMsg() {
        myLog("AddActivity","showMsg IN");
        /* 遷移元からのインテントを受け取る　*/
        /* 受け取ったInetntを取得 */
        Intent intent = getIntent();
        /* データを取得 */
        this._whouse = intent.getStringExtra("WHOUSE");
        this._tana = intent.getStringExtra("TANA");
        this._hin = intent.getStringExtra("HINBAN");

        // The prompt alternates fixed string resources with the three received values, in the
        // order warehouse, shelf, part number.
        String msg = getString(R.string.add_msg8);
        msg += this._whouse; /* 倉庫 */
        msg += getString(R.string.add_msg7);
        msg += getString(R.string.add_msg6);
        msg += this._tana; /* 棚番 */
        msg += getString(R.string.add_msg7);
        msg += getString(R.string.add_msg1);
        msg += this._hin; /* 品番 */
        msg += getString(R.string.add_msg2);

        TextView msgtext = findViewById(R.id.textViewAdd1);
        msgtext.setText(msg);
        // Called only after the three fields are set, because the query filters on them.
        setListView();
    }

    private void setListView() {
        myLog("追加確認:","setListView IN ");

        DbAccess da = new DbAccess(AddActivity.this);
        // With a non-empty shelf this loads every matching row, newest first, each with its
        // quantity and creation time.
        da.readWHouseTanaHinbanAryList(this._whouse,this._tana,this._hin);

        myLog("追加確認:","setListView IN2 ");

        ArrayList<Integer> ary_qtys = da.getQtysAryList();
        ArrayList<String> ary_dateTimes = da.getDateTimeAryList();

        ListView list1 = findViewById(R.id.listviewAdd1);
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        /* リストビューに表示する内容を設定する */
        for(int row=0;row<ary_qtys.size();row++) {
            String qty = ary_qtys.get(row).toString();
            String datetime = ary_dateTimes.get(row);
            myLog("追加確認:","ループ1:" + datetime + ":" + qty);
            Map<String, String> item = new HashMap<String, String>();
            item.put("qty", qty);
            item.put("datetime", datetime);
            data.add(item);
            myLog("追加確認:","ループ2:" + datetime + ":" + qty);
        }

        String[] from = {"qty", "datetime"};
        /* Fromの項目をToに対応させる(順に) */
        int[] to = {android.R.id.text1,android.R.id.text2};
        SimpleAdapter adapter = new SimpleAdapter(this,data,android.R.layout.simple_list_item_2,from,to);
        /* Adapterの登録 */
        list1.setAdapter(adapter);
    }

    private void VibOn() {
        /* バイブレーションサービス取得 */
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            // One second of vibration when the screen opens, only on devices that report a
            // vibrator.
            vibrator.vibrate(1000);
        }
    }

    private void myLog(String k, String msg) {
        Log.d(k, msg);
    }

    @Override
    public void onBackPressed() {
        return;
    }
}
