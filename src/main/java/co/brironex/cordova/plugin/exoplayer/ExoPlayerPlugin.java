/*
 * Handles the "show" action by reading the media URL from the first argument and building a Player
 * on the UI thread, then reporting success. Any other action returns false, which Cordova turns
 * into an invalid-action failure.
 */
package co.brironex.cordova.plugin.exoplayer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Cordova entry: cordova.exec(ok, err, "ExoPlayer", "show", [mediaUrl]) opens a Player
 * full-screen over the Cordova activity.
 */
public class ExoPlayerPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (!"show".equals(action)) {
            return false;
        }
        // An empty argument array makes getString throw JSONException, so no dialog is built.
        final String mediaUrl = args.getString(0);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Player(cordova.getActivity(), mediaUrl);
                callbackContext.success();
            }
        });
        return true;
    }
}
