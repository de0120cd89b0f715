/*
 * Builds one DAO per entity from the master's shared configs and hands them out through getters.
 * Each config is cloned before its identity scope is set up, so sessions keep separate entity
 * caches. clear() empties those caches and leaves the database untouched.
 */
package me.solvoro.album.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig albumPhotoDaoConfig;
    private final DaoConfig cameraPicDaoConfig;
    private final DaoConfig downloadTaskDaoConfig;

    private final AlbumPhotoDao albumPhotoDao;
    private final CameraPicDao cameraPicDao;
    private final DownloadTaskDao downloadTaskDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clone first: calling initIdentityScope on the shared config would make every session use
        // one cache. A DAO class missing from the map makes get return null, and this line throws.
        albumPhotoDaoConfig = daoConfigMap.get(AlbumPhotoDao.class).clone();
        albumPhotoDaoConfig.initIdentityScope(type);

        cameraPicDaoConfig = daoConfigMap.get(CameraPicDao.class).clone();
        cameraPicDaoConfig.initIdentityScope(type);

        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);

        albumPhotoDao = new AlbumPhotoDao(albumPhotoDaoConfig, this);
        cameraPicDao = new CameraPicDao(cameraPicDaoConfig, this);
        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);

        // Lets the base session's generic insert, load and delete find the right DAO from the
        // entity's class.
        registerDao(AlbumPhoto.class, albumPhotoDao);
        registerDao(CameraPic.class, cameraPicDao);
        registerDao(DownloadTask.class, downloadTaskDao);
    }

    public void clear() {
        albumPhotoDaoConfig.clearIdentityScope();
        cameraPicDaoConfig.clearIdentityScope();
        downloadTaskDaoConfig.clearIdentityScope();
    }

    public AlbumPhotoDao getAlbumPhotoDao() {
        return albumPhotoDao;
    }

    public CameraPicDao getCameraPicDao() {
        return cameraPicDao;
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao;
    }

}
