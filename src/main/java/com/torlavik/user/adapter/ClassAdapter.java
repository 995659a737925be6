/*
 * Binds ClassEntity objects to RecyclerView rows inflated from recycler_class_item, and shows each
 * entity's name in that row's name text view.
 */
package com.torlavik.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.ClassEntity;
import com.torlavik.user.R;

public class ClassAdapter extends BaseQuickAdapter<ClassEntity, BaseViewHolder> {
    public ClassAdapter(){
        super(R.layout.recycler_class_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, ClassEntity item) {
        helper.setText(R.id.name_text_view,item.getName());
    }
}
