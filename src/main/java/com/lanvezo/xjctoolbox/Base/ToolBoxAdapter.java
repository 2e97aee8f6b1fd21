/*
 * A dialog-hosted adapter that lists saved FloatBean actions and adds one extra cell at the end
 * for adding a new action. That add cell dismisses the dialog and opens BoxActionActivity. Action
 * cells show either the installed app's icon or the image resource of their FloatActionEnum type.
 * Tapping an action cell dismisses the dialog and runs it through ToolBoxActionUtils. A long press
 * offers rename, saved through FloatBeanSqlUtil, or delete, which removes the action from the
 * database and from the shared list and then refreshes the adapter.
 */
package com.lanvezo.xjctoolbox.Base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Bean.FloatBean;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.Float.BoxActionActivity;
import com.lanvezo.xjctoolbox.Float.FloatActionEnum;
import com.lanvezo.xjctoolbox.Float.ToolBoxActionUtils;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.EditDialogUtil;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ToolBoxAdapter extends BaseAdapter {

    private Context mContext;

    private List<FloatBean> mList;

    /**
     * May be null. Every use checks it before dismissing, so the adapter also works outside a
     * dialog.
     */
    private final Dialog mDialog;

    public ToolBoxAdapter(Context context, List<FloatBean> list, Dialog mDialog) {
        this.mContext = context;
        this.mList = list;
        this.mDialog = mDialog;
    }

    @Override
    public int getCount() {
        // One cell more than the list holds. With three beans, positions 0 to 2 are actions and
        // position 3 is the add button.
        return mList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.ztem_action_float,null);

        LinearLayout contentView = view.findViewById(R.id.id_press_main);
        ImageView imgAdd = view.findViewById(R.id.id_add);
        RoundedImageView img = view.findViewById(R.id.id_img);
        TextView tvName = view.findViewById(R.id.id_action_name);


        // The add cell hides the action content and shows only the add image, so it has no bean
        // behind it.
        if (position==mList.size()){
            imgAdd.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog!=null){
                        mDialog.dismiss();
                    }
                    Intent intent = new Intent(mContext, BoxActionActivity.class);
                    // Starting an activity from the application context rather than an Activity
                    // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                    if (mContext instanceof MyApp){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
            });
        }else{
            imgAdd.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            final FloatBean floatBean = mList.get(position);
            // floatType holds the name of a FloatActionEnum constant, and valueOf maps it back to
            // the constant to choose the icon source.
            FloatActionEnum actionEnum = FloatActionEnum.valueOf(floatBean.getFloatType());
            if (actionEnum!=null){
                if (actionEnum.equals(FloatActionEnum.APP)){
                    // For APP actions, floatDetail holds the package name, which findIcon uses to
                    // load the installed app's icon.
                    String packageName = floatBean.getFloatDetail();
                    Glide.with(mContext).load(findIcon(mContext,packageName)).into(img);
                }else{
                    int imgid = actionEnum.getImg();
                    Glide.with(mContext).load(imgid).into(img);
                }

                tvName.setText(floatBean.getFloatName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDialog!=null){
                            mDialog.dismiss();
                        }
                        ToolBoxActionUtils.getInstance().resolveType(mContext,floatBean);
                    }
                });
            }

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMenu(tvName,floatBean);
                    return true;
                }
            });

        }
        return view;
    }

    //查找app图标
    public Drawable findIcon(Context context,String appid){
        try{
            return context.getPackageManager().getApplicationInfo(appid,0).
                    loadIcon(context.getPackageManager());

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Unlike the list adapter's menu, this one has only two entries and no test item: index 0
     * renames the action and index 1 deletes it.
     */
    private void showMenu(final TextView tvName, final FloatBean floatBean) {
        List<EditDialogUtil.MenuBean> list  = new ArrayList<>();
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_mm_edit,"修改名称",""));
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_mm_del,"删除动作",""));
        EditDialogUtil.getInstance().buttomMenuDialog(mContext,list, new EditDialogUtil.OnMenuClickListener() {
            @Override
            public void click(int i) {
                switch (i){
                    case 0:
                        EditDialogUtil.getInstance().edit(mContext,
                                InputType.TYPE_CLASS_TEXT,"修改名称","","请输入名称",floatBean.getFloatName(),
                                new EditDialogUtil.EditMethod() {
                                    @Override
                                    public void edit(String val) {
                                        tvName.setText(val);
                                        floatBean.setFloatName(val);
                                        FloatBeanSqlUtil.getInstance().add(floatBean);
                                    }
                                });
                        break;
                    case 1:
                        FloatBeanSqlUtil.getInstance().delByID(floatBean.getFloatID());
                        // Removes the same bean object from the shared list after its record is
                        // deleted. notifyDataSetChanged then rebuilds the cells, moving the add
                        // cell up one position.
                        mList.remove(floatBean);
                        notifyDataSetChanged();
                        break;
                }
            }
        });
    }

}
