/*
 * Stores one integer, the label print offset, in a preferences store named "cache_config", and
 * exposes it through a single shared instance.
 */
package com.sunmi.devicemanager.utils;

import com.sunmi.devicemanager.App;
import com.sunmi.devicemanager.utils.data.PreferencesLoader;

public class CacheUtils {

    private static final String PRT_LABEL_OFFSET = "prt_label_offset_dots";

    private final PreferencesLoader mSp = new PreferencesLoader(App.getApp(), "cache_config");

    public static CacheUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setPrintLabelOffset(int offset){
        mSp.saveInt(PRT_LABEL_OFFSET, offset);
    }

    public int getPrintLabelOffset(){
        return mSp.getInt(PRT_LABEL_OFFSET,0);
    }


    private static interface SingletonHolder{
        /**
         * Interface fields are implicitly static final, so INSTANCE is built when getInstance
         * first reads the holder, not when CacheUtils itself loads.
         */
        CacheUtils INSTANCE = new CacheUtils();
    }
}
