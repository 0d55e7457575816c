/*
 * Holds string constants only. Links are built by appending to these bases: the audio detail link
 * for iid 3 and id 8 is H5_SHARE_AUDIO_DETAIL + "3/detail/8", and ApiRequest appends each API path
 * to API_BASE_URL.
 */
package com.zenvolio.core.config;

/**
 * Link bases of the shared pages, and the API base that requests are posted to.
 */
public class Url {
    public static final String COMMON_HEAD_URL_H5 = "https://h5.zenvolio.com";
    public static final String LIVE_SHARE_URL = COMMON_HEAD_URL_H5 + "/app/live/";
    public static final String H5_SHARE_AUDIO_DETAIL = COMMON_HEAD_URL_H5 + "/app/audio/";
    public static final String H5_SHARE_AUDIO_NEWS = COMMON_HEAD_URL_H5 + "/app/audio/";
    public static final String H5_SHARE_EVENT_LIST = COMMON_HEAD_URL_H5 + "/app/event/";
    /** Setting: the API server, here the stand-in in stubs/ on this machine. */
    public static final String API_BASE_URL = "http://127.0.0.1:8765/api/";
}
