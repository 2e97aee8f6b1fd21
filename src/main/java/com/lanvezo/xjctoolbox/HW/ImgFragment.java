/*
 * Shows one saved image in a PhotoView, loading it from the file path stored in the fragment's
 * arguments under the key "path". Tapping the image asks the hosting ShowImgActivity to show its
 * bottom bar, so this fragment only works inside that activity.
 */
package com.lanvezo.xjctoolbox.HW;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Bean.HistoryBean;
import com.lanvezo.xjctoolbox.R;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;

import java.io.File;

/**
 * Shows one history image full-screen; the two-argument constructor keeps the image's path in the
 * arguments, so a fragment that the system rebuilds through the no-argument form shows it too.
 */
public class ImgFragment extends Fragment {
    private static final String TAG = ImgFragment.class.getSimpleName();

    private Context mContext;
    private Activity mActivity;
    private HistoryBean mHistoryBean;
    private Intent mIntent;
    PhotoView mIdYyPhotoview;

    public ImgFragment() {
    }

    public ImgFragment(Context context) {
        mContext = context;
    }

    /**
     * Stores the path under "path", the same key onCreateView reads back; historyBean must be
     * non-null here, since its path is read at once.
     */
    public ImgFragment(Context context, HistoryBean historyBean) {
        mContext = context;
        this.mHistoryBean = historyBean;
        Bundle bundle = new Bundle();
        bundle.putString("path", historyBean.getPath());
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so getMyActivity can hand the activity out later; until onAttach runs, it returns
        // null.
        this.mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_img, null);

        mIdYyPhotoview = view.findViewById(R.id.id_yy_photoview);
        String path = getArguments().getString("path");

        Uri uri;
        // On API 24 and later the file is wrapped in a content URI from the FileProvider whose
        // authority is the package name plus ".fileprovider". Older versions take a plain file URI
        // for the same path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    MyApp.getContext(),
                    MyApp.getContext().getPackageName() + ".fileprovider",
                    new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        mIdYyPhotoview.setImageURI(uri);

        // The cast assumes the host is ShowImgActivity. Under any other activity, a tap throws
        // ClassCastException.
        mIdYyPhotoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowImgActivity) getActivity()).showBottom();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
