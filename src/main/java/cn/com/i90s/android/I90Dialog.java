/*
 * Static helpers that build and show the app's custom-styled dialogs and toasts from any Context.
 * Each show method creates a fresh AlertDialog, calls show(), then puts in its own layout, wires
 * the buttons and sizes the window as a fraction of the display that I90Application reports. The
 * latest dialog or toast of each kind is held in a static field, so a new call overwrites the
 * reference. Results reach callers through VLResHandler callbacks, click listeners, or messages
 * broadcast app-wide through VLApplication.
 */
package cn.com.i90s.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.moments.SnsTellDetailFragment;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserType;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLUtils;

public class I90Dialog {

    /**
     * Holds the last toast from showToast. It is cancelled before the next one is shown, so toasts
     * replace each other instead of queuing.
     */
    public static Toast t;
    /**
     * Shared by showLongPressDialog and showEditTextDialog, which each always replace it.
     */
    public static AlertDialog mDialog;

    /**
     * Does nothing when dialog is null.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the latest dialog from showNormalDialog. A button press clears it only if it still
     * holds that same dialog.
     */
    private static AlertDialog okCancelDialog;

    /**
     * Uses the default labels "确认" and "取消" with two buttons, and calls resHandler only when OK is
     * pressed.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void showOkCancelDialog(String content, Context context,
            VLResHandler resHandler) {
        showOkCancelDialog(content, "确认", "取消", context, resHandler);
    }

    public static void showOkCancelDialog(String content, String ok,
            String cancel, Context context, VLResHandler resHandler) {
        showNormalDialog(content, ok, cancel, context, false, resHandler);
    }

    public static void showOkCancelDialog(String content, Context context) {
        showOkCancelDialog(content, "确认", "取消", context);
    }

    public static void showOkCancelDialog(String content, String ok,
            String cancel, Context context) {
        // Passes a null handler, so OK only dismisses.
        showNormalDialog(content, ok, cancel, context, false, null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void showCancelDialog(String content, Context context) {
        showCancelDialog(content, "取消", context);
    }

    public static void showCancelDialog(String content, String cancel,
            Context context) {
        // Passes isSingle true with no OK label and no handler, so the dialog has a single button
        // showing the cancel text.
        showNormalDialog(content, null, cancel, context, true, null);
    }

    /**
     * Shows a copy/delete menu for a long-pressed item. context is cast to I90Activity both here
     * and in the copy handler, so any other Context type causes a ClassCastException. The width is
     * 7/9 of the screen width, for example 1080 × 7 / 9 = 840 px.
     */
    public static void showLongPressDialog(final Context context,
            final String content, final SnsTellDetailFragment.ParentType type,
            final Object params, final deleteType dType,
            final OnLongClickListener listener) {
        mDialog = new AlertDialog.Builder(context).create();
        // AlertDialog installs its own layout when it is first shown. setContentView therefore
        // comes after show(), so the custom layout replaces that layout instead of being replaced
        // by it.
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.dailog_long_press);
        mDialog.setCanceledOnTouchOutside(true);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams layoutparams = mDialog.getWindow()
                .getAttributes();
        layoutparams.width = VLUtils.getScreenWidth(context) * 7 / 9;
        mDialog.getWindow().setAttributes(layoutparams);
        final TextView copy = (TextView) mDialog.getWindow().findViewById(
                R.id.copy);
        final TextView delete = (TextView) mDialog.getWindow().findViewById(
                R.id.delete);
        copy.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // android.content.ClipboardManager exists only from API 11, so older systems get a
                // toast and the dialog closes without copying.
                if (Build.VERSION.SDK_INT < 11) {
                    ((I90Activity) context).showToast("系统版本不支持此功能,请升级您的系统版本");
                    mDialog.dismiss();
                } else {
                    ClipboardManager cmb = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                    mDialog.dismiss();
                }
            }

        });
        // With no logged-in user, the delete button gets no listener. With a user, the listener is
        // attached for every user type, but visibility is forced on only for snsMan and innerOper;
        // other types keep the visibility set in the layout.
        User user = ((I90Activity) context).getModel(LoginModel.class)
                .getUser();
        if (user != null) {
            if (user.getType() == UserType.snsMan
                    || user.getType() == UserType.innerOper) {
                delete.setVisibility(View.VISIBLE);
            }
            delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // broadcast the delete message matching where the item is shown
                    switch (type) {
                    // Only MINE/OTHER and the REPLY cases of SNS/SNSNET pass params. For example,
                    // SNS with REPLY broadcasts 45 carrying params, and SNS with TALK broadcasts
                    // 46 with null.
                    case TOPIC:
                        VLApplication.instance().broadcastMessage(35, null,
                                null);
                        break;
                    case MINE:
                    case OTHER:
                        VLApplication.instance().broadcastMessage(30, params,
                                null);
                        break;
                    case DEFAUTL:
                        VLApplication.instance().broadcastMessage(29, null,
                                null);
                        break;
                    case SNS:
                        if (dType == deleteType.REPLY) {
                            VLApplication.instance().broadcastMessage(45,
                                    params, null);
                        } else {
                            VLApplication.instance().broadcastMessage(46,
                                    null, null);
                        }
                        break;
                    case SNSNET:
                        if (dType == deleteType.REPLY) {
                            VLApplication.instance().broadcastMessage(47,
                                    params, null);
                        } else {
                            VLApplication.instance().broadcastMessage(48,
                                    null, null);
                        }
                        break;
                    default:
                        break;
                    }
                    mDialog.dismiss();
                    // The listener is called with a null view, so it must not rely on its
                    // argument.
                    if (listener != null) {
                        listener.onLongClick(null);
                    }

                }
            });
        }
    }

    /**
     * OK dismisses the dialog first, then forwards the OK view to onClickListener. Cancel ends up
     * only dismissing, and onClickListener is not called for it. The dialog cannot be closed by
     * touching outside.
     */
    @SuppressLint("InflateParams")
    public static void showEditTextDialog(final Context context,
            final String title, final String content, final String editHint,
            final String ok, final String cancel,
            final OnClickListener onClickListener) {// 自定义样式
        // A new dialog is created on each call, bound to the given context, so no earlier contents
        // remain.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_edit_ok_cancel);
        mDialog.setCanceledOnTouchOutside(false);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no input view of its own. Clearing it
        // lets the soft keyboard open for the EditText in the custom layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        final TextView dialogTitle = (TextView) mDialog.getWindow()
                .findViewById(R.id.editDialogTitle);
        final TextView dialogContent = (TextView) mDialog.getWindow()
                .findViewById(R.id.editDialogContent);
        final EditText dialogEdit = (EditText) mDialog.getWindow()
                .findViewById(R.id.editDialogEdit);
        final TextView dialogOk = (TextView) mDialog.getWindow().findViewById(
                R.id.editDialogOk);
        final TextView dialogCancel = (TextView) mDialog.getWindow()
                .findViewById(R.id.editDialogCancel);
        dialogTitle.setText(title);
        dialogContent.setText(content);
        dialogEdit.setHint(editHint);
        dialogOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // onClickListener is dereferenced without a null check, so it has to be non-null.
                onClickListener.onClick(v);
            }
        });
        dialogCancel.setOnClickListener(onClickListener);
        dialogCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Tapping the edit field also reaches onClickListener, with the EditText as v, so the
        // listener can tell the field from OK by v.
        dialogEdit.setOnClickListener(onClickListener);
        dialogOk.setText(ok == null ? "" : ok);
        dialogCancel.setText(cancel == null ? "" : cancel);
        WindowManager.LayoutParams p = window.getAttributes();
        // The window is sized as a fraction of the app display. On 1920 × 1080 it is 576 px high
        // (0.3 × 1920) and 756 px wide (0.7 × 1080).
        p.height = (int) (I90Application.instance().appDisplayHeight() * .3);
        p.width = (int) (I90Application.instance().appDisplayWidth() * .7);
        window.setAttributes(p);
    }

    /**
     * Builds the shared OK/Cancel dialog. isSingle chooses between the two-button row and a single
     * cancel-only row. The dialog cannot be closed by touching outside; the back key is not
     * disabled and cancels it without any callback.
     */
    public static void showNormalDialog(String content, String ok,
            String cancel, Context context, boolean isSingle,
            final VLResHandler resHandler) {
        okCancelDialog = new AlertDialog.Builder(context).create();
        // Captures this dialog instance so that each button dismisses its own dialog even after a
        // later call has replaced okCancelDialog.
        final AlertDialog dialog = okCancelDialog;
        okCancelDialog.setCanceledOnTouchOutside(false);
        okCancelDialog.show();
        Window window = okCancelDialog.getWindow();
        window.setContentView(R.layout.dialog_ok_cancel);

        window.setGravity(Gravity.CENTER);
        TextView tv_content = (TextView) okCancelDialog.getWindow()
                .findViewById(R.id.tv_content);
        View double_btnlayout = okCancelDialog.getWindow().findViewById(
                R.id.double_btnlayout);
        View single_btnlayout = okCancelDialog.getWindow().findViewById(
                R.id.single_btnlayout);
        if (isSingle) {
            double_btnlayout.setVisibility(View.GONE);
            single_btnlayout.setVisibility(View.VISIBLE);
        } else {
            double_btnlayout.setVisibility(View.VISIBLE);
            single_btnlayout.setVisibility(View.GONE);
        }
        TextView tv_ok = (TextView) okCancelDialog.getWindow().findViewById(
                R.id.tv_ok);
        TextView tv_cancel = (TextView) okCancelDialog.getWindow()
                .findViewById(R.id.tv_cancel);

        TextView tv_singlecancel = (TextView) okCancelDialog.getWindow()
                .findViewById(R.id.tv_singlecancel);
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears the field only when it still holds this dialog, so a newer dialog's
                // reference is kept.
                if (okCancelDialog == dialog) {
                    okCancelDialog = null;
                }
                // Only OK reports to resHandler. The cancel buttons dismiss the dialog silently.
                if (resHandler != null) {
                    resHandler.handlerSuccess();
                }
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okCancelDialog == dialog) {
                    okCancelDialog = null;
                }
            }
        });

        tv_singlecancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okCancelDialog == dialog) {
                    okCancelDialog = null;
                }
            }
        });
        // A null text becomes an empty string instead of being passed to setText.
        tv_content.setText(content == null ? "" : content);
        tv_ok.setText(ok == null ? "" : ok);
        tv_cancel.setText(cancel == null ? "" : cancel);
        tv_singlecancel.setText(cancel == null ? "" : cancel);
        WindowManager.LayoutParams p = window.getAttributes();
        // The height is 20% of the display height, for example 384 px on a 1920 px display.
        p.height = (int) (I90Application.instance().appDisplayHeight() * .2);
        p.width = (int) (I90Application.instance().appDisplayWidth() * .7);
        window.setAttributes(p);
    }

    /**
     * Holds the latest dialog from showOkDialog. The OK button clears it.
     */
    private static AlertDialog okDialog;

    /**
     * Shows a one-button notice. Touching outside or pressing back cancels it and calls
     * handlerError(-1, ""). OK calls dismiss(), which does not fire the cancel listener, so OK
     * leads only to handlerSuccess.
     */
    public static void showOkDialog(String title, String content, String ok,
            Context context, final VLResHandler resHandler) {
        okDialog = new AlertDialog.Builder(context).create();
        okDialog.setCanceledOnTouchOutside(true);
        okDialog.setCancelable(true);
        okDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (resHandler != null) {
                    resHandler.handlerError(-1, "");
                }
            }
        });
        okDialog.show();
        Window window = okDialog.getWindow();
        window.setContentView(R.layout.dialog_ok);
        TextView tv_content = (TextView) okDialog.getWindow().findViewById(
                R.id.tv_content);
        TextView tv_title = (TextView) okDialog.getWindow().findViewById(
                R.id.tv_title);
        TextView tv_ok = (TextView) okDialog.getWindow()
                .findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                okDialog.dismiss();
                okDialog = null;
                if (resHandler != null) {
                    resHandler.handlerSuccess();
                }
            }
        });
        tv_content.setText(content == null ? "" : content);
        tv_ok.setText(ok == null ? "" : ok);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (I90Application.instance().appDisplayWidth() * .68);
        // A null or empty title hides the title view. The height is 25% of the display height
        // either way.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            p.height = (int) (I90Application.instance().appDisplayHeight() * .25);
        } else {
            p.height = (int) (I90Application.instance().appDisplayHeight() * .25);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        window.setAttributes(p);
    }

    public static void showOkDialog(String title, String content, String ok,
            Context context) {
        showOkDialog(title, content, ok, context, null);
    }

    /**
     * Shows the app's custom toast with a fixed size: 33% of the display width and 35 dp high. It
     * sits at the bottom, raised by a third of the display height, for example 633 px on a 1920 px
     * display.
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context, String text) {
        if (t != null) {
            t.cancel();
        }
        Toast mt = new Toast(context);
        final View view = LayoutInflater.from(context).inflate(
                R.layout.i90toast, null);
        TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        tv_toast.setLayoutParams(new LinearLayout.LayoutParams((int) (I90Application
                .instance().appDisplayWidth() * 0.33), VLUtils.dip2px(35)));
        tv_toast.setText(text);
        mt.setGravity(Gravity.BOTTOM, 0,
                (int) (I90Application.instance().appDisplayHeight() * .33));
        mt.setView(view);
        mt.setDuration(Toast.LENGTH_SHORT);
        mt.show();
        t = mt;
    }

    /**
     * Chooses the reply or the talk delete message in the SNS and SNSNET cases of
     * showLongPressDialog. Other parent types ignore it.
     */
    public enum deleteType {
        TALK, REPLY
    }

}
