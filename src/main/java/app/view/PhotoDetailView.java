/*
 * Results of moving and deleting one photo, called by PhotoDetailPresenter and
 * SinglePhotoDeleteObserver.
 */
package app.view;

import me.solvoro.album.bean.AlbumPhoto;

public interface PhotoDetailView extends BaseView {

    void onPhotoMoved(AlbumPhoto photo);

    void onPhotoDeleted(AlbumPhoto photo);
}
