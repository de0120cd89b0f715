/*
 * Runs one download task by taking its content from the first usable of three sources: a nonempty
 * cache file, a nonempty encrypted file at the encrypt path, or the network. A network download
 * resumes into a ".tmp" file by byte range and is renamed to the encrypt path. It then goes
 * through the same decrypt step and also gets a ".album" copy. On Android Q and above the content
 * is streamed into MediaStore, except when the local path ends in ".album"; otherwise it is
 * written to the local path. Finishing paths save the task, remove this runnable from the
 * album.transfer manager and post DownloadSuccess on EventBus, with the task on success and
 * without it on failure.
 */
package album.transfer;

import album.camera.AesCrypto;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import me.solvoro.album.App;
import me.solvoro.album.bean.DownloadSuccess;
import me.solvoro.album.bean.DownloadTask;

import okhttp3.Response;
import okhttp3.ResponseBody;

import album.camera.IoUtils;
import album.camera.Logger;
import album.camera.FileNames;
import app.album.DownloadTaskManager;
import app.album.EventBus;

/**
 * The simple name DownloadTaskManager resolves to the imported app.album class, because a
 * single-type import shadows the same-package type. Calls that must reach
 * album.transfer.DownloadTaskManager are therefore written fully qualified.
 */
public class DownloadRunnable implements Runnable {

    public DownloadTask task;
    /**
     * Only used in downloadFromNetwork's finally block, where it is handed to removeListener.
     */
    public Object callback;

    @Override
    public void run() {
        Logger.logTagged("Test", task.getLocalPath() + "  start");
        // Status 2 is saved before any source is tried, so a persisted task shows it has started
        // even if it dies midway.
        task.setStatus(2);
        DownloadTaskManager.getInstance().save(task);
        // The length checks make an empty cache or encrypted file count as absent, so the next
        // source is tried instead of copying zero bytes.
        if (task.getCachePath() != null && new File(task.getCachePath()).exists() &&
                new File(task.getCachePath()).length() > 0) {
            copyFromCache();
        } else if (task.getEncryptPath() != null &&
                new File(task.getEncryptPath()).exists() && new File(task.getEncryptPath()).length() > 0) {
            decryptAndSave();
        } else {
            downloadFromNetwork();
        }
    }

    /**
     * Status 1 is saved at construction, so a runnable that is queued but not yet run is already
     * persisted.
     */
    public DownloadRunnable(DownloadTask task) {
        if (task == null) {
            throw new NullPointerException("DownloadTask can not null");
        }
        this.task = task;
        task.setStatus(1);
        DownloadTaskManager.getInstance().save(task);
    }

