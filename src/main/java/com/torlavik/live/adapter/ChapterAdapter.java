/*
 * Binds course chapters to rows, showing each chapter's title and its start time reduced to a
 * date.
 */
package com.torlavik.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.ChapterEntity;
import com.torlavik.kernel.utils.DateUtil;
import com.torlavik.live.R;

/*
课程章节Adapter
* */
public class ChapterAdapter extends BaseQuickAdapter<ChapterEntity, BaseViewHolder> {

    public ChapterAdapter() {
        super(R.layout.recycler_chapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChapterEntity item) {
        helper.setText(R.id.title_text_view, item.getTitle());
        // The start time may be a full date-time or a date alone; either way only the date is
        // shown. Null or unparseable text gives an empty string.
        helper.setText(R.id.time_text_view, DateUtil.date2Str(DateUtil.parse(item.getStartTime()), DateUtil.FORMAT_YMD));
    }
}
