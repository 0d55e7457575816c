/*
 * Robolectric tests that open BaseShareDialog through ShareExampleActivity, using the
 * ShareTestSupport helpers, and check what it shows and does. They cover which sheet entries
 * appear for a guest, a signed-in user, a bound iid and a card the user leads; the share link
 * built for each action aid; the rid secret gated on role flag bit 13; and the screens that 好友, 论坛
 * and 举报 start. Within a test, signIn writes the account before open is called, and sheet() reads
 * the newest dialog, so each check refers to the screen or dialog opened just before it.
 */
package com.zenvolio.core.util.share;

import static com.zenvolio.core.util.share.ShareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.ShareExampleActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.util.CommonAesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    @Test
    public void sheetEntriesFollowUserAndFlagsAndCancelCloses() throws Exception {
        // Card type 0 whose click action is aid 2 with a plain URL as p, reused for each sign-in
        // state below.
        String link = card(0, action(2, "https://example.com/a"));
        // No signIn has run yet, so the sheet lists only these three entries; after signIn the
        // same card adds 好友 first and 收藏 after 论坛.
        open(link, null);
        assertEquals(Arrays.asList("论坛", "微信", "朋友圈"), labels(sheet()));

        signIn(0);
        open(link, null);
        assertEquals(Arrays.asList("好友", "论坛", "收藏", "微信", "朋友圈"), labels(sheet()));
        // Binding iid 9001, which differs from the signed-in IID 7, removes 论坛 from the sheet.
        open(link, 9001L);
        assertFalse(labels(sheet()).contains("论坛"));

        // Card type 10 whose leaderRid equals ROLE_ID belongs to the signed-in role, so it offers
        // 删除 and 收藏 but not 举报, while the card with leaderRid 1 in
        // friendForumAndReportStartTheirScreens offers 举报.
        String own = card(10, new JSONObject().put("id", 5).put("leaderRid", ROLE_ID));
        ShareExampleActivity activity = open(own, null);
        assertTrue(labels(sheet()).containsAll(Arrays.asList("删除", "收藏")));
        assertFalse(labels(sheet()).contains("举报"));
        // A second dialog shown on the same activity with both extra flags true drops 删除 and 收藏;
        // sheet() now returns this newer dialog.
        new BaseShareDialog().show(activity, parse(own), true, true);
        assertFalse(labels(sheet()).contains("删除"));
        assertFalse(labels(sheet()).contains("收藏"));

        Dialog dialog = sheet();
        dialog.findViewById(com.zenvolio.core.R.id.cancelBt).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Opens the example screen without a card so it shows no sheet of its own, then shows the
     * given dialog directly and returns the package-visible shareUrl it computed; taking the
     * dialog as an argument lets callers read other fields, such as audioUrl, afterwards.
     */
    private String linkOf(String cardJson, BaseShareDialog dialog) {
        dialog.show(open(null, null), parse(cardJson));
        return dialog.shareUrl;
    }

    @Test
    public void shareLinkPerAid() throws Exception {
        // With role flag 0, links end in cid=1, joined with ? or, when the URL already has a
        // query, with &, as the first two cases show.
        signIn(0);
        assertEquals("https://example.com/a?cid=1", linkOf(card(0, action(2, "https://example.com/a")), new BaseShareDialog()));
        assertEquals("https://example.com/a?x=1&cid=1", linkOf(card(0, action(2, "https://example.com/a?x=1")), new BaseShareDialog()));
        // Aid 41 builds a live-room link from LIVE_SHARE_URL and the roomNo in p.
        assertEquals(Url.LIVE_SHARE_URL + "1/detail?roomNo=R9&cid=1",
                linkOf(card(0, action(41, new JSONObject().put("roomNo", "R9"))), new BaseShareDialog()));
        // Aid 58 puts iid in the path and form-encodes tag, so the space becomes +; without a tag
        // only cid is added.
        assertEquals(Url.H5_SHARE_EVENT_LIST + "3?tag=a+b&cid=1",
                linkOf(card(0, action(58, new JSONObject().put("iid", 3).put("tag", "a b"))), new BaseShareDialog()));
        assertEquals(Url.H5_SHARE_EVENT_LIST + "3?cid=1",
                linkOf(card(0, action(58, new JSONObject().put("iid", 3))), new BaseShareDialog()));
        // Aids 68 and 59 both take iid and id from p but place them in different paths under
        // COMMON_HEAD_URL_H5.
        assertEquals(Url.COMMON_HEAD_URL_H5 + "/app/live/3/detail?id=8&cid=1",
                linkOf(card(0, action(68, new JSONObject().put("iid", 3).put("id", 8))), new BaseShareDialog()));
        assertEquals(Url.COMMON_HEAD_URL_H5 + "/app/campsite/3/8?cid=1",
                linkOf(card(0, action(59, new JSONObject().put("iid", 3).put("id", 8))), new BaseShareDialog()));

        // Aid 50 with type 1 builds an audio detail link with no cid at all and moves the url from
        // p into audioUrl.
        BaseShareDialog audio = new BaseShareDialog();
        assertEquals(Url.H5_SHARE_AUDIO_DETAIL + "3/detail/8", linkOf(card(0, action(50,
                new JSONObject().put("type", 1).put("iid", 3).put("id", 8).put("url", "https://example.com/a.mp3"))), audio));
        assertEquals("https://example.com/a.mp3", audio.audioUrl);
        // Card type 4 whose click carries no aid gets an empty base, so the link is only ?cid=1.
        assertEquals("?cid=1", linkOf(card(4, new JSONObject().put("id", 5)), new BaseShareDialog()));
    }

    @Test
    public void ridSecretNeedsRoleFlagBit13() throws Exception {
        // 1 << 13 is 8192; with that bit in the role flag, aid 62 puts an encoded ridSecret into
        // the query before cid.
        signIn(1 << 13);
        String link = linkOf(card(0, action(62, new JSONObject().put("iid", 3).put("id", 8))), new BaseShareDialog());
        String prefix = Url.COMMON_HEAD_URL_H5 + "/app/game/3/detail/8?ridSecret=";
        assertTrue(link, link.startsWith(prefix) && link.endsWith("&cid=1"));
        // Cuts the prefix and the trailing &cid=1 (6 characters), then URL-decodes, because the
        // secret is encoded inside the link.
        String secret = java.net.URLDecoder.decode(link.substring(prefix.length(), link.length() - 6), "UTF-8");
        // The decrypted text must end with a comma and ROLE_ID, i.e. ",42".
        assertTrue(CommonAesUtils.decrypt(secret, "REPLACE_WITH_KEY").endsWith("," + ROLE_ID));

        // Bit 12 alone (4096) does not qualify, so createRidSecret gives null.
        signIn(1 << 12);
        assertNull(BaseShareDialog.createRidSecret());
    }

    @Test
    public void friendForumAndReportStartTheirScreens() throws Exception {
        signIn(0);
        String link = card(0, action(2, "https://example.com/a"));
        ShareExampleActivity activity = open(link, null);
        Dialog dialog = sheet();
        // Tapping 好友 closes the sheet and starts ConversationChooseActivity with type 8 and the
        // card as JSON in card_obj; parsing it back yields the original title.
        tap(dialog, "好友");
        assertFalse(dialog.isShowing());
        Intent friend = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationChooseActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(8, friend.getIntExtra("type", 0));
        assertEquals("Title", parse(friend.getStringExtra("card_obj")).getCardTitle());

        activity = open(link, null);
        // 论坛 starts FeedPublishActivity marked from_card_share, with type 4, the card, and the
        // same cid-suffixed link that shareLinkPerAid expects for this card.
        tap(sheet(), "论坛");
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedPublishActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("from_card_share", forum.getStringExtra("from"));
        assertEquals(4, forum.getIntExtra("type", 0));
        assertEquals("Title", parse(forum.getStringExtra("card_obj")).getCardTitle());
        assertEquals("https://example.com/a?cid=1", forum.getStringExtra("url"));

        // leaderRid 1 is not ROLE_ID, so the card is another role's and 举报 is offered; it opens
        // InformActivity with type 6 and the card's id 5 as a string.
        activity = open(card(10, new JSONObject().put("id", 5).put("leaderRid", 1)), null);
        tap(sheet(), "举报");
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(6, report.getIntExtra("type", 0));
        assertEquals("5", report.getStringExtra("id"));

        // For a type 0 card, 举报 takes its id from the aid 38 action's p and uses type 7 instead.
        activity = open(card(0, action(38, new JSONObject().put("id", 12))), null);
        tap(sheet(), "举报");
        report = shadowOf(activity).getNextStartedActivity();
        assertEquals(7, report.getIntExtra("type", 0));
        assertEquals("12", report.getStringExtra("id"));
    }
}
