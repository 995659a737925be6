/*
 * Shows a white popup list with three fixed rows: share to a friend, share to moments, and cancel.
 * Tapping any row, the popup background or outside it closes the popup. Only the first two rows
 * report their position through OnTypeSel. The row order set in initData also decides each row's
 * icon and color in MyAdapter.
 */
package com.torlavik.live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlavik.kernel.utils.DensityUtils;
import com.torlavik.live.R;
import com.torlavik.live.adapter.FjcAdpter;

import java.util.ArrayList;
import java.util.List;

public class SharePopWindow extends PopupWindow {

    private Context mContext;
    private LayoutInflater mInflater;
    private View mView;

    private ListView mListView;

    private MyAdapter mAdapter;

    private OnTypeSel mOnTypeSel;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            SharePopWindow.this.dismiss();
            // The check uses the row id l rather than position i; rows whose id is above 1 close
            // without a callback, otherwise the position is passed on.
            if (l > 1) {
                return;
            }
            // mOnTypeSel comes from the constructor and must be non-null for share rows.
            mOnTypeSel.onSel(i);
        }
    };

    public SharePopWindow(Context context, OnTypeSel onTypeSel) {
        super(context);
        mContext = context;
        mOnTypeSel = onTypeSel;
        initPopUpWindow();
    }

    private void initPopUpWindow() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.popwindow_share, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 192dp converted to pixels fits the three rows; width fills the parent.
        setHeight(DensityUtils.dip2px(mContext, 192));
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it; focusable lets it take the back key.
        setOutsideTouchable(true);
        setFocusable(true);
        mListView = mView.findViewById(R.id.listView);
        mAdapter = new MyAdapter(mContext);
        mListView.setAdapter(mAdapter);
        initData();
        mListView.setOnItemClickListener(onItemClickListener);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePopWindow.this.dismiss();
            }
        });
    }

    private void initData() {
        List<String> shareTypeList = new ArrayList<>();
        // Positions 0 and 1 are the share targets that getView gives icons and onSel reports, so
        // reordering this list changes both.
        shareTypeList.add("分享给好友");
        shareTypeList.add("分享到朋友圈");
        shareTypeList.add("取消");
        mAdapter.setList(shareTypeList);
        mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends FjcAdpter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // mList is the list set through setList in initData.
            String content = mList.get(i);
            // Reused rows keep their Holder in the view tag, so findViewById runs only when a row
            // is first inflated.
            if (view != null)
                holder = (Holder) view.getTag();
            else {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_share, null);
                holder.textView1 = view.findViewById(R.id.content);
                holder.imageView = view.findViewById(R.id.image);
                view.setTag(holder);
            }
            holder.textView1.setText(content);
            // The two share rows get a colored label and an icon; the cancel row only gets black
            // text.
            if (i == 0) {
                holder.textView1.setTextColor(0xff10b974);
                holder.imageView.setImageResource(R.drawable.weixin1);
                holder.imageView.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                holder.textView1.setTextColor(0xff10b974);
                holder.imageView.setImageResource(R.drawable.friend0);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.textView1.setTextColor(Color.BLACK);
            }
            return view;
        }

        /**
         * Caches the row's text and icon views.
         */
        private class Holder {
            public TextView textView1;
            public ImageView imageView;
        }
    }

    /**
     * Receives the tapped row's position, 0 or 1.
     */
    public interface OnTypeSel {
        void onSel(int index);
    }
}
