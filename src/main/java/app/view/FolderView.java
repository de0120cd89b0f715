/*
 * Callbacks for the main folder screen; UserLoadObserver calls onUserLoaded.
 */
package app.view;

import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.User;

public interface FolderView extends BaseView {

    void onUserLoaded(User user);

    void onFolderSaved(Folder folder);
}
