package com.raldeno.market.marketenum;

/**
 * 排序字段: level is the goods field the server sorts by.
 */
public enum SortFieldsEnum {
    SALESCNT("salesCnt"), // 销量
    PRICE("price"); // 价格
    private String level;

    SortFieldsEnum(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
