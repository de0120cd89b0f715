/*
 * A screen that only shows a folder list.
 */
package app.view;

import java.util.List;

import me.solvoro.album.bean.Folder;

public interface FolderListView extends BaseView {

    void showFolders(List<Folder> folders);
}
