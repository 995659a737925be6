/*
 * Holds one live session for a list that mixes item layouts, and can be passed whole between
 * screens. Serializable lets the object go into an Intent or Bundle. MultiItemEntity's getItemType
 * lets a BaseQuickAdapter multi-type adapter choose a layout for each item.
 */
package com.torlavik.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class LiveEntity implements Serializable, MultiItemEntity {
    private int id;
    private String title;
    private String bannerUrl;
    /**
     * Primitive, so an unset price is 0.0.
     */
    private double price;
    private String comments;
    private String speakerName;
    /**
     * Returned by getItemType to choose the layout; an item whose type was never set reports 0.
     */
    private int itemType;
    /**
     * Starts at 1, one grid column, instead of the int default of 0; the class only stores the
     * value and does not read it.
     */
    private int spanSize = 1;
    private String liveStatus;
    private String videoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
