/*
 * Holds one product's catalog and cart data: text fields, price and quantities as strings, an int
 * count and stock quantity, and up to three spl tiers, each made of a description, an int kg value
 * and a float rs value. The four constructors differ only in how many tiers they fill, from zero
 * to three, always starting at tier one. Tiers left out keep Java defaults, null for the
 * description and zero for both numbers. Every field also has a setter, so a later call can fill a
 * tier that the constructor skipped.
 */
package com.fenrorix.farmersupport.utils;

public class ProductList {
    private String id;
    private String img_url;
    private String name;
    private String desc1;
    private String desc2;
    private String price;
    private String quan;
    private String quan_add;
    /**
     * count and stock_qty are plain ints with no bounds check in this class, so any relation
     * between them is up to the callers.
     */
    private int count;
    private int spl1_kg;
    private int spl2_kg;
    private int spl3_kg;
    /**
     * The rs values are float and only approximate most decimal amounts such as 0.1, while price
     * stays a String.
     */
    private float spl1_rs;
    private float spl2_rs;
    private float spl3_rs;
    private String spl1_desc;
    private String spl2_desc;
    private String spl3_desc;
    private int stock_qty;

    /**
     * Sets no spl tier: on objects built here every kg and rs getter returns 0 and every desc
     * getter returns null.
     */
    public ProductList(String id, String img_url, String name, String desc1, String desc2, String price, String quan, String quan_add, int count, int stock_qty) {
        this.img_url = img_url;
        this.name = name;
        this.id = id;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.price = price;
        this.quan = quan;
        this.quan_add = quan_add;
        this.count = count;
        this.stock_qty = stock_qty;
    }
    /**
     * Fills tier one only. Its values sit between count and stock_qty in the order desc, kg, rs,
     * and tiers two and three stay null and 0.
     */
    public ProductList(String id, String img_url, String name, String desc1, String desc2, String price, String quan, String quan_add, int count,String spl1_desc, int spl1_kg, float spl1_rs, int stock_qty) {
        this.id = id;
        this.img_url = img_url;
        this.name = name;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.price = price;
        this.quan = quan;
        this.quan_add = quan_add;
        this.count = count;
        this.spl1_rs = spl1_rs;
        this.spl1_kg = spl1_kg;
        this.spl1_desc = spl1_desc;
        this.stock_qty = stock_qty;
    }

    /**
     * Fills tiers one and two. Passing zeros and null for tier two gives an object that reads the
     * same as one from the one-tier constructor.
     */
    public ProductList(String id, String img_url, String name, String desc1, String desc2, String price, String quan, String quan_add, int count, String spl1_desc, int spl1_kg, float spl1_rs, String spl2_desc, int spl2_kg, float spl2_rs, int stock_qty) {
        this.id = id;
        this.img_url = img_url;
        this.name = name;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.price = price;
        this.quan = quan;
        this.quan_add = quan_add;
        this.count = count;
        this.spl1_kg = spl1_kg;
        this.spl2_kg = spl2_kg;
        this.spl1_rs = spl1_rs;
        this.spl2_rs = spl2_rs;
        this.spl1_desc = spl1_desc;
        this.spl2_desc = spl2_desc;
        this.stock_qty = stock_qty;
    }

    /**
     * Fills all three tiers, each passed as desc, kg, rs. stock_qty stays the last argument, as in
     * every constructor.
     */
    public ProductList(String id, String img_url, String name, String desc1, String desc2, String price, String quan, String quan_add, int count, String spl1_desc, int spl1_kg, float spl1_rs, String spl2_desc, int spl2_kg, float spl2_rs, String spl3_desc, int spl3_kg, float spl3_rs, int stock_qty) {
        this.id = id;
        this.img_url = img_url;
        this.name = name;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.price = price;
        this.quan = quan;
        this.quan_add = quan_add;
        this.count = count;
        this.spl1_kg = spl1_kg;
        this.spl2_kg = spl2_kg;
        this.spl3_kg = spl3_kg;
        this.spl1_rs = spl1_rs;
        this.spl2_rs = spl2_rs;
        this.spl3_rs = spl3_rs;
        this.spl1_desc = spl1_desc;
        this.spl2_desc = spl2_desc;
        this.spl3_desc = spl3_desc;
        this.stock_qty = stock_qty;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuan() {
        return quan;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getQuan_add() {
        return quan_add;
    }

    public void setQuan_add(String quan_add) {
        this.quan_add = quan_add;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns 0f both for a tier priced at zero and for a tier never set. A null getSpl1_desc
     * tells them apart only when the tier was left unset by the constructor.
     */
    public float getSpl1_rs() {
        return spl1_rs;
    }

    public void setSpl1_rs(float spl1_rs) {
        this.spl1_rs = spl1_rs;
    }

    public float getSpl2_rs() {
        return spl2_rs;
    }

    public void setSpl2_rs(float spl2_rs) {
        this.spl2_rs = spl2_rs;
    }

    public float getSpl3_rs() {
        return spl3_rs;
    }

    public void setSpl3_rs(float spl3_rs) {
        this.spl3_rs = spl3_rs;
    }

    public int getSpl1_kg() {
        return spl1_kg;
    }

    public void setSpl1_kg(int spl1_kg) {
        this.spl1_kg = spl1_kg;
    }

    public int getSpl2_kg() {
        return spl2_kg;
    }

    public void setSpl2_kg(int spl2_kg) {
        this.spl2_kg = spl2_kg;
    }

    public int getSpl3_kg() {
        return spl3_kg;
    }

    public void setSpl3_kg(int spl3_kg) {
        this.spl3_kg = spl3_kg;
    }

    public String getSpl1_desc() {
        return spl1_desc;
    }

    public void setSpl1_desc(String spl1_desc) {
        this.spl1_desc = spl1_desc;
    }

    public String getSpl2_desc() {
        return spl2_desc;
    }

    public void setSpl2_desc(String spl2_desc) {
        this.spl2_desc = spl2_desc;
    }

    public String getSpl3_desc() {
        return spl3_desc;
    }

    public void setSpl3_desc(String spl3_desc) {
        this.spl3_desc = spl3_desc;
    }

    public int getStock_qty() {
        return stock_qty;
    }

    public void setStock_qty(int stock_qty) {
        this.stock_qty = stock_qty;
    }
}
