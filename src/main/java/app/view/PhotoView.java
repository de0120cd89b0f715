/*
 * Photo list screen that can replace or extend its list and is told of batch moves and deletes;
 * PhotoMoveObserver calls onPhotosMoved.
 */
package app.view;

import java.util.List;

import me.solvoro.album.bean.AlbumPhoto;

public interface PhotoView extends BaseView {

    void showPhotos(List<AlbumPhoto> photos);

    void appendPhotos(List<AlbumPhoto> photos);

    void onPhotosMoved();

    void onPhotosDeleted();
}
