/*
 * Favourite states keyed by an int code, with getCollectionEnum turning a code back into a
 * constant. The setters alter the shared constants, so a changed code also changes what the lookup
 * matches.
 */
package com.raldeno.market.marketenum;

/**
 * 是否收藏
 */
public enum CollectionEnum {
    COLLECTION_NOT(0, "未收藏"),
    COLLECTION_YES(1, "已收藏"),
    COLLECTION_UNKNOWN(-1, "未知");

    private int type;
    private String description;

    CollectionEnum(int type, String description) {
        this.type = type;
        this.description = description;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches. Any
     * other code falls back to COLLECTION_UNKNOWN, e.g. 5 gives COLLECTION_UNKNOWN, and -1 finds
     * COLLECTION_UNKNOWN directly.
     */
    public static CollectionEnum getCollectionEnum(int type) {
        CollectionEnum collectionEnum = CollectionEnum.COLLECTION_UNKNOWN;
        for (CollectionEnum e : CollectionEnum.values()) {
            if (type == e.getType()) {
                collectionEnum = e;
                break;
            }
        }

        return collectionEnum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
