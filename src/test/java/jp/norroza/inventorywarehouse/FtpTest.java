/*
 * Exercises the FTP settings screen and the upload and download screen against a live local
 * server. Settings are typed and saved with a long press. The menu picks them up, and a newly
 * started menu reads them back from storage. Sending uploads the log and the calc file under one
 * shared timestamp. Download mode fetches a single file, and failures surface as a message on the
 * menu.
 */
package jp.norroza.inventorywarehouse;

import static jp.norroza.inventorywarehouse.Chain.open;
import static jp.norroza.inventorywarehouse.Chain.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Sends to the real FTP server that .ci/run starts: vsftpd on 127.0.0.1 port 21, with this user,
 * this password and the put folder /log in the user's home.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpTest {
    private static final String USER = "inventory";
    private static final String PASSWORD = "inventory-pw";

    private final Chain chain = new Chain();

    /**
     * Field order is IP, put folder, user id, password. It matches the argument order of
     * settings() and save() and the index of each message in the validation test.
     */
    private static final int[] FIELDS = {R.id.editTextFtpSetting1, R.id.editTextFtpSetting3,
            R.id.editTextFtpSetting4, R.id.editTextFtpSetting5};

    /** Opens the FTP settings from the menu and types the four values. */
    private FtpSettingActivity settings(String... values) {
        chain.main.findViewById(R.id.buttonMain5).performClick();
        FtpSettingActivity setting = open(chain.main, FtpSettingActivity.class);
        // Only as many fields as values are typed. The rest keep what the screen loaded, so
        // settings() with no values leaves the stored settings shown.
        for (int i = 0; i < values.length; i++) {
            ((EditText) setting.findViewById(FIELDS[i])).setText(values[i]);
        }
        return setting;
    }

    private void save(String... values) {
        FtpSettingActivity setting = settings(values);
        // Saving takes a long press. reply() then hands the result to the menu, which stores the
        // four values.
        setting.findViewById(R.id.buttonFtpSetting1).performLongClick();
        reply(chain.main, setting);
    }

    /** Long press on send by FTP, and the upload screen's result handed back to the menu. */
    private void send() throws InterruptedException {
        chain.main.findViewById(R.id.buttonMain3).performLongClick();
        reply(chain.main, finished(open(chain.main, MyFtpClientActivity.class)));
    }

    /** Waits for the FTP screen's background transfer to end and the screen to finish. */
    private MyFtpClientActivity finished(MyFtpClientActivity ftp) throws InterruptedException {
        // Polls at most 400 times at 50 ms, about 20 seconds. Idling the main looper each round
        // runs work posted back from the background transfer, including the finish. It returns
        // even if the screen never finished, and the caller's checks then fail.
        for (int i = 0; i < 400 && !ftp.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ftp;
    }

    /** Runs the FTP screen in download mode (any mode other than SEND) and returns its RET. */
    private String download(String serverPath, File local) throws InterruptedException {
        // "RECV" is only a value other than SEND. SvrPath is the remote file, and LocPath is where
        // it is written.
        Intent intent = new Intent(chain.main, MyFtpClientActivity.class)
                .putExtra("IpAdr", "127.0.0.1").putExtra("Uid", USER).putExtra("Pw", PASSWORD)
                .putExtra("SendReceiveMode", "RECV").putExtra("SvrPath", serverPath)
                .putExtra("LocPath", local.getPath());
        MyFtpClientActivity ftp = Robolectric.buildActivity(MyFtpClientActivity.class, intent).setup().get();
        return shadowOf(finished(ftp)).getResultIntent().getStringExtra("RET");
    }

    private FTPClient server() throws Exception {
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", 21);
        assertTrue(client.login(USER, PASSWORD));
        // Passive mode makes this client open the data connections that listNames, retrieveFile
        // and storeFile need.
        client.enterLocalPassiveMode();
        return client;
    }

    private String error() {
        return ((TextView) chain.main.findViewById(R.id.textViewMain1)).getText().toString();
    }

    @Test
    public void settingsAreCheckedInOrderAndCancelStoresNothing() {
        FtpSettingActivity setting = settings();
        for (int i = 0; i < FIELDS.length; i++) {
            String shown = ((EditText) setting.findViewById(FIELDS[i])).getText().toString();
            // With nothing saved yet, the screen shows the built-in defaults in field order.
            assertEquals(Arrays.asList("192.168.1.1", "/log", "ftpid", "ftppw").get(i), shown);
        }
        TextView message = setting.findViewById(R.id.textViewtextViewFtpSetting5);
        int[] messages = {R.string.ftpsetting_msg7, R.string.ftpsetting_msg12,
                R.string.ftpsetting_msg9, R.string.ftpsetting_msg10};
        // Fields are cleared from last to first, so each press still has every later field empty.
        // Getting the message of the field just cleared shows the checks run from the first field
        // onward and report the first empty one.
        for (int i = FIELDS.length - 1; i >= 0; i--) {
            ((EditText) setting.findViewById(FIELDS[i])).setText("");
            setting.findViewById(R.id.buttonFtpSetting1).performLongClick();
            assertEquals(setting.getString(messages[i]), message.getText().toString());
            assertTrue(message.isShown());
        }
        // A refused field keeps the settings screen open.
        assertFalse(setting.isFinishing());

        ((EditText) setting.findViewById(FIELDS[0])).setText("10.0.0.9");
        // The second button cancels, so the IP typed above is never stored and the default
        // remains.
        setting.findViewById(R.id.buttonFtpSetting2).performClick();
        reply(chain.main, setting);
        assertEquals("192.168.1.1", new DbAccess(chain.main).getString("FTPIP"));
    }

    @Test
    public void savedSettingsComeBackAtNextStart() {
        save("127.0.0.1", "/up", USER, PASSWORD);

        assertEquals(chain.main.getString(R.string.ftpsetting_msg6), ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", chain.main._ftpIp);
        // A second menu started in the same test loads the saved settings from storage, not from
        // the first menu's fields.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("127.0.0.1", "/up", USER, PASSWORD),
                Arrays.asList(again._ftpIp, again._ftpPutDir, again._ftpId, again._ftpPw));
    }

    @Test
    public void sendPutsLogAndCalcFileOnServer() throws Exception {
        FTPClient server = server();
        // Old files are deleted first so the listing below holds only this test's uploads.
        // listNames returns paths that already include /log.
        for (String old : server.listNames("/log")) {
            server.deleteFile(old);
        }
        chain.count("A", "B1", "X9", "3");
        save("127.0.0.1", "/log", USER, PASSWORD);

        send();

        assertEquals(chain.main.getString(R.string.myftp), ShadowToast.getTextOfLatestToast());
        String[] names = server.listNames("/log");
        // Sorting puts calc before log. Both names carry the same 8-digit date and 6-digit time,
        // so the log name is the calc name with one word changed.
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("/log/inventory_calc_\\d{8}_\\d{6}\\.csv"));
        assertEquals(names[0].replace("calc", "log"), names[1]);
        int[] files = {R.string.calcfilename, R.string.logfilename};
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            assertTrue(server.retrieveFile(names[i], sent));
            // Each uploaded file must equal the local file byte for byte when read as UTF-8.
            assertEquals(chain.content(files[i]), sent.toString("UTF-8"));
        }
        server.disconnect();
    }

    @Test
    public void downloadFetchesFileAndFailsForMissingOne() throws Exception {
        FTPClient server = server();
        assertTrue(server.storeFile("/log/get.csv", new ByteArrayInputStream("A,B1,X9,3".getBytes("UTF-8"))));
        // The helper client disconnects before the screen makes its own connection.
        server.disconnect();
        File local = new File(chain.main.getFilesDir(), "get.csv");

        assertEquals("OK", download("/log/get.csv", local));
        assertEquals("A,B1,X9,3", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

        // A missing remote file gives a RET other than OK and leaves no local file behind.
        assertNotEquals("OK", download("/log/none.csv", local));
        assertFalse(local.exists());
    }

    @Test
    public void failedSendShowsReason() throws Exception {
        // With a wrong password and no log yet, a long press on send shows main_err and opens no
        // FTP screen, so the missing log is found before any connection.
        save("127.0.0.1", "/log", USER, "wrong");
        chain.main.findViewById(R.id.buttonMain3).performLongClick();
        assertEquals(chain.main.getString(R.string.main_err), error());
        assertNull(shadowOf(chain.main).peekNextStartedActivityForResult());

        chain.count("A", "B1", "X9", "3");
        send();
        // Once a log exists the transfer is tried, and its failure shows ftperr followed by a
        // reason in parentheses.
        assertTrue(error(), error().startsWith(chain.main.getString(R.string.ftperr) + "("));

        // The same ftperr form is expected when the address changes while the user id and password
        // are correct.
        save("127.0.0.2", "/log", USER, PASSWORD);
        send();
        assertTrue(error(), error().startsWith(chain.main.getString(R.string.ftperr) + "("));
    }
}
