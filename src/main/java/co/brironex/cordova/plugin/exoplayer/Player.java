package co.brironex.cordova.plugin.exoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Tracks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays a media URL full-screen in a dialog over the activity, with a caption button that shows
 * and hides the list of the media's caption languages. Closing the dialog releases ExoPlayer.
 */
public class Player {

    final Dialog dialog;
    final ExoPlayer exoPlayer;
    private final List<CaptionModel> captions = new ArrayList<>();
    private final CaptionListAdapter adapter;

    public Player(Activity activity, String mediaUrl) {
        // Resolves this plugin's resources by name, as CaptionListAdapter does.
        Resources resources = activity.getResources();
        String package_name = activity.getPackageName();
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(resources.getIdentifier("exo_player_view", "layout", package_name));
        SurfaceView surface = dialog.findViewById(resources.getIdentifier("exo_surface", "id", package_name));
        View captionButton = dialog.findViewById(resources.getIdentifier("exo_subtitle_ov", "id", package_name));
        final RecyclerView captionList = dialog.findViewById(resources.getIdentifier("exo_caption_list", "id", package_name));

        adapter = new CaptionListAdapter(activity, this, captions);
        captionList.setLayoutManager(new LinearLayoutManager(activity));
        captionList.setAdapter(adapter);
        captionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips the list between shown and gone; GONE also frees the space it
                // took.
                captionList.setVisibility(captionList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        exoPlayer = new ExoPlayer.Builder(activity).build();
        exoPlayer.setVideoSurfaceView(surface);
        // This fires once the media's tracks are known and again when the selection changes, so a
        // pressed caption moves the check.
        exoPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {
                showCaptions(tracks);
            }
        });
        exoPlayer.setMediaItem(MediaItem.fromUri(mediaUrl));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);

        // Releasing on dismiss covers Back as well as any other close, and ExoPlayer is not used
        // after this.
        dialog.setOnDismissListener(d -> exoPlayer.release());
        dialog.show();
    }

    /**
     * Lists one caption per text language, named by its label or else the language's display
     * name, and moves the check to the caption ExoPlayer has selected.
     */
    private void showCaptions(Tracks tracks) {
        // The list is shared with the adapter, so it is emptied in place and rebuilt on every
        // call.
        captions.clear();
        List<String> languages = new ArrayList<>();
        int selected = -1;
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() != C.TRACK_TYPE_TEXT) {
                continue;
            }
            for (int i = 0; i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                // Several tracks of one language give a single row; String.valueOf keeps a null
                // language from throwing in forLanguageTag.
                if (!languages.contains(format.language)) {
                    languages.add(format.language);
                    String name = format.label != null ? format.label
                            : Locale.forLanguageTag(String.valueOf(format.language)).getDisplayLanguage();
                    captions.add(new CaptionModel(captions.size(), name, format.language));
                }
                if (group.isTrackSelected(i)) {
                    // Rows are indexed by language, not by track; if several tracks are selected,
                    // the last one wins.
                    selected = languages.indexOf(format.language);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // With no caption selected, updateFocusedPos is not called.
        if (selected >= 0) {
            adapter.updateFocusedPos(selected);
        }
    }

    /**
     * Makes ExoPlayer show the captions of the given language.
     * @param language the language of the pressed caption.
     */
    public void itemClicked(String language) {
        // Only the preferred language changes; ExoPlayer chooses the track, and the check follows
        // through onTracksChanged.
        exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon()
                .setPreferredTextLanguage(language).build());
    }
}
