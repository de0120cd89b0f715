/*
 * A screen that shows one photo list.
 */
package app.view;

import java.util.List;

import me.solvoro.album.bean.AlbumPhoto;

public interface PhotoListView extends BaseView {

    void showPhotos(List<AlbumPhoto> photos);
}
