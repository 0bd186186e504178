package com.dalnenia.android.movistartv;

/**
 * The program page on tablets: the same screen as on phones, opened with the same extras and the
 * program in Session.
 */
public class PreviewFullTabletActivity extends PreviewFullPhoneActivity {
}
