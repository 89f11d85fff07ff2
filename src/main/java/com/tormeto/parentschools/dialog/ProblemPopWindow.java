/*
 * Shows a full-screen popup for typing a question, in one of two modes chosen by isZhuiwen. When
 * it is true, the title and hint change and the upload button and file list are hidden. In that
 * mode confirm passes null for the files. Otherwise a file adapter is created and the upload
 * button opens a file chooser. The chooser rejects empty files and files over the size limit
 * before appending a path. Confirm hands the text and the attachment list to the listener and then
 * dismisses.
 */
package com.tormeto.parentschools.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.util.ToastUtil;
import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.adapter.FileInfo;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.MediaOpenUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.util.filechooser.FileChooser;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProblemPopWindow extends PopupWindow {
    /**
     * Created only when isZhuiwen is false and stays null otherwise, which is why confirm reads it
     * only in that mode.
     */
    FileAdapter fileAdapter;
    List<String> selectData = new ArrayList<>();

    public ProblemPopWindow(Activity context, boolean isZhuiwen, OnConfirmListener onConfirmListener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mMenuView = inflater.inflate(R.layout.layout_problem_dialog, null);
        TextView tvTitle =  mMenuView.findViewById(R.id.tv_dialog_title);
        RadiusTextView tvUpload = mMenuView.findViewById(R.id.tv_upload);
        RadiusEditText editText =  mMenuView.findViewById(R.id.ret_problem);
        RecyclerView rvFile = mMenuView.findViewById(R.id.rv_file);
        RadiusTextView tv_cancel = mMenuView.findViewById(R.id.tv_cancel);
        RadiusTextView tv_confirm = mMenuView.findViewById(R.id.tv_confirm);
        // Same setup as the other popups: ARGB 0x40000000 is black at about 25% opacity behind
        // full-screen content, and focus lets the edit box take input.
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x40000000));
        // True hides the attachment UI entirely, so no file can be picked in this mode.
        if (isZhuiwen){
            tvTitle.setText("咨询");
            editText.setHint("请您尽可能详细的描述您的问题、年龄、性别...");
            tvUpload.setVisibility(View.GONE);
            rvFile.setVisibility(View.GONE);
        }else {
            // The list is only configured in the attachment mode.
            rvFile.setLayoutManager(new FullyGridLayoutManager(context,1,RecyclerView.VERTICAL,false));
            rvFile.setAdapter(fileAdapter = new FileAdapter(true));
            tvUpload.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    FileChooser fileChooser = new FileChooser(context, new FileChooser.FileChoosenListener() {
                        @Override
                        public void onFileChosenData(String data) {
                            // A null or empty chooser result adds nothing.
                            if(!TextUtils.isEmpty(data)) {
                                FileInfo fileInfo= GsonUtils.fromJson(data,FileInfo.class);
                                File file = FileUtils.getFileByPath(fileInfo.getFilePath());
                                // A zero length also covers a missing file, since File.length()
                                // returns 0 then; oversize files are refused with the maximum-size
                                // toast.
                                if (file.length() == 0) {
                                    ToastUtil.show(MediaOpenUtils.MIN_SIZE_DESC);
                                    return;
                                }else if (file.length()>MediaOpenUtils.MAX_SIZE){
                                    ToastUtil.show(MediaOpenUtils.MAX_SIZE_DESC);
                                    return;
                                }
                                // Paths accumulate across repeated uploads with no duplicate
                                // check, then the adapter is refreshed with its own list.
                                fileAdapter.getData().add(fileInfo.getFilePath());
                                fileAdapter.setList(fileAdapter.getData());
                            }
                        }
                    });
                    fileChooser.setChooseType("type_file");
                    fileChooser.open();
                }
            });
        }
        tv_cancel.setOnClickListener(v -> dismiss());
        // The listener is called without a null check, so callers must pass one; the window always
        // dismisses after it returns.
        tv_confirm.setOnClickListener(v -> {
            if (isZhuiwen)
                onConfirmListener.onConfirm(editText.getText().toString(), null);
            else
                onConfirmListener.onConfirm(editText.getText().toString(), fileAdapter.getData());
            dismiss();
        });
    }


    public interface OnConfirmListener {
        public void onConfirm(String content,List<String> files);
    }
}
