/*
 * Central singleton that returns each platform helper's own singleton and owns a fixed thread pool
 * that helpers such as AliPayHelper share. It also loads two key-value property files from
 * external storage. initSystemProp runs first: it records the activity and package name, loads
 * EGLS/egls.prop, and turns logging on when that file's OpenGodModeForWarrior entry parses as
 * true. initGameProp then loads EGLS/<encoded package>/player.prop into a per-game map. Both maps
 * are created on first access, so their getters never return null, while the File getters return
 * null until the matching init has run.
 */
package com.norlavex.socialization.components;

import android.app.Activity;
import android.os.Environment;

import com.norlavex.socialization.alipay.AliPayHelper;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.gash.GashHelper;
import com.norlavex.socialization.google.games.GoogleGamesHelper;
import com.norlavex.socialization.google.play.GooglePlayHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.norlavex.socialization.interfaces.OnAGSDataSubmitCallback;
import com.norlavex.socialization.line.LINEHelper;
import com.norlavex.socialization.mycard.MyCardHelper;
import com.norlavex.socialization.naver.NaverHelper;
import com.norlavex.socialization.onestore.OneStoreHelperV5;
import com.norlavex.socialization.sina.WeiBoHelper;
import com.norlavex.socialization.tencent.TencentHelper;
import com.norlavex.socialization.twitter.TwitterHelper;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AGSHelper {

    /**
     * Key read from egls.prop. Its value goes through Boolean.parseBoolean, so only "true" in any
     * letter case turns logging on; "yes" or "1" count as false.
     */
    public static final String PROP_NAME_LOG = "OpenGodModeForWarrior";

    private static AGSHelper instance;

    /**
     * Public and static, so any class can read the last callback passed to
     * setOnAGSDataSubmitCallback without going through the instance.
     */
    public static OnAGSDataSubmitCallback onAGSDataSubmitCallback;

    private File gamePropFile;

    private File sysPropFile;
    private HashMap<String, String> gamePropData;
    private HashMap<String, String> sysPropData;
    /**
     * Static and set only in initSystemProp, so getPackageName returns null until that method has
     * run.
     */
    private static String packageName;

    private boolean isSignInWithGoogle = false;

    // 固定線程池
    private final int fixedThreadCount = Runtime.getRuntime().availableProcessors();
    /**
     * Sized to the processor count seen when the singleton is built. Threads are started as tasks
     * arrive, up to that count, and further tasks wait in the pool's queue.
     */
    private ExecutorService fixedExecutorService = Executors.newFixedThreadPool(fixedThreadCount);

    private Activity gameActivity = null;

    private AGSHelper() {
    }

    /**
     * synchronized so concurrent first calls share one instance, and therefore one thread pool and
     * one pair of property maps.
     */
    public static synchronized AGSHelper getInstance() {
        if (instance == null) {
            instance = new AGSHelper();
        }
        return instance;
    }

    /**
     * 取得AliPayHelper.
     *
     * @return instance
     */
    public AliPayHelper getAliPayHelper() {
        return AliPayHelper.getInstance();
    }

    /**
     * 取得FacebookHelper.
     *
     * @return instance
     */
    public FacebookHelper getFacebookHelper() {
        return FacebookHelper.getInstance();
    }

    /**
     * 取得固定執行緒池.
     *
     * @return fixedExecutorService
     */
    public ExecutorService getFixedExecutorService() {
        return fixedExecutorService;
    }

    /**
     * 取得遊戲參數資訊.
     *
     * @return gamePropData
     */
    public HashMap<String, String> getGamePropData() {
        // Created on demand so that FileUtil.loadPropFile and other callers always get a writable
        // map, even before any file has been loaded.
        if (gamePropData == null) {
            gamePropData = new HashMap<String, String>();
        }
        return gamePropData;
    }

    /**
     * 取得遊戲參數檔案.
     *
     * @return gamePropFile
     */
    public File getGamePropFile() {
        return gamePropFile;
    }

    /**
     * 取得GashHelper.
     *
     * @return instance
     */
    public GashHelper getGashHelper() {
        return GashHelper.getInstance();
    }

    /**
     * 取得GoogleGamesHelper.
     *
     * @return instance
     */
    public GoogleGamesHelper getGoogleGamesHelper() {
        return GoogleGamesHelper.getInstance();
    }

    /**
     * 取得GooglePlayHelper.
     *
     * @return instance
     */
    public GooglePlayHelper getGooglePlayHelper() {
        return GooglePlayHelper.getInstance();
    }

    /**
     * 取得GoogleSignInHelper.
     *
     * @return instance
     */
    public GoogleSignInHelper getGoogleSignInHelper() {
        return GoogleSignInHelper.getInstance();
    }

    /**
     * 取得LINEHelper.
     *
     * @return instance
     */
    public LINEHelper getLINEHelper() {
        return LINEHelper.getInstance();
    }

    /**
     * 取得MyCardHelper.
     *
     * @return instance
     */
    public MyCardHelper getMyCardHelper() {
        return MyCardHelper.getInstance();
    }

    /**
     * 取得NaverHelper.
     *
     * @return instance
     */
    public NaverHelper getNaverHelper() {
        return NaverHelper.getInstance();
    }

    /**
     * 取得OneStoreHelper.
     *
     * @return instance
     */
    public OneStoreHelperV5 getOneStoreHelper() {
        return OneStoreHelperV5.getInstance();
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 取得系統資訊.
     *
     * @return sysPropData
     */
    public HashMap<String, String> getSysPropData() {
        if (sysPropData == null) {
            sysPropData = new HashMap<String, String>();
        }
        return sysPropData;
    }

    /**
     * 取得系統檔案.
     *
     * @return sysPropFile
     */
    public File getSysPropFile() {
        return sysPropFile;
    }

    /**
     * 取得TencentHelper.
     *
     * @return instance
     */
    public TencentHelper getTencentHelper() {
        return TencentHelper.getInstance();
    }

    /**
     * 取得TwitterHelper.
     *
     * @return instance
     */
    public TwitterHelper getTwitterHelper() {
        return TwitterHelper.getInstance();
    }

    /**
     * 取得WeChatHelper.
     *
     * @return instance
     */
    public WeChatHelper getWeChatHelper() {
        return WeChatHelper.getInstance();
    }

    /**
     * 取得WeiBoHelper.
     *
     * @return instance
     */
    public WeiBoHelper getWeiBoHelper() {
        return WeiBoHelper.getInstance();
    }

    /**
     * 初始化遊戲參數Player.prop檔 info.
     */
    public void initGameProp(Activity activity) {
        String playerPropPath = null;

        // The EGLS folder sits at the root of external storage. If mkdirs fails, createNewFile
        // below throws IOException, which is only printed, and the exists/isFile check then skips
        // loading.
        String fileEGLS = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EGLS";
        File fEGLS = new File(fileEGLS);
        if (fEGLS != null && !fEGLS.exists()) {
            fEGLS.mkdirs();
        }

        // This local shadows the static packageName field, so this method leaves getPackageName
        // unchanged. The AppUtil.enCode result names the per-game subfolder.
        String packageName = AppUtil.enCode(activity.getPackageName());

        String filePackage = fEGLS.getAbsolutePath() + File.separator + packageName;
        File fPackage = new File(filePackage);
        if (fPackage != null && !fPackage.exists()) {
            fPackage.mkdirs();
        }

        playerPropPath = fPackage.getAbsolutePath() + File.separator + "player.prop";
        gamePropFile = new File(playerPropPath);

        // On first run a missing file is created empty, so the load below yields an empty map
        // instead of being skipped.
        if (gamePropFile != null && !gamePropFile.exists()) {
            try {
                gamePropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Skips loading when creation failed or a directory occupies the path; the map then stays
        // empty but non-null.
        if (gamePropFile.exists() && gamePropFile.isFile()) {
            FileUtil.loadPropFile(gamePropFile, getGamePropData());
        }

        if (getGamePropData() != null) {
            getGamePropData().size();
        }
    }

    /**
     * 初始化系統參數egls.prop檔.
     */
    public void initSystemProp(Activity activity) {
        // initSDK calls this before initGameProp, which is what sets the activity and the static
        // package name for later readers.
        gameActivity = activity;
        packageName = gameActivity.getPackageName();

        String sysPropPath = null;

        // Same root folder as initGameProp, but egls.prop lies directly in it rather than under a
        // per-package folder, so the path does not depend on which app runs this.
        String fileEGLS = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EGLS";

        File fEGLS = new File(fileEGLS);
        if (fEGLS != null && !fEGLS.exists()) {
            fEGLS.mkdirs();
        }

        sysPropPath = fEGLS.getAbsolutePath() + File.separator + "egls.prop";

        sysPropFile = new File(sysPropPath);

        // if檔案不存在
        if (sysPropFile != null && !sysPropFile.exists()) {
            try {
                // 建立檔案
                sysPropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (sysPropFile.exists() && sysPropFile.isFile()) {
            FileUtil.loadPropFile(sysPropFile, getSysPropData());
        }

        // Logging is only ever switched on here, never off. parseBoolean returns false for a null
        // or missing value, so in that case the current LogUtil state is left as it was.
        if (getSysPropData() != null && getSysPropData().size() > 0) {
            String openDebug = getSysPropData().get(PROP_NAME_LOG);

            try {
                boolean isOpen = Boolean.parseBoolean(openDebug);
                if (isOpen) {
                    AGSTester.setPrint(isOpen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a failure the user can resolve, it also
     * shows the platform's error dialog with request code 9000, but it still returns false at once
     * without waiting for the dialog.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 9000).show();
            }
            return false;
        }
        return true;
    }

    public boolean isSignInWithGoogle() {
        return isSignInWithGoogle;
    }

    /**
     * Writes the static field, so each call replaces the previous callback and null clears it.
     */
    public void setOnAGSDataSubmitCallback(OnAGSDataSubmitCallback callback) {
        onAGSDataSubmitCallback = callback;
    }

    /**
     * Only stores the flag for isSignInWithGoogle to report; nothing here checks the actual
     * sign-in state.
     */
    public void setSignInWithGoogle(boolean isSignIn) {
        isSignInWithGoogle = isSignIn;
    }
}
