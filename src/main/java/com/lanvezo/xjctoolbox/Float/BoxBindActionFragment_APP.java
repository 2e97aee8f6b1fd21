/*
 * Lists the device's installed apps and lets the user mark each one as a saved float entry whose
 * ID is the package name. Each onResume loads the apps on a background executor and converts them
 * to the app's own AppBean. It then replaces mAllApp and builds a fresh adapter on the UI thread.
 * Typing in the search box filters mAllApp by substring of the app name and hands the query to the
 * adapter, which highlights it in red. Tapping a row looks the package name up in
 * FloatBeanSqlUtil: if an entry is found it is deleted, otherwise one is added with the encoded
 * icon.
 */
package com.lanvezo.xjctoolbox.Float;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Bean.AppBean;
import com.lanvezo.xjctoolbox.Bean.FloatBean;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.Util.TimeUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.View.MyEditView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

public class BoxBindActionFragment_APP extends Fragment {

    /**
     * Set in onAttach; it becomes the context when the fragment was built without one.
     */
    Activity mActivity;

    private Context mContext;
    MyEditView mIdSearchView;
    ListView mIdListview;
    TextView mIdEmpty;
    private APPAdapter mAppAdapter;
    FloatActionGroup mFloatActionGroup;
    /**
     * Current query, shared by the search listener and the adapter; getView highlights it and
     * setData overwrites it.
     */
    private String mSearchName;
    /**
     * Full unfiltered list, empty until the first load; every search filters from it rather than
     * from the adapter's current list.
     */
    private List<AppBean> mAllApp = new ArrayList<>();

    public BoxBindActionFragment_APP() {

    }

