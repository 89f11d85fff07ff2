/*
 * Static helpers that turn file names and paths into type tags and icons, build lists of paths or
 * LocalMedia, map categories to images and colours, and format tags and times for display.
 * setFileType is the hub: it maps an extension to a "type_*" tag that getFileType,
 * getSmallFileType, getIsAllPicture and setFileList then switch on. setFileList shows a
 * five-column image grid when every path is a picture, otherwise a one-column file list. Clicks in
 * that list either preview images in PictureActivity or go through downloadOpenFile, which saves
 * into App.filePath and then opens the file. Some helpers read the shared App login flag and App
 * user.
 */
package com.tormeto.parentschools.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.retrofit.FastDownloadObserver;
import com.aries.library.fast.retrofit.FastRetrofit;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.PictureActivity;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.adapter.GridImageAdapter;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.ResourcesReturnBean;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DataUtils {
    public static final int SINGLE_CLICK = 1;

    /**
     * True only when the entity is non-null and its msg equals the success text exactly; a null
     * entity or an empty msg gives false.
     */
    public static boolean getReturnValueData(BaseEntity baseEntity) {
        return baseEntity != null && !TextUtils.isEmpty(baseEntity.msg) && "成功".equals(baseEntity.msg);
    }

    /**
     * 根据当前系统时间赋值文件名
     */
    public static String getFileName(int pos) {
        // Builds "pos_" plus a 17-digit timestamp down to milliseconds, so two calls in the same
        // millisecond with the same pos give the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = formatter.format(new Date());
        return pos + "_" + date;
    }


    public static String getFileSuffix(File file) {
        String fileName = file.getName();
        // With no dot, lastIndexOf returns -1, so the whole name is returned; "a.tar.GZ" gives
        // "gz".
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        return fileType.toLowerCase();
    }

    public static String getFileSuffix(String fileName) {
        // Same rule as the File overload: the text after the last dot, lowercased, or the whole
        // lowercased name when there is no dot.
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        return fileType.toLowerCase();
    }


    /**
     * Sorts the caller's list in place by ResourcesReturnBean's natural order, then collects each
     * url in that order, so the passed list is reordered as a side effect.
     */
    public static List<String> getResources(List<ResourcesReturnBean> resourcesReturnBeanList) {
        List<String> imageResources = new ArrayList<>();
        //依照sort排序
        Collections.sort(resourcesReturnBeanList);
        for (int i = 0; i < resourcesReturnBeanList.size(); i++) {
            imageResources.add(resourcesReturnBeanList.get(i).getUrl());
        }
        return imageResources;
    }

    public static List<String> getStringList(List<LocalMedia> localMediaList) {
        // A null list yields a new empty list rather than null.
        if (localMediaList == null) {
            return new ArrayList<>();
        }
        List<String> imageResources = new ArrayList<>();
        for (int i = 0; i < localMediaList.size(); i++) {
            imageResources.add(localMediaList.get(i).getPath());
        }
        return imageResources;
    }

    /**
     * Wraps each path in a new LocalMedia with only the path set; paths must not be null.
     */
    public static List<LocalMedia> getLocalMediaList(List<String> paths) {
        List<LocalMedia> imageResources = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(paths.get(i));
            imageResources.add(localMedia);
        }
        return imageResources;
    }

    /**
     * 获取文件扩展名
     */
    public static String getExtensionName(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            // A dot counts only if it exists and is not the last character: "photo" and "photo."
            // both return the input unchanged, and "x.JPG" returns "JPG" with its case kept.
            if ((dot > -1) && (dot < (fileName.length() - 1))) {
                return fileName.substring(dot + 1);
            }
        }
        return fileName;
    }

    public static String getFileName(String path) {
        // Keeps the last path segment, then drops everything up to and including its first hyphen:
        // "dir/123-report.pdf" gives "report.pdf"; with no hyphen, indexOf is -1 and the segment
        // is kept whole.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        fileName = fileName.substring(fileName.indexOf("-") + 1, fileName.length());
        return fileName;
    }

    public static String setFileType(String fileSuffix) {
        // Lowercases again so callers may pass any case; any extension not listed falls through to
        // "type_file", and the tags returned here are the keys that getFileType and
        // getSmallFileType compare against.
        String suffix = fileSuffix.toLowerCase();
        if ("mp4".equals(suffix) || "3gp".equals(suffix) || "wmv".equals(suffix)
                || "ts".equals(suffix) || "rmvb".equals(suffix) || "mov".equals(suffix)
                || "m4v".equals(suffix) || "mkv".equals(suffix) || "avi".equals(suffix)
                || "3gpp".equals(suffix) || "3gpp2".equals(suffix)
                || "flv".equals(suffix) || "divx".equals(suffix) || "f4v".equals(suffix)
                || "rm".equals(suffix) || "asf".equals(suffix) || "ram".equals(suffix)
                || "mpg".equals(suffix) || "mpeg".equals(suffix) || "dat".equals(suffix)
                || "webm".equals(suffix) || "qsv".equals(suffix) || "v8".equals(suffix)
                || "swf".equals(suffix) || "m2v".equals(suffix) || "asx".equals(suffix)
                || "ra".equals(suffix) || "ndivx".equals(suffix) || "xvid".equals(suffix)
                || "vf".equals(suffix) || "m3u8".equals(suffix)) {
            return "type_video";
        } else if ("mp3".equals(suffix) || "aac".equals(suffix) || "amr".equals(suffix) || "ogg".equals(suffix) ||
                "wma".equals(suffix) || "wav".equals(suffix) || "flac".equals(suffix) || "ape".equals(suffix)) {
            return "type_audio";
        } else if ("doc".equals(suffix) || "docx".equals(suffix)) {
            return "type_docx";
        } else if ("xlsx".equals(suffix) || "xls".equals(suffix) || "excel".equals(suffix)) {
            return "type_excel";
        } else if ("ppt".equals(suffix) || "pptx".equals(suffix)) {
            return "type_ppt";
        } else if ("pdf".equals(suffix)) {
            return "type_pdf";
        } else if ("html".equals(suffix) || "css".equals(suffix)) {
            return "type_html";
        } else if ("apk".equals(suffix) || "7z".equals(suffix)) {
            return "type_apk";
        } else if ("zip".equals(suffix)) {
            return "type_zip";
        } else if ("rar".equals(suffix)) {
            return "type_rar";
        } else if ("jpeg".equals(suffix) || "jpg".equals(suffix) || "png".equals(suffix)) {
            return "type_png";
        } else {
            return "type_file";
        }
    }

    /**
     * Maps a tag from setFileType, or "type_folder", to a large icon; unknown tags get the generic
     * other icon.
     */
    public static int getFileType(String fileType) {
        if ("type_video".equals(fileType)) {
            return R.drawable.ic_svg_fc_video;
        } else if ("type_audio".equals(fileType)) {
            return R.mipmap.ic_fc_music;
        } else if ("type_apk".equals(fileType)) {
            return R.mipmap.ic_file_apk_shanchu;
        } else if ("type_docx".equals(fileType)) {
            return R.drawable.ic_svg_fc_word;
        } else if ("type_excel".equals(fileType)) {
            return R.drawable.ic_svg_fc_excel;
        } else if ("type_ppt".equals(fileType)) {
            return R.drawable.ic_svg_fc_ppt;
        } else if ("type_pdf".equals(fileType)) {
            return R.drawable.ic_svg_fc_pdf;
        } else if ("type_html".equals(fileType)) {
            return R.mipmap.ic_fc_html;
        } else if ("type_zip".equals(fileType) || "type_rar".equals(fileType)) {
            return R.mipmap.ic_fc_compress;
        } else if ("type_png".equals(fileType)) {
            return R.drawable.ic_svg_fc_picture;
        } else if ("type_folder".equals(fileType)) {
            return R.mipmap.ic_fc_folder;
        } else {
            return R.drawable.ic_svg_fc_other;
        }
    }

    /**
     * Maps the same tags to small icons: audio shares the video icon, and apk, html, archives,
     * folders and unknown tags all share the generic one.
     */
    public static int getSmallFileType(String fileType) {
        if ("type_video".equals(fileType)) {
            return R.mipmap.ic_file_type_mp4;
        } else if ("type_audio".equals(fileType)) {
            return R.mipmap.ic_file_type_mp4;
        } else if ("type_apk".equals(fileType)) {
            return R.mipmap.ic_file_type_other;
        } else if ("type_docx".equals(fileType)) {
            return R.mipmap.ic_file_type_docx;
        } else if ("type_excel".equals(fileType)) {
            return R.mipmap.ic_file_type_excel;
        } else if ("type_ppt".equals(fileType)) {
            return R.mipmap.ic_file_type_pptx;
        } else if ("type_pdf".equals(fileType)) {
            return R.mipmap.ic_file_type_pdf;
        } else if ("type_html".equals(fileType)) {
            return R.mipmap.ic_file_type_other;
        } else if ("type_zip".equals(fileType) || "type_rar".equals(fileType)) {
            return R.mipmap.ic_file_type_other;
        } else if ("type_png".equals(fileType)) {
            return R.mipmap.ic_file_type_img;
        } else if ("type_folder".equals(fileType)) {
            return R.mipmap.ic_file_type_other;
        } else {
            return R.mipmap.ic_file_type_other;
        }
    }


    /**
     * True only if every path's extension maps to "type_png"; an empty list returns true, and a
     * path with no dot maps to "type_file" and returns false.
     */
    public static boolean getIsAllPicture(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String img = list.get(i);
            String fileType = setFileType(getExtensionName(img).toLowerCase());
            if (!fileType.equals("type_png")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands the whole list and the tapped index to PictureActivity under the "previewSelectList"
     * and "position" extras.
     */
    public static void startPictureActivity(Activity mContext, ArrayList<String> filePaths, int position) {
        Intent intent = new Intent(mContext, PictureActivity.class);
        intent.putStringArrayListExtra("previewSelectList", filePaths);
        intent.putExtra("position", position);
        mContext.startActivity(intent);
    }

    /**
     * Wraps the single path in a one-element list, so the preview starts at index 0.
     */
    public static void startPictureActivity(Activity mContext, String filePath, int position) {
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        Intent intent = new Intent(mContext, PictureActivity.class);
        intent.putStringArrayListExtra("previewSelectList", filePaths);
        intent.putExtra("position", 0);
        mContext.startActivity(intent);
    }

    /**
     * Derives the saved name with getFileName(String), reports progress in a dialog and downloads
     * into App.filePath; on success the saved file is opened, on failure only a toast is shown.
     */
    public static void downloadOpenFile(Activity mContext, String item, int position) {
        String fileName = getFileName(item);
        ProgressDialog progressDialog = initDownloadDialog(mContext, fileName);
        FastRetrofit.getInstance()
                .downloadFile(item).subscribe(new FastDownloadObserver(App.filePath, fileName, progressDialog) {
            @Override
            public void onSuccess(File value) {
                ToastUtils.showShort("下载成功");
                FileOpenUtils.openFile(mContext, value.getPath());
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.showShort("文件下载失败");
            }

            @Override
            public void onProgress(float progress, long current, long total) {
                if (progressDialog != null) {
                    // Scales the reported progress by 100 to fit the dialog's 0 to 100 range set
                    // in initDownloadDialog.
                    progressDialog.setProgress((int) (progress * 100));
                }
            }
        });
    }

    /**
     * Builds a horizontal, determinate, non-cancelable dialog titled with the file name; its max
     * of 100 lets onProgress set percent values.
     */
    private static ProgressDialog initDownloadDialog(Activity mContext, String fileName) {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载 " + fileName);
        progressDialog.setMessage("正在下载...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        return progressDialog;
    }

    /**
     * Picks the layout from the data: five columns of thumbnails when getIsAllPicture holds,
     * otherwise one column of file rows.
     */
    public static void setFileList(Activity mContext, RecyclerView rvFile, ArrayList<String> data) {
        if (getIsAllPicture(data)) {
            rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false));
            GridImageAdapter myGridImageAdapter = new GridImageAdapter(mContext, data, false);
            rvFile.setAdapter(myGridImageAdapter);
            myGridImageAdapter.setOnItemClickCallback(position -> startPictureActivity(mContext, data, position));
        } else {
            rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
            FileAdapter adapter = new FileAdapter(false);
            adapter.setList(data);
            rvFile.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Checks the clicked entry's type again because a mixed list can still contain
                    // images; those open in the preview with the full list, and everything else is
                    // downloaded and opened.
                    String item = data.get(position);
                    String fileType = setFileType(getExtensionName(item).toLowerCase());
                    if (fileType.equals("type_png")) {
                        startPictureActivity(mContext, data, position);
                    } else {
                        //下载打开文件
                        downloadOpenFile(mContext, item, position);
                    }
                }
            });

        }
    }

    /**
     * Type ids 1 to 5 each pick their own drawable; any other id falls back to the first one.
     */
    public static int getMainImg(int typeId) {
        if (typeId == 1) {
            return R.drawable.svg_main_1;
        } else if (typeId == 2) {
            return R.drawable.svg_main_2;
        } else if (typeId == 3) {
            return R.drawable.svg_main_3;
        } else if (typeId == 4) {
            return R.drawable.svg_main_4;
        } else if (typeId == 5) {
            return R.drawable.svg_main_5;
        }

        return R.drawable.svg_main_1;
    }

    /**
     * Five fixed category names map to images; any other name gets ic_main_10, the same image as
     * the explicit other category. A null name throws.
     */
    public static int getMainImg(String name) {
        if (name.equals("人文素养")) {
            return R.mipmap.ic_main_6;
        } else if (name.equals("教育教学素养")) {
            return R.mipmap.ic_main_7;
        } else if (name.equals("学术素养")) {
            return R.drawable.svg_main_5;
        } else if (name.equals("信息素养")) {
            return R.mipmap.ic_main_9;
        } else if (name.equals("其他")) {
            return R.mipmap.ic_main_10;
        }

        return R.mipmap.ic_main_10;
    }

    /**
     * Checks substrings in a fixed order, so the first matching school stage wins; a name
     * containing both the preschool and primary words gets orange. Unmatched names get purple, the
     * same as the last stage.
     */
    public static int getTeamColor(String teamNames) {
        if (teamNames.contains("学前")) {
            return R.color.orange;
        } else if (teamNames.contains("小学")) {
            return R.color.green;
        } else if (teamNames.contains("初中")) {
            return R.color.blue;
        } else if (teamNames.contains("高中")) {
            return R.color.purple;
        }

        return R.color.purple;
    }

    /**
     * For content URIs, queries the media DATA column and returns the first row's value; for file
     * URIs, returns the URI path. Any other scheme, an empty result or any exception during the
     * query returns the input unchanged.
     */
    public static String getFilePath(Context context, String path) {
        Uri uri = Uri.parse(path);
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) return cursor.getString(column_index);
            } catch (Exception e) {
            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return path;
    }


    /**
     * Produces "#age  #type", with two spaces between the tags.
     */
    public static String getTag(String age, String type) {
        return "#" + age + "  " + "#" + type;
    }

    /**
     * True only when someone is logged in and the current user's global id equals one entry in
     * joinArray; a null list returns false.
     */
    public static boolean getIsJoin(List<String> joinArray) {
        if (!App.isLogin) return false;
        if (joinArray != null) {
            for (int i = 0; i < joinArray.size(); i++) {
                String globalId = App.user.getUser().getGlobalId();
                if (joinArray.get(i).equals(globalId)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Matches by substring, so asking for "edit" succeeds when a held permission is "user:edit";
     * no user or an empty permission list returns false.
     */
    public static boolean getUserPermission(String permission) {
        if (App.user == null) {
            return false;
        }
        List<String> permissions = App.user.getPermission();
        if (permissions == null || permissions.size() <= 0) {
            return false;
        }
        for (int i = 0; i < permissions.size(); i++) {
            if (permissions.get(i).contains(permission)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Joins each tag as "#tag" followed by three spaces, which leaves trailing spaces; a null list
     * gives an empty string.
     */
    public static String getMyType(List<String> tagArray) {
        String type = "";
        if (tagArray != null) {
            for (int i = 0; i < tagArray.size(); i++) {
                type += "#" + tagArray.get(i) + "   ";
            }
        }
        return type;
    }

    /**
     * The resource must be a VectorDrawable or the cast throws; color is a colour resource id,
     * applied with SRC_IN so the shape keeps its outline and takes that single colour.
     */
    public static VectorDrawable setSvgBgColor(Context context, int svgId, int color) {
        VectorDrawable drawable = (VectorDrawable) ContextCompat.getDrawable(context, svgId);
        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    /**
     * Parses time with the "yyyy/MM/dd HH:mm:ss" pattern and returns a friendly span relative to
     * now.
     */
    public static String getTime(String time) {
        return TimeUtils.getFriendlyTimeSpanByNow(time, TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"));
    }


    /**
     * Both times need a space between a date part and a time part. Same-day example: "D 10:00:00"
     * to "D 12:00:00" gives "D 10:00:00-12:00:00". A midnight start shows only its date, and when
     * the days differ only the end date follows the hyphen.
     */
    public static String getLiveTime(String startTime, String endTime) {
        String endTimeriqi = endTime.split(" ")[0];
        String endTimefenzong = endTime.split(" ")[1];
        String startTimeriqi = startTime.split(" ")[0];
        String startTimefenzong = startTime.split(" ")[1];
        String time;
        if (endTimeriqi.equals(startTimeriqi)) {
            time = (startTimefenzong.equals("00:00:00") ? startTimeriqi : startTime) + "-" + (endTimefenzong.equals("00:00:00") ? endTimeriqi : endTimefenzong);
        } else {
            time = (startTimefenzong.equals("00:00:00") ? startTimeriqi : startTime) + "-" + endTimeriqi;
        }
        return time;
    }

    /**
     * Names longer than five characters are cut to five plus "...": "abcdefg" gives "abcde...".
     */
    public static String getTypeName(String name) {
        if (name.length() > 5) {
            return name.substring(0, 5) + "...";
        }
        return name;
    }
}
