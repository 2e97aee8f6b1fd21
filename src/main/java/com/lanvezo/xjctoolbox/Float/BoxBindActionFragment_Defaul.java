/*
 * Lists the FloatActionEnum actions that belong to one FloatActionGroup and saves the user's
 * choices as float entries in FloatBeanSqlUtil. The group arrives through the constructor and is
 * also stored in the arguments, so a fragment re-created with the no-argument constructor reads it
 * back in onCreateView. Actions without detail toggle on and off, using the enum name as the entry
 * ID. Actions with detail first collect a value: a picked photo path, a phone number, a web
 * address or a URL scheme. addBean then saves it and closes the hosting activity. Both click paths
 * stop and show the VIP prompt when a non-VIP user already has more than five entries stored.
 */
package com.lanvezo.xjctoolbox.Float;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Bean.FloatBean;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.EditDialogUtil;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.Util.TimeUtils;
import com.lanvezo.xjctoolbox.wxapi.YYPaySDK;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BoxBindActionFragment_Defaul extends Fragment {

    /**
     * Set in onAttach; it supplies the context after re-creation, when the constructor that takes
     * a context was not used.
     */
    Activity mActivity;

    private Context mContext;
    ListView mIdListview;
    private ActionAdapter mActionAdapter;
    FloatActionGroup mFloatActionGroup;
    /**
     * Actions of mFloatActionGroup, rebuilt in showListView; the adapter's row positions index
     * into it.
     */
    private List<FloatActionEnum> mFloatActionEnumList;


    public BoxBindActionFragment_Defaul() {

    }

    /**
     * Keeps the activity as the context, since addBean later casts it to Activity in order to
     * finish it. Stores the group under the "group" key that onCreateView reads back.
     */
    @SuppressLint("ValidFragment")
    public BoxBindActionFragment_Defaul(Context context, FloatActionGroup group) {
        mContext = context;
        mFloatActionGroup = group;
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt by the system through the no-argument constructor: the host and the group come
        // back from the attached activity and the arguments.
        if (mContext == null) {
            mContext = getMyActivity();
            // Only this path reads the arguments; when the context-taking constructor was used,
            // the group field is already set.
            mFloatActionGroup = (FloatActionGroup) getArguments().getSerializable("group");
        }
        View view = View.inflate(mContext, R.layout.fragment_float_bind_other,
                null);


        mIdListview = view.findViewById(R.id.id_listview);



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is rebuilt on every resume, so checked states are read from storage again after
        // the user returns.
        showListView();

    }

    private void showListView() {
        // Keeps enum declaration order and selects only the actions whose group equals this
        // fragment's group.
        FloatActionEnum[] values = FloatActionEnum.values();
        mFloatActionEnumList = new ArrayList<>();
        for (FloatActionEnum action : values) {
            if (action.getFloatActionGroup().equals(mFloatActionGroup)) {
                mFloatActionEnumList.add(action);
            }
        }

        mActionAdapter = new ActionAdapter(mFloatActionEnumList);
        mIdListview.setAdapter(mActionAdapter);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    private class ActionAdapter extends BaseAdapter {

        private List<FloatActionEnum> mList;

        public ActionAdapter(List<FloatActionEnum> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A new row is inflated for every position; the recycled view argument is not used.
            final View itemView = View.inflate(mContext, R.layout.item_chose_default, null);
            ImageView imgIcon = itemView.findViewById(R.id.id_img);
            ImageView checked = itemView.findViewById(R.id.id_checked);
            ImageView unchecked = itemView.findViewById(R.id.id_unchecked);
            ImageView enter = itemView.findViewById(R.id.id_enter);
            TextView name = itemView.findViewById(R.id.id_name);
            TextView detail = itemView.findViewById(R.id.id_detail);

            final FloatActionEnum floatActionEnum = mList.get(position);
            // getImg is a drawable resource ID, the same one that is decoded into a Bitmap when an
            // entry is saved.
            Glide.with(mContext).load(floatActionEnum.getImg()).into(imgIcon);
            name.setText(floatActionEnum.getName());
            detail.setText(floatActionEnum.getDetail());


            //设置点击事件
            if (floatActionEnum.isHasDetail()) {
                // Actions with detail show only the enter arrow and no checked state; a click
                // opens an input step instead of toggling.
                unchecked.setVisibility(View.GONE);
                checked.setVisibility(View.GONE);
                enter.setVisibility(View.VISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The test is greater than five. With exactly five stored, a non-VIP user
                        // can still add a sixth entry, and is stopped from the next click on.
                        if (FloatBeanSqlUtil.getInstance().searchAll().size() > 5 && !YYPaySDK.getVip(MyApp.getContext())) {
                            YYPaySDK.checkVIP(mContext, "请开通会员后再使用哦！");
                            return;
                        }

                        // Only these four cases act; any other action with detail does nothing
                        // after the limit check.
                        switch (floatActionEnum) {

                            // The photo picker opens only after storage permission is granted; a
                            // refusal saves nothing.
                            case ShowImg:
                                //显示图片
                                //申请权限
                                YYPerUtils.sdMIThree(mContext, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等",
                                        new OnPerListener() {
                                            @Override
                                            public void result(boolean result, String message) {
                                                if (result) {
                                                    // 选择图片真实路径
                                                    YYChoseSDK.getInstance(mContext).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                                        // The path of the first returned photo is stored as
                                                        // the entry's value, with the action's own name as
                                                        // its title.
                                                        @Override
                                                        public void onResult(ArrayList<Photo> photo, boolean isOriginal) {

                                                            //保存并提示添加成功
                                                            addBean(floatActionEnum, floatActionEnum.getName(), photo.get(0).path);

                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });

                                                }
                                            }
                                        });
                                break;

                            // The typed number becomes the entry's value and, after a fixed
                            // prefix, its display name.
                            case Call:
                                //打开快速拨号输入框:
                                EditDialogUtil.getInstance().edit(mContext, InputType.TYPE_CLASS_PHONE, "快速拨号", "", "请输入号码", "",
                                        new EditDialogUtil.EditMethod() {
                                            @Override
                                            public void edit(String content) {

                                                addBean(floatActionEnum, "拨号：" + content, content);
                                            }
                                        });
                                break;

                            // Stored like Call: the entered address is the value and, after a
                            // prefix, the name.
                            case OpenWeb:
                                //打开网页输入框:
                                EditDialogUtil.getInstance().edit(mContext, InputType.TYPE_CLASS_TEXT, "打开网页", "", "请输入完整网址", "",
                                        new EditDialogUtil.EditMethod() {
                                            @Override
                                            public void edit(String content) {

                                                addBean(floatActionEnum, "打开：" + content, content);
                                            }
                                        });
                                break;

                            // Uses the same name prefix as OpenWeb; the two kinds of entry still
                            // differ in their type, which is the enum name.
                            case URLScheme:
                                //打开URLScheme输入框:
                                EditDialogUtil.getInstance().edit(mContext, InputType.TYPE_CLASS_TEXT, "URL Scheme", "", "请输入URL Scheme", "",
                                        new EditDialogUtil.EditMethod() {
                                            @Override
                                            public void edit(String content) {

                                                addBean(floatActionEnum, "打开：" + content, content);
                                            }
                                        });
                                break;

                        }

                    }
                });

            } else {
                enter.setVisibility(View.GONE);

                //选中状态
                if (FloatBeanSqlUtil.getInstance().searchByID(floatActionEnum.toString()) != null) {
                    // Checked when storage holds an entry whose ID is the enum name.
                    unchecked.setVisibility(View.GONE);
                    checked.setVisibility(View.VISIBLE);
                } else {
                    unchecked.setVisibility(View.VISIBLE);
                    checked.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Because this check runs before the toggle, a non-VIP user with six or
                        // more entries can neither add nor remove an entry from here.
                        if (FloatBeanSqlUtil.getInstance().searchAll().size() > 5 && !YYPaySDK.getVip(MyApp.getContext())) {
                            YYPaySDK.checkVIP(mContext, "请开通会员后再使用哦！");
                            return;
                        }


                        // The stored state is looked up again at click time, so the toggle follows
                        // storage rather than the icons.
                        if (FloatBeanSqlUtil.getInstance().searchByID(floatActionEnum.toString()) != null) {
                            FloatBeanSqlUtil.getInstance().delByID(floatActionEnum.toString());
                            unchecked.setVisibility(View.VISIBLE);
                            checked.setVisibility(View.GONE);
                        } else {
                            String imgString = ImgUtil.bitmapToString(BitmapFactory.decodeResource(mContext.getResources(), floatActionEnum.getImg()));
                            // Both the ID and the type are the enum name, and the value is empty
                            // because these actions take no input.
                            FloatBeanSqlUtil.getInstance().add(new FloatBean(null, floatActionEnum.toString(), imgString, floatActionEnum.getName(), floatActionEnum.toString(), "", TimeUtils.getCurrentTime()));
                            unchecked.setVisibility(View.GONE);
                            checked.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }

            return itemView;
        }
    }


    /**
     * Builds and stores an entry for an action with detail. The icon comes from the enum's
     * drawable resource, the ID and type are the enum name, and path holds the collected value.
     * After a success toast it finishes the activity, so mContext must be an Activity.
     */
    private void addBean(FloatActionEnum floatActionEnum, String name, String path) {
        String imgString = ImgUtil.bitmapToString(BitmapFactory.decodeResource(mContext.getResources(), floatActionEnum.getImg()));
        FloatBeanSqlUtil.getInstance().add(new FloatBean(null, floatActionEnum.toString(), imgString, name, floatActionEnum.toString(), path, TimeUtils.getCurrentTime()));
        ToastUtil.success("添加成功！");
        ((Activity) mContext).finish();
    }


}
