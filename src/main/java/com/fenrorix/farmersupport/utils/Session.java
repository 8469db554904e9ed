/*
 * Wraps the app's default SharedPreferences with typed getters and setters. Some values sit under
 * fixed keys: user, login, language, order totals, delivery and support number. Others use
 * whatever key string the caller passes, which is how per-product cart data is stored. Every
 * setter opens a fresh editor and calls apply(), so the in-memory value changes at once and the
 * disk write happens later. Each getter supplies its own default when the key is absent, and
 * valueClear wipes the whole store.
 */
package com.fenrorix.farmersupport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class Session {
    /**
     * The default preferences are shared by the whole app, so every Session instance reads and
     * writes the same values.
     */
    private SharedPreferences pref;
    public Session(Context ctx){
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    }
    //set and get user name
    public void setUserName(String name){pref.edit().putString("username",name).apply();}
    public String getUserName(){
        return pref.getString("username","");
    }
    //setand get user id
    public void setUserId(String id){pref.edit().putString("user_id",id).apply();}
    public String getUserId(){
        return pref.getString("user_id","");
    }
    //set and get id generic
    public void setId(String generic,String id){ pref.edit().putString(generic,id).apply();}
    //set and get product name
    public void setCartProdName(String prodId,String name){ pref.edit().putString(prodId,name).apply();}
    //set and get id description
    public void setCartProdDesc(String prodId,String desc){pref.edit().putString(prodId,desc).apply();}
    //set and get price of id
    public void setCartProdPrice(String prodId,String prize){ pref.edit().putString(prodId,prize).apply();}
    //set and get qunatity of prodId
    public void setCartProdQuan(String prodId,String quant){ pref.edit().putString(prodId,quant).apply();}
    //set and get image url
    public void setCartProdImage(String prodId,String url){ pref.edit().putString(prodId,url).apply();}


    /**
     * The key is the given string verbatim. This and every per-id method share one namespace with
     * the fixed keys, so a caller id such as "username" would overwrite that fixed value.
     */
    public String getId(String name){
        return pref.getString(name,"");
    }
    /**
     * All five cart getters read exactly the key passed in. Name, description, price, quantity and
     * image written under one key overwrite each other, so callers must build a distinct key for
     * each attribute.
     */
    public String getCartProdName(String prodId){
        return pref.getString(prodId,"");
    }
    public String getCartProdDesc(String prodId){
        return pref.getString(prodId,"");
    }
    public String getCartProdPrice(String prodId){
        return pref.getString(prodId,"");
    }
    /**
     * Defaults to "0" rather than "", so a caller parsing the result as a number gets zero for an
     * unknown product.
     */
    public String getCartProdQuan(String prodId){
        return pref.getString(prodId,"0");
    }
    public String getCartProdImage(String prodId){
        return pref.getString(prodId,"");
    }
    //set keys
    public void setIdKey(Set<String> keys){ pref.edit().putStringSet("keys",keys).apply(); }
    /**
     * Returns null, not an empty set, when nothing was saved. The returned set should not be
     * changed in place; copy it, edit the copy and store it with setIdKey.
     */
    public Set<String> getIdKey(){
        return pref.getStringSet("keys",null);
    }
    //set total quantity
    public void setTotalQuantity(int total){ pref.edit().putInt("total_quan",total).apply();}
    public int getTotalQuantity(){
        return pref.getInt("total_quan",0);
    }
    //bill amount
    public void setBillAmount(float bill){ pref.edit().putFloat("bill_amount",bill).apply();}
    public float getBillAmount(){
        return pref.getFloat("bill_amount",0);
    }
    //set and get minimum quantity
    public void setMinimumQuantity(String id,int min){ pref.edit().putInt(id,min).apply();}
    /**
     * Defaults to 1, while getMinQuantity reads the same kind of int key but defaults to 0.
     */
    public int getMinimumQuantity(String id){
        return pref.getInt(id,1);
    }
    //otp
    public boolean getOTP(){return pref.getBoolean("isotp",false);}
    public void setOTP(boolean value){pref.edit().putBoolean("isotp",value).apply();}
    //phone number
    public void setNumber(String number){pref.edit().putString("phone",number).apply();}
    /**
     * Returns null when no number was saved, unlike most string getters here, which return "".
     */
    public String getNumber(){return pref.getString("phone",null);}
    //quan add
    public void setQuanAdd(String id,int val){pref.edit().putInt(id,val).apply();}
    public int getQuanAdd(String id){return pref.getInt(id,0);}
    //spl id and cnt
    public void setSplCount(String id,int cnt){pref.edit().putInt(id,cnt).apply();}
    public int getSplCount(String id){return pref.getInt(id,0);}
    //spl1
    public void setSpl1Kg(String id,int stck){pref.edit().putInt(id,stck).apply();}
    /**
     * Stores a float. Reading the same key with an int getter throws ClassCastException, so the kg
     * and rs values of a tier need different keys.
     */
    public void setSpl1Rs(String id,float rs){pref.edit().putFloat(id,rs).apply();}
    //spl2
    public void setSpl2Kg(String id,int stck){pref.edit().putInt(id,stck).apply();}
    public void setSpl2Rs(String id,float rs){pref.edit().putFloat(id,rs).apply();}
    //spl3
    public void setSpl3Kg(String id,int stck){pref.edit().putInt(id,stck).apply();}
    public void setSpl3Rs(String id,float rs){pref.edit().putFloat(id,rs).apply();}
    //get spl
    public int getSpl1Kg(String id){return pref.getInt(id,0);}
    public float getSpl1rs(String id){return  pref.getFloat(id,0f);}

    public int getSpl2Kg(String id){return pref.getInt(id,0);}
    public float getSpl2rs(String id){return  pref.getFloat(id,0f);}

    public int getSpl3Kg(String id){return pref.getInt(id,0);}
    public float getSpl3rs(String id){return  pref.getFloat(id,0f);}
    //update price
    public void setCartProdUpdatedPrice(String id,String prize){pref.edit().putString(id,prize).apply();}
    public String getCartProdUpdatedPrice(String id){return pref.getString(id,"");}
    //min quantity
    public int getMinQuantity(String id){return pref.getInt(id,0);}
    public void setMinQuantity(String id,int min){pref.edit().putInt(id,min).apply();}
    //today orderid
    public void setTodayOrderId(String id){pref.edit().putString("today_order_id",id).apply();}
    /**
     * Returns null when unset. Writing null back through setTodayOrderId removes the key, since
     * putString with null acts as a remove.
     */
    public String getTodayOrderId(){
        return pref.getString("today_order_id",null);
    }
    public void setDeliveryCharge(String value){pref.edit().putString("delivery_charge",value).apply();}
    public void setTotalAmount(String val){pref.edit().putString("total_amount",val).apply();}
    /**
     * Both amounts are kept as strings, with "" as the default, so callers must parse them and
     * handle the empty case.
     */
    public String getDeliveryCharge(){return pref.getString("delivery_charge","");}
    public String getTotalAmount(){return pref.getString("total_amount","");}
    public void setDeliveryDate(String day){pref.edit().putString("delivery_date",day).apply();}
    public String getDeliveryDate(){
        return pref.getString("delivery_date",null);
    }
    //order date
    public String getOrderDate(){return pref.getString("order_date","");}
    //set and get user language
    public void setLanguage(String lang){pref.edit().putString("language",lang).apply();}
    /**
     * Falls back to "tamil" when no language has been stored.
     */
    public String getLanguage(){return pref.getString("language","tamil");}
    //setLogin date
    public void setLoginDate(String date){pref.edit().putString("login_date",date).apply();}
    /**
     * Returns the text exactly as stored; AppCloseFragment writes it in day/month/year form.
     */
    public String getLoginDate(){return pref.getString("login_date","");}
    //ADC
    public void setADC(int ADC){pref.edit().putInt("ADC",ADC).apply();}
    public int getADC(){return pref.getInt("ADC",0);}
    //set stock qty
    public void  setStockQty(String id, int stck){pref.edit().putInt(id,stck).apply();}
    public int getStockQty(String id){return pref.getInt(id,0);}
    //Clear data
    public void valueClear(){
        // Removes every key in the default preferences, not only those written through this class.
        // The in-memory store empties at once, so later puts on the same thread start from an
        // empty store.
        pref.edit().clear().apply();
    }
    //customer care number
    public void setCustomerCareNumber(String number){pref.edit().putString("cus_num",number).apply();}
    /**
     * Returns "" when no support number has been saved.
     */
    public String getCustomerCareNumber(){return pref.getString("cus_num","");}
}
