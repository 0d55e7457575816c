package com.zenvolio.core.feed.activity;

import com.zenvolio.core.activity.SuperActivity;

/** Publishes to the forum: the share sheet starts it with "from", "type" 4, "card_obj" and "url". */
public class FeedPublishActivity extends SuperActivity {
}
