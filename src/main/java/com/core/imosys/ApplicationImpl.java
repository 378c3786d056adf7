/*
 * Sets up process-wide services when the app starts: the download library, the image loader with
 * default settings, and the one DataManager that screens reach through getDataManager.
 */
package com.core.imosys;

import android.app.Application;
import android.content.Context;

import com.core.imosys.data.DataManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ApplicationImpl extends Application {
    /**
     * Set to this application in onCreate and null before that.
     */
    public static Context context;

    private DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        FileDownloader.setup(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Built once per process here, so getDataManager returns null only if called before
        // onCreate.
        dataManager = new DataManager(this);
    }

    public DataManager getDataManager() {
        return dataManager;
    }
}
