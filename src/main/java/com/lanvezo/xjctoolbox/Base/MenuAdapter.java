/*
 * A list adapter that shows saved FloatBean actions as rows with an image, a name and a detail
 * line, and runs an action through ToolBoxActionUtils when its row is tapped. For users who are
 * not VIP, and while ADSDK.mIsGDT is false, a tap sometimes shows an ad before the action runs. A
 * long press opens a bottom menu that can test, rename or delete the action. Renames are written
 * back through FloatBeanSqlUtil. Deletes remove the action from the database and from the list
 * passed to the constructor, which the adapter holds by reference, so the caller's list shrinks
 * too. edit() offers four ways to pick a new icon and hands back the encoded image string through
 * OnBasicListener, with resolveIcon doing the crop step for camera and album picks.
 */
package com.lanvezo.xjctoolbox.Base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.AD.OnBasicListener;
import com.lanvezo.xjctoolbox.Bean.FloatBean;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.Float.ToolBoxActionUtils;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.EditDialogUtil;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.Util.RandomUtil;
import com.lanvezo.xjctoolbox.wxapi.YYPaySDK;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Backing list shared with the caller; getCount reads its size and the delete menu item
     * removes from it directly.
     */
    private List<FloatBean> mList;

    public MenuAdapter(Context context, List<FloatBean> list) {
        this.mContext = context;
        this.mList = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row view, so the listeners set below always belong to the bean
        // at this position.
        View view = View.inflate(mContext, R.layout.ztem_action_show, null);

        RoundedImageView img = view.findViewById(R.id.id_img);
        TextView tvName = view.findViewById(R.id.id_name);
        TextView tvDetail = view.findViewById(R.id.id_detail);

        FloatBean floatBean = mList.get(position);
        // The bean stores its image as an encoded string, so it is decoded to a Bitmap before
        // Glide loads it into the rounded image view.
        Bitmap bitmap = ImgUtil.stringToBitMap(floatBean.getImg());
        Glide.with(mContext).load(bitmap).into(img);
        tvName.setText(floatBean.getFloatName());
        tvDetail.setText(floatBean.getFloatDetail());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad path is considered only when both checks fail, that is when mIsGDT is
                // false and YYPaySDK reports no VIP. Any other case runs the action right away.
                if (!ADSDK.mIsGDT && !YYPaySDK.getVip(MyApp.getContext())) {
                    int num = RandomUtil.getRandomNum(1, 4);
                    // Only a random draw equal to 2 shows an ad; every other value from
                    // getRandomNum(1, 4) runs the action without one.
                    if (num==2){
                        ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean flag) {
                                // The action runs from the ad callback whatever flag it receives,
                                // so the user still gets the action when the ad fails or is
                                // skipped.
                                ToolBoxActionUtils.getInstance().resolveType(mContext,floatBean);
                            }
                        });
                    }else{
                        ToolBoxActionUtils.getInstance().resolveType(mContext,floatBean);
                    }
                }else{
                    ToolBoxActionUtils.getInstance().resolveType(mContext,floatBean);
                }

            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu(tvName,floatBean);
                // Returning true marks the long press as consumed, so the row's click listener
                // does not also fire and run the action.
                return true;
            }
        });

        return view;
    }

    /**
     * Builds a three-entry bottom menu whose click index follows the insertion order below: 0
     * tests the action, 1 renames it and 2 deletes it.
     */
    private void showMenu(final TextView tvName, final FloatBean floatBean) {
        List<EditDialogUtil.MenuBean> list  = new ArrayList<>();
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_playtest,"测试动作",""));
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_mm_edit,"修改名称",""));
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_mm_del,"删除动作",""));
        EditDialogUtil.getInstance().buttomMenuDialog(mContext,list, new EditDialogUtil.OnMenuClickListener() {
            @Override
            public void click(int i) {
                switch (i){
                    case 1:
                        EditDialogUtil.getInstance().edit(mContext,
                                InputType.TYPE_CLASS_TEXT,"修改名称","","请输入名称",floatBean.getFloatName(),
                                new EditDialogUtil.EditMethod() {
                                    @Override
                                    public void edit(String val) {
                                        // The visible label, the in-memory bean and the stored
                                        // record are all updated, so the row shows the new name
                                        // without a list refresh.
                                        tvName.setText(val);
                                        floatBean.setFloatName(val);
                                        FloatBeanSqlUtil.getInstance().add(floatBean);
                                    }
                                });
                        break;
                    case 2:
                        // The record is deleted by its ID first. The same bean object is then
                        // removed from the shared list, and notifyDataSetChanged makes getCount
                        // and the rows follow the smaller list.
                        FloatBeanSqlUtil.getInstance().delByID(floatBean.getFloatID());
                        mList.remove(floatBean);
                        notifyDataSetChanged();
                        break;
                    case 0:
                        ToolBoxActionUtils.getInstance().resolveType(mContext,floatBean);
                        break;
                }
            }
        });
    }


    /**
     * Offers four image sources: index 0 is the camera, 1 the album, 2 an installed app's icon and
     * 3 a re-crop of imgString. imgString is read only by the re-crop option. A width of 0 keeps
     * the cropped bitmap's size, and any other value scales it to that width. onBasicListener may
     * be null. It is not called when a permission is refused or when camera or album picking is
     * cancelled, because those paths end in empty callbacks.
     */
    public void edit(final Context context, final String imgString, final int width, final OnBasicListener onBasicListener) {
        List<EditDialogUtil.MenuBean> list  = new ArrayList<>();
        list.add(new EditDialogUtil.MenuBean(R.drawable.zacp_camera,"前往拍照",null));
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_chose_pic,"选择相册",null));
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_group_app,"应用图标",null));
        list.add(new EditDialogUtil.MenuBean(R.drawable.zac_mm_edit,"编辑图片",null));
        EditDialogUtil.getInstance().buttomMenuDialog(context,list, new EditDialogUtil.OnMenuClickListener() {
            @Override
            public void click(int i) {
                switch (i){
                    case 0:
                        // The camera opens only after YYPerUtils reports the camera permission as
                        // granted (b true); a refusal ends the flow silently.
                        YYPerUtils.cameraThree(context, "相机权限申请目的：\n用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
                            @Override
                            public void result(boolean b, String s) {
                                if (b){
                                    YYChoseSDK.getInstance(context).camera(new YYChoseSDK.OnSelectListener() {
                                        @Override
                                        public void onResult(ArrayList<Photo> list, boolean isCameraImage) {
                                                // isCameraImage is passed as the success flag, so
                                                // resolveIcon crops only when this is true and
                                                // otherwise does nothing.
                                                resolveIcon(context,isCameraImage,width,list,onBasicListener);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            }
                        });
                        break;
                    case 1:
                        YYPerUtils.sdMIThree(context, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                            @Override
                            public void result(boolean b, String s) {
                                if (b){
                                    // Album pick is limited to one image, since resolveIcon reads
                                    // only the first photo.
                                    YYChoseSDK.getInstance(context).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                        @Override
                                        public void onResult(ArrayList<Photo> list, boolean isCameraImage) {
                                            // The album path always passes true, so any picked
                                            // photo goes straight to the crop step.
                                            resolveIcon(context,true,width,list,onBasicListener);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            }
                        });
                        break;
                    case 2:
                        YYSDK.getInstance().choseAPP(context, "请选择一个图标", new YYSDK.OnAppChoseListener() {
                            @Override
                            public void result(boolean flag, AppBean appBean) {
                                if (flag){
                                    // The chosen app's icon is converted from Drawable to Bitmap
                                    // to an encoded string and returned as is, without the square
                                    // crop or the width scaling used by the other options.
                                    Drawable drawable = appBean.getAppIcon();
                                    Bitmap bitmap = ImgUtil.drawableToBitmap(drawable);
                                    String imgString = ImgUtil.bitmapToString(bitmap);
                                    if (onBasicListener!=null){
                                        onBasicListener.result(true,imgString);
                                    }
                                }else{
                                    if (onBasicListener!=null){
                                        onBasicListener.result(false,null);
                                    }
                                }
                            }
                        });
                        break;
                    case 3:
                        // The current image is decoded and saved as a JPG named "temp" in the
                        // app's files, because the crop SDK takes a file path rather than a
                        // Bitmap.
                        Bitmap imgBitmap = ImgUtil.stringToBitMap(imgString);
                        String picPath = ImgUtil.saveBitmpToAPPFileJPG(imgBitmap,"temp");
                        YYCutSDK.getInstance(context).cut(picPath,true, YYCutSDK.CutShape.Squar, new YYCutSDK.OnYYCutListener() {
                            @Override
                            public void result(boolean flag, String bitmpPath, Bitmap bitmap) {
                                if (flag){
                                    String iconStr;
                                    // For example, a width of 96 scales the cropped square to 96
                                    // pixels wide before it is encoded, while 0 encodes the crop
                                    // at the size the SDK returned.
                                    if (width!=0){
                                        Bitmap zoomBitmap = ImgUtil.zoomImgWidth(bitmap,width);
                                        iconStr = ImgUtil.bitmapToString(zoomBitmap);
                                    }else{
                                        iconStr = ImgUtil.bitmapToString(bitmap);
                                    }
                                    if (onBasicListener!=null){
                                        onBasicListener.result(true,iconStr);
                                    }
                                }else{
                                    if (onBasicListener!=null){
                                        onBasicListener.result(false,null);
                                    }
                                }
                            }
                        });
                        break;
                }

            }
        });

    }

    /**
     * Crops the first picked photo to a square, scales it to width when width is non-zero, and
     * reports the encoded string. It expects list to hold at least one photo when isSuccess is
     * true. When isSuccess is false, nothing runs and the listener is never called.
     */
    private void resolveIcon(Context context, boolean isSuccess, final int width, List<Photo> list, final OnBasicListener onBasicListener) {
        if (isSuccess){
            String picPath = list.get(0).path;
            YYCutSDK.getInstance(context).cut(picPath,true, YYCutSDK.CutShape.Squar, new YYCutSDK.OnYYCutListener() {
                @Override
                public void result(boolean flag, String bitmpPath, Bitmap bitmap) {
                    if (flag){
                        String iconStr;
                        if (width!=0){
                            Bitmap zoomBitmap = ImgUtil.zoomImgWidth(bitmap,width);
                            iconStr = ImgUtil.bitmapToString(zoomBitmap);
                        }else{
                            iconStr = ImgUtil.bitmapToString(bitmap);
                        }
                        if (onBasicListener!=null){
                            onBasicListener.result(true,iconStr);
                        }
                    }else{
                        // A failed or cancelled crop reports false with a null string, so callers
                        // must handle a null image.
                        if (onBasicListener!=null){
                            onBasicListener.result(false,null);
                        }
                    }
                }
            });
        }
    }

}
