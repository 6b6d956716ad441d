/*
 * Order states, each pairing a display name with an int code. getOrderStatus maps a code to a
 * constant and getOrderStatusName maps a code to that constant's name; codes that are not listed
 * resolve to UNKNOWN.
 */
package com.raldeno.market.marketenum;

/**
 * 订单状态
 */

public enum OrderStatusEnum {
    WAITPAYMENT("待付款", 0),
    WAITDELIVER("待发货", 1),
    WAITRECEIVED("待收货", 2),
    FINISHED("已完成", 3),
    CANCELED("已取消", 4),
    WAITTAKE("等待接单", 5),
    WAITOFFER("未划价", 6),
    OFFERED("已划价", 7),
    PAID("已付款", 8),
    UNKNOWN("--", -1);
    private String name;
    private int code;

    OrderStatusEnum(String name, int code) {
        this.code = code;
        this.name = name;
    }

    /**
     * Never returns null, because the lookup falls back to UNKNOWN, e.g. 2 gives the WAITRECEIVED
     * name and 42 gives "--".
     */
    public static String getOrderStatusName(int code) {
        OrderStatusEnum item = getOrderStatus(code);
        return item.getName();
    }

    /**
     * Linear search over values(), stopping at the first code match.
     */
    public static OrderStatusEnum getOrderStatus(int code) {
        OrderStatusEnum item = OrderStatusEnum.UNKNOWN;
        for (OrderStatusEnum e : OrderStatusEnum.values()) {
            if (code == e.getCode()) {
                item = e;
                break;
            }
        }

        return item;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
