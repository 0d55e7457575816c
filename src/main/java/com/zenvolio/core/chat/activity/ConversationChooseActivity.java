package com.zenvolio.core.chat.activity;

import com.zenvolio.core.activity.SuperActivity;

/** Chooses a conversation: the share sheet starts it with "type" 8 and the card as "card_obj". */
public class ConversationChooseActivity extends SuperActivity {
}
