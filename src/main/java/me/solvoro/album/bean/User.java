/*
 * A plain data holder that Gson fills from JSON. SettingActivity, for example, reads it from the
 * stored "user_info" string. Gson reads and writes the fields, not the getters, so renaming a
 * field changes the JSON key it maps to.
 */
package me.solvoro.album.bean;

/**
 * The account as the server sends it and as prefs "user_info" keeps it. u_tag is the auth token,
 * pwd the upload secret; usage and cap are bytes, expire_at is in seconds.
 */
public class User {

    public long id;
    public String u_tag;
    public String pwd;
    public String phone;
    public long usage;
    public long cap;
    public boolean is_vip;
    public boolean is_trial;
    public long expire_at;
    public int password_type;
    public int upgrade;

    public long getId() {
        return id;
    }

    public String getU_tag() {
        return u_tag;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Only phone, cap, the VIP flag and the expiry have setters. The other fields change only
     * through direct field access or deserialization.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getUsage() {
        return usage;
    }

    public long getCap() {
        return cap;
    }

    public void setCap(long cap) {
        this.cap = cap;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isIs_trial() {
        return is_trial;
    }

    public long getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(long expire_at) {
        this.expire_at = expire_at;
    }

    public int getPassword_type() {
        return password_type;
    }

    public int getUpgrade() {
        return upgrade;
    }
}
