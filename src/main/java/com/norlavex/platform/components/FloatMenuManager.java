package com.norlavex.platform.components;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlavex.platform.interfaces.AGPFloateMenuIconClickListener;
import com.norlavex.platform.views.FloateMenuGuideView;
import com.norlavex.platform.views.FloateMenuIconView;
import com.norlavex.support.R;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.ViewUtil;

/**
 * The Class FloatMenuManager.
 */
public class FloatMenuManager {

    /**
     * The instance.
     */
    private static FloatMenuManager instance;

    /**
     * The float menu.
     */
    private FloateMenuIconView floatMenu = null;

    /**
     * The expanded panel.
     */
    private FloateMenuGuideView expandedPanel = null;

    /**
     * The backdrop.
     */
    private ImageView backdrop = null;

    /**
     * The root layout.
     */
    private FrameLayout rootLayout;

    /**
     * The enabled.
     */
    private boolean enabled = true;

    /**
     * The shown.
     */
    private boolean shown = false;

    /**
     * The expanded.
     */
    private boolean expanded = false;

    /**
     * Constructor.
     */
    private FloatMenuManager() {

    }

    /**
     * Gets the single instance of FloatMenuManager.
     *
     * @return the instance
     */
    public static FloatMenuManager getInstance() {
        // Created lazily on first call. Unlike IgawHelper, this method is not synchronized.
        if (instance == null) {
            instance = new FloatMenuManager();
        }

        return instance;
    }

    /**
     * Sets the enabled.
     *
     * @param value the enabled to set
     */
    public void setEnabled(boolean value) {
        // Only consulted by show and onResume. A menu that is already showing is not hidden by
        // this.
        this.enabled = value;
    }

    /**
     * Initializes the float menu views.
     */
    public void init() {
        LogWrapper.debug("AGPFloateMenu -> init()");

        // Init runs once. If either view already exists, the method returns without rebuilding, so
        // the click listener is attached and the saved position loaded only once.
        if (this.floatMenu != null) {
            return;
        }

        if (this.expandedPanel != null) {
            return;
        }

        this.backdrop = new ImageView(EglsBase.gameActivity);
        this.backdrop.setBackgroundColor(Color.TRANSPARENT);

        this.expandedPanel = new FloateMenuGuideView(EglsBase.gameActivity);
        this.floatMenu = new FloateMenuIconView(EglsBase.gameActivity);
        this.floatMenu.setAGPFloateMenuIconClickListener(new AGPFloateMenuIconClickListener() {
            @Override
            public void onClick() {
                // Clicks that arrive before onResume or show has set a root do nothing, and
                // expanded stays unchanged.
                if (rootLayout != null) {
                    // expanded and the drag lock always change together: collapsing removes the
                    // panel and allows dragging again.
                    if (expanded) {
                        rootLayout.removeView(expandedPanel);
                        floatMenu.hideBackground();
                        floatMenu.setEnableMove(true);
                        expanded = false;
                    } else {
                        expanded = true;

                        // The panel is placed on the side away from the screen edge. Left: icon
                        // x=10, width 48 gives panel x=58. Right: icon x=1000, panel width 300
                        // gives panel x=700. If neither test holds, the panel keeps its last
                        // position.
                        if (floatMenu.isOnLeft()) {
                            expandedPanel.setX(floatMenu.getX() + floatMenu.getDisplayWidth());
                            expandedPanel.setY(floatMenu.getY());
                            floatMenu.setVisibility(View.VISIBLE);
                            floatMenu.setBackground(R.drawable.kr_23_li);
                            expandedPanel.setBackground(R.drawable.kr_23_r);
                        } else if (floatMenu.isOnRight()) {
                            expandedPanel.setX(floatMenu.getX() - expandedPanel.getDisplayWidth());
                            expandedPanel.setY(floatMenu.getY());
                            floatMenu.setVisibility(View.VISIBLE);
                            floatMenu.setBackground(R.drawable.kr_23_ri);
                            expandedPanel.setBackground(R.drawable.kr_23_l);
                        }

                        rootLayout.addView(expandedPanel);
                        // The icon cannot be dragged while expanded, so the panel stays aligned
                        // with it.
                        floatMenu.setEnableMove(false);
                    }
                }
            }
        });
        // Restores the position that onDestroy saves.
        this.floatMenu.loadPosition();
    }

