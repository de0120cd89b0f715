/*
 * Callbacks for a screen that shows either all photos or an album's photos.
 */
package app.view;

import java.util.List;

import me.solvoro.album.bean.AlbumPhoto;

public interface AllView extends BaseView {

    void showAllPhotos(List<AlbumPhoto> photos);

    void showAlbumPhotos(List<AlbumPhoto> photos);
}
