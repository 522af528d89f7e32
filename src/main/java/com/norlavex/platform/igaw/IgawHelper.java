package com.norlavex.platform.igaw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norlavex.platform.components.LogWrapper;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.interfaces.DeferredLinkListener;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

/**
 * The Class IgawHelper.
 */
public class IgawHelper {

    /**
     * The Constant RESULT_INIT_IGAW_SUCCESS.
     */
    private static final int RESULT_INIT_IGAW_SUCCESS = 0;

    /**
     * The Constant RESULT_INIT_IGAW_WITHOUT_APP_KEY.
     */
    private static final int RESULT_INIT_IGAW_WITHOUT_APP_KEY = 1;

    /**
     * The Constant RESULT_INIT_IGAW_WITHOUT_HASH_KEY.
     */
    private static final int RESULT_INIT_IGAW_WITHOUT_HASH_KEY = 2;

    /**
     * The Constant RESULT_INIT_IGAW_WITHOUT_ABLE.
     */
    private static final int RESULT_INIT_IGAW_WITHOUT_ABLE = 3;

    /**
     * Event name: CHARATER NAME
     */
    private static String EVENT_NAME_CHARATER_NAME = "character_name";

    /**
     * Event name: CHARATER SELECT
     */
    private static String EVENT_NAME_CHARATER_SELECT = "character_select";

    /**
     * Event name: TUTORIAL START
     */
    private static String EVENT_NAME_TUTORIAL_START = "tutorial_start";

    /**
     * Event name: TUTORIAL COMPLETE
     */
    private static String EVENT_NAME_TUTORIAL_COMPLETE = "tutorial_complete";

    /**
     * Event name: SPLASH IMAGE
     */
    private static String EVENT_NAME_SPLASH_IMAGE = "splash_image";

    /**
     * Event name: VISIT FANSITE
     */
    private static String EVENT_NAME_VISIT_FANSITE = "visit_fansite";

    /**
     * Event name: VISIT SHOP
     */
    private static String EVENT_NAME_VISIT_SHOP = "visit_shop";

    /**
     * Event name: TERMS AGREE
     */
    public static String EVENT_NAME_TERMS_AGREE = "terms_agree";

    /**
     * Event name: SOCIAL LOGIN
     */
    public static String EVENT_NAME_SOCIAL_LOGIN = "social_login";

    /**
     * Event name prefix: ROLE LEVEL UP
     */
    private static String EVENT_NAME_ROLE_LEVEL_UP = "level_";

    /**
     * Event name prefix: VIP LEVEL UP
     */
    private static String EVENT_NAME_VIP_LEVEL_UP = "vip_";

    /**
     * Space key: EGLS LOGIN
     */
    public static String SPACE_KEY_EGLS_LOGIN = "egls_login";

    /**
     * The single instance of IgawHelper.
     */
    private static IgawHelper instance;

    /**
     * The enable service push.
     */
    private boolean isEnableServicePush = false;

    /**
     * The enable client push.
     */
    private boolean isEnableClientPush = false;

    /**
     * The is enable deep link.
     */
    private boolean isEnableDeepLink = false;

    /**
     * The is enable popup.
     */
    private boolean isEnablePopup = false;

    /**
     * The checkState.
     */
    private boolean checkState = false;

    /**
     * Instantiates a new IgawHelper.
     */
    private IgawHelper() {

    }

