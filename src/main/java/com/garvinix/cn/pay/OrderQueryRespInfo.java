/*
 * Holds the data object of an order query reply, filled by Gson from the JSON keys trade_state,
 * trade_state_desc, invite_url and qr_url, together with the trade-state codes it is compared
 * with.
 */
package com.garvinix.cn.pay;

public class OrderQueryRespInfo {
    /**
     * 查询订单支付的交易状态
     */

    public static final int TradeStatePaySuccess = 1; // 支付成功
    /**
     * The codes run from 1 to 11; only TradeStatePaySuccess counts as success in isTradeSuccess.
     */
    public static final int TradeStatePayRefund = 2;
    public static final int TradeStatePayNotPay = 3; //未支付
    public static final int TradeStatePayClosed = 4;
    public static final int TradeStatePayRevoked = 5;
    public static final int TradeStatePayUserPaying = 6;   //用户支付中
    public static final int TradeStatePayError = 7;  //支付失败

    public static final int TradeStateRefundsSuccess = 8;
    public static final int TradeStateRefundsClosed = 9;
    public static final int TradeStateRefundsProcessing = 10;
    public static final int TradeStateRefundsAbnormal = 11;


    /**
     * Compared against the constants above; it stays 0 when the key is absent, which matches none
     * of them.
     */
    private int trade_state;

    private String trade_state_desc;

    private String invite_url;

    private String qr_url;

    public int getTrade_state() {
        return trade_state;
    }

    public String getTrade_state_desc() {
        return trade_state_desc;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public String getQr_url() {
        return qr_url;
    }

    /**
     * True only for code 1; every other code, including 0, gives false.
     */
    public boolean isTradeSuccess()
    {
        if (trade_state == TradeStatePaySuccess)
            return true;
        return false;
    }

    @Override
    public String toString() {
        return "OrderQueryRespInfo{" +
                "trade_state=" + trade_state +
                ", trade_state_desc='" + trade_state_desc + '\'' +
                ", invite_url='" + invite_url + '\'' +
                ", qr_url='" + qr_url + '\'' +
                '}';
    }
}