    /**
     * The activity is kept as the Context because it is later cast to Activity and used
     * to inflate views.
     */
    @SuppressLint("ValidFragment")
    public BoxBindActionFragment_APP(Context context, FloatActionGroup group) {
        mContext = context;
        mFloatActionGroup = group;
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
        // When the no-argument constructor was used, mContext is taken from the attached activity.
        if (mContext == null) {
            mContext = getMyActivity();
        }
        View view = View.inflate(mContext, R.layout.fragment_float_bind_app,
                null);

        mIdEmpty = view.findViewById(R.id.id_empty);
        mIdSearchView = view.findViewById(R.id.id_search_view);
        mIdListview = view.findViewById(R.id.id_listview);


        // 绑定搜索框
        setFind();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is reloaded each time the fragment returns to the
        // foreground and reflects apps installed or removed meanwhile.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //子线程执行
                final List<AppBean> allApp = new ArrayList<>();

                List<com.brabevel.yyviewsdklibrary.Bean.AppBean> list = YYSDK.getAllApp(MyApp.getContext());

                for (com.brabevel.yyviewsdklibrary.Bean.AppBean bean : list) {
                    // Copies each library bean field by field into the app's own AppBean type,
                    // which the adapter and the search use.
                    allApp.add(new AppBean(bean.getAppName(), bean.getPackageName(), bean.getVersionName(), bean.getVersionCode(), bean.getAppIcon()));
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //主线程执行
                        // The search reads mAllApp on this thread, so the new list replaces it only here.
                        mAllApp = allApp;
                        showListView();
                    }
                });
            }
        });

    }

    private void showListView() {

        // If the view is not created or the fragment is not visible, nothing is shown and no
        // adapter is made. Searches then do nothing until a later resume shows the list, though
        // mAllApp has already been updated.
        if (mIdEmpty != null && isVisible()) {
            try {
                //更新主界面
                mIdEmpty.setVisibility(View.GONE);
                // A fresh adapter over the full list replaces any filtered one on each reload.
                mAppAdapter = new APPAdapter(mAllApp);
                mIdListview.setAdapter(mAppAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    private void setFind() {

        // 应用搜索
        mIdSearchView.setOnTextChangeListener(new MyEditView.OnTextChangeListener() {
            @Override
            public void change(String s) {
                mSearchName = s;
                // An empty query restores the full list and passes null so that rows show plain
                // names.
                if (TextUtils.isEmpty(mSearchName)) {
                    if (mAppAdapter != null) {
                        mAppAdapter.setData(mAllApp, null);
                    }
                } else {
                    List<AppBean> result = new ArrayList<>();
                    for (AppBean bean : mAllApp) {
                        // Matching is a case-sensitive substring test on the app name; for example
                        // the query "Note" keeps "Notes" and "Quick Note" but not "notes".
                        if (bean.getAppName().contains(mSearchName) || bean.getAppName().equals(mSearchName)) {
                            result.add(bean);
                        }
                    }
                    // Before the first list is shown there is no adapter, so typing only records
                    // the query.
                    if (mAppAdapter != null) {
                        mAppAdapter.setData(result, mSearchName);
                    }
                }
            }

            @Override
            public void onclick(String s) {

            }
        });


    }

    private class APPAdapter extends BaseAdapter {

        private List<AppBean> mList;

        public APPAdapter(List<AppBean> list) {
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

            // A new row is inflated on every call; the recycled view argument is not reused.
            final View itemView = View.inflate(mContext, R.layout.item_chose_app, null);

            ImageView imgIcon = itemView.findViewById(R.id.id_img);
            ImageView checked = itemView.findViewById(R.id.id_checked);
            ImageView unchecked = itemView.findViewById(R.id.id_unchecked);
            TextView name = itemView.findViewById(R.id.id_name);
            TextView detail = itemView.findViewById(R.id.id_detail);


            final AppBean appBean = mList.get(position);
            final String appName = appBean.getAppName();

            Glide.with(mContext).load(appBean.getAppIcon()).into(imgIcon);


            //设置文字
            if (TextUtils.isEmpty(mSearchName)) {
                name.setText(appName);
            } else {
                // Every occurrence of the query is wrapped in a red font tag and the result is
                // parsed as HTML; for example "Notes" with the query "ot" shows N, then a red
                // "ot", then "es".
                name.setText(Html.fromHtml(appName.replace(mSearchName, "<font color='#FF0000'>" + mSearchName + "</font>")));
            }
            detail.setText(appBean.getPackageName());

            //选中状态
            if (FloatBeanSqlUtil.getInstance().searchByID(appBean.getPackageName()) != null) {
                // A row counts as checked when storage holds an entry whose ID is this package
                // name.
                unchecked.setVisibility(View.GONE);
                checked.setVisibility(View.VISIBLE);
            } else {
                unchecked.setVisibility(View.VISIBLE);
                checked.setVisibility(View.GONE);
            }

            //设置点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read from storage again at click time, not from the icons, so
                    // the toggle follows what is actually stored.
                    if (FloatBeanSqlUtil.getInstance().searchByID(appBean.getPackageName()) != null) {
                        FloatBeanSqlUtil.getInstance().delByID(appBean.getPackageName());
                        unchecked.setVisibility(View.VISIBLE);
                        checked.setVisibility(View.GONE);
                    } else {
                        // The icon Drawable is turned into a Bitmap and then into a String so it
                        // can be kept in the stored entry.
                        String imgString = ImgUtil.bitmapToString(ImgUtil.drawableToBitmap(appBean.getAppIcon()));
                        // The package name is given as the ID that searchByID and delByID match
                        // and again as a further field, and the type is APP.
                        FloatBeanSqlUtil.getInstance().add(new FloatBean(null,appBean.getPackageName(), imgString, appName, FloatActionEnum.APP.toString(), appBean.getPackageName(), TimeUtils.getCurrentTime()));
                        unchecked.setVisibility(View.GONE);
                        checked.setVisibility(View.VISIBLE);
                    }

                }
            });

            return itemView;
        }

        public void setData(List<AppBean> list, String searchName) {
            mList = list;
            // Writes the fragment's mSearchName, which getView reads for highlighting, before the
            // rows are redrawn.
            mSearchName = searchName;
            notifyDataSetChanged();
        }
    }
}
