package app.player;

/**
 * Prepare does nothing, so any seeker, even null, is accepted.
 */
public final class SeekHelper {

    /** 空实现，不对 seeker 做任何操作。 */
    public static void prepare(Object seeker) {
    }
}
