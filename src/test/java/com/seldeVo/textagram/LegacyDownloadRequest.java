/*
 * Changes DownloadManager.Request.setDestinationInExternalPublicDir under Robolectric so that
 * dirType names a folder directly under Environment.getExternalStorageDirectory(), which is
 * created first, and subPath is resolved inside it.
 */
package com.seldeVo.textagram;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Test stand-in for the download host's rule for this app (targetSdkVersion 23, legacy external
 * storage): any folder under external storage may be a destination, made when missing.
 * Robolectric's own request allows only the standard folders from API 29 on (the rule for apps with
 * scoped storage) and puts them outside its external storage folder. Registered for every test in
 * robolectric.properties.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    /**
     * Robolectric injects the request being shadowed here, so the method can return it for call
     * chaining as the real API does.
     */
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        // The result of mkdirs is ignored, so an existing folder is not a failure.
        dir.mkdirs();
        // setDestinationFromBase comes from Robolectric's ShadowRequest and records the
        // destination file inside dir.
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
