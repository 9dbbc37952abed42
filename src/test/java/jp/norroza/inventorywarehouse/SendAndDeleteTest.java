/*
 * Covers the menu's mail and delete buttons. Mail rebuilds the calc file from the saved rows and
 * offers the log and calc files through a chooser as two content URIs. With no log, mail shows an
 * error instead. Delete empties the count table and removes both files but leaves the FTP
 * settings.
 */
package jp.norroza.inventorywarehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendAndDeleteTest {

    private final Chain chain = new Chain();

    @Test
    public void mailRebuildsCalcFileAndSharesBothFiles() throws Exception {
        HinbanActivity part = chain.save(chain.toQty(chain.toPart("A", "B1"), "X9"), "3");
        part = chain.save(chain.toQtyAgain(part, "X9"), "5");
        // X9 is saved twice on A/B1 with 3 and 5, then Y7 with 2. The calc file should hold one
        // line per part on a shelf with the quantities summed, 3 + 5 = 8.
        chain.save(chain.toQty(part, "Y7"), "2");

        chain.main.findViewById(R.id.buttonMain2).performClick();

        assertEquals(Arrays.asList("A,B1,X9,8", "A,B1,Y7,2"), chain.lines(R.string.calcfilename));
        Intent chooser = shadowOf(chain.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals(chain.main.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(chain.main.getString(R.string.mail_txt), mail.getStringExtra(Intent.EXTRA_TEXT));
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The shared streams come in log then calc order.
        int[] names = {R.string.logfilename, R.string.calcfilename};
        assertEquals(2, files.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("jp.norroza.inventorywarehouse.fileprovider", files.get(i).getAuthority());
            // Each URI is read through the content resolver, so the file provider must serve the
            // same bytes as the file on disk.
            try (InputStream in = chain.main.getContentResolver().openInputStream(files.get(i))) {
                assertEquals(chain.content(names[i]), new String(in.readAllBytes(), "UTF-8"));
            }
        }
    }

    @Test
    public void mailWithoutLogShowsError() {
        chain.main.findViewById(R.id.buttonMain2).performClick();

        TextView error = chain.main.findViewById(R.id.textViewMain1);
        assertTrue(error.isShown());
        assertEquals(chain.main.getString(R.string.main_err), error.getText().toString());
        // With no log file, pressing mail starts no activity at all.
        assertNull(shadowOf(chain.main).getNextStartedActivity());
    }

    @Test
    public void deleteEmptiesTableAndFilesButKeepsSettings() {
        chain.count("A", "B1", "X9", "3");
        // Mailing first creates the calc file, so the delete below can be seen removing it.
        chain.main.findViewById(R.id.buttonMain2).performClick();
        assertTrue(chain.file(R.string.calcfilename).exists());

        chain.main.findViewById(R.id.buttonMain4).performLongClick();

        assertTrue(chain.rows().isEmpty());
        assertFalse(chain.file(R.string.logfilename).exists());
        assertFalse(chain.file(R.string.calcfilename).exists());
        assertEquals(chain.main.getString(R.string.main_msg1), ShadowToast.getTextOfLatestToast());
        // Delete leaves the stored FTP settings in place, and FTPIP still reads the default.
        assertEquals("192.168.1.1", new DbAccess(chain.main).getString("FTPIP"));
    }
}