    public DownloadRunnable(DownloadTask task, Object callback) {
        if (task == null) {
            throw new NullPointerException("DownloadTask can not null");
        }
        this.task = task;
        task.setStatus(1);
        this.callback = callback;
        DownloadTaskManager.getInstance().save(task);
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * Success sets status 4 and failure sets status 3. Below Q the file is copied byte for byte to
     * the local path, after creating parent folders. On Q and above the stream goes to saveVideo
     * when getVideo() is 1 and to saveImage otherwise, and those methods report the outcome
     * themselves.
     */
    private void copyFromCache() {
        try {
            FileInputStream fis = new FileInputStream(task.getCachePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (task.getVideo() == 1) {
                    saveVideo(fis);
                } else {
                    saveImage(fis);
                }
            } else {
                File targetFile = new File(task.getLocalPath());
                if (!targetFile.exists()) {
                    if (targetFile.getParentFile() != null) {
                        targetFile.getParentFile().mkdirs();
                    }
                    targetFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(targetFile);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                task.setStatus(4);
                DownloadTaskManager.getInstance().save(task);
                album.transfer.DownloadTaskManager.getInstance().removeTask(this);
                EventBus.getDefault().post(new DownloadSuccess(task));
                fis.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.setStatus(3);
            DownloadTaskManager.getInstance().save(task);
            album.transfer.DownloadTaskManager.getInstance().removeTask(this);
            EventBus.getDefault().post(new DownloadSuccess());
        }
    }

    /**
     * Reads the file at the encrypt path with AesCrypto's key. Reaching the shared failure block
     * at the end means convertFile returned false or an exception was caught.
     */
    private void decryptAndSave() {
        try {
            // The ".album" check sends such paths to convertFile even on Q, so they are written to
            // the file system rather than MediaStore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !task.getLocalPath().endsWith(".album")) {
                InputStream fis = AesCrypto.decryptToStream(task.getEncryptPath(), AesCrypto.getKey());
                // A null stream from decryptToStream is treated as a failure before any MediaStore
                // row is made.
                if (fis == null) {
                    task.setStatus(3);
                    DownloadTaskManager.getInstance().save(task);
                    album.transfer.DownloadTaskManager.getInstance().removeTask(this);
                    EventBus.getDefault().post(new DownloadSuccess());
                    return;
                }
                if (task.getVideo() == 1) {
                    saveVideo(fis);
                } else {
                    saveImage(fis);
                }
                // Returns so the failure block below cannot run after saveVideo or saveImage,
                // which already set the final status.
                return;
            } else {
                if (AesCrypto.convertFile(task.getEncryptPath(), task.getLocalPath(), AesCrypto.getKey())) {
                    task.setStatus(4);
                    DownloadTaskManager.getInstance().save(task);
                    album.transfer.DownloadTaskManager.getInstance().removeTask(this);
                    EventBus.getDefault().post(new DownloadSuccess(task));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.setStatus(3);
        DownloadTaskManager.getInstance().save(task);
        album.transfer.DownloadTaskManager.getInstance().removeTask(this);
        EventBus.getDefault().post(new DownloadSuccess());
    }

    private void downloadFromNetwork() {
        Response response;
        InputStream is = null;
        RandomAccessFile accessFile = null;
        long downloadTotalLength = 0;
        File targetTempFile;
        try {
            // The partial download lives next to the encrypted file with ".tmp" added, and its
            // length is the resume offset. For example, 5000 bytes already on disk means the range
            // request starts at byte 5000.
            targetTempFile = new File(task.getEncryptPath() + ".tmp");
            if (targetTempFile.exists()) {
                downloadTotalLength = targetTempFile.length();
            } else {
                targetTempFile.getParentFile().mkdir();
                targetTempFile.createNewFile();
            }

            String path = task.getPath();

            // resume from the bytes already written to the temp file
            response = album.transfer.DownloadTaskManager.getInstance().fetchRange(path, downloadTotalLength, 0);
            // 206 is a partial reply to the range request, and 200 is a full reply. Any other code
            // goes to the failure branch below.
            if (response.code() == 200 || response.code() == 206) {
                ResponseBody body = response.body();
                if (body == null) return;

                is = body.byteStream();
                accessFile = new RandomAccessFile(targetTempFile, "rwd");
                // A 200 answer ignored the range and sends the whole file, written from the start.
                accessFile.seek(response.code() == 206 ? downloadTotalLength : 0);
                // A 10 KB buffer is used. "rwd" mode makes each write reach storage before the
                // next, so an interrupted download leaves an accurate temp length to resume from.
                byte[] buff = new byte[1024 * 10];
                int len;
                while ((len = is.read(buff)) != -1) {
                    accessFile.write(buff, 0, len);
                }

                // The file is closed before the rename so the rename acts on a file with no open
                // handle.
                IoUtils.close(accessFile);
                Logger.logTagged("Album", targetTempFile.getAbsolutePath() + " 前 ");
                File targetFile = new File(task.getEncryptPath());
                // The decrypt and the ".album" copy run only if the rename succeeds. Otherwise the
                // completed temp file stays in place and the task fails.
                boolean renamed = targetTempFile.renameTo(targetFile);
                if (renamed) {
                    // decryptAndSave must run after the rename because it reads the encrypt path.
                    // encryptToAlbumFile then reads that same file to make its ".album" copy.
                    decryptAndSave();
                    encryptToAlbumFile();
                    Logger.logTagged("Album", targetFile.getAbsolutePath() + " 后 ");
                }else {
                    Logger.logTagged("Album", "修改失败");
                    task.setStatus(3);
                    DownloadTaskManager.getInstance().save(task);
                    album.transfer.DownloadTaskManager.getInstance().removeTask(this);
                    EventBus.getDefault().post(new DownloadSuccess());
                }

            } else {
                // The unread response is closed here, because this branch never opens its body
                // stream.
                response.close();
                task.setStatus(3);
                DownloadTaskManager.getInstance().save(task);
                album.transfer.DownloadTaskManager.getInstance().removeTask(this);
                EventBus.getDefault().post(new DownloadSuccess());
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When the write stage was reached, the temp file length is saved as the written byte
            // count before the failure status.
            if(accessFile != null){
                try {
                    task.setWriteByte(accessFile.length());
                    DownloadTaskManager.getInstance().save(task);
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
            task.setStatus(3);
            DownloadTaskManager.getInstance().save(task);
            album.transfer.DownloadTaskManager.getInstance().removeTask(this);
            EventBus.getDefault().post(new DownloadSuccess());
        } finally {
            // The finally block also runs on the early returns, so the listener is removed however
            // the download ends.
            if (callback != null) {
                album.transfer.DownloadTaskManager.getInstance().removeListener(callback);
            }
            IoUtils.close(is);
            IoUtils.close(accessFile);
        }
    }

    /**
     * Skips work when the ".album" file already exists. Its exceptions are only printed, so the
     * status already set by decryptAndSave stands.
     */
    private void encryptToAlbumFile() {
        try {
            File albumFile = new File(task.getEncryptPath() + ".album");
            if (!albumFile.exists())
                AesCrypto.convertFile(task.getEncryptPath(), task.getEncryptPath() + ".album", AesCrypto.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///拷贝文件到本地相册目录
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean saveToMediaStore(Uri collection, String mimeType, String fileName, String relativePath, InputStream fis) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = App.instance.getContentResolver().insert(collection, values);
            if (uri != null) {
                ParcelFileDescriptor descriptor = App.instance.getContentResolver().openFileDescriptor(uri, "w");
                if (descriptor == null) return false;
                FileOutputStream fos = new FileOutputStream(descriptor.getFileDescriptor());
                byte[] buffer = new byte[1024];
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                fis.close();
                fos.close();
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                App.instance.getContentResolver().update(uri, values, null, null);
                task.setStatus(4);
                DownloadTaskManager.getInstance().save(task);
                album.transfer.DownloadTaskManager.getInstance().removeTask(this);
                EventBus.getDefault().post(new DownloadSuccess(task));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IoUtils.close(fis);
        task.setStatus(3);
        DownloadTaskManager.getInstance().save(task);
        album.transfer.DownloadTaskManager.getInstance().removeTask(this);
        EventBus.getDefault().post(new DownloadSuccess());
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean saveImage(InputStream fis) {
        try {
            // The display name is the text after the last '/', for example "pic.png" from
            // "/a/b/pic.png". The suffix is then compared as exact strings, so "png" gives
            // image/png.
            String fileName = task.getLocalPath().substring(task.getLocalPath().lastIndexOf("/") + 1);
            String suffix = FileNames.getFileExtension(fileName);
            String mimeType = "image/jpeg";
            // A null suffix, one of the jpeg forms, or any suffix not listed keeps image/jpeg.
            if (suffix == null || suffix.equals("jpeg") || suffix.equals("jpg") || suffix.equals("JPG")) {
                mimeType = "image/jpeg";
            } else if (suffix.equals("png")) {
                mimeType = "image/png";
            } else if (suffix.equals("gif")) {
                mimeType = "image/gif";
            } else if (suffix.equals("bmp")) {
                mimeType = "image/bmp";
            }
            String relativePath = "Pictures/SafeAlbum";
            return saveToMediaStore(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mimeType,
                    fileName,
                    relativePath,
                    fis
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean saveVideo(InputStream fis) {
        try {
            String fileName = task.getLocalPath().substring(task.getLocalPath().lastIndexOf("/") + 1);
            String suffix = FileNames.getFileExtension(fileName);
            // video/mp4 is kept for a null suffix or any suffix other than the five listed.
            String mimeType = "video/mp4";
            if (null != suffix) {
                if (suffix.equals("3gp")) {
                    mimeType = "video/3gpp";
                } else if (suffix.equals("flv")) {
                    mimeType = "video/x-flv";
                } else if (suffix.equals("mov")) {
                    mimeType = "video/quicktime";
                } else if (suffix.equals("avi")) {
                    mimeType = "video/x-msvideo";
                } else if (suffix.equals("wmv")) {
                    mimeType = "video/x-ms-wmv";
                }
            }
            String relativePath = "Movies/SafeAlbum";
            return saveToMediaStore(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mimeType,
                    fileName,
                    relativePath,
                    fis
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
