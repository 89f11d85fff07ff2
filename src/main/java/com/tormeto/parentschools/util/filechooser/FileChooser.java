/*
 * open registers a one-shot result callback, launches GetContent with a MIME filter chosen from
 * chooseType, and on return turns the Uri into a local path wrapped in FileInfo JSON.
 * setChooseType only takes effect if it is called before open. Each result reaches the listener
 * exactly once, as the JSON string or as an empty string on cancel or on a failed copy.
 */
package com.tormeto.parentschools.util.filechooser;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.aries.library.fast.manager.LoggerManager;
import com.tormeto.parentschools.adapter.FileInfo;
import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick one file with the system picker and reports it as FileInfo JSON. The picked
 * content is copied into the app's cache first, so the path can be measured and uploaded.
 * The result comes back through the activity's result registry, so callers need not forward
 * onActivityResult.
 */
public class FileChooser {

    /**
     * Must be a ComponentActivity, because open casts it; a plain Activity makes that cast throw
     * ClassCastException.
     */
    private final Activity mActivity;
    private final FileChoosenListener mListener;
    /**
     * The default "type_file" matches none of the narrowed tags, so every file is offered.
     */
    private String chooseType = "type_file";
    /**
     * Replaced on each open and unregistered inside its own callback.
     */
    private ActivityResultLauncher<String> mLauncher;

    public FileChooser(Activity activity, FileChoosenListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * A type tag of DataUtils.setFileType: "type_png", "type_video" and "type_audio" narrow the
     * picker, any other tag offers every file.
     */
    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    public void open() {
        // This register form takes no lifecycle owner, so it can be called at any time but has to
        // be unregistered by hand, which the callback does. The identity hash keeps the keys of
        // two choosers apart.
        mLauncher = ((ComponentActivity) mActivity).getActivityResultRegistry()
                .register("FileChooser" + System.identityHashCode(this), new ActivityResultContracts.GetContent(), uri -> {
                    // Unregistering frees the key, so a later open can register again.
                    mLauncher.unregister();
                    // A null uri means the user backed out without picking.
                    mListener.onFileChosenData(uri == null ? "" : toFileInfoJson(uri));
                });
        mLauncher.launch(getMimeType());
    }

    private String getMimeType() {
        if ("type_png".equals(chooseType)) {
            return "image/*";
        } else if ("type_video".equals(chooseType)) {
            return "video/*";
        } else if ("type_audio".equals(chooseType)) {
            return "audio/*";
        }
        return "*/*";
    }

    /**
     * A file: uri is used in place. Anything else is copied to cache/chooser under its display
     * name; a failed copy gives an empty result.
     */
    private String toFileInfoJson(Uri uri) {
        // A file: URI is not copied; its path is used as it is.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return GsonUtils.toJson(new FileInfo(uri.getPath()));
        }
        File dir = new File(mActivity.getCacheDir(), "chooser");
        // The result of mkdirs is ignored: if the folder is still missing, opening the output
        // stream fails and the empty result is returned.
        dir.mkdirs();
        // A later pick with the same display name overwrites the earlier copy.
        File file = new File(dir, getDisplayName(uri));
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks; read returns -1 only at end of stream, so short reads are
            // written as they arrive.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            LoggerManager.e(e.getMessage());
            return "";
        }
        // The path is absolute, because it starts from getCacheDir.
        return GsonUtils.toJson(new FileInfo(file.getPath()));
    }

    private String getDisplayName(Uri uri) {
        String name = null;
        // query can return null or a cursor with no rows, and a failing query is logged; all three
        // leave name null and fall back to the URI's last path segment.
        try (Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            LoggerManager.e(e.getMessage());
        }
        if (name == null) {
            // For a URI ending in /document/42, this gives "42".
            name = uri.getLastPathSegment();
        }
        // Keeps only the last segment, so a name cannot leave the folder.
        return new File(name == null ? "file" : name).getName();
    }

    public interface FileChoosenListener {
        /**
         * data is the FileInfo JSON, or empty when nothing was picked.
         */
        void onFileChosenData(String data);
    }
}
