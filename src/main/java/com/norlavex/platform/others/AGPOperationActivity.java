/*
 * Shows one promotion screen chosen by the "activityType" intent extra: app rating, a two-tab
 * Facebook screen with join-fans and daily-share tabs, or "LINE_PROMOTION", with titles, texts,
 * images and links read from NativeManager by type name. initData picks the type and builds the
 * image adapters, initViews binds every view and click listener, and changeUI, which needs both to
 * have run first, reveals the views of the current type. Confirm buttons either open
 * AGPBrowserAcitivity for a result keyed by an Action.Client ordinal or share the current image
 * through the Facebook helper. onActivityResult then pairs each request with its finish code,
 * notifies a helper callback and closes the screen.
 */
package com.norlavex.platform.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.adapter.AGPSimpleUriPagerAdapter;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.platform.views.AGPAutoPlayViewPager;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.support.base.Action;

public class AGPOperationActivity extends AGPBaseActivity implements
        View.OnClickListener {

    // operation commmon
    private ImageButton closeButton;

    // rate
    private TextView rateTitle;
    private AGPAutoPlayViewPager rateImagePager;
    private Button rateConfirmButton;
    private TextView rateDescription;
    private AGPSimpleUriPagerAdapter rateAdapter;

    // fb
    private ImageView fbHyphen;
    private Button fbJoinFansButton;
    private Button fbDailyShareButton;
    private AGPAutoPlayViewPager fbImagePager;
    private Button fbConfirmButton;
    private ImageButton fbLeftButton;
    private ImageButton fbRightButton;
    private AGPSimpleUriPagerAdapter fansAdapter;
    private AGPSimpleUriPagerAdapter shareAdapter;

    // line
    private TextView lineTitle;
    private AGPAutoPlayViewPager linePager;
    private Button lineConfirmButton;
    private AGPSimpleUriPagerAdapter lineAdapter;

    /**
     * One of "APP_RATING", "FACEBOOK_FANS", "FACEBOOK_SHARE" or "LINE_PROMOTION" after initData;
     * the Facebook tab buttons switch it between the two Facebook values.
     */
    private String activityType;
    /**
     * Read from the intent; they gate whether the Facebook confirm button is clickable on each
     * tab, and restore it after a share is cancelled or fails.
     */
    private boolean enableJoin = false;
    private boolean enableShare = false;
    /**
     * The share image shown last; it picks the bitmap to share and the page restored when
     * returning to the share tab.
     */
    private int currentImageIndex = 0;

    /**
     * Called from the share callback's onSuccess to close the screen.
     */
    private void finishActivity() {
        finish();
    }

    /**
     * Records the page and sets the arrows only on the share tab. For example, with 3 share
     * images, position 0 shows only the right arrow, position 2 only the left, and position 1
     * both; with no images both are hidden.
     */
    private void updateArrows(int position) {
        if (activityType == "FACEBOOK_SHARE") {
            currentImageIndex = position;
            // The image list is fetched from native code again on every page change, not taken
            // from the adapter.
            int shareImageNum = NativeManager.getActivityImages(activityType).length;
            if (shareImageNum != 0) {
                if (currentImageIndex == 0) {
                    fbLeftButton.setVisibility(View.GONE);
                    fbRightButton.setVisibility(View.VISIBLE);
                } else if (currentImageIndex == shareImageNum - 1) {
                    fbLeftButton.setVisibility(View.VISIBLE);
                    fbRightButton.setVisibility(View.GONE);
                } else {
                    fbLeftButton.setVisibility(View.VISIBLE);
                    fbRightButton.setVisibility(View.VISIBLE);
                }
            } else {
                fbLeftButton.setVisibility(View.GONE);
                fbRightButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only makes the views of the current type visible and never hides any. The two Facebook tabs
     * share one pager and one confirm button, and each tab resets the pager's adapter, play mode,
     * arrows and button text.
     */
    @Override
    protected void changeUI(View view) {
        if (activityType.equals("APP_RATING")) {
            rateTitle.setVisibility(View.VISIBLE);
            rateImagePager.setVisibility(View.VISIBLE);
            rateConfirmButton.setVisibility(View.VISIBLE);
            rateDescription.setVisibility(View.VISIBLE);
            rateTitle.setText(NativeManager
                    .getActivityTitle("APP_RATING"));
            rateDescription.setText(NativeManager
                    .getActivityDescription("APP_RATING"));
            rateImagePager.setAdapter(rateAdapter);
            rateConfirmButton.setClickable(true);
            rateConfirmButton
                    .setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
        } else if (activityType.equals("FACEBOOK_FANS")) {
            fbHyphen.setVisibility(View.VISIBLE);
            fbJoinFansButton.setVisibility(View.VISIBLE);
            fbDailyShareButton.setVisibility(View.VISIBLE);
            fbImagePager.setVisibility(View.VISIBLE);
            fbConfirmButton.setVisibility(View.VISIBLE);
            // The fans tab hides the arrows and, below, autoplays with swiping off, so the user
            // cannot choose an image there.
            fbLeftButton.setVisibility(View.GONE);
            fbRightButton.setVisibility(View.GONE);
            // The two tab text colors are swapped between the Facebook branches to mark the
            // selected tab.
            fbJoinFansButton.setTextColor(Color.parseColor("#464646"));
            fbDailyShareButton.setTextColor(Color.parseColor("#9f9f9f"));
            fbImagePager.setAutoPlay(true);
            fbImagePager.setEnableSlide(false);
            fbImagePager.setAdapter(fansAdapter);
            fbConfirmButton.setText(getString(R.string.egls_agp_operation_text_5));
            // Clickability and background both follow enableJoin, so a disabled button also looks
            // disabled.
            fbConfirmButton.setClickable(enableJoin);
            if (!enableJoin) {
                fbConfirmButton
                        .setBackgroundResource(com.norlavex.support.R.drawable.egls_support_shape_r12_666666);
            } else {
                fbConfirmButton
                        .setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
            }
        } else if (activityType.equals("FACEBOOK_SHARE")) {
            fbHyphen.setVisibility(View.VISIBLE);
            fbJoinFansButton.setVisibility(View.VISIBLE);
            fbDailyShareButton.setVisibility(View.VISIBLE);
            fbImagePager.setVisibility(View.VISIBLE);
            fbConfirmButton.setVisibility(View.VISIBLE);
            // Same arrow logic as updateArrows, but it keeps the remembered currentImageIndex when
            // switching tabs; the pager, which setAdapter puts back on its first page, is moved
            // to that image below.
            int shareImageNum = NativeManager.getActivityImages(activityType).length;
            if (shareImageNum != 0) {
                if (currentImageIndex == 0) {
                    fbLeftButton.setVisibility(View.GONE);
                    fbRightButton.setVisibility(View.VISIBLE);
                } else if (currentImageIndex == shareImageNum - 1) {
                    fbLeftButton.setVisibility(View.VISIBLE);
                    fbRightButton.setVisibility(View.GONE);
                } else {
                    fbLeftButton.setVisibility(View.VISIBLE);
                    fbRightButton.setVisibility(View.VISIBLE);
                }
            } else {
                fbLeftButton.setVisibility(View.GONE);
                fbRightButton.setVisibility(View.GONE);
            }
            fbJoinFansButton.setTextColor(Color.parseColor("#9f9f9f"));
            fbDailyShareButton.setTextColor(Color.parseColor("#464646"));
            // The share tab stops autoplay and allows swiping, so the user picks the image that
            // will be shared.
            fbImagePager.setAutoPlay(false);
            fbImagePager.setEnableSlide(true);
            fbImagePager.setAdapter(shareAdapter);
            // Passing false jumps straight to the remembered page without a scroll animation.
            fbImagePager.setCurrentItem(currentImageIndex, false);
            fbConfirmButton.setText(getString(R.string.egls_agp_operation_text_7));
            // Same gating as the fans tab, but driven by enableShare.
            fbConfirmButton.setClickable(enableShare);
            if (!enableShare) {
                fbConfirmButton
                        .setBackgroundResource(com.norlavex.support.R.drawable.egls_support_shape_r12_666666);
            } else {
                fbConfirmButton
                        .setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
            }
        } else if (activityType.equals("LINE_PROMOTION")) {
            lineTitle.setVisibility(View.VISIBLE);
            linePager.setVisibility(View.VISIBLE);
            lineConfirmButton.setVisibility(View.VISIBLE);
            lineTitle.setText(NativeManager
                    .getActivityTitle("LINE_PROMOTION"));
            linePager.setAdapter(lineAdapter);
            lineConfirmButton.setClickable(true);
            lineConfirmButton
                    .setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
        }
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestAction,
                                            int responseAction, String message) {
        // do nothing
    }

    @Override
    protected void initData() {
        // A missing extra gives null and the equals call below throws; an unknown type builds no
        // adapter, and changeUI then shows nothing.
        activityType = this.getIntent().getStringExtra("activityType");
        if (activityType.equals("APP_RATING")) {
            rateAdapter = new AGPSimpleUriPagerAdapter(this,
                    NativeManager.getActivityImages("APP_RATING"));
        } else if (activityType.equals("FACEBOOK_OPERATION")) {
            // "FACEBOOK_OPERATION" opens on the fans tab. Both Facebook adapters are built here,
            // so either tab can be shown later without going back to initData.
            activityType = "FACEBOOK_FANS";
            fansAdapter = new AGPSimpleUriPagerAdapter(this,
                    NativeManager.getActivityImages("FACEBOOK_FANS"));
            shareAdapter = new AGPSimpleUriPagerAdapter(
                    this,
                    NativeManager
                            .getActivityImages("FACEBOOK_SHARE"));
        } else if (activityType.equals("LINE_PROMOTION")) {
            lineAdapter = new AGPSimpleUriPagerAdapter(this,
                    NativeManager
                            .getActivityImages("LINE_PROMOTION"));
        }

        // Both flags default to false, which leaves the Facebook confirm button unclickable.
        enableJoin = this.getIntent().getBooleanExtra("isEnableJoin", false);
        enableShare = this.getIntent().getBooleanExtra("isEnableShare", false);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_operation_layout);

        closeButton = findViewById(R.id.ib_operation_close);
        closeButton.setOnClickListener(this);

        // rate
        rateTitle = findViewById(R.id.tv_rate_title);
        rateImagePager = findViewById(R.id.apvp_rate_image);
        rateConfirmButton = findViewById(R.id.btn_rate_confirm);
        rateConfirmButton.setOnClickListener(this);
        rateDescription = findViewById(R.id.tv_rate_description);

        // fb
        fbHyphen = findViewById(R.id.iv_fb_hyphen);
        fbJoinFansButton = findViewById(R.id.btn_fb_joinfans);
        fbJoinFansButton.setOnClickListener(this);
        fbDailyShareButton = findViewById(R.id.btn_fb_dailyshare);
        fbDailyShareButton.setOnClickListener(this);
        fbImagePager = findViewById(R.id.apvp_fb_image);
        // Swipes and arrow clicks both end in onPageSelected, which keeps currentImageIndex and
        // the arrows in step with the visible page.
        fbImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateArrows(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        fbConfirmButton = findViewById(R.id.btn_fb_confirm);
        fbConfirmButton.setOnClickListener(this);
        fbLeftButton = findViewById(R.id.ib_fb_left);
        fbLeftButton.setOnClickListener(this);
        fbRightButton = findViewById(R.id.ib_fb_right);
        fbRightButton.setOnClickListener(this);

        // line
        lineTitle = findViewById(R.id.tv_line_title);
        linePager = findViewById(R.id.apvp_line_image);
        lineConfirmButton = findViewById(R.id.btn_line_confirm);
        lineConfirmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogWrapper
                .debug("AGPOperationActivity -> requestCode = " + requestCode);
        LogWrapper.debug("AGPOperationActivity -> resultCode = " + resultCode);

        // Each browser request code must come back with its own finish code. On a match, the
        // confirm button is disabled and the helper's callback is notified if one is set, and the
        // flow falls through to finish(). Any other result code returns and leaves the screen
        // open.
        if (requestCode == Action.Client.APP_RATING.ordinal()) {
            if (resultCode == Action.Client.APP_RATING_FINISH.ordinal()) {
                rateConfirmButton.setClickable(false);
                if (AGPHelper.getInstance().getExitCallback() != null) {
                    AGPHelper.getInstance().getExitCallback().onFinish();
                }
            } else {
                return;
            }
        } else if (requestCode == Action.Client.FACEBOOK_JOIN_FANS.ordinal()) {
            if (resultCode == Action.Client.FACEBOOK_JOIN_FANS_FINISH
                    .ordinal()) {
                fbConfirmButton.setClickable(false);
                if (AGPHelper.getInstance().getLogoutCallback() != null) {
                    AGPHelper.getInstance().getLogoutCallback().onFinish();
                }
            } else {
                return;
            }
        } else if (requestCode == 64207) {
            // result of the Facebook share dialog
            fbConfirmButton.setClickable(false);
            // The raw result is forwarded and the method returns without finishing; the screen
            // closes only if the share callback given in onClick reaches onSuccess.
            AGSManager.getFacebookHelper().onActivityResult(requestCode,
                    resultCode, data);
            return;
        } else if (requestCode == Action.Client.LINE_PROMOTION.ordinal()) {
            if (resultCode == Action.Client.LINE_PROMOTION_FINISH.ordinal()) {
                lineConfirmButton.setClickable(false);
                if (AGPHelper.getInstance().getBindCallback() != null) {
                    AGPHelper.getInstance().getBindCallback().onFinish();
                }
            } else {
                return;
            }
        } else {
            // Request codes not handled above leave the screen open.
            return;
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeButton)) {
            this.finish();
        } else if (v.equals(rateConfirmButton)) {
            Intent intent = new Intent(this, AGPBrowserAcitivity.class);
            // The link comes from native code for the current type; the request code matches the
            // clientAction that the browser turns into its result on Back.
            intent.putExtra("url", NativeManager.getActivityLink(activityType));
            intent.putExtra("clientAction", Action.Client.APP_RATING.ordinal());
            startActivityForResult(intent, Action.Client.APP_RATING.ordinal());
        } else if (v.equals(fbJoinFansButton)) {
            // Tab buttons only change the type and redraw; the pager state is rebuilt by changeUI.
            activityType = "FACEBOOK_FANS";
            changeUI(null);
        } else if (v.equals(fbDailyShareButton)) {
            activityType = "FACEBOOK_SHARE";
            changeUI(null);
        } else if (v.equals(fbConfirmButton)) {
            Intent intent;
            if (activityType.equals("FACEBOOK_FANS")) {
                intent = new Intent(this, AGPBrowserAcitivity.class);
                intent.putExtra("url", NativeManager.getActivityLink(activityType));
                intent.putExtra("clientAction",
                        Action.Client.FACEBOOK_JOIN_FANS.ordinal());
                startActivityForResult(intent, Action.Client.FACEBOOK_JOIN_FANS.ordinal());
            } else if (activityType.equals("FACEBOOK_SHARE")) {

                try {
                    // Uses the bitmap the adapter has cached for the current page. A page not
                    // loaded yet gives null and the click does nothing, while a missing cache or
                    // an index out of range is caught below and only printed.
                    Bitmap bitmap = shareAdapter.getCache().getBitmaps()[currentImageIndex];
                    if (bitmap != null) {
                        // The button is disabled while the share runs so that a second tap cannot
                        // start another share. Cancel or error sets it back to enableShare.
                        fbConfirmButton.setClickable(false);
                        AGSHelper.getInstance().getFacebookHelper()
                                .shareImage(this, bitmap, new FacebookHelper.FacebookShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (AGPHelper.getInstance()
                                                .getSwitchAccountCallback() != null) {
                                            AGPHelper.getInstance().getSwitchAccountCallback().onFinish();
                                        }
                                        finishActivity();
                                    }

                                    @Override
                                    public void onCancel() {
                                        fbConfirmButton.setClickable(enableShare);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        fbConfirmButton.setClickable(enableShare);
                                    }
                                });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (v.equals(fbLeftButton)) {
            // Moves one page, and the page change listener then updates the arrows and
            // currentImageIndex.
            fbImagePager.arrowScroll(View.FOCUS_BACKWARD);
        } else if (v.equals(fbRightButton)) {
            fbImagePager.arrowScroll(View.FOCUS_FORWARD);
        } else if (v.equals(lineConfirmButton)) {
            Intent intent = new Intent(this, AGPBrowserAcitivity.class);
            // Uses the same request and clientAction pairing as the rating flow, with the
            // "LINE_PROMOTION" codes.
            intent.putExtra("url", NativeManager.getActivityLink(activityType));
            intent.putExtra("clientAction",
                    Action.Client.LINE_PROMOTION.ordinal());
            startActivityForResult(intent, Action.Client.LINE_PROMOTION.ordinal());
        } else {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog without calling any callback; other keys take the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