    /**
     * Gets the single instance of IgawHelper.
     *
     * @return single instance of IgawHelper
     */
    public synchronized static IgawHelper getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new IgawHelper();
        }

        return instance;
    }

    /**
     * Request igaw popup resource.
     *
     * @param activity          the activity
     * @param pListenerResource the listener resource
     */
    private void requestIgawPopupResource(Activity activity, LiveOpsPopupResourceEventListener pListenerResource) {
        // Reached only through openIgawPopup, which has already checked isReady().
        if (this.isReady()) {
            AGPDebugUtil.printInfo("IgawHelper -> requestIgawPopupResource()");

            // The user id is set again before each LiveOps request, so the SDK always pairs the
            // request with the device's unique number.
            IgawCommon.setUserId(activity.getApplicationContext(), AppUtil.getUniqueNumber());
            IgawLiveOps.requestPopupResource(activity.getApplicationContext(), pListenerResource);
        }
    }

    /**
     * Check the state of Igaw SDK.
     */
    public void checkState(Activity activity) {
        String keyMsg = "";

        // Readiness is decided only here. checkState becomes true only for the KR publishment with
        // both meta-data keys present. Every other public call in this class does nothing until
        // then.
        if (EglsBase.isKRPublishment()) {
            // The app key is read as an int meta-data value. A missing key and a key of 0 both
            // count as absent.
            if (AppUtil.getAppMeta(activity).getInt("igaworks_app_key", 0) == 0) {
                keyMsg = "IgawHelper -> checkState():" + RESULT_INIT_IGAW_WITHOUT_APP_KEY;
                this.checkState = false;
            } else if (TextUtils.isEmpty(AppUtil.getAppMeta(activity).getString("igaworks_hash_key", ""))) {
                keyMsg = "IgawHelper -> checkState():" + RESULT_INIT_IGAW_WITHOUT_HASH_KEY;
                this.checkState = false;
            } else {
                keyMsg = "IgawHelper -> checkState():" + RESULT_INIT_IGAW_SUCCESS;
                // The flag must be set before the open* calls, because each of them returns early
                // unless isReady() is true.
                this.checkState = true;
                this.openIgawServicePush(activity);
                this.openIgawDeepLink(activity);
                // The resource listener here only logs whether popup resources arrived.
                this.openIgawPopup(activity, new LiveOpsPopupResourceEventListener() {
                    @Override
                    public void onReceiveResource(boolean isReceive) {
                        LogWrapper.debug("LiveOpsPopupResourceEventListener -> onReceiveResource():isReceive = " + isReceive);
                    }
                });
            }
        } else {
            keyMsg = "IgawHelper -> checkState():" + RESULT_INIT_IGAW_WITHOUT_ABLE;
            this.checkState = false;
        }

        // Logs the result code: 0 success, 1 no app key, 2 no hash key, 3 not the KR publishment.
        LogWrapper.debug(keyMsg);
    }

    /**
     * Destroy igaw all popups.
     */
    public void destroyIgawAllPopups() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> destroyIgawAllPopups()");

            IgawLiveOps.destroyAllPopups();
        }
    }

    /**
     * Destroy igaw popup.
     */
    public void destroyIgawPopup() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> destroyIgawPopup()");

            IgawLiveOps.destroyPopup();
        }
    }

    /**
     * event igaw character name.
     */
    public void eventIgawCharacterName() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawCharacterName()");

            // Each tracked event is sent twice under the same name: once as a first-time
            // experience and once as a retention event.
            IgawAdbrix.firstTimeExperience(EVENT_NAME_CHARATER_NAME);
            IgawAdbrix.retention(EVENT_NAME_CHARATER_NAME);
        }
    }

    /**
     * event igaw character select.
     */
    public void eventIgawCharacterSelect() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawCharacterSelect()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_CHARATER_SELECT);
            IgawAdbrix.retention(EVENT_NAME_CHARATER_SELECT);
        }
    }

    /**
     * event igaw custom.
     *
     * @param event  the event
     * @param result the result
     */
    public void eventIgawCustom(String event, String result) {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawCustom()");

            // An empty result uses the single-argument overloads, so no empty sub-value is sent.
            if (FormatUtil.isEmpty(result)) {
                IgawAdbrix.firstTimeExperience(event);
                IgawAdbrix.retention(event);
            } else {
                IgawAdbrix.firstTimeExperience(event, result);
                IgawAdbrix.retention(event, result);
            }
        }
    }

    /**
     * event igaw fansite.
     */
    public void eventIgawFansite() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawFansite()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_VISIT_FANSITE);
            IgawAdbrix.retention(EVENT_NAME_VISIT_FANSITE);
        }
    }

    /**
     * event igaw purchase.
     */
    public void eventIgawPurchase(Context context, String productOrderId, String productId, String productName, double unit, int quantity, String category) {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawPurchase()");

            IgawCommerceProductCategoryModel pCategory = IgawCommerceProductCategoryModel.create(category);
            // unit is the per-item price and the discount is fixed at 0.0. The currency is always
            // KRW whatever the game charges, and no extra attributes are passed.
            IgawCommerceProductModel product = IgawCommerceProductModel.create(productId, productName, unit, 0.0, quantity, IgawCommerce.Currency.KR_KRW, pCategory, null);

            IgawAdbrix.purchase(context, productOrderId, product, IgawCommerce.IgawPaymentMethod.MobilePayment);
        }
    }

    /**
     * event igaw role level up.
     *
     * @param level the level
     */
    public void eventIgawRoleLevelUp(int level) {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawRoleLevelUp():level = " + level);

            // Each level is a distinct event name. For example, level 12 gives "level_12".
            IgawAdbrix.firstTimeExperience(EVENT_NAME_ROLE_LEVEL_UP + level);
            IgawAdbrix.retention(EVENT_NAME_ROLE_LEVEL_UP + level);
        }
    }

    /**
     * event igaw social login.
     */
    public void eventIgawSocialLogin() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawSocialLogin()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_SOCIAL_LOGIN);
            IgawAdbrix.retention(EVENT_NAME_SOCIAL_LOGIN);
        }
    }

    /**
     * event igaw splash image.
     */
    public void eventIgawSplashImage() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawSplashImage()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_SPLASH_IMAGE);
            IgawAdbrix.retention(EVENT_NAME_SPLASH_IMAGE);
        }
    }

    /**
     * event igaw terms agree.
     */
    public void eventIgawTermsAgree() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawTermsAgree()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_TERMS_AGREE);
            IgawAdbrix.retention(EVENT_NAME_TERMS_AGREE);
        }
    }

    /**
     * event igaw tutorial start.
     */
    public void eventIgawTutorialStart() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawTutorialStart()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_TUTORIAL_START);
            IgawAdbrix.retention(EVENT_NAME_TUTORIAL_START);
        }
    }

    /**
     * event igaw vip level up.
     *
     * @param level the level
     */
    public void eventIgawVIPLevelUp(int level) {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawVIPLevelUp():level = " + level);

            // Each VIP level is a distinct event name. For example, level 3 gives "vip_3".
            IgawAdbrix.firstTimeExperience(EVENT_NAME_VIP_LEVEL_UP + level);
            IgawAdbrix.retention(EVENT_NAME_VIP_LEVEL_UP + level);
        }
    }

    /**
     * event igaw visit shop.
     */
    public void eventIgawVisitShop() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawVisitShop()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_VISIT_SHOP);
            IgawAdbrix.retention(EVENT_NAME_VISIT_SHOP);
        }
    }

    /**
     * event igaw tutorial complete.
     */
    public void eventIgawtutorialComplete() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> eventIgawtutorialComplete()");

            IgawAdbrix.firstTimeExperience(EVENT_NAME_TUTORIAL_COMPLETE);
            IgawAdbrix.retention(EVENT_NAME_TUTORIAL_COMPLETE);
        }
    }

    /**
     * Checks if is enable client push.
     *
     * @return true, if is enable client push
     */
    public boolean isEnableClientPush() {
        return isEnableClientPush;
    }

    /**
     * Checks if is enable deep link.
     *
     * @return true, if is enable deep link
     */
    public boolean isEnableDeepLink() {
        return isEnableDeepLink;
    }

    /**
     * Checks if is enable popup.
     *
     * @return true, if is enable popup
     */
    public boolean isEnablePopup() {
        return isEnablePopup;
    }

    /**
     * Checks if is enable service push.
     *
     * @return true, if is enable service push
     */
    public boolean isEnableServicePush() {
        return isEnableServicePush;
    }

    /**
     * Checks if is ready.
     *
     * @return true, if is ready
     */
    public boolean isReady() {
        return checkState;
    }

    /**
     * On new intent.
     */
    public void onNewIntent(Intent intent) {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> onNewIntent()");

            IgawLiveOps.onNewIntent(EglsBase.gameActivity, intent);
        }
    }

    /**
     * On pause.
     */
    public void onPause() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> onPause()");

            // Ends the session that onResume starts, so pause and resume must stay paired.
            IgawCommon.endSession();
        }
    }

    /**
     * On resume.
     */
    public void onResume() {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> onResume()");

            IgawCommon.startSession(EglsBase.gameActivity);

            // LiveOps is resumed only after openIgawServicePush has enabled service push.
            if (this.isEnableServicePush()) {
                IgawLiveOps.resume(EglsBase.gameActivity);
            }
        }
    }

    /**
     * Open igaw deep link.
     */
    public void openIgawDeepLink(final Activity activity) {
        if (this.isReady()) {
            AGPDebugUtil.printInfo("IgawHelper -> openIgawDeepLink()");

            // The flag is only recorded; nothing in this class resets it to false except the
            // setter.
            this.setEnableDeepLink(true);

            IgawCommon.setUserId(activity.getApplicationContext(), AppUtil.getUniqueNumber());
            // openIgawServicePush calls initialize as well, so a successful checkState runs it
            // twice.
            IgawLiveOps.initialize(activity);
            IgawCommon.setDeferredLinkListener(activity, new DeferredLinkListener() {
                @Override
                public void onReceiveDeeplink(String deeplink) {
                    try {

                        LogWrapper.debug("IGAWORKS Facebook Deeplink: " + deeplink);

                        // The deep link is opened as a browsable VIEW intent. A failure, such as
                        // no app handling the link or a null link, is printed and swallowed, so
                        // the callback never throws.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(deeplink));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Open igaw popup.
     *
     * @param activity          the activity
     * @param pListenerResource the listener resource
     */
    public void openIgawPopup(Activity activity, LiveOpsPopupResourceEventListener pListenerResource) {
        if (this.isReady()) {
            AGPDebugUtil.printInfo("IgawHelper -> openIgawPopup()");

            // The popup flag is set before the resource request, whatever the request returns.
            this.setEnablePopup(true);
            IgawCommon.setUserId(activity.getApplicationContext(), AppUtil.getUniqueNumber());
            this.requestIgawPopupResource(activity, pListenerResource);
        }
    }

    /**
     * Open igaw service push.
     */
    public void openIgawServicePush(Activity activity) {
        if (this.isReady()) {
            AGPDebugUtil.printInfo("IgawHelper -> openIgawServicePush()");

            this.setEnableServicePush(true);

            IgawCommon.setUserId(activity.getApplicationContext(), AppUtil.getUniqueNumber());
            IgawLiveOps.initialize(activity);
            // The icon is named by its resource name and passed with an empty second argument. The
            // colour int is handed to the SDK unchanged.
            IgawLiveOps.setNotificationIconStyle(activity.getApplicationContext(), "egls_igaw_push_icon", "", -1503473);
        }
    }

    /**
     * Protect session tracking.
     */
    public void protectSessionTracking(Activity activity) {
        if (this.isReady()) {
            // Skipped when not ready, like every other SDK call here.
            IgawCommon.protectSessionTracking(activity);
        }
    }

    /**
     * Sets the enable client push.
     *
     * @param flag the new enable client push
     */
    public void setEnableClientPush(boolean flag) {
        // Nothing in this class calls this setter, so isEnableClientPush stays false unless
        // outside code sets it.
        this.isEnableClientPush = flag;
    }

    /**
     * Sets the enable deep link.
     *
     * @param flag the new enable deep link
     */
    public void setEnableDeepLink(boolean flag) {
        this.isEnableDeepLink = flag;
    }

    /**
     * Sets the enable popup.
     *
     * @param flag the new enable popup
     */
    public void setEnablePopup(boolean flag) {
        this.isEnablePopup = flag;
    }

    /**
     * Sets the enable service push.
     *
     * @param flag the new enable service push
     */
    public void setEnableServicePush(boolean flag) {
        this.isEnableServicePush = flag;
    }

    /**
     * Sets the igaw live ops popup event listener.
     *
     * @param pListenerPopup the p listener popup
     */
    public void setIgawLiveOpsPopupEventListener(LiveOpsPopupEventListener pListenerPopup) {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> setIgawLiveOpsPopupEventListener()");

            // A null listener is ignored and leaves any earlier listener in place.
            if (pListenerPopup != null) {
                IgawLiveOps.setLiveOpsPopupEventListener(pListenerPopup);
            }
        }
    }

    /**
     * Show igaw pop up.
     *
     * @param activity  the activity
     * @param pCampaign the pCampaign
     */
    public void showIgawPopUp(Activity activity, String pCampaign) {
        if (this.isReady()) {
            LogWrapper.debug("IgawHelper -> showIgawPopUp()");
            
            IgawCommon.setUserId(activity.getApplicationContext(), AppUtil.getUniqueNumber());
            // The deep-link data from the popup is only logged, not opened.
            IgawLiveOps.showPopUp(activity, pCampaign, new LiveOpsDeepLinkEventListener() {
                @Override
                public void onReceiveDeeplinkData(String msg) {
                    LogWrapper.debug("LiveOpsDeepLinkEventListener -> onReceiveDeeplinkData():msg = " + msg);
                }
            });
        }
    }
}
