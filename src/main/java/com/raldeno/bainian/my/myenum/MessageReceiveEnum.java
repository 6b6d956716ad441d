/*
 * Maps the message category codes 1 to 3, plus -1 for unknown, to constants with a display text,
 * and finds the constant for a given code.
 */
package com.raldeno.bainian.my.myenum;

/**
 * 消息接收状态
 */
public enum MessageReceiveEnum {
    UNKNOW(-1, "未知"),
    MSG_SYS(1, "系统消息"),
    MSG_ORDER(2, "订单消息"),
    MSG_PUSH(3, "物流消息");

    private int state;
    private String description;

    private MessageReceiveEnum(int state, String description) {
        this.state = state;
        this.description = description;
    }

    /**
     * Starts from UNKNOW and replaces it with the first constant whose code equals state, so 4 or
     * 0 yields UNKNOW.
     */
    public static MessageReceiveEnum getMessageType(int state) {
        /**
         * 未知消息类型
         */
        MessageReceiveEnum msgEnum = UNKNOW;
        for (MessageReceiveEnum orderEnum : MessageReceiveEnum.values()) {
            if (orderEnum.getState() == state) {
                msgEnum = orderEnum;
                break;
            }
        }
        return msgEnum;
    }

    public int getState() {
        return state;
    }

    /**
     * Setters alter the one shared constant, so a changed code is what later lookups compare
     * against.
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
