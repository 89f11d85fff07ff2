/*
 * Turns stored resource strings into LocalMedia entries and opens them: images go to
 * PictureActivity, and other files open through FileOpenUtils, with remote ones downloaded into
 * App.filePath first. getLocalMediaList stores the file kind in the LocalMedia mime type field as
 * a DataUtils "type_*" tag, and openMediaFile, isImage, isAudio and isVideo read that tag back.
 * localFileName strips directories so every download lands directly under App.filePath.
 */
package com.tormeto.parentschools.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.aries.library.fast.retrofit.FastDownloadObserver;
import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.library.fast.util.ToastUtil;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.activity.PictureActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaOpenUtils {

    /**
     * Equals 100 × 1024 × 1024 bytes.
     */
    public static long MAX_SIZE = 104857600;//上传文件最大为100MB
    public static String MAX_SIZE_DESC = "不支持上传超过100MB的文件";
    public static String MIN_SIZE_DESC = "不支持上传没有内容的文件";

    /**
     * 获取列表
     */
    public static List<LocalMedia> getLocalMediaList(List<String> resources) {
        List<LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            String url = resources.get(i);
            LocalMedia localMedia = new LocalMedia();
            // An entry of the form "path###name" carries a separate display name:
            // "remote###docs/report.PDF" gives path "remote", name "report.PDF" and tag
            // "type_pdf". Without "###", the entry is treated as an image named after its last
            // path segment.
            if (url.lastIndexOf("###") != -1) {
                String newUrl = url.substring(0, url.lastIndexOf("###"));
                String name = localFileName(url.substring(url.lastIndexOf("###") + 3));
                localMedia.setFileName(name);
                localMedia.setPath(newUrl);
                // With no dot in the name, the whole name is passed on as the suffix.
                localMedia.setMimeType(DataUtils.setFileType(name.substring(name.lastIndexOf(".") + 1).toLowerCase()));
            } else {
                String name = url.substring(url.lastIndexOf("/") + 1);
                localMedia.setFileName(name);
                localMedia.setPath(url);
                localMedia.setMimeType("type_png");
            }
            list.add(localMedia);
        }

        return list;
    }

    /**
     * 打开文件
     *
     * @param localMedia  文件信息
     * @param activity    上下文
     * @param isLocalFile 是否是本地文件
     */
    public static void openMediaFile(LocalMedia localMedia, Activity activity, boolean isLocalFile) {
        //图片预览
        if (isLocalFile) {
            // Local images preview a one-element LocalMedia list passed as Serializable; other
            // local files open directly from their path.
            if (localMedia.getMimeType().equals("type_png")) {
                Intent intent = new Intent(activity, PictureActivity.class);
                List<LocalMedia> pictureList = new ArrayList<>();
                pictureList.add(localMedia);
                intent.putExtra("previewSelectList", (Serializable) pictureList);
                intent.putExtra("position", 0);
                activity.startActivity(intent);
            } else {
                //打开文件类型
                FileOpenUtils.openFile(activity, localMedia.getPath());
            }
        } else {
            if (localMedia.getMimeType().equals("type_png")) {
                Intent intent = new Intent(activity, PictureActivity.class);
                List<LocalMedia> pictureList = new ArrayList<>();
                pictureList.add(localMedia);
                intent.putExtra("previewSelectList", (Serializable) pictureList);
                intent.putExtra("position", 0);
                activity.startActivity(intent);
            } else {
                // Remote audio or video already saved under its bare name is opened from disk;
                // every other remote non-image file is downloaded again, even if a copy exists.
                File file = new File(App.filePath, localFileName(localMedia.getFileName()));
                if (file.exists() && (isAudio(localMedia) || isVideo(localMedia))) {
                    FileOpenUtils.openFile(activity, file.getPath());
                } else {
                    //去下载
                    loadMediaFile(localMedia.getPath(), localMedia.getFileName(), activity);
                }
            }
        }

    }

    /**
     * 加载文件
     *
     * @param loadPath 网络文件的路径
     * @param fileName 文件名称
     * @param activity 上下文
     */
    public static void loadMediaFile(String loadPath, String fileName, Activity activity) {
        // Strips directories so the download and the file deleted on failure share one path under
        // App.filePath.
        fileName = localFileName(fileName);
        File file = new File(App.filePath, fileName);
        //加载文件
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载 " + fileName);
        progressDialog.setMessage("正在下载...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        FastRetrofit.getInstance().downloadFile(loadPath).subscribe(new FastDownloadObserver(App.filePath, fileName, progressDialog) {
            @Override
            public void onSuccess(File value) {
                ToastUtil.show("下载成功");
                FileOpenUtils.openFile(activity, value.getPath());
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtil.show("文件下载失败");
                // Removes whatever was left at the target path, so the existence check in
                // openMediaFile does not open a failed download.
                file.delete();
            }

            @Override
            public void onProgress(float progress, long current, long total) {
                if (progressDialog != null) {
                    progressDialog.setProgress((int) (progress * 100));
                }
            }

        });
    }


    /**
     * Drops everything up to the last forward slash, then up to the last backslash: a/b\c.doc
     * gives "c.doc"; null stays null.
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        return name.substring(name.lastIndexOf('\\') + 1);
    }

    /**
     * 文件是否是图片
     *
     * @param media 文件
     */
    public static boolean isImage(LocalMedia media) {
        // These checks compare against the tag that getLocalMediaList set as the mime type.
        return media.getMimeType().equals("type_png");
    }

    public static boolean isAudio(LocalMedia media) {
        return media.getMimeType().equals("type_audio");
    }

    public static boolean isVideo(LocalMedia media) {
        return media.getMimeType().equals("type_video");
    }


    /**
     * 获取文件名称
     */
    public static String getFileName(String path) {
        // Returns "" for null or empty input, otherwise the text after the last slash, or the
        // whole path when there is no slash.
        if (path == null || "".equals(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
