// Stand-in for the channel SDK (a sign-in and billing service that no registry serves).
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final String orderAmount;

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    // No pay way is chosen: the stand-in takes no money.
    public int getPayWay() {
        return 0;
    }

    public String getPayWayName() {
        return "";
    }
}
