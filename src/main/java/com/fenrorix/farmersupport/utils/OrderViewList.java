package com.fenrorix.farmersupport.utils;

/**
 * Holds one product row of an order, every value kept as the String the server sent.
 */
public class OrderViewList {
    private String img;
    private String name;
    private String calc;
    private String amount;

    public OrderViewList(String img, String name, String calc, String amount) {
        this.img = img;
        this.name = name;
        this.calc = calc;
        this.amount = amount;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getCalc() {
        return calc;
    }

    public String getAmount() {
        return amount;
    }
}
