/*
 * Callbacks for picking a folder: the folder list, and the folder just created.
 */
package app.view;

import java.util.List;

import me.solvoro.album.bean.Folder;

public interface FolderChooseView extends BaseView {

    void showFolders(List<Folder> folders);

    void onFolderCreated(Folder folder);
}
