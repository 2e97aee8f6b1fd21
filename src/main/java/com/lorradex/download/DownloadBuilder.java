/*
 * Declares a chainable setup contract for a download item: the setters, addStatusListener and bind
 * return the builder type so calls can be chained, while clear, setEnabled, reset, setMode and the
 * queries return other types and so end a chain.
 */
package com.lorradex.download;

import android.content.Context;

import com.lorradex.listener.IDownloadButtonClickListener;
import com.lorradex.listener.OnItemClickListener;
import com.lorradex.api.DownloadController;
import com.lorradex.api.DownloadEventConfig;
import com.lorradex.api.DownloadModel;
import com.lorradex.api.DownloadStatusChangeListener;

public interface DownloadBuilder {

        DownloadBuilder setId(long id);

        DownloadBuilder setButtonClickListener(IDownloadButtonClickListener listener);

        DownloadBuilder setItemClickListener(OnItemClickListener listener);

        DownloadBuilder setUrl(String url);

        void clear();

        void setEnabled(boolean bl);

        boolean hasFlag(int flag);

        void reset();

        long getSize();

        /**
         * Unlike the other listener setters, this one also takes an int flag alongside the
         * listener.
         */
        DownloadBuilder addStatusListener(int flag, DownloadStatusChangeListener listener);

        DownloadBuilder bind(Context context);

        DownloadBuilder setController(DownloadController controller);

        DownloadBuilder setEventConfig(DownloadEventConfig config);

        DownloadBuilder setModel(DownloadModel model);

        /**
         * setMode returns nothing, unlike the setters above, so it cannot sit inside a chain.
         */
        void setMode(int mode);

        boolean isReady();
    }
