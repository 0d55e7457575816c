/*
 * Helpers the share tests use to seed a signed-in account, build card JSON, launch
 * ShareExampleActivity and read or tap the entries of the most recently shown dialog. signIn
 * writes the account preferences, and tests call it before open so the sheet is built with that
 * account. card and action produce strings that parse turns into CommonCard with the app's Gson.
 * labels and tap both work on the dialog's gridView by adapter position, so tap relies on labels
 * keeping adapter order.
 */
package com.zenvolio.core.util.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvolio.core.activity.ShareExampleActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Signs a user in, builds cards and opens the sheet through the example screen. */
class ShareTestSupport {
    /**
     * The iid that signIn marks as current and the role id it stores; tests compare leaderRid and
     * the decrypted ridSecret with ROLE_ID.
     */
    static final long IID = 7;
    static final long ROLE_ID = 42;

    /**
     * Each call overwrites the previous account; for example, 1 << 13 stores {"id":42,"flag":8192}
     * under user_role_7.
     */
    static void signIn(int roleFlag) {
        // nanoTime makes every token differ between calls, and commit writes synchronously, so the
        // values are in place when open runs next.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("access_token", "token-" + System.nanoTime())
                .putLong("current_iid", IID)
                .putString("user_role_" + IID, "{\"id\":" + ROLE_ID + ",\"flag\":" + roleFlag + "}")
                .commit();
    }

    static String action(int aid, Object p) throws Exception {
        return new JSONObject().put("aid", aid).put("p", p.toString()).toString();
    }

    /**
     * cardClick is stringified the same way; the title and description are fixed, and tests check
     * that Title survives the round trip through Intents.
     */
    static String card(int type, Object click) throws Exception {
        return new JSONObject().put("cardType", type).put("cardClick", click.toString())
                .put("cardTitle", "Title").put("cardDescr", "Descr").toString();
    }

    static CommonCard parse(String json) {
        return MyGsonUtils.gson.fromJson(json, CommonCard.class);
    }

    /** The example screen, which shows the sheet for the card when one is given. */
    static ShareExampleActivity open(String cardJson, Long bindIid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareExampleActivity.class);
        if (cardJson != null) intent.putExtra("card_obj", cardJson);
        if (bindIid != null) intent.putExtra("iid", bindIid.longValue());
        // setup() takes the activity through create, start and resume, so a sheet shown during
        // startup is already up when this returns.
        return Robolectric.buildActivity(ShareExampleActivity.class, intent).setup().get();
    }

    /**
     * ShadowDialog tracks the newest dialog shown anywhere, not per activity, so call this right
     * after the open or show it should observe.
     */
    static Dialog sheet() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> labels(Dialog dialog) {
        // Builds each item view from the adapter and reads its text; every item view must be a
        // TextView, and an empty adapter gives an empty list.
        GridView grid = dialog.findViewById(com.zenvolio.core.R.id.gridView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        return labels;
    }

    static void tap(Dialog dialog, String label) {
        GridView grid = dialog.findViewById(com.zenvolio.core.R.id.gridView);
        // A missing label fails with the full list for diagnosis; the adapter position also serves
        // as the item id, and no row view is passed.
        int position = labels(dialog).indexOf(label);
        if (position < 0) throw new AssertionError(label + " not in " + labels(dialog));
        grid.performItemClick(null, position, position);
    }

    /** Runs the main looper until the condition holds, for results that arrive from other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }
}
