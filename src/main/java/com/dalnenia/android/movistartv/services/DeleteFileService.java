/*
 * Deletes files in the background: each queued intent's "filename" extra is passed to
 * SystemUtils.deleteFile, and any exception is printed instead of thrown, so one failed deletion
 * does not stop later intents.
 */
package com.dalnenia.android.movistartv.services;

import android.app.IntentService;
import android.content.Intent;

import com.dalnenia.android.movistartv.utils.SystemUtils;

public class DeleteFileService extends IntentService {
    public static final String STRING_EXTRA = "filename";

    public DeleteFileService() {
        super("DeleteFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra gives null, which is passed on unchanged.
        String fileName = intent.getStringExtra(STRING_EXTRA);

        try {
            SystemUtils.deleteFile(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
