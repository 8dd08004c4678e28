/*
 * Follows one photo through publishing a house. ReleaseSteps logs in, creates a house and opens
 * its Release_Data hub, which starts UploadPicActivity. A gallery pick is answered with a
 * registered content URI, and the PicUploadService start that follows is run by hand. The grid,
 * the toast and the house row then show the upload, with the first figure also set as house_image.
 * Deleting the grid item empties both, and the back button returns a result to the hub.
 */
package com.selrotra.tenement.figure;

import static com.selrotra.tenement.android.ReleaseSteps.back;
import static com.selrotra.tenement.android.ReleaseSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.ReleaseSteps;
import com.selrotra.tenement.android.Release_Data;
import com.selrotra.tenement.figure.service.PicUploadService;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** The photos of a house being published: one picked from the gallery is uploaded, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class UploadPicActivityTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // Writes the logged-in member the release screens need.
        ReleaseSteps.login();
    }

    @Test
    public void aPickedPhotoIsUploadedBecomesTheCoverAndIsDeleted() throws Exception {
        // The house object is read again after the upload and the delete, so the assertions treat
        // it as the stored row.
        final JSONObject house = ReleaseSteps.newHouse(server);
        Release_Data hub = ReleaseSteps.hub(house.getString("house_id"));
        hub.findViewById(R.id.house_image).performClick();
        UploadPicActivity photos = next(hub, UploadPicActivity.class);
        final GridView grid = (GridView) photos.findViewById(R.id.grid_pic);

        // the gallery answers with a picture
        photos.findViewById(R.id.linear_add).performClick();
        // The add button must start an ACTION_PICK intent, which is answered by hand below.
        Intent pick = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Application app = RuntimeEnvironment.getApplication();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns these four bytes for the URI, so the activity can read the
        // picture as if it came from the gallery.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        // Robolectric does not deliver activity results by itself, so the pick result is handed
        // back here.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        // the activity hands the file to PicUploadService (Release_Data started it once without one)
        Intent upload = shadowOf(app).getNextStartedService();
        // Started services queue app-wide; the loop skips any start without a path extra and ends
        // on the first with one, or on null, which the assertion then fails.
        while (upload != null && upload.getStringExtra("path") == null) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertNotNull(upload);
        // Robolectric does not run started services, so PicUploadService is built from the
        // captured intent and sent one command.
        Robolectric.buildService(PicUploadService.class, upload).create().startCommand(0, 1);
        // The grid shows one photo once the upload has finished.
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String url = house.getJSONArray("house_figure").getString(0);
        // The uploaded figure's URL is also the house_image, which makes it the cover.
        assertEquals(url, house.optString("house_image"));

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_delete).performClick();
        // Deleting must empty the grid, the house_figure list and house_image.
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 0);
        assertEquals(0, house.getJSONArray("house_figure").length());
        assertEquals("", house.optString("house_image"));

        photos.findViewById(R.id.iv_back).performClick();
        ShadowActivity result = shadowOf(photos);
        // Leaving through the back button sets a result intent for the hub.
        assertNotNull(result.getResultIntent());
        back(hub, photos);
    }
}
