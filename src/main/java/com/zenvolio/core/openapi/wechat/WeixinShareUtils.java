/*
 * Wraps a page or music object in a WeChat message with a scaled thumbnail and sends it through a
 * newly registered IWXAPI. WeChat replies by starting WXEntryActivity, which passes the intent
 * back here; the SDK then calls onResp, which reports to the callback set before the share.
 */
package com.zenvolio.core.openapi.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * Shares a web page or music to WeChat's chat (flag 0) or moments (flag 1), and hands WeChat's
 * reply, which arrives at WXEntryActivity, to the registered callback.
 */
public class WeixinShareUtils implements IWXAPIEventHandler {
    private static final int THUMB_SIZE = 150;
    private static final WeixinShareUtils instance = new WeixinShareUtils();
    /**
     * Only the latest callback is kept. It stays set after a reply, so later replies reach it too
     * until it is replaced.
     */
    private Callback callback;

    public interface Callback {
        void onSuccess();
        void onFailure();
    }

    public static WeixinShareUtils getInstance(){
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void share(String url, String title, String descr, Bitmap bitmap, int flag){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        send(webpage, title, descr, bitmap, flag);
    }

    public void share(String url, String title, String descr, Bitmap bitmap, int flag, String audioUrl){
        WXMusicObject music = new WXMusicObject();
        // url becomes the music page link and audioUrl the data link.
        music.musicUrl = url;
        music.musicDataUrl = audioUrl;
        send(music, title, descr, bitmap, flag);
    }

    private void send(WXMediaMessage.IMediaObject mediaObject, String title, String descr, Bitmap bitmap, int flag){
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        message.title = title;
        message.description = descr;
        // The thumbnail is always stretched to 150 by 150 whatever the source shape, so a 300 by
        // 100 image loses its aspect ratio; bitmap must not be null.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The send time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Only flag 1 picks moments; 0 or any other value sends to chat.
        req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api().sendReq(req);
    }

    /**
     * Hands WeChat's reply intent to the SDK, which calls onResp.
     */
    public void handleIntent(Intent intent){
        api().handleIntent(intent, this);
    }

    /**
     * Creates and registers a new API object on every call, from the application context and the
     * wechat_app_id resource.
     */
    private IWXAPI api(){
        Context context = BaseApplication.getContext();
        String appId = context.getString(R.string.wechat_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Without a callback the reply is dropped.
        if(callback == null){
            return;
        }
        // Only ERR_OK counts as success; any other code, such as -2, goes to onFailure.
        if(resp.errCode == BaseResp.ErrCode.ERR_OK){
            callback.onSuccess();
        }else{
            callback.onFailure();
        }
    }
}
