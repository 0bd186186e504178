/*
 * Plain holder for one CHANNEL_CATEGORY row; ChannelCategoryDao reads and writes its three fields,
 * and every field may be null.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

/**
 * Entity mapped to table "CHANNEL_CATEGORY".
 * Links a channel of the guide to one of its categories.
 */
public class ChannelCategory {

    private Long id;
    private Long channelId;
    /**
     * Kept as an Integer, so ChannelCategoryDao binds it with bindLong and reads it with getInt; a
     * null leaves the column NULL in the row.
     */
    private Integer categoryId;

    public ChannelCategory() {
    }

    public ChannelCategory(Long id) {
        this.id = id;
    }

    public ChannelCategory(Long id, Long channelId, Integer categoryId) {
        this.id = id;
        this.channelId = channelId;
        this.categoryId = categoryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

}
