/*
 * Parcelable album record, so it can be put in an Intent or Bundle. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them: id, title, opt, photo_num, cover. A
 * new field must be added to both at the same position. realPath decrypts the cover with the app's
 * AES key on every call, and the plain URL is never stored.
 */
package me.solvoro.album.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import album.camera.AesCrypto;

/**
 * An album on the server. opt is the space ("" main, "0_" decoy); cover is the encrypted URL of
 * its newest picture.
 */
public class Folder implements Parcelable {

    public String id;
    public String title;
    public String opt;
    public int photo_num;
    public String cover;

    public Folder() {
    }

    /**
     * The order must match writeToParcel; a mismatch shifts every later field, e.g. reading
     * photo_num where a string was written.
     */
    protected Folder(Parcel in) {
        id = in.readString();
        title = in.readString();
        opt = in.readString();
        photo_num = in.readInt();
        cover = in.readString();
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    /**
     * The cover's plain URL, or null when the album has none.
     */
    public String realPath() {
        // TextUtils.isEmpty treats both null and "" as empty, so a folder without a cover never
        // reaches decrypt.
        return TextUtils.isEmpty(cover) ? null : AesCrypto.decrypt(cover, AesCrypto.getKey());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public int getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(int photo_num) {
        this.photo_num = photo_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(opt);
        dest.writeInt(photo_num);
        dest.writeString(cover);
    }
}
