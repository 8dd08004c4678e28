/*
 * Robolectric test of Journey_Comment for order 1004. setUp resets the server, stores a member in
 * the "dddz" preferences and builds the page with the extras the trips list passes. The first test
 * rates every item, writes text, attaches a photo and submits. It checks the stored comment and
 * order, then reads the review back through Comment_Num_Activity. The second test submits an empty
 * form and then a scores-only form, and expects a refusal each time with nothing stored.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Reviewing a finished stay (order 1004): scores, text and a photo, then shown with the house's comments. */
@RunWith(RobolectricTestRunner.class)
public class JourneyCommentTest {

    /**
     * These five rating bars make up one review, and the page refuses to submit until each of them
     * has a score.
     */
    private static final int[] SCORES = {R.id.clean_sanitation, R.id.safety_level, R.id.traffic_location,
            R.id.description_match, R.id.cost_performance};

    private Backend server;
    private Activity comment;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1001").putString("username", "13800001001").commit();
        // The extras the trips list and the order page pass for a stay to review.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Journey_Comment.class)
                .putExtra("order_id", "1004").putExtra("house_title", "推窗看海的老洋房")
                .putExtra("house_name", "鼓浪屿海景房").putExtra("order_date", "2025-03-01 至 2025-03-03")
                .putExtra("lord_name", "孙女士");
        // Each test gets a freshly built page with no scores, text or photo.
        comment = Robolectric.buildActivity(Journey_Comment.class, intent).setup().get();
    }

    @Test
    public void aReviewWithScoresTextAndAPhotoShowsWithTheHouseComments() {
        // Four fives and one three average to (5*4 + 3) / 5 = 4.6, the score the house's comment
        // row shows later.
        for (int id : SCORES) {
            ((RatingBar) comment.findViewById(id)).setRating(id == R.id.cost_performance ? 3 : 5);
        }
        ((EditText) comment.findViewById(R.id.et_content)).setText("推开窗就能看到海，房东很热心。");
        comment.findViewById(R.id.linear_add).performClick();
        // linear_add starts a picker for a result, and the request is captured so receiveResult
        // can answer that same request.
        Intent pick = shadowOf(comment).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/9");
        // Registering a stream for the URI lets the page read the photo through the content
        // resolver; the bytes themselves are never checked.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        comment.findViewById(R.id.btn_comment).performClick();
        // The page closes only after a successful submit, so the test waits for that before
        // reading the server.
        TestServer.idleUntil(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = server.state().find("comment", "order_id", "1004");
        assertEquals(1, stored.optJSONArray("images").length());
        // Submitting also marks the order as commented.
        assertEquals("1", server.state().find("order", "order_id", "1004").optString("is_comment"));

        Activity house = Robolectric.buildActivity(Comment_Num_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Comment_Num_Activity.class).putExtra("house_id", "1001")).setup().get();
        ListView rows = (ListView) house.findViewById(R.id.listview_comment);
        // A count of exactly one means this review is the house's only comment after the reset.
        TestServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // The name shown comes from the member record, not from anything typed on the review page.
        assertEquals("赵先生", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("推开窗就能看到海，房东很热心。", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("4.6分", ((TextView) row.findViewById(R.id.comment_score)).getText().toString());
    }

    @Test
    public void aReviewWithoutScoresOrTextIsRefused() {
        comment.findViewById(R.id.btn_comment).performClick();
        // No wait is needed: the missing scores are caught before any request is sent.
        assertEquals("请为每一项评分", ShadowToast.getTextOfLatestToast());
        for (int id : SCORES) {
            ((RatingBar) comment.findViewById(id)).setRating(4);
        }
        comment.findViewById(R.id.btn_comment).performClick();
        // With all five scores set, the empty text is the next thing the page refuses.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        // Neither refusal left a comment on the server.
        assertTrue(server.state().where("comment", "order_id", "1004").isEmpty());
    }
}
