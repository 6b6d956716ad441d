/*
 * Category types, each with a string level code and a description; the product popup compares its
 * type string with getLevel to decide whether to show the quantity row. Because enum constants are
 * single shared instances, the setters change the values for every user of the enum.
 */
package com.raldeno.market.marketenum;

/**
 * 分类类型
 */
public enum CategotyTypeEnum {
    CLASS_SHOP("0", "健康超市"),
    CLASS_MASSAGE("1", "上门推拿"),
    CLASS_REGISTER("2", "挂号"),
    CLASS_DRUG("3", "中药--处方药"),
    CLASS_DRUG_SELF("4", "中药--自选药"),
    CLASS_HEALTH("5", "健康圈"),
    CLASS_VIP("6", "找专家");
    private String level;
    private String description;

    CategotyTypeEnum(String level, String description) {
        this.level = level;
        this.description = description;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
