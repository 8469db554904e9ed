/*
 * Holds one order's details as text for display: status, date, id, subtotal, charge and bill
 * amount. There is no parsing or checking, so every amount keeps whatever text the source
 * supplied.
 */
package com.fenrorix.farmersupport.utils;

public class OrderList {
    private String order_status;
    private String date;
    private String order_id;
    private String charge;
    private String sub;
    private String bill_amount;

    /**
     * The arguments run status, date, id, sub, charge, bill amount, which differs from the field
     * order. All six are String, so a swapped pair still compiles.
     */
    public OrderList(String order_status, String date, String order_id, String sub, String charge, String bill_amount) {
        this.order_status = order_status;
        this.date = date;
        this.order_id = order_id;
        this.bill_amount = bill_amount;
        this.sub = sub;
        this.charge = charge;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }
}
