package com.zenvolio.core.activity;

/** Report screen: the share sheet starts it with the report "type" and "id". */
public class InformActivity extends SuperActivity {
}
