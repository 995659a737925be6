/*
 * Holds one purchase and is the row type of the ORDER_ENTITY table; Serializable lets a whole
 * order go into an Intent or Bundle.
 */
package com.torlavik.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable {
    /**
     * Boxed so that it can be null before insert: OrderEntityDao then leaves the key unbound,
     * SQLite assigns one, and the DAO writes the new row id back here.
     */
    private Long id;
    private String goodsId;
    /**
     * goodsType and payType are plain int codes kept in NOT NULL INTEGER columns; this class gives
     * no meaning to their values.
     */
    private int goodsType;
    /**
     * Kept as text rather than a number, so the amount is stored exactly as it was given.
     */
    private String payMoney;
    /**
     * Primitive long that stores 0 when unset; the class does not fix its unit.
     */
    private long payTime;
    private int payType;
    private String title;
    private String imageUrl;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
