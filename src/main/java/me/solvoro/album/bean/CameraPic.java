/*
 * Plain holder for a captured picture: a nullable Long id, a creation time, a file path and a
 * password string. These are exposed through public fields, getters, setters and an all-field
 * constructor.
 */
package me.solvoro.album.bean;

public class CameraPic {

    /**
     * Boxed so it can stay null until an id is assigned; the no-argument constructor leaves it
     * null.
     */
    public Long id ;

    public long create_at ;

    public String password;

    public String path ;

    public long getCreate_at() {
        return create_at;
    }

    public Long getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public CameraPic(Long id, long create_at, String password, String path) {
        this.id = id;
        this.create_at = create_at;
        this.password = password;
        this.path = path;
    }

    public CameraPic() {
    }
}
