/*
 * Sets up app-wide state when the process starts: it opens the config preferences, configures the
 * shared image loader, restores the saved user into static fields and resolves the current city.
 * It then requests a city list from the server. The first city title that starts with the resolved
 * city is saved to preferences. Other code reads the static fields loginData, user_id and city,
 * and isLogin needs both loginData and user_id. The order in onCreate matters: sp must exist
 * before the city callback writes to it, and city must be set before the request result is
 * compared with it.
 */
package com.vellavo.follow;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.BaseList;
import com.vellavo.follow.bean.data.CityBean;
import com.vellavo.follow.bean.data.User;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.follow.util.LocationUtils;
import com.vellavo.follow.util.SerializeUtils;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.SpHelper;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

public class TelApplication extends Application {

    public static boolean isActivityVisible = false;
    /**
     * Filled lazily by getLoginData and kept for the life of the process; null means no saved user
     * or a failed restore.
     */
    public static User loginData = null;
    public static String user_id;
    public static String city;

    private SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because onResoult, reached asynchronously from loadLocalCity, writes the
        // matched city through this handle.
        sp = SpHelper.sp(getApplicationContext(), Sps.CONFIG);
        initImageLoader(this);
        //init use data
        getLoginData(this);
        // user_id is copied only after a successful restore, so isLogin stays false when no user
        // was saved.
        if (loginData != null) {
            user_id = loginData.getUser_id();
        }
        loadLocalCity();
    }

    public static void initImageLoader(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports the per-app heap limit in megabytes; for example, 256 or more
        // turns memory caching on, while 192 turns it off.
        if (mActivityManager.getMemoryClass() >= 256) {
            DisplayImageUtils.canMemoryCache = true;
        } else {
            DisplayImageUtils.canMemoryCache = false;
        }
        // Load threads run at priority 3 (NORM_PRIORITY 5 minus 2), and the newest requests are
        // served first. The memory cache takes 10% of app memory, and bitmaps held in memory are
        // limited to 540x960. The disk cache is 1024*1024*100 = 104857600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSizePercentage(10)
                .memoryCacheExtraOptions(540, 960)
                .defaultDisplayImageOptions(DisplayImageUtils.imageOptions(R.color.transparent,null))
                .diskCacheSize(1024 * 1024 * 100) // 100M磁盘缓存
                .build();
        ImageLoader.getInstance().init(config);
        // Turns off the image library's own log output.
        L.writeLogs(false);
    }

    //-----------------------------------------------------LOCAL USERS------------------------------------------
    public static boolean isLogin() {
        return loginData != null && user_id != null;
    }
    public void loadLocalCity() {
        // city is set before loadCitys starts the request, because onResoult matches city titles
        // against it.
        TelApplication.city = LocationUtils.getCNBylocation(this);
        loadCitys();
    }
    public static User getLoginData(Context context) {
        // After the first successful load, later calls return the cached user without reading
        // preferences again.
        if (TelApplication.loginData == null) {
            String ser = SpHelper.spGetString(context, Sps.USER_CONFIG, Sps.USER, null);
            // A missing or empty stored value means no saved user, and the method returns null.
            if (TextUtils.isEmpty(ser)) {
                return null;
            }
            try {
                TelApplication.loginData = (User) SerializeUtils.readObject(ser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TelApplication.loginData;

    }

    private void loadCitys(){
        // The GET response is parsed through a Gson TypeToken into BaseList<ArrayList<CityBean>>,
        // and the listener passes only the success flag and the data on to onResoult.
        new TelTask.Builder<BaseList<ArrayList<CityBean>>>("http://api.example/shop/mobile/get_city_app.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParserType(new TypeToken<BaseList<ArrayList<CityBean>>>(){}.getType())
                .setOnRequestListener((tag, isRequestSuccess, data, otherObj)
                        -> onResoult(isRequestSuccess, data))
                .execute();
    }


    private void onResoult(boolean isRequestSuccess, BaseList<ArrayList<CityBean>> data) {
        // Nothing is saved on a failed request or a missing list, and any earlier saved city stays
        // as it was.
        if(!isRequestSuccess||data==null||data.getList()==null)return;
        ArrayList<CityBean> datas = data.getList();
        for (int i = 0; i < datas.size(); i++) {
            // Prefix match. For example, a city of "Shenzhen" matches the title "Shenzhen City",
            // and that full title is stored. Only the first match is saved.
            if(datas.get(i).getTitle().startsWith(TelApplication.city)){
                SpHelper.spPut(sp, Sps.CITY, datas.get(i).getTitle());
                break;
            }
        }
    }
}
