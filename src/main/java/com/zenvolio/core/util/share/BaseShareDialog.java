/*
 * Builds a bottom-anchored share sheet for a content card. show stores the activity and card,
 * filters a fixed menu of actions into two parallel lists of labels and icon resource ids, derives
 * a share URL from the card's click payload, and shows a grid bound to those lists. A tap is
 * routed by icon id through itemClick: it can open the friend picker or the forum publish screen,
 * share to WeChat with a thumbnail loaded off the main thread, send a favorite request or open the
 * report screen, or call the hooks for delete, edit and other items. itemClick, the WeChat helpers
 * and report read the fields that show sets, so show must run first; collect and cancelCollect
 * take the card and activity as arguments. Collecting and cancelling a favorite both send a key
 * built from the same card fields, which lets the second request name the record made by the
 * first.
 */
package com.zenvolio.core.util.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeixinShareUtils.Callback so the dialog can receive share results; it registers
 * itself only for card type 9, in shareWeixinComn.
 */
public class BaseShareDialog implements WeixinShareUtils.Callback{
    /**
     * The sheet from the latest show. dismiss sets it to null, so a second dismiss does nothing,
     * and each show replaces it.
     */
    protected Dialog dialog;
    /**
     * Built by jointShareUrl during show, with cid appended unless the aid is 50. It is passed to
     * forum publish, QQ and WeChat shares, and is the empty string before appending when no card
     * type or aid case applies.
     */
    protected String shareUrl;
    /**
     * Parallel to itemImgs: index i holds the label and the icon for the same grid cell. initData
     * clears and refills both lists together, and the adapter and click listener index them by the
     * same position.
     */
    protected List<String> items = new ArrayList<>();
    protected List<Integer> itemImgs = new ArrayList<>();
    /**
     * Set only by jointShareUrl for aid 50. When it is non-empty, the QQ and WeChat calls use
     * their overloads that take an audio URL.
     */
    protected String audioUrl;
    protected WeiboShareUtils weiboShareUtil;
    /**
     * Activity from the latest show. It is used to inflate views, start screens, show and hide
     * progress, and read the bound iid that picks the current user role.
     */
    protected SuperActivity context;
    protected CommonCard commonCard;
    /**
     * Suppresses the delete and report entries in initData.
     */
    protected boolean isHideDeleteOrReport;
    /**
     * Suppresses the favorite entry. Only the overloads that take this flag write it, so the plain
     * show overloads keep whatever value an earlier call left.
     */
    protected boolean isHideCollect;
    /**
     * Notified from onSuccess, and only for card type 9.
     */
    protected WeiXinShareListener weiXinShareListener;

    /**
     * Invoked by collect and cancelCollect only after a successful response; callers may pass
     * null.
     */
    public interface CollectListener{
        void onListener();
    }

    /**
     * Defaults isHideDeleteOrReport to false. isHideCollect and the WeChat listener keep the
     * values from earlier calls.
     */
    public void show(SuperActivity activity, CommonCard commonCard){
        show(activity, commonCard, false);
    }

    /**
     * Stores isHideCollect before delegating, because initData reads it while building the menu.
     */
    public void show(SuperActivity activity, CommonCard commonCard, boolean isHideDeleteOrReport, boolean isHideCollect){
        this.isHideCollect = isHideCollect;
        show(activity, commonCard, isHideDeleteOrReport);
    }

    /**
     * Both fields are stored before delegating. initData reads isHideCollect, and onSuccess later
     * reads the listener.
     */
    public void show(SuperActivity activity, CommonCard commonCard, WeiXinShareListener weiXinShareListener, boolean isHideDeleteOrReport
            , boolean isHideCollect){
        this.isHideCollect = isHideCollect;
        this.weiXinShareListener = weiXinShareListener;
        show(activity, commonCard, isHideDeleteOrReport);
    }

