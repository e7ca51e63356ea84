/*
 * Carries the result of creating an order, either built through the constructor or filled by Gson
 * from the reply's data object by field name.
 */
package com.garvinix.cn.pay;

public class OrderRespInfo {
    private int class_id;
    /**
     * A boxed Long, so it is null when the key is missing.
     */
    private Long order_id;
    private String prepay_id;

    public OrderRespInfo(Long orderId, String prepayId, int classId) {
        class_id = classId;
        order_id = orderId;
        prepay_id = prepayId;
    }

    public int getClassId() {
        return class_id;
    }

    public Long getOrderId() {
        return order_id;
    }

    public String getPrepayId() {
        return prepay_id;
    }

    @Override
    public String toString() {
        return "OrderRespInfo{" +
                "class_id=" + class_id +
                ", order_id=" + order_id +
                ", prepay_id='" + prepay_id + '\'' +
                '}';
    }
}
