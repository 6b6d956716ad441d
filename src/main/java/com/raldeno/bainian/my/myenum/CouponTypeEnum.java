/*
 * Maps the numeric coupon state codes -1, 0 and 1 to constants carrying a display text, with a
 * reverse lookup from code to constant.
 */
package com.raldeno.bainian.my.myenum;

/**
 * 优惠券可用性
 */
public enum CouponTypeEnum {
    UNKWN(-1, "未知"), CAN_USE(0, "可用"), USED(1, "过期");
    private int state;
    private String description;

    private CouponTypeEnum(int state, String description) {
        this.state = state;
        this.description = description;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches. An
     * unknown code such as 5 falls back to UNKWN.
     */
    public static CouponTypeEnum getReadEnum(int state) {
        CouponTypeEnum readEnum = UNKWN;
        for (CouponTypeEnum orderEnum : CouponTypeEnum.values()) {
            if (orderEnum.getState() == state) {
                readEnum = orderEnum;
                break;
            }
        }
        return readEnum;
    }

    public int getState() {
        return state;
    }

    /**
     * Setters change the single shared constant, so every user of it sees the new value.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
