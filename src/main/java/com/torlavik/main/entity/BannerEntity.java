/*
 * Holds one banner record: id, image path, target address, status, type and remarks. BannerAdapter
 * reads only the image path. Some getters replace missing values with defaults, so callers need no
 * null checks on those fields.
 */
package com.torlavik.main.entity;

public class BannerEntity {
    private int id;
    private String imageUrl;
    private String addressUrl;
    private String status;
    private String type;
    private String remarks;

    public String getRemarks() {
        return remarks==null?"":remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returning an empty string for null keeps the adapter's prefix concatenation from appending
     * the text "null".
     */
    public String getImageUrl() {
        return imageUrl==null?"":imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddressUrl() {
        return addressUrl;
    }

    public void setAddressUrl(String addressUrl) {
        this.addressUrl = addressUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A null or empty type reads as "0", and any other value is returned unchanged.
     */
    public String getType() {
        if(type==null||type.length()==0){
            return "0";
        }else {
            return type;
        }
    }

    public void setType(String type) {
        this.type = type;
    }
}
