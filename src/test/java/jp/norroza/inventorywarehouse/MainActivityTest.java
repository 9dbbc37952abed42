/*
 * Checks the menu as first launched, with the error text hidden and the built-in FTP defaults.
 * Exit works only on a long press. The two link buttons open view intents.
 */
package jp.norroza.inventorywarehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsMenuWithDefaultSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.findViewById(R.id.buttonMain1).isShown());
        // The error line takes no layout space until something fails.
        assertEquals(View.GONE, main.findViewById(R.id.textViewMain1).getVisibility());
        assertEquals("192.168.1.1", main._ftpIp);
        assertEquals("ftpid", main._ftpId);
        assertEquals("ftppw", main._ftpPw);
        assertEquals("/log", main._ftpPutDir);
    }

    @Test
    public void exitNeedsLongPressAndBackDoesNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Neither back nor a short press on exit finishes the menu; only the long press below
        // does.
        main.onBackPressed();
        main.findViewById(R.id.buttonMain6).performClick();
        assertFalse(main.isFinishing());

        main.findViewById(R.id.buttonMain6).performLongClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksOpenBrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.buttonMain11).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the second
        // link's intent.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("http://smartphone.vendor.example/", home.getDataString());

        main.findViewById(R.id.buttonMain12).performClick();
        assertEquals("https://github.com/zxing", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
