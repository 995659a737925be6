/*
 * Carries one home list row's item type, which HomeMultipleRecycleAdapter maps to a layout: 1
 * banner, 2 catalog.
 */
package com.torlavik.main.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeItemEntity implements MultiItemEntity {
    private int itemType = 0;

    public HomeItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
