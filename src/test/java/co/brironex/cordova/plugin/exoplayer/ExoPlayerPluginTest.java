/*
 * Drives the plugin end to end through a real CordovaActivity under Robolectric. A test activity
 * reads config.xml from the test classpath so that the ExoPlayer feature is registered. The test
 * then calls the native bridge the way cordova.js does and checks Cordova's encoded replies and
 * the dialog that appears. It covers a missing argument, an unknown action and a playable file,
 * and then closes the dialog.
 */
package co.brironex.cordova.plugin.exoplayer;

import static co.brironex.cordova.plugin.exoplayer.PlayerTest.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.util.Xml;
import android.view.SurfaceView;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerPluginTest {

    /** A Cordova app's MainActivity, reading a config.xml that holds plugin.xml's feature. */
    public static class MainActivity extends CordovaActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadUrl(launchUrl);
        }

        /**
         * Replaces reading the app's res/xml config so plugin entries come from the test resource;
         * any parse failure becomes a RuntimeException and stops activity setup.
         */
        @Override
        protected void loadConfig() {
            try {
                XmlPullParser xml = Xml.newPullParser();
                xml.setInput(getClass().getResourceAsStream("/config.xml"), "UTF-8");
                ConfigXmlParser parser = new ConfigXmlParser();
                parser.parse(xml);
                preferences = parser.getPreferences();
                launchUrl = parser.getLaunchUrl();
                pluginEntries = parser.getPluginEntries();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void showOpensPlayerThroughCordovaBridge() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(100);
        // cordova.js opens the bridge with a gap_init prompt and gets the bridge secret back.
        JsPromptResult prompt = new JsPromptResult(result -> { });
        webView.getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html", "", "gap_init:3", prompt);
        // The prompt's string result is the bridge secret that every exec call must pass back.
        int secret = Integer.parseInt(prompt.getStringResult());
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");

        // With no argument, the reply for callback ExoPlayer1 is a failure with Cordova's
        // JSON-exception status, and no dialog exists.
        assertTrue(bridge.exec(secret, "ExoPlayer", "show", "ExoPlayer1", "[]").contains("F08 ExoPlayer1"));
        assertNull(ShadowDialog.getLatestDialog());
        // execute returned false here, so Cordova answers with its invalid-action failure.
        assertTrue(bridge.exec(secret, "ExoPlayer", "stop", "ExoPlayer2", "[]").contains("F07 ExoPlayer2 sInvalid action"));

        String mediaUrl = getClass().getResource("/captions.mp4").toString();
        // The URL goes in as a one-element JSON array; the reply already carries success, so the
        // UI-thread work ran before exec returned.
        assertTrue(bridge.exec(secret, "ExoPlayer", "show", "ExoPlayer3", "[\"" + mediaUrl + "\"]").contains("S01 ExoPlayer3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(id("exo_subtitle_ov")));
        SurfaceView surface = dialog.findViewById(id("exo_surface"));
        // A registered surface-holder callback shows that ExoPlayer attached itself to the
        // dialog's surface view.
        assertFalse(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty());

        // Back closes the player, and ExoPlayer lets go of the surface as it is released.
        dialog.onBackPressed();
        // The dismiss listener that releases ExoPlayer runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty());
    }
}
