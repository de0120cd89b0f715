package app.album;

import me.solvoro.album.bean.DownloadTask;
import me.solvoro.album.bean.DownloadTaskDao;

/**
 * Local store of DownloadTask rows (the export list). Not album.transfer.DownloadTaskManager,
 * which runs the downloads.
 */
public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    private DownloadTaskDao dao() {
        return DaoSessionManager.getInstance().getDaoSession().getDownloadTaskDao();
    }

    /**
     * Inserts the task (a new one gets its id) or replaces its stored row.
     */
    public void save(DownloadTask task) {
        dao().insertOrReplace(task);
    }
}
