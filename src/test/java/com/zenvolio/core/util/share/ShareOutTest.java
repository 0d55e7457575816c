/*
 * Drives the share sheet under Robolectric and reads back what the WeChat and QQ SDKs would hand
 * to their apps: the intents they start and the extras inside. A fake WeChat package carrying the
 * SDK's expected signature lets the WeChat SDK send. A local HTTP server serves a card image. A
 * reply built through the SDK's own channel exercises WXEntryActivity and the callback path.
 */
package com.zenvolio.core.util.share;

import static com.zenvolio.core.util.share.ShareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.ShareExampleActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Shares to WeChat through its SDK, WeChat's reply, and shares to QQ through the QQ stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareOutTest {
    /**
     * Robolectric's application, whose shadow records started activities and installed packages.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a WeChat package with the signature that the SDK checks before it sends. */
    private void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection, so the fake package passes the
        // SDK's check and the share is actually sent.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Registers the package with Robolectric's package manager, so the SDK sees WeChat as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Taps the entry and returns the extras of the request that the SDK sent to WeChat. */
    private Bundle sendToWeChat(String cardJson, String entry) throws Exception {
        open(cardJson, null);
        tap(sheet(), entry);
        Intent[] sent = {null};
        // Polls until an activity start is recorded, capturing it through the one-element array.
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return sent[0].getExtras();
    }

    /** Asserts the colour at the thumbnail's centre, within what JPEG changes. */
    private static void assertThumbColour(int expected, Bundle req) {
        // The SDK stores the thumbnail bytes under this key.
        byte[] thumb = req.getByteArray("_wxobject_thumbdata");
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Checks the blue, green and red bytes in turn, each within 8: 0xe53935 expects red 0xe5,
        // green 0x39 and blue 0x35.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }
    }

    @Test
    public void weChatChatAndMomentsWithCardImageOrFallback() throws Exception {
        installWeChat();
        signIn(0);
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/share_ic_del_circle_normal.png"));
        // Port 0 takes a free port, which is read back below to build the image URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/card.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            String withImage = new JSONObject(card(0, action(2, "https://example.com/a")))
                    .put("cardImage", "http://127.0.0.1:" + images.getAddress().getPort() + "/card.png").toString();
            Bundle req = sendToWeChat(withImage, "微信");
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.getInt("_wxapi_sendmessagetowx_req_scene"));
            // The shared link must carry the added "?cid=1".
            assertEquals("https://example.com/a?cid=1", req.getString("_wxwebpageobject_webpageUrl"));
            assertEquals("Title", req.getString("_wxobject_title"));
            assertEquals("Descr", req.getString("_wxobject_description"));
            // The centre colour of the served image, which proves the thumbnail came from
            // cardImage.
            assertThumbColour(0xe53935, req);
        } finally {
            images.stop(0);
        }

        // Without cardImage, the thumbnail comes from the fallback, which has a different centre
        // colour.
        Bundle req = sendToWeChat(card(0, action(2, "https://example.com/a")), "朋友圈");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("https://example.com/a?cid=1", req.getString("_wxwebpageobject_webpageUrl"));
        assertThumbColour(0x26a69a, req);

        // Action 50 with type 1 must share as music: iid 3 and id 8 build the page link, and url
        // becomes the data link.
        req = sendToWeChat(card(0, action(50, new JSONObject().put("type", 1).put("iid", 3).put("id", 8)
                .put("url", "https://example.com/a.mp3"))), "微信");
        assertEquals(Url.H5_SHARE_AUDIO_DETAIL + "3/detail/8", req.getString("_wxmusicobject_musicUrl"));
        assertEquals("https://example.com/a.mp3", req.getString("_wxmusicobject_musicDataUrl"));
    }

    /** Sends WeChat's reply to the app's WXEntryActivity, as WeChat does, through the SDK's own channel. */
    private void replyFromWeChat(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // send only records an activity start here; this builds and runs WXEntryActivity from that
        // recorded intent, so onResp fires.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void weChatSuccessReachesListenerOfType9CardsOnly() throws Exception {
        installWeChat();
        signIn(0);
        int[] calls = {0};
        // Counts the successful WeChat replies that reach the listener.
        BaseShareDialog.WeiXinShareListener listener = () -> calls[0]++;

        ShareExampleActivity activity = open(null, null);
        new BaseShareDialog().show(activity, parse(card(4, new JSONObject().put("id", 5))), listener, false, false);
        tap(sheet(), "微信");
        // Discards the intent sent to WeChat, so the next recorded start that replyFromWeChat
        // reads is the reply.
        shadowOf(app).getNextStartedActivity();
        replyFromWeChat(0);
        // A type-4 card's share must not call the listener, even on success.
        assertEquals(0, calls[0]);

        new BaseShareDialog().show(activity, parse(card(9, new JSONObject().put("id", 6))), listener, false, false);
        tap(sheet(), "微信");
        shadowOf(app).getNextStartedActivity();
        replyFromWeChat(0);
        // A type-9 card's share calls it once on success; a reply with code -2 leaves the count
        // unchanged.
        assertEquals(1, calls[0]);
        replyFromWeChat(-2);
        assertEquals(1, calls[0]);
    }

    /** A sheet that adds the QQ and QZone entries, as the app's subclasses do. */
    static class QQShareDialog extends BaseShareDialog {
        @Override
        protected void initData(int cardType) {
            // Keeps the base entries and appends the two labels with their icons in matching
            // order, so tap can find them by label.
            super.initData(cardType);
            items.add("QQ");
            itemImgs.add(R.drawable.share_ic_qq_selector);
            items.add("QQ空间");
            itemImgs.add(R.drawable.share_ic_qzone_selector);
        }
    }

    @Test
    public void qqAndQZoneShareReachTheQQApp() throws Exception {
        signIn(0);
        String card = new JSONObject(card(0, action(2, "https://example.com/a")))
                .put("cardImage", "https://example.com/a.png").toString();
        // Pairs each label with the share_target value the QQ SDK puts on its intent.
        for (String[] entry : new String[][]{{"QQ", "qq"}, {"QQ空间", "qzone"}}) {
            ShareExampleActivity activity = open(null, null);
            new QQShareDialog().show(activity, parse(card));
            tap(sheet(), entry[0]);
            // The QQ SDK's start is recorded on the activity; its extras must carry the card's
            // link, title, image and description.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Tencent.QQ_PACKAGE, sent.getPackage());
            assertEquals(entry[1], sent.getStringExtra("share_target"));
            assertEquals("https://example.com/a?cid=1", sent.getStringExtra("targetUrl"));
            assertEquals("Title", sent.getStringExtra("title"));
            assertEquals("https://example.com/a.png", sent.getStringExtra("imageUrl"));
            assertEquals("Descr", sent.getStringExtra("summary"));
        }
    }
}
