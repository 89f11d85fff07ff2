/*
 * Turns a local path into a content URI, picks a MIME type from the file's extension, and starts
 * ACTION_VIEW with read permission granted to the app that answers. When no app can handle the
 * intent, a toast is shown instead of the exception escaping.
 */
package com.tormeto.parentschools.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.aries.library.fast.util.ToastUtil;

import java.io.File;

/**
 * Opens a local file in another app that can show it.
 */
public class FileOpenUtils {

    /**
     * The file is shared through FastFileProvider, whose authority is the package name plus
     * ".fileprovider". The type comes from the file extension; an unknown one lets every viewer
     * offer itself.
     */
    public static void openFile(Activity activity, String localPath) {
        File file = new File(localPath);
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, and that exception is not caught here.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        // Lowercased because the MimeTypeMap lookup is case-sensitive, so "PDF" would find no
        // type.
        String extension = DataUtils.getExtensionName(file.getName()).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        // Without this grant, the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以打开该文件的应用");
        }
    }
}
