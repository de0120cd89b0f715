/*
 * Product record with public fields but only getters. price is kept as a String, not parsed to a
 * number, and duration needs multiplying by 1000 for milliseconds.
 */
package me.solvoro.album.bean;

/**
 * A VIP product; duration is in seconds.
 */
public class Goods {

    public long id;
    public String goods_sn;
    public String name;
    public String content;
    public String price;
    public long duration;

    public long getId() {
        return id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public long getDuration() {
        return duration;
    }
}