    /**
     * On resume.
     */
    public void onResume() {
        if (EglsBase.gameActivity == null) {
            return;
        }

        LogWrapper.debug("AGPFloateMenu -> onResume()");

        FrameLayout root = ViewUtil.getRoot(EglsBase.gameActivity);

        // A null root clears rootLayout, so a later pause or hide cannot act on a stale layout.
        if (root == null) {
            rootLayout = root;

            return;
        }

        if (this.floatMenu == null) {
            rootLayout = root;

            return;
        }

        // Already attached to the current root. Adding it again would fail, because Android
        // rejects a view that already has a parent.
        if (this.floatMenu.getParent() == root) {
            return;
        }

        // The activity root has changed, so the views are detached from the old root before being
        // re-added.
        if (this.rootLayout != null && this.floatMenu.getParent() == this.rootLayout) {
            this.rootLayout.removeView(this.floatMenu);
            this.rootLayout.removeView(this.backdrop);
        }

        this.rootLayout = root;

        // Re-attaches only if the menu was shown before. Unlike show, this never sets shown.
        if (!this.enabled || !this.shown) {
            return;
        }

        // The full-size transparent backdrop is added before the icon so that it sits beneath it.
        this.rootLayout.addView(this.backdrop, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.rootLayout.addView(this.floatMenu);
    }

    /**
     * On pause.
     */
    public void onPause() {
        if (EglsBase.gameActivity == null) {
            return;
        }

        LogWrapper.debug("AGPFloateMenu -> onPause()");

        FrameLayout root = ViewUtil.getRoot(EglsBase.gameActivity);

        // shown stays true, so onResume restores the icon. An expanded panel is collapsed and its
        // state reset.
        if (this.floatMenu != null && root != null && this.shown) {
            root.removeView(this.floatMenu);
            root.removeView(this.backdrop);

            if (this.expanded) {
                this.expanded = false;
                this.floatMenu.resetState();
                root.removeView(this.expandedPanel);
            }
        }

        // The root is forgotten only if it matches the activity's, so the next onResume
        // re-attaches the views.
        if (this.rootLayout == root) {
            this.rootLayout = null;
        }
    }

    /**
     * On destroy.
     */
    public void onDestroy() {
        if (EglsBase.gameActivity == null) {
            return;
        }

        LogWrapper.debug("AGPFloateMenu -> onDestroy()");

        if (this.floatMenu != null) {
            // The position is saved before hide detaches the icon.
            this.floatMenu.savePosition();
            this.hide();
        }
    }

    /**
     * Show.
     */
    public void show() {
        if (EglsBase.gameActivity == null) {
            return;
        }

        FrameLayout root = ViewUtil.getRoot(EglsBase.gameActivity);

        LogWrapper.debug("AGPFloateMenu -> show()");

        if (root == null) {
            this.rootLayout = root;

            return;
        }

        if (this.floatMenu == null) {
            this.rootLayout = root;

            return;
        }

        if (this.floatMenu.getParent() == root) {
            return;
        }

        if (this.rootLayout != null && this.floatMenu.getParent() == this.rootLayout) {
            this.rootLayout.removeView(this.floatMenu);
            this.rootLayout.removeView(this.backdrop);
        }

        this.rootLayout = root;

        // Returns when disabled or already shown. shown is set only after both views are added.
        if (!this.enabled || this.shown) {
            return;
        }

        this.rootLayout.addView(this.backdrop, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.rootLayout.addView(this.floatMenu);
        this.shown = true;
    }

    /**
     * Hide.
     */
    public void hide() {
        if (EglsBase.gameActivity == null) {
            return;
        }

        FrameLayout root = ViewUtil.getRoot(EglsBase.gameActivity);

        LogWrapper.debug("AGPFloateMenu -> hide()");

        if (this.shown && this.floatMenu != null && root != null) {
            root.removeView(this.floatMenu);
            root.removeView(this.backdrop);

            if (this.expanded) {
                this.expanded = false;
                this.floatMenu.resetState();
                root.removeView(this.expandedPanel);
            }
        }

        // shown is cleared even when nothing was removed, so the next show can attach again.
        this.shown = false;

        if (this.rootLayout == root) {
            this.rootLayout = null;
        }
    }
}
