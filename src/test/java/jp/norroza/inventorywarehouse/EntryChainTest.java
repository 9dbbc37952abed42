/*
 * Walks the counting screens through Chain, from the menu to the quantity screen, and checks what
 * each step shows and stores. It covers scanned values carried to later screens, and the log line
 * and table row written for a valid quantity. It also covers bad quantities being refused, cancel
 * stepping back one screen, and the confirmation shown for a part already saved on the same shelf.
 * The last checks are the question asked before appending to an existing log and a scanner that is
 * cancelled.
 */
package jp.norroza.inventorywarehouse;

import static jp.norroza.inventorywarehouse.Chain.enter;
import static jp.norroza.inventorywarehouse.Chain.open;
import static jp.norroza.inventorywarehouse.Chain.reply;
import static jp.norroza.inventorywarehouse.Chain.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EntryChainTest {

    /**
     * JUnit makes a new test object for each test method, so every test gets its own Chain and its
     * own freshly started menu screen.
     */
    private final Chain chain = new Chain();

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void scansShowEarlierValuesOnEachNextScreen() {
        HinbanActivity part = chain.toPart("A", "B1");
        // The part screen shows the shelf and warehouse scanned on the two earlier screens, each
        // after its label prefix.
        assertEquals("棚：B1", text(part, R.id.textViewHinban2));
        assertEquals("倉庫：A", text(part, R.id.textViewHinban3));

        QtyActivity qty = chain.toQty(part, "X9");
        assertEquals("品番：X9", text(qty, R.id.textViewQuantity1));
        assertEquals("棚：B1", text(qty, R.id.textViewQuantity5));
        assertEquals("倉庫：A", text(qty, R.id.textViewQuantity6));
    }

    @Test
    public void quantitySavesLogLineAndRowThenAsksNextPart() throws Exception {
        HinbanActivity part = chain.save(chain.toQty(chain.toPart("A", "B1"), "X9"), "1");
        chain.save(chain.toQty(part, "Y7"), "99");

        List<String> log = chain.lines(R.string.logfilename);
        assertEquals(2, log.size());
        // Only the first line's timestamp shape is checked: date with slashes, a space, then time
        // with colons. The scanned values and the quantity follow, comma separated.
        assertTrue(log.get(0), log.get(0).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2},A,B1,X9,1"));
        assertTrue(log.get(1), log.get(1).endsWith(",A,B1,Y7,99"));
        // rows() reads qty as an int, so the saved "99" comes back without padding or quotes.
        assertEquals(Arrays.asList("A,B1,X9,1", "A,B1,Y7,99"), chain.rows());
    }

    @Test
    public void wrongQuantitiesShowTheirMessageAndSaveNothing() {
        QtyActivity qty = chain.toQty(chain.toPart("A", "B1"), "X9");
        TextView error = qty.findViewById(R.id.textViewQuantity4);

        // An empty field gets its own message (qty_msg3). Text, 0 and 100 all share qty_msg4, so 1
        // and 99 from the test above sit inside the accepted range.
        enter(qty, "");
        assertEquals(qty.getString(R.string.qty_msg3), error.getText().toString());
        assertTrue(error.isShown());
        for (String wrong : new String[]{"abc", "0", "100"}) {
            enter(qty, wrong);
            // The wrong value is the assertion message, so a failure names which input was
            // accepted.
            assertEquals(wrong, qty.getString(R.string.qty_msg4), error.getText().toString());
        }
        assertFalse(qty.isFinishing());
        // A refused quantity must not create the log file or insert a row.
        assertFalse(chain.file(R.string.logfilename).exists());
        assertTrue(chain.rows().isEmpty());
    }

    @Test
    public void cancelGoesBackOneStep() {
        HinbanActivity part = chain.toPart("A", "B1");
        QtyActivity qty = chain.toQty(part, "X9");
        // Cancel on the quantity screen returns to the menu, which reopens the part screen rather
        // than the shelf screen.
        qty.findViewById(R.id.buttonQuantity1).performClick();
        reply(chain.main, qty);
        part = open(chain.main, HinbanActivity.class);

        part.findViewById(R.id.buttonHinban1).performClick();
        reply(chain.main, part);
        TanaActivity shelf = open(chain.main, TanaActivity.class);
        assertEquals("倉庫：A", text(shelf, R.id.textViewTana2));

        shelf.findViewById(R.id.buttonTana1).performClick();
        reply(chain.main, shelf);
        // After cancel on the shelf screen the menu starts nothing further, so the chain ends at
        // the menu.
        assertNull(shadowOf(chain.main).peekNextStartedActivityForResult());
        assertTrue(chain.rows().isEmpty());
    }

    @Test
    public void repeatedPartListsEarlierCountsNewestFirst() throws Exception {
        HinbanActivity part = chain.save(chain.toQty(chain.toPart("A", "B1"), "X9"), "3");
        // Without this pause both saves could share one crtime second, and the newest-first order
        // checked below would not be fixed.
        Thread.sleep(1100); // crtime counts in seconds

        // X9 is already saved on A/B1, so the scan goes through the repeat confirmation before the
        // quantity screen.
        part = chain.save(chain.toQtyAgain(part, "X9"), "5");

        scan(part, R.id.buttonHinban2, "X9");
        AddActivity add = open(part, AddActivity.class);
        assertEquals("倉庫「A」棚「B1」品番「X9」はすでに登録されています。追加しますか？", text(add, R.id.textViewAdd1));
        ListView list = add.findViewById(R.id.listviewAdd1);
        assertEquals(2, list.getAdapter().getCount());
        // Adapter items are maps whose "qty" is a String. Item 0 is the later count of 5 and item
        // 1 the earlier count of 3.
        assertEquals("5", ((Map<?, ?>) list.getAdapter().getItem(0)).get("qty"));
        assertEquals("3", ((Map<?, ?>) list.getAdapter().getItem(1)).get("qty"));
        // Declining the repeat keeps the part screen open and adds no third row.
        add.findViewById(R.id.buttonAdd2).performClick();
        reply(part, add);
        assertFalse(part.isFinishing());
        assertEquals(Arrays.asList("A,B1,X9,3", "A,B1,X9,5"), chain.rows());
    }

    @Test
    public void addWithExistingLogAsksBeforeAppending() throws Exception {
        chain.count("A", "B1", "X9", "3");
        List<String> log = chain.lines(R.string.logfilename);

        chain.main.findViewById(R.id.buttonMain1).performClick();
        // count() leaves a log file, so Add now asks first instead of opening the warehouse
        // screen.
        ApendOkCancelActivity ask = open(chain.main, ApendOkCancelActivity.class);
        ask.findViewById(R.id.buttonFileExist2).performClick();
        reply(chain.main, ask);
        // Null here works because count() already consumed the part screen it left started.
        // Declining therefore starts nothing and leaves the log unchanged.
        assertNull(shadowOf(chain.main).peekNextStartedActivityForResult());
        assertEquals(log, chain.lines(R.string.logfilename));

        chain.main.findViewById(R.id.buttonMain1).performClick();
        ask = open(chain.main, ApendOkCancelActivity.class);
        ask.findViewById(R.id.buttonFileExist1).performClick();
        reply(chain.main, ask);
        open(chain.main, WHouseActivity.class);
    }

    @Test
    public void cancelledScanKeepsTheScreen() {
        chain.main.findViewById(R.id.buttonMain1).performClick();
        WHouseActivity wh = open(chain.main, WHouseActivity.class);
        wh.findViewById(R.id.buttonWHouse2).performClick();
        ZxingActivity zxing = open(wh, ZxingActivity.class);
        Intent scanner = shadowOf(zxing).getNextStartedActivityForResult().intent;
        // ZxingActivity hands the scan to the barcode library's capture screen.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.getComponent().getClassName());
        shadowOf(zxing).receiveResult(scanner, Activity.RESULT_CANCELED, null);

        // A cancelled capture with no data is passed on as RESULT_CANCELED, and the warehouse
        // screen then stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(zxing).getResultCode());
        reply(wh, zxing);
        assertFalse(wh.isFinishing());
    }
}
