package jp.norroza.inventorywarehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app's screens as the system would: each screen that an activity starts for a result
 * is built from the started intent, and its result is handed back to the starter. The barcode
 * scanner is a device, so its answer (extra SCAN_RESULT) is fed to ZxingActivity.
 */
class Chain {
    final MainActivity main;

    Chain() {
        // External storage is mounted, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen that the activity started last for a result, checked by class, and built. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands a finished screen's result back to the activity that started it. */
    static void reply(Activity to, Activity finished) {
        IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Presses a scan button and answers the scanner with text. */
    static void scan(Activity screen, int button, String text) {
        screen.findViewById(button).performClick();
        ZxingActivity zxing = open(screen, ZxingActivity.class);
        IntentForResult scanner = shadowOf(zxing).getNextStartedActivityForResult();
        shadowOf(zxing).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        reply(screen, zxing);
    }

    /** From the menu's Add (no log file yet) to the part screen of a warehouse and shelf. */
    HinbanActivity toPart(String whouse, String tana) {
        main.findViewById(R.id.buttonMain1).performClick();
        WHouseActivity wh = open(main, WHouseActivity.class);
        scan(wh, R.id.buttonWHouse2, whouse);
        reply(main, wh);
        TanaActivity shelf = open(main, TanaActivity.class);
        scan(shelf, R.id.buttonTana2, tana);
        reply(main, shelf);
        return open(main, HinbanActivity.class);
    }

    /** Scans a new part on the part screen and opens the quantity screen. */
    QtyActivity toQty(HinbanActivity part, String hinban) {
        scan(part, R.id.buttonHinban2, hinban);
        reply(main, part);
        return open(main, QtyActivity.class);
    }

    /** Scans a part already saved here, and goes on from the repeat confirmation. */
    QtyActivity toQtyAgain(HinbanActivity part, String hinban) {
        scan(part, R.id.buttonHinban2, hinban);
        AddActivity add = open(part, AddActivity.class);
        add.findViewById(R.id.buttonAdd1).performClick();
        reply(part, add);
        reply(main, part);
        return open(main, QtyActivity.class);
    }

    /** Types a quantity and presses Done. */
    static void enter(QtyActivity qty, String value) {
        EditText edit = qty.findViewById(R.id.editTextNumberQuantity1);
        edit.setText(value);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Saves a quantity and returns the part screen that the chain opens next. */
    HinbanActivity save(QtyActivity qty, String value) {
        enter(qty, value);
        reply(main, qty);
        return open(main, HinbanActivity.class);
    }

    /** A whole count from the menu: warehouse, shelf, one new part and its quantity. */
    void count(String whouse, String tana, String hinban, String qty) {
        save(toQty(toPart(whouse, tana), hinban), qty);
        shadowOf(main).getNextStartedActivityForResult();
    }

    File file(int name) {
        return new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), main.getString(name));
    }

    String content(int name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    List<String> lines(int name) throws Exception {
        return Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8);
    }

    /** Table tana as "warehouse,shelf,part,qty", in the order of saving. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(main).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT wh,tana,hinban,qty FROM tana ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getInt(3));
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
