/*
 * Shows a full-screen popup where the user types text and attaches images or files, then hands
 * both to a confirm callback. The constructor inflates the layout and wires the add button to an
 * action sheet built in initUploadDialog. The image-picker and file-chooser callbacks append paths
 * to the adapter's data list, which is the one store of attachments. Confirm reads that list and
 * the text box's content. Tapping cancel, or touching above the content block, dismisses the
 * window; confirm does not.
 */
package com.tormeto.parentschools.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.util.ToastUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.adapter.FileInfo;
import com.tormeto.parentschools.helper.ImagePickerHelper;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.MediaOpenUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.util.filechooser.FileChooser;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddEvaluationDataPopWindow extends PopupWindow {

    /**
     * Kept as a field so setTitle can change the heading after construction.
     */
    private final TextView tv_title;
    List<String> selectStringList = new ArrayList<>();
    /**
     * Its data list holds every attached path; both picker callbacks append to it and confirm
     * passes it out.
     */
    private FileAdapter adapter;
    private ImagePickerHelper mImagePickerHelper;

    public AddEvaluationDataPopWindow(Activity context,ImagePickerHelper mImagePickerHelper,OnConfirmListener onConfirmListener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        this.mImagePickerHelper = mImagePickerHelper;
        View mMenuView = inflater.inflate(R.layout.dialog_add_evaluation, null);
        RadiusTextView tv_cancel = mMenuView.findViewById(R.id.tv_left);
        tv_title = mMenuView.findViewById(R.id.tv_title);
        RadiusTextView tv_confirm = mMenuView.findViewById(R.id.tv_right);
        EditText etAdd = mMenuView.findViewById(R.id.et_add);
        RecyclerView rvAddFile = mMenuView.findViewById(R.id.rv_add_file);
        RadiusTextView tvAddFile = mMenuView.findViewById(R.id.tv_add_file);
        // Opens the image/file action sheet through the project's NoDoubleListener wrapper.
        tvAddFile.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                initUploadDialog(context,mImagePickerHelper);
            }
        });
        // One column, vertical, so each attached path takes its own row.
        rvAddFile.setLayoutManager(new FullyGridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
        adapter = new FileAdapter(true);
        rvAddFile.setAdapter(adapter);
        setContentView(mMenuView);

        // Full width and height plus an ARGB 0x40000000 background (black at alpha 0x40, about 25%
        // opaque) give a dimmed full-screen overlay; focusable lets the EditText take keyboard
        // input.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x40000000));
        // Touching above the popup content dismisses the window
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are relative to mMenuView: if pop_layout starts at 600px, lifting a
                // finger at y=300 dismisses and lifting at y=700 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root view, so only ACTION_UP above the
                // content has any effect.
                return true;
            }
        });
        tv_cancel.setOnClickListener(v -> dismiss());

        // A null listener makes confirm a no-op; the window is left open, so the caller must
        // dismiss it.
        tv_confirm.setOnClickListener(v -> {
            if (onConfirmListener!=null)
            onConfirmListener.onConfirm(adapter.getData(),etAdd.getText().toString());
        });
    }

    /**
     * Replaces the heading text set by the layout.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Builds a two-item cancelable sheet; the image branch needs a non-null helper, while the file
     * branch does not.
     */
    private void initUploadDialog(Activity context, ImagePickerHelper mImagePickerHelper) {
        String[] modes = {"图片", "文件"};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (int i = 0; i < modes.length; i++) {
            actionSheetDialog.addSheetItem(modes[i],
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The code treats which as 1-based: tapping the second item gives
                            // which=2, modes[1], the file branch.
                            if ("图片".equals(modes[which - 1])) {
                                if (mImagePickerHelper != null) {
                                    // The request code passed here is the one checked in the
                                    // callback below.
                                    mImagePickerHelper.selectPicture(1005, 9, null, new ImagePickerHelper.OnImageSelect() {
                                        @Override
                                        public void onImageSelect(int requestCode, List<LocalMedia> list) {
                                            // Ignores results for any other request code.
                                            if (requestCode == 1005) {
                                                for (int i = 0; i < list.size(); i++) {
                                                    String path = list.get(i).getPath();
                                                    // Each picked media path is converted by
                                                    // DataUtils.getFilePath before being appended;
                                                    // earlier picks stay and no duplicate check is made.
                                                    adapter.getData().add(DataUtils.getFilePath(context, path));
                                                }
                                                // Re-sets the adapter with its own grown list so the
                                                // new rows are shown.
                                                adapter.setList(adapter.getData());
                                            }
                                        }
                                    });
                                }
                            } else if ("文件".equals(modes[which - 1])) {
                                // The chooser returns its result as a JSON string, decoded below
                                // into a FileInfo.
                                FileChooser fileChooser = new FileChooser(context, new FileChooser.FileChoosenListener() {
                                    @Override
                                    public void onFileChosenData(String data) {
                                        // Null or empty results are ignored.
                                        if (!TextUtils.isEmpty(data)) {
                                            FileInfo fileInfo = GsonUtils.fromJson(data, FileInfo.class);
                                            File file = FileUtils.getFileByPath(fileInfo.getFilePath());
                                            // File.length() is 0 for an empty or missing file, so
                                            // both are rejected with the minimum-size toast; files
                                            // above MAX_SIZE get the maximum-size toast and are
                                            // not added.
                                            if (file.length() == 0) {
                                                ToastUtil.show(MediaOpenUtils.MIN_SIZE_DESC);
                                                return;
                                            } else if (file.length() > MediaOpenUtils.MAX_SIZE) {
                                                ToastUtil.show(MediaOpenUtils.MAX_SIZE_DESC);
                                                return;
                                            }
                                            // Only a file that passed both size checks is appended
                                            // and shown.
                                            adapter.getData().add(fileInfo.getFilePath());
                                            adapter.setList(adapter.getData());
                                        }
                                    }
                                });
                                fileChooser.setChooseType("type_file");
                                fileChooser.open();
                            }
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Receives the attached paths first and the typed text second.
     */
    public interface OnConfirmListener {
        public void onConfirm(List<String> files,String content);
    }
}
