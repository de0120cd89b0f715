package app.player;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

/**
 * Prepare does nothing, so any seeker, even null, is accepted.
 */
public final class SeekHelper {

    /** 空实现，不对 seeker 做任何操作。 */
    public static void prepare(BinarySearchSeeker.TimestampSeeker seeker) {
    }
}
