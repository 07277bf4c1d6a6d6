/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk.info;

/** A paid order. */
public class OrderInfo {

    private final String orderId;

    private final float orderAmount;

    private final int payWay;

    private final String payWayName;

    public OrderInfo(String orderId, float orderAmount, int payWay, String payWayName) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.payWay = payWay;
        this.payWayName = payWayName;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
