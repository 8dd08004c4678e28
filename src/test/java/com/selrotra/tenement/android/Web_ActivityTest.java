/*
 * Checks two WebView screens. Web_Activity builds its page URL from the jump_content extra and the
 * logged-in member, and its invitation button shares a link that carries the member's code.
 * Style_Three_LX loads the URL and shows the title it is given in its extras.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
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

/** The share-activity page (Web_Activity, 我的 tab's 邀请好友) and a story page (Style_Three_LX). */
@RunWith(RobolectricTestRunner.class)
public class Web_ActivityTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    @Test
    public void activityPageLoadsAndSharesAndStoryPageLoads() {
        // Member 1101 appears twice below: as member_id in the page URL and as the DD1101 code in
        // the shared link.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1101").putString("username", "13800001101").commit();
        // jump_content "1" becomes activity_id=1 in the loaded URL.
        Web_Activity page = Robolectric.buildActivity(Web_Activity.class, new Intent().putExtra("jump_content", "1")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview01);
        // The URL is loaded only after an asynchronous step, so the test waits until the WebView
        // has loaded something.
        TestServer.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.base() + "/page/activity?activity_id=1&member_id=1101", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.invitation).performClick();
        // The share goes through a chooser, whose started intent carries the real share intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享有礼", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // endsWith is used because the link starts with the server's base address; the message
        // argument prints the actual text if the check fails.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/activity_share?activity_id=1&code=DD1101"));

        // a story page from the 我的 tab
        String url = server.base() + "/page/lord_story";
        Style_Three_LX story = Robolectric.buildActivity(Style_Three_LX.class,
                new Intent().putExtra("http_url", url).putExtra("title", "房东故事")).setup().get();
        assertEquals("房东故事", ((TextView) story.findViewById(R.id.tv_title)).getText().toString());
        // The story page loads exactly the URL it was given, and it is checked without waiting.
        assertEquals(url, shadowOf((WebView) story.findViewById(R.id.webview01)).getLastLoadedUrl());
    }
}
