package net.daum.adam.publisher.impl.mraid;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import net.daum.adam.common.http.HttpRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The MRAID ad's image save dialog against an image server on 127.0.0.1, and its rotation tracker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MraidTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MraidView adView = new MraidView(activity);

    @Test
    public void theDialogRetriesAFailedImageThenSavesItAndClosesTheAd() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<Integer> answers = new ArrayList<>(List.of(500, 200));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            byte[] body = Base64.getEncoder().encode(png.toByteArray());
            exchange.sendResponseHeaders(answers.remove(0), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<String> closed = new ArrayList<>();
        adView.setOnCloseListener(() -> closed.add("closed"));
        adView.getViewController().getCloseState().setActive(true);

        ImageSaveDialog handler = new ImageSaveDialog(adView.getViewController(), null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(save.isEnabled());
        new HttpRequest(activity).setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/img").setResponseHandler(handler).execute();
        until(save::isEnabled);
        assertEquals("다시받기", save.getText().toString());
        assertEquals("이미지 로드에 실패했습니다.\n다시 시도하시겠습니까?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        save.performClick();
        until(save::isEnabled);
        server.stop(0);
        ImageView image = (ImageView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(4, image.getDrawable().getIntrinsicWidth());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("closed"), closed);
    }

    @Test
    public void theTrackerTellsTheAdOfEachNewAngle() {
        adView.getViewController().getRotationState().setActive(true);
        activity.setContentView(adView);
        OrientationTracker tracker = OrientationTracker.getInstance(activity);
        tracker.addView(adView);
        Display display = activity.getWindowManager().getDefaultDisplay();

        shadowOf(display).setRotation(Surface.ROTATION_270);
        tracker.onOrientationChanged(265);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("javascript:window.mraidbridge.fireChangeEvent({\"orientation\":-90});", shadowOf(adView).getLastLoadedUrl());

        adView.loadUrl("about:blank");
        tracker.onOrientationChanged(275);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("about:blank", shadowOf(adView).getLastLoadedUrl());
        tracker.removeView(adView);
    }
}
