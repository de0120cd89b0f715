/*
 * Callbacks for a screen that lists album files, shows or hides a scanning state and displays one
 * folder's details.
 */
package app.view;

import java.util.List;

import me.solvoro.album.bean.FileInfo;
import me.solvoro.album.bean.Folder;

public interface AlbumView extends BaseView {

    void showAlbums(List<FileInfo> files);

    void showScanning();

    void hideScanning();

    void showFolderInfo(Folder folder);
}
