// Stand-in for the app framework's FastDownloadObserver (com.aries.library.fast.retrofit): own code written from the
// app's callers.
package com.aries.library.fast.retrofit;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Saves a downloaded body as dir/fileName on the thread that delivers it, showing the dialog
 * meanwhile. onProgress (fraction 0..1), onSuccess and onFail run on the main thread; the
 * dialog is closed before onSuccess or onFail.
 */
public abstract class FastDownloadObserver implements Observer<ResponseBody> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mDir;
    private final String mFileName;
    private final ProgressDialog mDialog;
    private boolean mFinished;

    public FastDownloadObserver(String dir, String fileName, ProgressDialog dialog) {
        mDir = dir;
        mFileName = fileName;
        mDialog = dialog;
    }

    public abstract void onSuccess(File file);

    public abstract void onFail(Throwable e);

    public abstract void onProgress(float progress, long current, long total);

    @Override
    public void onSubscribe(Disposable d) {
        runOnMain(() -> {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        });
    }

    @Override
    public void onNext(ResponseBody body) {
        File file;
        try {
            file = save(body);
        } catch (IOException | RuntimeException e) {
            finish(() -> onFail(e));
            return;
        }
        File saved = file;
        finish(() -> onSuccess(saved));
    }

    @Override
    public void onError(Throwable e) {
        finish(() -> onFail(e));
    }

    @Override
    public void onComplete() {
    }

    private File save(ResponseBody body) throws IOException {
        File dir = new File(mDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, mFileName);
        long total = body.contentLength();
        long current = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                if (total > 0) {
                    int percent = (int) (current * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        long done = current;
                        runOnMain(() -> onProgress(done / (float) total, done, total));
                    }
                }
            }
        } finally {
            body.close();
        }
        if (total <= 0) {
            long done = current;
            runOnMain(() -> onProgress(1f, done, done));
        }
        return file;
    }

    private void finish(Runnable callback) {
        runOnMain(() -> {
            if (mFinished) {
                return;
            }
            mFinished = true;
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            callback.run();
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
