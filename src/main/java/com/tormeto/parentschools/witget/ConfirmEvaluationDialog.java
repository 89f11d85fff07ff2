/*
 * Shows a frameless confirmation dialog with a main message, an optional second message, an
 * optional image, and confirm and cancel buttons. The static factories pack their arguments into a
 * Bundle. onCreate unpacks that Bundle into fields, onStart sizes the window to its content, and
 * onViewCreated binds the fields to the inflated layout. A confirm click reports 0 to the listener
 * set through setOnConfirmListener and then closes the dialog, while cancel only closes it.
 */
package com.tormeto.parentschools.witget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.util.NoDoubleListener;

import java.util.Objects;

public class ConfirmEvaluationDialog extends DialogFragment {
    /**
     * Main text shown in tv_message; the factories that take a title store that title here.
     */
    private String message;
    /**
     * Secondary text for tv_message_flag; when this is null or empty that view is hidden instead.
     */
    private String messageFlag;
    /**
     * Custom confirm button text, which only shows when the cancel button is visible, because a
     * hidden cancel overwrites the confirm text.
     */
    private String leftString;
    private OnConfirmListener onConfirmListener;
    private boolean isShowCancel;
    /**
     * Drawable resource used as the iv view's background; -1, also the value when the argument is
     * absent, keeps the layout's own background.
     */
    private int id = -1;

    /**
     * @param message
     * @param type    是否标红
     * @return
     */
    public static ConfirmEvaluationDialog newInstance(String message, boolean type) {
        ConfirmEvaluationDialog dialog = new ConfirmEvaluationDialog();
        Bundle bundle = new Bundle();
        // No isShowCancel key is stored, so onCreate reads false: cancel is hidden and confirm
        // shows the fixed text.
        bundle.putString("message", message);
        bundle.putBoolean("isShowRed", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    private boolean isShowRed;

    public static ConfirmEvaluationDialog newInstance(String title, String message, boolean isShowCancel) {
        ConfirmEvaluationDialog dialog = new ConfirmEvaluationDialog();
        Bundle bundle = new Bundle();
        // The title goes under "message" and the message under "messageFlag", so the title lands
        // in tv_message and the message in tv_message_flag.
        bundle.putString("message", title);
        bundle.putString("messageFlag", message);
        bundle.putBoolean("isShowCancel", isShowCancel);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ConfirmEvaluationDialog newInstance(String title, String message, boolean isShowCancel, int id) {
        ConfirmEvaluationDialog dialog = new ConfirmEvaluationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", title);
        bundle.putString("messageFlag", message);
        bundle.putBoolean("isShowCancel", isShowCancel);
        bundle.putInt("id", id);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ConfirmEvaluationDialog newInstance(String title, String message, String leftString, boolean isShowCancel, int id) {
        ConfirmEvaluationDialog dialog = new ConfirmEvaluationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", title);
        bundle.putString("messageFlag", message);
        bundle.putString("leftString", leftString);
        bundle.putBoolean("isShowCancel", isShowCancel);
        bundle.putInt("id", id);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, to take effect; being
        // cancelable lets back or an outside tap close it without calling the listener.
        setStyle(STYLE_NO_FRAME, R.style.Custom_Subject_Success_Dialog);
        setCancelable(true);
        // Arguments are read without a null check, so the dialog must be created through a
        // newInstance factory; missing keys give null strings and false flags.
        message = getArguments().getString("message");
        isShowRed = getArguments().getBoolean("isShowRed");
        messageFlag = getArguments().getString("messageFlag");
        leftString = getArguments().getString("leftString");
        isShowCancel = getArguments().getBoolean("isShowCancel");
        id = getArguments().getInt("id", -1);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window exists only once the dialog is created, so sizing happens in onStart;
            // WRAP_CONTENT on both axes shrinks it to the layout, and requireNonNull throws if
            // there is no window.
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.layout_confirm_evaluation_dialog, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        TextView tvMessageFlag = view.findViewById(R.id.tv_message_flag);
        if (!TextUtils.isEmpty(messageFlag)) {
            tvMessageFlag.setText(messageFlag);
        } else {
            tvMessageFlag.setVisibility(View.GONE);
        }
        if (id != -1) {
            view.findViewById(R.id.iv).setBackgroundResource(id);
        }

        view.findViewById(R.id.tv_cancel).setVisibility(isShowCancel ? View.VISIBLE : View.GONE);

        RadiusTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(leftString)) {
            tvConfirm.setText(leftString);
        }
        // Runs after the leftString step, so with cancel hidden the confirm text is always the
        // fixed string, even if leftString was given.
        if (!isShowCancel) {
            tvConfirm.setText("好的");
        }

        tvConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no listener set, the click neither reports nor dismisses; when one is set
                // it always receives 0 before dismiss runs.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(0);
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Closes without notifying the listener.
                dismiss();
            }
        });
    }

    /**
     * Kept only in a field, not in the arguments, so it has to be set again on a fragment the
     * system recreates.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