    /**
     * Order matters here. context and commonCard must be assigned before initData and
     * jointShareUrl read them, and the lists must be filled before the grid lays out its cells.
     */
    public void show(SuperActivity activity, CommonCard commonCard, boolean isHideDeleteOrReport){
        context = activity;
        weiboShareUtil = WeiboShareUtils.getInstance();
        this.commonCard = commonCard;
        this.isHideDeleteOrReport = isHideDeleteOrReport;
        initData(commonCard.getCardType());
        dialog = new Dialog(context, R.style.MyDialog);
        // Inflated without a parent, so the root's layout params come from nowhere. The window
        // size is set explicitly further down instead.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_aticle_share, null);
        GridView gridView = view.findViewById(R.id.gridView);
        dialog.setContentView(view);
        gridView.setAdapter(dialogAdapter);
        shareUrl = jointShareUrl();
        // The click payload is parsed again here. Gson returns null for a null string, so a card
        // without a click payload also gets cid; only aid 50 skips it.
        OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        if(operateAction == null || operateAction.getAid() != 50){
            // If jointShareUrl returned "", the result is "?cid=" followed by the
            // company_interest_id string.
            shareUrl = appendCommonParams(shareUrl);
        }
        view.findViewById(R.id.cancelBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The position is looked up in itemImgs, and itemClick chooses the action by that icon id,
        // so the label text never affects behavior.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(itemImgs.get(position));
            }
        });

        // Full screen width and content height, anchored to the bottom edge, which gives the
        // dialog a bottom-sheet layout.
        dialog.getWindow().setLayout(BaseUtils.getScreenInfo(activity).widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {

            }
        });
        dialog.show();
    }

    /**
     * Walks indices 0 to 12 in order, so entries always appear in this fixed sequence; indices 8
     * and 9 have no case and add nothing. For card type 0 the aid comes from the parsed click
     * payload, while other types use a default-constructed OperateAction. That choice reads
     * commonCard's type, but the cases read the argument; show passes the card's own type, so the
     * two agree.
     */
    protected void initData(int cardType){
        OperateAction operateAction = null;
        if(commonCard.getCardType() == 0) {
            operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        }else{
            operateAction = new OperateAction();
        }
        // Cleared as a pair so the two lists stay index-aligned when the same object is shown
        // again.
        items.clear();
        itemImgs.clear();
        for (int i = 0; i < 13; i++) {
            switch (i) {
                case 0:
                    // Friend entry. Every test is joined with &&, so one excluded type, one
                    // excluded aid or guest state removes it; for example, card type 0 with aid 58
                    // fails.
                    if (cardType != 2000 && cardType != 2001 && cardType != 2002
                            && cardType != 2004 && cardType != 2005
                            && !GuestUtils.isGuest()
                            && operateAction.getAid() != 50
                            && operateAction.getAid() != 58
                            && operateAction.getAid() != 59
                            && operateAction.getAid() != 72) {
                        items.add("好友");
                        itemImgs.add(R.drawable.share_ic_friend_selector);
                    }
                    break;
                case 1:
                    // The FunctionConfig check on the bound iid runs first and can remove the
                    // forum entry whatever the card type.
                    if(!FunctionConfig.isForbiddenFeedShare(context.getBindIid())) {
                        if (cardType != 2000 && cardType != 2003 && cardType != 2001
                                && cardType != 2002
                                && cardType != 2004 && cardType != 2005
                                && operateAction.getAid() != 41
                                && operateAction.getAid() != 50
                                && operateAction.getAid() != 58
                                && operateAction.getAid() != 72) {
                            items.add("论坛");
                            itemImgs.add(R.drawable.share_ic_feed_selector);
                        }
                    }
                    break;
                case 2:
                    // Favorite entry. It also excludes types 1000, 1001 and 2003 and respects
                    // isHideCollect; guests never get it.
                    if (cardType != 1000 && cardType != 1001 && cardType != 2000
                            && cardType != 2001
                            && cardType != 2002 && cardType != 2004 && cardType != 2005
                            && cardType != 2003 && !GuestUtils.isGuest()
                            && !isHideCollect
                            && operateAction.getAid() != 41
                            && operateAction.getAid() != 50
                            && operateAction.getAid() != 58
                            && operateAction.getAid() != 59
                            && operateAction.getAid() != 72) {
                        items.add("收藏");
                        itemImgs.add(R.drawable.share_ic_favorite_selector);
                    }
                    break;
                case 3:
                    // The WeChat chat and moments entries are added unconditionally, so the grid
                    // has at least these two cells for any card.
                    items.add("微信");
                    itemImgs.add(R.drawable.share_ic_wechat_circle_selector);
                    break;
                case 4:
                    items.add("朋友圈");
                    itemImgs.add(R.drawable.share_ic_wx_selector);
                    break;
                case 5:
                    // Multi-image entry: card type 9, aid 68, or aid 26 when the company_type
                    // string resource equals "12". The poster entry uses the same test plus type
                    // 2004, and the short-video entry adds the short_video bool resource. None of
                    // the three icons has a branch in itemClick, so taps on them reach otherItem.
                    if(cardType == 9 || operateAction.getAid() == 68
                            ||(operateAction.getAid() == 26 && TextUtils.equals(BaseApplication.getContext().getString(R.string.company_type), "12"))) {
                        items.add("多图分享");
                        itemImgs.add( R.drawable.share_popu_icon_circle_img_normal);
                    }
                    break;
                case 6:
                    if(cardType == 9 || cardType == 2004|| operateAction.getAid() == 68
                            ||(operateAction.getAid() == 26 && TextUtils.equals(BaseApplication.getContext().getString(R.string.company_type), "12"))) {
                        items.add("生成海报");
                        itemImgs.add(R.drawable.share_popu_icon_picture_selector);
                    }
                    break;
                case 7:
                    if((cardType == 9 || operateAction.getAid() == 68
                            ||(operateAction.getAid() == 26 && TextUtils.equals(BaseApplication.getContext().getString(R.string.company_type), "12")))
                            && context.getResources().getBoolean(R.bool.short_video)) {
                        items.add("生成短视频");
                        itemImgs.add( R.drawable.share_ic_movie_selector);
                    }
                    break;
                case 10:
                    try {
                        // Delete appears when an id in the payload equals the current role id:
                        // leaderRid for type 10 (except aids 58 and 59), rid inside p for aid 57,
                        // or rid in cardClick for aid 41. Aid 68 needs no match. For example,
                        // leaderRid 42 with current role 42 shows it. Any exception, such as
                        // unparsable JSON or a null current role, is caught and the entry is
                        // skipped.
                        if (((cardType == 10 && new JSONObject(commonCard.getCardClick()).optLong("leaderRid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId() && operateAction.getAid() != 58 && operateAction.getAid() != 59)
                                || (operateAction.getAid() == 57 && new JSONObject(operateAction.getP()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId())
                                || (operateAction.getAid() == 41 && new JSONObject(commonCard.getCardClick()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId())
                                || (operateAction.getAid() == 68))
                                && !isHideDeleteOrReport) {
                            items.add("删除");
                            itemImgs.add(R.drawable.share_ic_del_circle_selector);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    try {
                        // report is offered for content that is not the current user's own
                        if ((cardType == 4 || cardType == 9
                                || (cardType == 10 && new JSONObject(commonCard.getCardClick()).optLong("leaderRid") != BaseApplication.getCurrentUserRole(context.getBindIid()).getId())
                                || cardType == 11
                                || cardType == 1000
                                || operateAction.getAid() == 38
                                ||  operateAction.getAid()==36 ||
                                (operateAction.getAid() == 41 && new JSONObject(commonCard.getCardClick()).optLong("rid") != BaseApplication.getCurrentUserRole(context.getBindIid()).getId())
                                || (operateAction.getAid() == 57 && new JSONObject(operateAction.getP()).optLong("rid") != BaseApplication.getCurrentUserRole(context.getBindIid()).getId())
                        )
                                && !isHideDeleteOrReport && !GuestUtils.isGuest()) {
                            items.add("举报");
                            itemImgs.add(R.drawable.share_ic_report_selector);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        // Edit uses the same aid-57 ownership test as delete, but
                        // isHideDeleteOrReport does not hide it.
                        if( operateAction.getAid()==57&&new JSONObject(operateAction.getP()).optLong("rid") == BaseApplication.getCurrentUserRole(context.getBindIid()).getId()){
                            items.add("编辑");
                            itemImgs.add(R.drawable.share_btn_redact_selector);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Returns "" unless the card type is 0 and the aid has a case. Aid 2 uses p verbatim; the
     * other cases parse p as JSON and also need a non-null current role. Exceptions are caught,
     * and the value assigned before the failure is returned, which is "" when the parse itself
     * fails.
     */
    protected String jointShareUrl(){
        UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());
        String shareUrl = "";
        try {
            if(commonCard.getCardType() == 0){
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if(operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2://网址
                            shareUrl = operateAction.getP();
                            break;
                        case 41:
                            if (userRole != null) {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                // Example: p {"roomNo":"R1"} gives LIVE_SHARE_URL +
                                // company_interest_id + "/detail?roomNo=R1".
                                shareUrl = Url.LIVE_SHARE_URL +
                                        BaseApplication.getContext().getString(R.string.company_interest_id) +
                                        "/detail?roomNo=" + jsonObject.optString("roomNo");
                            }
                            break;
                        case 50:
                            if (userRole != null) {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                // A type of 1 selects the detail path. Any other value, including
                                // a missing type that optInt reads as 0, selects the news path.
                                // For example, {"type":1,"iid":3,"id":9} gives
                                // H5_SHARE_AUDIO_DETAIL + "3/detail/9".
                                if(jsonObject.optInt("type") == 1){
                                    shareUrl = Url.H5_SHARE_AUDIO_DETAIL + jsonObject.optLong("iid") +
                                            "/detail/" + jsonObject.optInt("id");
                                }else{
                                    shareUrl = Url.H5_SHARE_AUDIO_NEWS + jsonObject.optLong("iid") +
                                            "/news/" + jsonObject.optInt("id");
                                }
                                // Setting audioUrl here switches the later QQ and WeChat shares to
                                // their audio overloads.
                                audioUrl = jsonObject.optString("url");
                            }
                            break;
                        case 58:
                            if (userRole != null) {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                shareUrl = Url.H5_SHARE_EVENT_LIST + jsonObject.optLong("iid");
                                String tag = jsonObject.optString("tag");
                                // optString returns "" for a missing tag, so the query string is
                                // added only when the payload carries a real tag.
                                if(!TextUtils.isEmpty(tag)){
                                    shareUrl += "?tag=" + BaseUtils.urlEncode(tag);
                                }
                            }
                            break;
                        case 59:
                            if (userRole != null) {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/campsite/" + jsonObject.optLong("iid") +
                                        "/" + jsonObject.optLong("id");
                                String ridSecret = createRidSecret();
                                // Aids 59, 62 and 64 all append ridSecret only when
                                // createRidSecret yields a non-empty value, that is, for a current
                                // role that passes its flag test.
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    shareUrl = shareUrl + "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                            }
                            break;
                        case 62:
                            if (userRole != null) {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                // Aid 62 inserts "/detail/" between iid and id, while aid 64 joins
                                // them with "/" only.
                                shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/game/" + jsonObject.optLong("iid") +
                                        "/detail/" + jsonObject.optLong("id");
                                String ridSecret = createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    shareUrl = shareUrl + "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                            }
                            break;
                        case 64:
                            if (userRole != null) {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/game/" + jsonObject.optLong("iid") +
                                        "/" + jsonObject.optLong("id");
                                String ridSecret = createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    shareUrl = shareUrl + "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                            }
                            break;
                        case 68:
                            if (userRole != null) {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                // optLong reads a missing iid or id as 0, which then appears in
                                // the URL.
                                shareUrl =   Url.COMMON_HEAD_URL_H5+"/app/live/" + jsonObject.optLong("iid") +
                                                "/detail?id=" + jsonObject.optLong("id");
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUrl;
    }

    /**
     * Static, and looks up the role through BaseApplication.getCurrentIid rather than a dialog's
     * bound iid. It returns null unless that role exists and BaseUtils.getFlagDigitPosition
     * reports true for position 13 of its flag. Otherwise it encrypts "<millis>,<roleId>" with
     * CommonAesUtils, for example "1000,42" for role 42 at time 1000, and returns null if
     * encryption throws.
     */
    public static String createRidSecret(){
        if(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) != null
                && BaseUtils.getFlagDigitPosition(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getFlag(), 13)) {
            try {
                return CommonAesUtils.encrypt(System.currentTimeMillis() + ","
                                + BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()
                        , "REPLACE_WITH_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Dispatches on the icon resource id. Each named branch ends with dismiss, but the fallback to
     * otherItem does not dismiss, leaving that to an override.
     */
    protected void itemClick(int img){
        if(img == R.drawable.share_ic_favorite_selector){
            collect(commonCard, context, null);
            dismiss();
        }else if(img == R.drawable.share_ic_friend_selector){
            Intent intent = new Intent(context, ConversationChooseActivity.class);
            // The conversation picker receives type 8 and the whole card serialized as JSON.
            intent.putExtra("type", 8);
            intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
            context.startActivity(intent);
            dismiss();
        }else if(img == R.drawable.share_ic_feed_selector){
            Intent intent = new Intent(context, FeedPublishActivity.class);
            intent.putExtra("from", "from_card_share");
            intent.putExtra("type", 4);
            intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
            // Unlike the friend branch, the forum publish screen also receives the share URL built
            // in show.
            intent.putExtra("url", shareUrl);
            context.startActivity(intent);
            dismiss();
        }else if(img == R.drawable.share_ic_wx_selector){
            // 1: moments timeline
            shareToWeixin(1);
            dismiss();
        }else if(img == R.drawable.share_ic_wechat_circle_selector){
            // 0: chat session
            shareToWeixin(0);
            dismiss();
        }else if(img == R.drawable.share_ic_qq_selector){
            // Uses the audio overload when aid 50 set audioUrl.
            if(!TextUtils.isEmpty(audioUrl)){
                QQShareUtils.shareToQQ(context, shareUrl,
                        commonCard.getCardTitle(),commonCard.getCardImage(),null,
                        commonCard.getCardDescr(), null, audioUrl);
            }else {
                QQShareUtils.shareToQQ(context, shareUrl,
                        commonCard.getCardTitle(), commonCard.getCardImage(), null,
                        commonCard.getCardDescr(), null);
            }
            dismiss();
        }else if(img == R.drawable.share_ic_qzone_selector){
            if(!TextUtils.isEmpty(audioUrl)){
                QQShareUtils.shareToQZone(context, shareUrl,commonCard.getCardTitle()
                        ,commonCard.getCardImage(),null
                        ,commonCard.getCardDescr(), null, audioUrl);
            }else {
                QQShareUtils.shareToQZone(context, shareUrl, commonCard.getCardTitle()
                        , commonCard.getCardImage(), null
                        , commonCard.getCardDescr(), null);
            }
            dismiss();
        }else if(img == R.drawable.share_ic_del_circle_selector){
            delete();
            dismiss();
        }else if(img == R.drawable.share_ic_report_selector){
            report();
            dismiss();
        }else if(img == R.drawable.share_btn_redact_selector){
            editTrip();
            dismiss();
        }else{
            otherItem(img);
        }
    }

    /**
     * Does nothing in this class. It receives icons with no branch in itemClick, such as the
     * multi-image, poster and short-video entries, and the dialog stays open unless an override
     * dismisses it.
     */
    public void otherItem(int img){

    }

    /**
     * Does nothing in this class; itemClick calls it for the delete icon and then dismisses the
     * dialog.
     */
    protected void delete(){

    }

    /**
     * Does nothing in this class; itemClick calls it for the edit icon and then dismisses the
     * dialog.
     */
    protected void editTrip(){

    }

    /**
     * Leaves any URL that already contains "cid=" unchanged. Otherwise it joins with "&" or "?":
     * "/x?a=1" becomes "/x?a=1&cid=" plus the company_interest_id string, and "/x" becomes
     * "/x?cid=" plus that string.
     */
    protected String appendCommonParams(String shareUrl){

        if(shareUrl.contains("cid=")){
            return shareUrl;
        }
        if(shareUrl.contains("?")){
            shareUrl += "&";
        }else{
            shareUrl += "?";
        }
        shareUrl += "cid=" + BaseApplication.getContext().getString(R.string.company_interest_id);
        return shareUrl;
    }

    /**
     * Sends a favorite-add request with api type 12. The content is a JSON object with one key,
     * cardString, holding the card's JSON, and the creator id comes from the role bound to the
     * activity's iid.
     */
    public void collect(CommonCard commonCard, SuperActivity activity, final CollectListener listener){
        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        param.setApiType(12);
        Map<String, Object> contentMap = new HashMap<>();
        if(commonCard.getUrls() != null && commonCard.getUrls().length > 0) {
            // The exclusion strategy skips any field named urls at every level of the serialized
            // card, and it is applied only when the urls array is non-empty.
            contentMap.put("cardString", MyGsonUtils.toJsonExclusionStrategy(commonCard, new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getName().equals("urls");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }));
        }else{
            contentMap.put("cardString", MyGsonUtils.toJson(commonCard));
        }
        param.setApiCollectContent(new JSONObject(contentMap).toString());
        param.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Fallback key used when no case matches or parsing fails. It is the current time in
        // milliseconds, so each such favorite gets a new key.
        String apiUniqKey = String.valueOf(System.currentTimeMillis());
        try {
            if(commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if(operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2://网址
                            // String.hashCode can be negative, giving keys such as "card_0_2_-17".
                            apiUniqKey = "card_0_2_" + operateAction.getP().hashCode();
                            break;
                        case 26:
                            try {
                                apiUniqKey = "card_0_26_" + AesUtils.deGoodId(new JSONObject(operateAction.getP()).optString("goodsId"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case 36:
                            apiUniqKey = "card_0_36_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 37:
                            apiUniqKey = "card_0_37_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 39:
                            apiUniqKey = "card_0_39_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 38:
                            apiUniqKey = "card_0_38_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 41:
                            apiUniqKey = "card_0_41_" + new JSONObject(operateAction.getP()).optString("roomNo");
                            break;
                        case 45:
                            apiUniqKey = "card_0_45_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 57:
                            apiUniqKey = "card_0_57_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 68:
                            apiUniqKey = "card_0_68_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                    }
                }
            }else{
                // Non-zero card types key on the id in cardClick. For example, type 4 with
                // {"id":15} gives "card_4_15", and a missing numeric id gives 0.
                switch (commonCard.getCardType()) {
                    case 4:
                        apiUniqKey = "card_4_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 9:
                        apiUniqKey = "card_9_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 10:
                        apiUniqKey = "card_10_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 11:
                        apiUniqKey = "card_11_" + new JSONObject(commonCard.getCardClick()).optString("id");
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        param.setApiUniqKey(apiUniqKey);
        // On success it refreshes the me page through a local broadcast, shows a toast, then calls
        // the listener. Errors only get MyResponseErrorListener's default handling.
        activity.executeRequest(new ApiRequest(param,
                new MyResponseListener<CollectAddResponse>(activity) {
                    @Override
                    public void onResponse(CollectAddResponse response) {
                        super.onResponse(response);
                        if(response.isSuccess()){
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            BaseUtils.showToast(activity, "已保存到我的收藏");
                            if(listener != null){
                                listener.onListener();
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Rebuilds the key with the same switch as collect, so the two switches must change together
     * or the delete request names a different record. When no case matches, a fresh time-based key
     * is sent.
     */
    public void cancelCollect(CommonCard commonCard, SuperActivity activity, final CollectListener listener){
        String apiUniqKey = String.valueOf(System.currentTimeMillis());
        try {
            if(commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if(operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2://网址
                            apiUniqKey = "card_0_2_" + operateAction.getP().hashCode();
                            break;
                        case 26:
                            apiUniqKey = "card_0_26_" + AesUtils.deGoodId(new JSONObject(operateAction.getP()).optString("goodsId"));
                            break;
                        case 36:
                            apiUniqKey = "card_0_36_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 37:
                            apiUniqKey = "card_0_37_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 38:
                            apiUniqKey = "card_0_38_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 39:
                            apiUniqKey = "card_0_39_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 41:
                            apiUniqKey = "card_0_41_" + new JSONObject(operateAction.getP()).optString("roomNo");
                            break;
                        case 45:
                            apiUniqKey = "card_0_45_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 57:
                            apiUniqKey = "card_0_57_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 68:
                            apiUniqKey = "card_0_68_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                    }
                }
            }else{
                switch (commonCard.getCardType()) {
                    case 4:
                        apiUniqKey = "card_4_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 9:
                        apiUniqKey = "card_9_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 10:
                        apiUniqKey = "card_10_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 11:
                        apiUniqKey = "card_11_" + new JSONObject(commonCard.getCardClick()).optString("id");
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        CollectDelParam param = new CollectDelParam(BaseApplication.getAccessToken());
        param.setApiUniqKey(apiUniqKey);
        activity.executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // The listener runs only on success. Unlike collect, no local broadcast is sent
                // here.
                if(response.isSuccess()){
                    BaseUtils.showToast(activity, "收藏已取消");
                    if(listener != null){
                        listener.onListener();
                    }
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Overridable entry point; flag is passed through unchanged to WeixinShareUtils.share.
     */
    protected void shareToWeixin(int flag) {
        shareWeixinComn(flag);
    }

    /**
     * Shows progress, obtains a thumbnail, then calls WeixinShareUtils.share with or without
     * audioUrl. Every path dismisses the progress indicator.
     */
    protected void shareWeixinComn(final int flag) {
        LogUtils.e("BaseShareDialog", "shareToWeixin");
        if(commonCard.getCardType() == 9) {
            // This registration is what lets onSuccess run, and it happens only for card type 9.
            WeixinShareUtils.getInstance().setCallback(this);
        }

        context.showProgress();
        if(!TextUtils.isEmpty(commonCard.getCardImage())) {
            // The card image is fetched in the background; onPostExecute runs on the main thread,
            // where the share and progress calls are made.
            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... params) {
                    return ImageBmUtils.getBitmap(commonCard.getCardImage());
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if(bitmap == null){
                        // If no bitmap could be loaded, the ic_square resource is decoded, scaled
                        // to a 50dp square, and the decoded original is recycled once the scaled
                        // copy exists.
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50),
                                DeviceUtils.dip2px(50), true);
                        bitmap.recycle();
                        if(TextUtils.isEmpty(audioUrl)){
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), resized, flag);
                        }else{
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), resized, flag, audioUrl);
                        }
                        context.dismissProgress();
                    }else {
                        // In this branch progress is dismissed before the share call; in the
                        // fallback branches it is dismissed after.
                        context.dismissProgress();
                        if(TextUtils.isEmpty(audioUrl)){
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), bitmap, flag);
                        }else{
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                                    commonCard.getCardDescr(), bitmap, flag, audioUrl);
                        }
                    }
                }
            });
        }else{
            // With no image URL, the same fallback thumbnail is built synchronously on the calling
            // thread.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50),
                    DeviceUtils.dip2px(50), true);
            bitmap.recycle();
            if(TextUtils.isEmpty(audioUrl)){
                WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                        commonCard.getCardDescr(), resized, flag);
            }else{
                WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(),
                        commonCard.getCardDescr(), resized, flag, audioUrl);
            }
            context.dismissProgress();
        }
    }

    public void setWeiXinShareListener(WeiXinShareListener weiXinShareListener) {
        this.weiXinShareListener = weiXinShareListener;
    }

    /**
     * The type extra comes from the card type first (10 gives 6, 11 gives 1, 12 gives 2), then
     * from the aid (41 gives 5 with roomNo, 38 gives 7, 36 gives 8, 57 gives 12 with id), and
     * otherwise 3. For example, type 10 with {"id":3} sends type 6 and id "3".
     */
    protected void report(){
        Intent intent = new Intent(context, InformActivity.class);
        String id = "";
        OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        if(commonCard.getCardType() == 10){
            intent.putExtra("type", 6);
        }else if(commonCard.getCardType() == 11){
            intent.putExtra("type", 1);
        }else if(commonCard.getCardType() == 12){
            intent.putExtra("type", 2);
        }else if(operateAction.getAid() == 41) {
            intent.putExtra("type", 5);
            try {
                JSONObject jsonObject = new JSONObject(operateAction.getP());
                id = jsonObject.optString("roomNo");
            }catch (JSONException je){
                je.printStackTrace();
            }
        }else if(operateAction.getAid() == 38) {
            intent.putExtra("type", 7);
            try {
                JSONObject jsonObject = new JSONObject(operateAction.getP());
                id = jsonObject.optString("id");
            }catch (JSONException je){
                je.printStackTrace();
            }
        }else if(operateAction.getAid() == 36) {
            intent.putExtra("type", 8);
            try {
                JSONObject jsonObject = new JSONObject(operateAction.getP());
                id = jsonObject.optString("id");
            }catch (JSONException je){
                je.printStackTrace();
            }
        }else if(operateAction.getAid() == 57) {
            intent.putExtra("type", 12);
            try {
                JSONObject jsonObject = new JSONObject(operateAction.getP());
                id = jsonObject.optString("id");
            }catch (JSONException je){
                je.printStackTrace();
            }
        }else{
            intent.putExtra("type", 3);
        }
        try {
            // This switch overwrites any aid-derived id for types 4, 9, 10, 11 and 1000. Type 12
            // matches nothing in either place, so it sends an empty id.
            switch (commonCard.getCardType()) {
                case 4:
                    id = "" + new JSONObject(commonCard.getCardClick()).optLong("id");
                    break;
                case 9:
                    id = "" + new JSONObject(commonCard.getCardClick()).optLong("id");
                    break;
                case 10:
                    id = "" + new JSONObject(commonCard.getCardClick()).optLong("id");
                    break;
                case 11:
                    id = new JSONObject(commonCard.getCardClick()).optString("id");
                    break;
                case 1000:
                    id = "" + new JSONObject(commonCard.getCardClick()).optLong("id");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Each cell is a new TextView with the icon drawn above the label. convertView is not reused.
     */
    private BaseAdapter dialogAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return itemImgs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(context.getResources().getColor(R.color.new_color_3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(items.get(position));
            Drawable drawable = context.getResources().getDrawable(itemImgs.get(position));
            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws using the
            // drawable's current bounds, so they are set to its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawablePadding(DeviceUtils.dip2px(6));
            textView.setCompoundDrawables(null, drawable, null, null);
            return textView;
        }
    };

    /**
     * Clears the field after dismissing, so later calls from other branches or hooks do nothing.
     */
    protected void dismiss(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onSuccess() {
        LogUtils.e("BaseShareDialog", "onSuccess");
        if(commonCard != null) {
            if (commonCard.getCardType() == 9 && weiXinShareListener != null) {
                weiXinShareListener.onSuccess();
            }
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * Supplied through the five-argument show or setWeiXinShareListener and notified only for type
     * 9 cards.
     */
    public interface WeiXinShareListener{
        void onSuccess();
    }
}
