/*
 * Checks Player's caption list against captions.mp4 under Robolectric. ExoPlayer loads the file on
 * its own thread, so each step waits with idleUntil for the listed captions, the rendered rows or
 * the selected track to reach the expected state. Static helpers resolve view ids by name, read
 * ExoPlayer's selected text language and find views inside the list's rows.
 */
package co.brironex.cordova.plugin.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Tracks;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Runs the main looper, with ExoPlayer's own thread going on, until done holds (at most 5 s). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if all rounds ran out before done held.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the language of the first selected text track, or null when no text track is
     * selected.
     */
    static String selectedCaption(ExoPlayer exoPlayer) {
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            for (int i = 0; i < group.length; i++) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isTrackSelected(i)) {
                    return group.getTrackFormat(i).language;
                }
            }
        }
        return null;
    }

    /**
     * The row at pos must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    static View row(RecyclerView list, int pos, String view) {
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id(view));
    }

    @Test
    public void captionButtonListsLanguagesAndPressedRowSelectsItsCaption() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = new Player(activity, getClass().getResource("/captions.mp4").toString());
        RecyclerView list = player.dialog.findViewById(id("exo_caption_list"));
        View captionButton = player.dialog.findViewById(id("exo_subtitle_ov"));
        // onTracksChanged fills the list with one caption per text language, two for this file.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        captionButton.performClick();
        // The list starts hidden, so its rows exist only after the button shows it and layout
        // runs.
        idleUntil(() -> list.getChildCount() == 2);
        TextView english = (TextView) row(list, 0, "tv_cap_list");
        TextView french = (TextView) row(list, 1, "tv_cap_list");
        assertEquals("English", english.getText().toString());
        assertEquals("French", french.getText().toString());
        // Focus moves from either end of the list back to the caption button.
        assertEquals(captionButton.getId(), english.getNextFocusUpId());
        assertEquals(captionButton.getId(), french.getNextFocusDownId());

        french.performClick();
        // The press should make ExoPlayer select the French track, and the following track change
        // moves the check from row 0 to row 1.
        idleUntil(() -> "fr".equals(selectedCaption(player.exoPlayer)));
        idleUntil(() -> row(list, 0, "img_cap_check").getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(list, 1, "img_cap_check").getVisibility());

        // A second press toggles the visible list back to GONE.
        captionButton.performClick();
        assertEquals(View.GONE, list.getVisibility());
    }
}
