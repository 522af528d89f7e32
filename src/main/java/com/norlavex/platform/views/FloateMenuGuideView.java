/*
 * Builds a non-movable strip of shortcut buttons for the floating menu, pinned to the top-left of
 * its parent frame. The user-centre button is always shown. On KR publishment the agreement and
 * policy buttons are added, plus a Naver cafe button when the Naver helper is ready, and the
 * reported width grows with each group. Each shown button sends its click to onClick, which opens
 * the matching screen from the static game activity. The user-centre path reads the joined account
 * from the local database to choose between the guest-binding screen and the user centre.
 */
package com.norlavex.platform.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norlavex.agp.R;
import com.norlavex.platform.account.AGPAgreementActivity;
import com.norlavex.platform.account.AGPGuestBindActivity;
import com.norlavex.platform.account.AGPPolicyActivity;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.ImageUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;
import com.norlavex.support.views.EglsFloateLayout;

/**
 * 弹出菜单使用指引
 */
public class FloateMenuGuideView extends EglsFloateLayout implements View.OnClickListener {

    private ConstraintLayout container;

    private ImageButton userCenterButton;
    private EglsAutoScaleMinSizeTextView userCenterText;
    private ImageButton agreementButton;
    private EglsAutoScaleMinSizeTextView agreementText;
    private ImageButton opButton;
    private EglsAutoScaleMinSizeTextView opText;
    private ImageButton cafeButton;
    private EglsAutoScaleMinSizeTextView cafeText;

    /**
     * Pixel size worked out once in the constructor from the buttons shown, and returned by the
     * getters in place of a measured size.
     */
    private int displayWidth, displayHeight;

    /**
     * Initialize Views and Variables
     */
    public FloateMenuGuideView(Context context) {
        super(context);
        inflate(context, R.layout.egls_agp_floatemenu_guide_layout, this);
        // Container
        container = findViewById(R.id.cl_floatemenu_guide);

        userCenterButton = findViewById(R.id.ib_floatemenu_guide_usercenter);
        userCenterButton.setOnClickListener(this);
        userCenterText = findViewById(R.id.asmstv_floatemenu_guide_usercenter);
        userCenterText.setVisibility(VISIBLE);

        // Width in dp for the guide area: 50 with only the user-centre button, 150 once the two KR
        // buttons are added, and 200 when the cafe button is shown too; it goes through
        // ImageUtil.dip2px below, and the height uses 42 the same way.
        float guideWidth = 50;

        //KR publishment only
        if (EglsBase.isKRPublishment()) {
            // agreement button
            agreementButton = findViewById(R.id.ib_floatemenu_guide_agreement);
            // Buttons set up only inside this branch stay null elsewhere, and onClick's equals
            // checks never match them.
            agreementButton.setVisibility(VISIBLE);
            agreementButton.setOnClickListener(this);
            agreementText = findViewById(R.id.asmstv_floatemenu_guide_agreement);
            agreementText.setVisibility(VISIBLE);

            // policy button
            opButton = findViewById(R.id.ib_floatemenu_guide_op);
            opButton.setVisibility(VISIBLE);
            opButton.setOnClickListener(this);
            opText = findViewById(R.id.asmstv_floatemenu_guide_op);
            opText.setVisibility(VISIBLE);
            guideWidth = 150;

            //naver cafe button
            if (AGSHelper.getInstance().getNaverHelper().isReady()) {
                // Reached only on KR publishment when the Naver helper reports ready; otherwise
                // cafeButton stays null and the width stays at 150.
                cafeButton = findViewById(R.id.ib_floatemenu_guide_navercafe);
                cafeButton.setVisibility(VISIBLE);
                cafeButton.setOnClickListener(this);
                cafeText = findViewById(R.id.asmstv_floatemenu_guide_navercafe);
                cafeText.setVisibility(VISIBLE);
                guideWidth = 200;
            }
        }

        //guide area width
        displayWidth = (int) ImageUtil.dip2px(context, guideWidth);

        //guide area height
        displayHeight = (int) ImageUtil.dip2px(context, 42);

        //Set Layout Parameters
        setLayoutParams(getParams());
        // Passes false to the move switch inherited from EglsFloateLayout, while the menu icon
        // view passes true.
        setEnableMove(false);
    }

    /**
     * Open User Center
     */
    private void openUserCenter(Activity activity) {
        // Opens a new DatabaseManager on each call and closes it before the method returns, so no
        // handle is kept between clicks.
        DatabaseManager mDBManager = new DatabaseManager(activity);
        Cursor cursor = mDBManager.queryJoined();
        String accountType = null;
        // Only the first row of the joined query is read; with a null cursor or no rows,
        // accountType stays null.
        if (cursor != null && cursor.moveToFirst()) {
            accountType = cursor.getString(cursor.getColumnIndex("account_type"));
        }
        // The cursor is closed whether or not a row was found, and before the database manager is
        // closed.
        if (cursor != null) {
            cursor.close();
        }
        mDBManager.close();
        Intent intent;
        // Calling equals on the literal means a null accountType gives false rather than an
        // exception, so no row leads to the user centre; only the value "0" opens the
        // guest-binding screen.
        if ("0".equals(accountType)) {
            intent = new Intent(activity, AGPGuestBindActivity.class);
        } else {
            intent = new Intent(activity, AGPUserCenterActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * Open Agreement
     */
    private void openAgreement(Activity activity) {
        Intent intent = new Intent(activity, AGPAgreementActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Open Policy
     */
    private void openPolicy(Activity activity) {
        Intent intent = new Intent(activity, AGPPolicyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Open Naver Cafe
     */
    private void openNaverCafe(Activity activity) {
        // Passes the logged-in passport account id from NativeManager together with the fixed
        // arguments 0, false and false.
        AGSManager.getNaverHelper().requestNaverCafe(activity, 0, NativeManager.getLoginPassportAccountId(), false, false);
    }

    /**
     * Get Layout Parameters
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Wraps its content and sits at the top-left of a FrameLayout parent, so its place is set
        // by its own position.
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    /**
     * Returns the value fixed in the constructor, which a measure pass never changes, unlike the
     * icon view's getters.
     */
    public int getDisplayHeight() {
        return displayHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view with the cached buttons in this order; the clicked view is
        // never null, so buttons left unset simply don't match. Each handler starts its screen
        // from EglsBase.gameActivity, not from this view's context.
        if (view.equals(userCenterButton)) {
            openUserCenter(EglsBase.gameActivity);
        } else if (view.equals(agreementButton)) {
            openAgreement(EglsBase.gameActivity);
        } else if (view.equals(opButton)) {
            openPolicy(EglsBase.gameActivity);
        } else if (view.equals(cafeButton)) {
            openNaverCafe(EglsBase.gameActivity);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lets the base class handle the event, then returns true, so every touch on the guide is
        // consumed.
        super.onTouchEvent(event);
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    isMoving();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return true;
    }

    /**
     * Set Background
     */
    public void setBackground(int resourceId) {
        // Overloads the View method with a resource id and applies it to the inner container
        // rather than to this view.
        container.setBackgroundResource(resourceId);
    }

}
