/*
 * Keeps price and quantity as Strings and min, quan_add and count as ints, so callers parse the
 * Strings before doing arithmetic with them. quan is the only field with a setter; every other
 * field is fixed by the constructor.
 */
package com.fenrorix.farmersupport.utils;

/**
 * Holds one cart row as CartActivity reads it from Session. Only the quantity changes afterwards,
 * through setQuan.
 */
public class CartList {
    private String id;
    private String img_url;
    private String name;
    private String desc;
    private String price;
    private String quan;
    private int min;
    private int quan_add;
    private int count;

    /**
     * The last three arguments are all int (min, quan_add, count in that order), so swapping two
     * of them still compiles; keep callers in this order.
     */
    public CartList(String id, String img_url, String name, String desc, String price, String quan, int min, int quan_add, int count) {
        this.id = id;
        this.img_url = img_url;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.quan = quan;
        this.min = min;
        this.quan_add = quan_add;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getQuan() {
        return quan;
    }

    /**
     * Takes the new quantity as a String, for example String.valueOf(20), in the same form getQuan
     * returns.
     */
    public void setQuan(String quan) {
        this.quan = quan;
    }

    public int getMin() {
        return min;
    }

    public int getQuan_add() {
        return quan_add;
    }

    public int getCount() {
        return count;
    }
}
