/*
 * Builds the carousel in a 300x100 view with three 100x100 items wrapped for endless scrolling.
 * The listener records each reported position folded back to the real item. The test checks those
 * reports after the first layout and after a 400-px smooth scroll, along with the centred child's
 * place and the child scales.
 */
package com.torlavik.haibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavik.haibao.transform.Pivot;
import com.torlavik.haibao.transform.ScaleTransformer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live carousel as FirstFragment sets it up: endless items, scaled, the centred one reported. */
@RunWith(RobolectricTestRunner.class)
public class DiscreteScrollViewTest {

    @Test
    public void reportsTheCentredItemAfterAScroll() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DiscreteScrollView view = new DiscreteScrollView(activity);
        view.setOrientation(DSVOrientation.HORIZONTAL);
        List<Integer> current = new ArrayList<>();
        InfiniteScrollAdapter<?> infinite = InfiniteScrollAdapter.wrap(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        view.addOnItemChangedListener((holder, position) -> current.add(infinite.getRealPosition(position)));
        // Attaching the wrapper scrolls to a middle position that maps to item 0. The first idle
        // layout then centres that item and reports 0 once.
        view.setAdapter(infinite);
        view.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.9f).setPivotX(Pivot.X.CENTER).build());
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), current);

        // 400 px is four 100-px items, so the centred position moves by 4 and 4 % 3 = 1 is
        // reported.
        view.smoothScrollBy(400, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(0, 1), current);
        View centred = view.getChildAt(1);
        // The centred child spans 100..200 in the 300-px view, which gives transform position 0
        // and full scale. Child 0 spans 0..100, which gives -1 and the minimum scale of 0.9.
        assertEquals(100, centred.getLeft());
        assertEquals(1f, centred.getScaleX(), 0.01f);
        assertEquals(0.9f, view.getChildAt(0).getScaleX(), 0.01f);
    }
}
