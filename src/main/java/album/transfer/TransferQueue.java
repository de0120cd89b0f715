/*
 * Keeps two upload queues in one lazily created singleton, chosen by photo mode: mode 1 uses the
 * primary members and any other mode uses the secondary ones. Each queue pairs a SparseArray keyed
 * by id, for duplicate checks and lookup, with a list in insertion order for counts and listing.
 * Each also has its own single-thread executor, so its tasks run one at a time in submission
 * order. Adding, removing or clearing posts an UploadCountEvent with the mode so listeners can
 * refresh counts.
 */
package album.transfer;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.UploadCountEvent;

import app.album.EventBus;

public class TransferQueue {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile TransferQueue instance;
    public SparseArray<UploadTask> primaryById = new SparseArray<>();
    public List<UploadTask> primaryList = new ArrayList<>();
    public ExecutorService primaryExecutor = Executors.newSingleThreadExecutor();
    public SparseArray<UploadTask> secondaryById = new SparseArray<>();
    public ExecutorService secondaryExecutor = Executors.newSingleThreadExecutor();
    public List<UploadTask> secondaryList = new ArrayList<>();
    public long queuedSize = 0L;
    public UploadTask current;

    public static TransferQueue getInstance() {
        if (instance == null) {
            synchronized (TransferQueue.class) {
                if (instance == null) instance = new TransferQueue();
            }
        }
        return instance;
    }

    /**
     * An id already present in the chosen map is ignored, with no event and no execution. With
     * submit false the task is only registered, and it can be run later through submitPrimary or
     * submitSecondary.
     */
    public void add(int id, UploadTask task, boolean submit){
        AlbumPhoto photo = task.getPhoto();
        if(photo.getMode() == 1){
            if(primaryById.get(id) == null){
                primaryById.put(id, task);
                primaryList.add(task);
                EventBus.getDefault().post(new UploadCountEvent(photo.getMode()));
                if(submit) primaryExecutor.execute(task);
            }
        }else {
            if(secondaryById.get(id) == null){
                secondaryById.put(id, task);
                secondaryList.add(task);
                EventBus.getDefault().post(new UploadCountEvent(photo.getMode()));

                if(submit) secondaryExecutor.execute(task);
            }
        }
    }

   /**
    * Any mode other than 1 counts the secondary list.
    */
   public int count(int mode){
        return mode == 1 ? primaryList.size() : secondaryList.size();
    }


    public UploadTask findTask(int mode, int id){
        return mode == 1 ? primaryById.get(id) : secondaryById.get(id);
    }

    /**
     * Returns the queue's own list, so changes made by the caller change the queue.
     */
    public List<UploadTask> getList(int mode){
        return mode == 1 ? primaryList : secondaryList;
    }

    public void setCurrent(UploadTask current) {
        this.current = current;
    }

    /**
     * Exceptions from execute, such as a RejectedExecutionException after shutdown, are swallowed,
     * so the runnable is silently dropped.
     */
    public void submitSecondary(Runnable run){
        try {
            secondaryExecutor.execute(run);
        }catch (Exception ignore){
        }
    }

    public boolean contains(int mode, int photoId){
        if(mode == 1) return primaryById.get(photoId)!=null;
        return secondaryById.get(photoId) != null;
    }

    /**
     * The map entry is removed by the photo's pId as an int, so it only goes if add was called
     * with that same id.
     */
    public void remove(UploadTask task){
        AlbumPhoto photo = task.getPhoto();
        int id = photo.getPId().intValue();
        int mode = photo.getMode();
        if(mode == 1){
            primaryById.remove(id);
            primaryList.remove(task);
            EventBus.getDefault().post(new UploadCountEvent(mode));
        }
        else {
            secondaryById.remove(id);
            secondaryList.remove(task);
            EventBus.getDefault().post(new UploadCountEvent(mode));
        }

    }

    /**
     * The event is posted for whichever mode was cleared, even if the queue was already empty.
     */
    public void clear(int mode){
        if(mode == 1) {
            primaryList.clear();
            primaryById.clear();
        }else{
            secondaryList.clear();
            secondaryById.clear();
        }
        EventBus.getDefault().post(new UploadCountEvent(mode));
    }

    public void submitPrimary(Runnable run){
        try {
            primaryExecutor.execute(run);
        }catch (Exception ignore){
        }
    }

    public int totalCount(){
        return primaryList.size() + secondaryList.size();
    }

}
