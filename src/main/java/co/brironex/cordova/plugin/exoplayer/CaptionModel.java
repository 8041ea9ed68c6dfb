package co.brironex.cordova.plugin.exoplayer;

/**
 * One caption language of the media: its row in the caption list, the name shown there and the
 * language ExoPlayer is asked to prefer when the row is pressed.
 */
public class CaptionModel {

    /**
     * The row's index in the caption list; Player gives each caption its list position, so it
     * matches the adapter position.
     */
    private int pos;
    private String name;
    private String language;

    public CaptionModel(int pos, String name, String language) {
        this.pos = pos;
        this.name = name;
        this.language = language;
    }

    public int getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
