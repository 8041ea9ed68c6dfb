package co.brironex.cordova.plugin.exoplayer;

public class Utils {

    /**
     * returns the parsed duration string from the given milliseconds.
     *
     * @param milliseconds the milliseconds that will be parsed
     * @return the parsed time string ( ex: 04:58:16 )
     */
    public static String durationFormater(long milliseconds){
        // Works on the absolute value and adds the sign afterwards, so -61000 gives "-00:01:01".
        boolean negative = false;
        if(milliseconds < 0) {
            milliseconds = -milliseconds;
            negative = true;
        }


        // Drops milliseconds; 17896000 becomes 17896 s, giving "04:58:16". Hours are not capped at
        // 24.
        long time = milliseconds / 1000;

        long hours = time / 3600;
        time %= 3600;
        long minutes = time / 60;
        time %= 60;

        return (negative ? "-":"") + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", time);
    }


}
