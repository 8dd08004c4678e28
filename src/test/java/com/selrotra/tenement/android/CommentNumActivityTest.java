/*
 * Checks how comments reach the screen. It covers a house's list opened with house_id, the
 * landlord page that counts that landlord's comments and opens all of them, and the photo pager of
 * one comment. Every screen loads from the test backend, so each assertion first idles the main
 * looper until the list, text or pager it reads has been filled. Rows are read in two ways:
 * getChildAt for rows already laid out, and the adapter's getView for rows built on demand.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All comments of a house or of its landlord, and one comment's photos. */
@RunWith(RobolectricTestRunner.class)
public class CommentNumActivityTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    private static ListView loaded(Activity comments) {
        final ListView list = (ListView) comments.findViewById(R.id.listview_comment);
        // It waits for an adapter and at least one laid-out child, so getChildAt(0) has a row to
        // read.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void readsTheCommentsOfAHouseAndOfItsLandlordWithTheirPhotos() {
        // a house's comments, as Transaction_Detailed opens them
        Activity house = Robolectric.buildActivity(Comment_Num_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment_Num_Activity.class).putExtra("house_id", "1")).setup().get();
        ListView rows = loaded(house);
        // House 1 has two comments.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("陈小姐", text(rows.getChildAt(0), R.id.name));
        assertEquals("4.6分", text(rows.getChildAt(0), R.id.comment_score));
        // The first comment has no landlord reply, so its reply line is hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.lord_reply).getVisibility());

        // the landlord's page (Journey_Detailed, from the house page) opens all their comments
        final Activity lord = Robolectric.buildActivity(Journey_Detailed.class,
                new Intent(RuntimeEnvironment.getApplication(), Journey_Detailed.class).putExtra("house_id", "1")).setup().get();
        // comment_num is filled only once the landlord's data has arrived, so it gates the text
        // checks that follow.
        TestServer.idleUntil(() -> ((TextView) lord.findViewById(R.id.comment_num)).getText().length() > 0);
        assertEquals("林女士", ((TextView) lord.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("共4个房源", ((TextView) lord.findViewById(R.id.text_fy)).getText().toString());
        // The count opens the landlord's list straight from the click, so the started intent is
        // read without waiting.
        lord.findViewById(R.id.comment_num).performClick();
        Activity all = Robolectric.buildActivity(Comment_Num_Activity.class, shadowOf(lord).getNextStartedActivity()).setup().get();
        rows = loaded(all);
        // There are three comments in all, one more than house 1 alone, because the third belongs
        // to another of the landlord's houses.
        assertEquals(3, rows.getAdapter().getCount());
        // getView builds the row from the adapter, whether or not the list has laid it out.
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("王先生", text(second, R.id.name));
        // A comment that has a landlord reply shows it.
        assertEquals("谢谢，欢迎再来！", text(second, R.id.lord_reply));
        assertEquals(View.VISIBLE, second.findViewById(R.id.imageView1).getVisibility());

        // the photos of the third comment (on another house of the landlord)
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.linear_image).performClick();
        // Clicking the photo strip of the third row opens the pager screen.
        Activity photos = Robolectric.buildActivity(Comment_Num_Activity_X.class, shadowOf(all).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
        TestServer.idleUntil(() -> pager.getAdapter() != null);
        // That comment has one photo.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
