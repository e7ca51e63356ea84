/*
 * Holds one order's request fields and its progress through payment. The request fields are object
 * id, price in fen, description, and fixed type, trade and pay-method codes. toParams fills the
 * map sent to create the order, and the server's create and query responses are stored here as
 * they arrive. Status starts at 0 (AboutPlacing), moves to AboutPay when the create response is
 * set, and is otherwise advanced by the caller through updateOrderStatus.
 */
package com.garvinix.cn.pay;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

public class OrderItem {
    private long mActId;
    private int mPrice;
    private String mDesc;
    private final int OrderTypeCourse = 1;
    private final int OrderTypeAct = 2;
    private final int TradeTypeApp = 3;
    private final int PayMethodWeChat = 1;
    public static final int OrderStatusAboutPlacing = 0;
    public static final int OrderStatusPlacingOrder = 1;
    public static final int OrderStatusAboutPay = 2;
    public static final int OrderStatusAboutValidate = 3;
    public static final int OrderStatusPaySuccess = 4;
    public static final String DiscountTypeDefault = "1";
    /**
     * Every instance ends up with 2 (OrderTypeAct), because the constructor overrides this
     * default.
     */
    private int orderType = OrderTypeCourse;
    private int tradeType = TradeTypeApp;
    private int payMethod = PayMethodWeChat;
    private int orderStatus;
    /**
     * Sent as sign_type; stays 0 unless setCurrentRoleType is called.
     */
    private int signType;
    private OrderRespInfo orderRespInfo;
    private OrderQueryRespInfo orderQueryRespInfo;
    public OrderItem(long actId, int price, String desc){
        mActId = actId;
        mPrice = price;
        mDesc = desc;
        orderType = OrderTypeAct;
    }

    /**
     * Values go in as numbers, while toJsonStr writes object_id and pay_price as strings and omits
     * sign_type.
     */
    public void toParams(Map<String, Object> map){
        map.put("order_type", orderType);
        map.put("object_id", mActId);
        map.put("pay_price", mPrice);
        map.put("trade_type", tradeType);
        map.put("pay_method", payMethod);
        map.put("order_description", mDesc);
        map.put("sign_type", signType);
    }

    public String toJsonStr(){
        JsonObject obj = new JsonObject();
        obj.addProperty("order_type", orderType);
        obj.addProperty("object_id", Long.toString(mActId));
        obj.addProperty("pay_price", Integer.toString(mPrice));
        obj.addProperty("trade_type", tradeType);
        obj.addProperty("pay_method", payMethod);
        obj.addProperty("order_description", mDesc);
        return obj.toString();
    }

    public void setOrderRespInfo(OrderRespInfo respInfo){
        orderRespInfo = respInfo;
        updateOrderStatus(OrderStatusAboutPay);
    }

    public void setOrderQueryRespInfo(OrderQueryRespInfo respInfo){
        orderQueryRespInfo = respInfo;
    }

    public OrderQueryRespInfo getOrderQueryRespInfo(){
        return orderQueryRespInfo;
    }

    public void updateOrderStatus(int status){
        orderStatus = status;
    }
    public OrderRespInfo getOrderRespInfo(){
        return orderRespInfo;
    }

    public boolean isOrderPayed(){
        return orderStatus == OrderStatusPaySuccess;
    }

    public void setCurrentRoleType(int type){
        signType = type;
    }

    public int getCurrentRoleType(){
        return signType;
    }

    private float getPayAmount(){
        return 1.0f;
    }

    public float getDiscountPrice(){
        // the price is kept in fen
        return mPrice / 100f;
    }

    /**
     * context is not used; e.g. 990 fen gives ¥9.9.
     */
    public String getDiscountPriceWithTag(Context context){
        return "¥" + getDiscountPrice();
    }

    /**
     * Same fen-to-yuan conversion as getDiscountPrice, so the two prices are always equal; e.g.
     * 2500 gives 25.0.
     */
    public float getOrderPrice(){
        return mPrice / 100f;
    }

    @Override
    public String toString(){
        return "";
    }
}
