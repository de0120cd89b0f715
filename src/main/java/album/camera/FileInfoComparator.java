package album.camera;

import java.util.Comparator;

import me.solvoro.album.bean.FileInfo;

/**
 * Newest first, like the gallery queries.
 */
public class FileInfoComparator implements Comparator<FileInfo> {

    @Override
    public int compare(FileInfo a, FileInfo b) {
        return Long.compare(b.getCreate_at(), a.getCreate_at());
    }
}
