/*
 * Signs in, adds CourseFragment directly to a bare AppCompatActivity, then waits for the catalogs
 * to load. It checks the tab labels, the first page's course rows, and a second page reached by
 * selecting its tab. Finally it clicks a course and, through PlayerRoute, captures the Intent the
 * click starts, checking the target class and the extras.
 */
package com.torlavik.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlavik.course.fragment.CourseFragment;
import com.torlavik.puyao.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The courses tab (MainActivity's second tab, hosted here as MainActivity adds it) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * Reads one row's TextView. The holder at that position must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The course list on the pager's page. */
    private static RecyclerView page(ViewPager pager, int position) {
        // instantiateItem returns the Fragment for that page, and its root view is taken to be the
        // course list. The await below is given the condition that the list's adapter has rows.
        RecyclerView list = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        Backend.await("the courses of page " + position, () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void coursesTab() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow attaches the fragment synchronously, so its views can be looked up immediately
        // afterwards.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CourseFragment.newInstance()).commitNow();

        TabLayout tabs = host.findViewById(R.id.tab_layout);
        Backend.await("the catalogs", () -> tabs.getTabCount() > 0);
        // There are three catalogs. Indexes 0 and 2 are checked by label, and index 2 is reused
        // for the click below.
        assertEquals(3, tabs.getTabCount());
        assertEquals("声乐", tabs.getTabAt(0).getText());
        assertEquals("书法", tabs.getTabAt(2).getText());

        ViewPager pager = host.findViewById(R.id.pager_view);
        RecyclerView list = page(pager, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("美声发声基础", text(list, 0, R.id.title_text_view));
        assertEquals("从呼吸到共鸣，循序渐进掌握发声方法", text(list, 0, R.id.detail_text_view));
        assertEquals("2021-03-05", text(list, 0, R.id.time_text_view));

        // Selecting the tab first moves the pager to page 2 before its list is read.
        tabs.getTabAt(2).select();
        RecyclerView calligraphy = page(pager, 2);
        assertEquals("楷书入门", text(calligraphy, 0, R.id.title_text_view));

        Intent play = PlayerRoute.started(() -> calligraphy.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertEquals("com.torlavik.live.activity.PlayerActivity", play.getComponent().getClassName());
        // A default of 0 keeps a missing extra from matching the expected 4.
        assertEquals(4, play.getIntExtra("parentId", 0));
        assertEquals("需自备笔墨", play.getStringExtra("remark"));
        assertEquals("笔画、结构与临帖方法", play.getStringExtra("content"));
    }
}
