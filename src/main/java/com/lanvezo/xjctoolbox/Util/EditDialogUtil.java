/*
 * Shows two kinds of small dialogs: a one-line text input dialog and a full-width menu dialog
 * anchored to the bottom of the screen. Both are built the same way: a Dialog with no title gets
 * its layout, its views are filled in and its buttons or rows are wired to dismiss the dialog
 * before calling back. LayoutDialogUtil.setOverlay then makes the dialog a system overlay when the
 * context is not an Activity, and show() comes last. Callbacks are optional: a null listener just
 * closes the dialog.
 */
package com.lanvezo.xjctoolbox.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.R;

import java.util.List;

public class EditDialogUtil {

    /**
     * Created when the class loads; the class has no other fields, so every caller shares one
     * stateless object.
     */
    private static final EditDialogUtil ourInstance = new EditDialogUtil();

    public static EditDialogUtil getInstance() {
        return ourInstance;
    }

    private EditDialogUtil() {
    }

    /**
     * Called only from the OK button, with the entered text trimmed; Cancel closes the dialog
     * without calling it.
     */
    public interface EditMethod {
        void edit(String s);
    }

    /**
     * Receives the position of the tapped row, which is the index into the list passed to
     * buttomMenuDialog.
     */
    public interface OnMenuClickListener {
        void click(int i);
    }

    /**
     * One menu row: img is a drawable resource id for setImageResource, and an empty or null
     * detail hides the second text line.
     */
    public static class MenuBean {
        int img;
        String name;
        String detail;

        public MenuBean(int img, String name, String detail) {
            this.img = img;
            this.name = name;
            this.detail = detail;
        }
    }

    //输入框 inputType: InputType 的值，如 TYPE_CLASS_TEXT 文本、TYPE_CLASS_PHONE 电话
    public void edit(Context context, int inputType, String title, String detail, String hint, String text, final EditMethod editMethod) {
        final Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView; the reverse
        // order throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.u_edit_dialog);
        ((TextView) dialog.findViewById(R.id.u_title)).setText(title);
        TextView tvDetail = dialog.findViewById(R.id.u_detail);
        tvDetail.setText(detail);
        // A null or empty detail removes the line from the layout instead of leaving a blank gap.
        tvDetail.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        final EditText editText = dialog.findViewById(R.id.u_edit_text);
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setText(text);
        dialog.findViewById(R.id.u_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.u_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the text is trimmed before it is passed on, so "
                // abc " arrives as "abc".
                dialog.dismiss();
                if (editMethod != null) {
                    editMethod.edit(editText.getText().toString().trim());
                }
            }
        });
        // The window type has to be set before show() adds the window, so setOverlay runs first.
        LayoutDialogUtil.setOverlay(dialog, context);
        dialog.show();
    }

    //底部菜单
    public void buttomMenuDialog(final Context context, final List<MenuBean> list, final OnMenuClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.u_menu_dialog);
        ListView listView = dialog.findViewById(R.id.u_menu_list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated fresh from u_menu_item and filled from the bean at the same
                // index; convertView is not reused.
                View view = View.inflate(context, R.layout.u_menu_item, null);
                MenuBean bean = list.get(position);
                ((ImageView) view.findViewById(R.id.u_menu_img)).setImageResource(bean.img);
                ((TextView) view.findViewById(R.id.u_menu_name)).setText(bean.name);
                TextView tvDetail = view.findViewById(R.id.u_menu_detail);
                tvDetail.setText(bean.detail);
                tvDetail.setVisibility(TextUtils.isEmpty(bean.detail) ? View.GONE : View.VISIBLE);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    // position is the same index used in getView, so it maps straight back to the
                    // caller's list.
                    listener.click(position);
                }
            }
        });
        LayoutDialogUtil.setOverlay(dialog, context);
        dialog.show();
        // After show(), the window is moved to the bottom edge and stretched to full width, with
        // its height following the content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
