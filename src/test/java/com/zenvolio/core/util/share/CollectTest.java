/*
 * Runs the sheet's collect entry, and collect and cancelCollect called directly, against a local
 * API server process that is started once for the class. Each check waits for the next toast and
 * compares its text with the message the flow must show.
 */
package com.zenvolio.core.util.share;

import static com.zenvolio.core.util.share.ShareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.zenvolio.core.activity.ShareExampleActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;

/** Collect and cancel collect against the stand-in API server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from API_BASE_URL, so the server and the app always agree.
        int port = URI.create(Url.API_BASE_URL).getPort();
        // Runs the single-file source program with this JVM's java launcher and passes it the
        // port; inheritIO puts its output in the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java",
                String.valueOf(port)).inheritIO().start();
        // Polls until a connection succeeds, for up to about 300 tries 100 ms apart (roughly 30
        // seconds); after that the last connect error fails the class.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (tries > 300) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static String nextToast() throws InterruptedException {
        // Resets first, so an earlier toast is not taken for the one being awaited.
        ShadowToast.reset();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void collectThenCancelAndCancelOfUnknown() throws Exception {
        signIn(0);
        String card = card(4, new JSONObject().put("id", 5));
        ShareExampleActivity activity = open(card, null);
        ShadowToast.reset();
        tap(sheet(), "收藏");
        assertEquals("已保存到我的收藏", nextToast());
        // Collecting must also send the me-page change broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> LocalBroadcastUtils.ACTION_ME_PAGE_DATA_CHANGED.equals(intent.getAction())));

        int[] cancelled = {0};
        new BaseShareDialog().cancelCollect(parse(card), activity, () -> cancelled[0]++);
        assertEquals("收藏已取消", nextToast());
        assertEquals(1, cancelled[0]);

        // A second cancel of the same card finds nothing: the error toast shows and the counter
        // stays at 1, so the callback runs only on success.
        new BaseShareDialog().cancelCollect(parse(card), activity, () -> cancelled[0]++);
        assertEquals("该收藏不存在", nextToast());
        assertEquals(1, cancelled[0]);
    }

    @Test
    public void collectAndCancelShareTheirKeys() throws Exception {
        signIn(0);
        ShareExampleActivity activity = open(null, null);
        // Encrypted with the same key text AesUtils uses, so the goods id decrypts back to "G1".
        String goodsId = CommonAesUtils.encrypt("G1", "REPLACE_WITH_KEY");
        // Covers action ids 2, 26, 36 and 41 on type-0 cards, and card types 4, 9 and 11. For each
        // one, cancel must find what collect saved.
        for (String card : Arrays.asList(
                card(0, action(2, "https://example.com/a")),
                card(0, action(26, new JSONObject().put("goodsId", goodsId))),
                card(0, action(36, new JSONObject().put("id", 3))),
                card(0, action(41, new JSONObject().put("roomNo", "R9"))),
                card(4, new JSONObject().put("id", 5)),
                card(9, new JSONObject().put("id", 6)),
                card(11, new JSONObject().put("id", "x7")))) {
            int[] calls = {0, 0};
            BaseShareDialog dialog = new BaseShareDialog();
            dialog.collect(parse(card), activity, () -> calls[0]++);
            assertEquals(card, "已保存到我的收藏", nextToast());
            dialog.cancelCollect(parse(card), activity, () -> calls[1]++);
            assertEquals(card, "收藏已取消", nextToast());
            // Each callback must run exactly once; the card JSON serves as the failure message.
            assertArrayEquals(card, new int[]{1, 1}, calls);
        }
    }
}
