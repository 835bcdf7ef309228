/*
 * Holds every setting for one title bar. CubeBaseActivity.setToolBar passes the whole object to
 * ICubeToolbar.setOptions, and it reads the scroll flags itself. Fields start at Java defaults, so
 * everything is hidden, empty or zero unless set. The two exceptions are that the title is visible
 * and the right button is enabled. OptionMenu is a separate description of one icon button with
 * its own click action; this class never stores or walks a list of them.
 */
package com.garsavan.cubeware.common;

import com.garsavan.cubeware.widgets.NotifyImageView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

/**
 * 标题栏的设置：CubeBaseActivity.setToolBar 按它配置 ICubeToolbar
 */
public class ToolBarOptions {

    private String title;
    /**
     * Defaults to true, so a new options object shows the title even when nothing else is set.
     */
    private boolean titleVisible = true;
    private int titleTextColor;
    private int titleTextSize;

    private boolean backVisible;
    /**
     * Resource id of the back icon; it stays 0 unless a caller sets it.
     */
    private int backIcon;
    private String backText;
    private int backTextColor;
    private int backTextSize;

    private boolean closeVisible;

    private boolean rightVisible;
    /**
     * Defaults to true, unlike the visibility flags, so a right button that is shown can be
     * clicked unless it is switched off.
     */
    private boolean rightEnabled = true;
    private String rightText;
    private int rightTextColor;
    private int rightTextSize;
    private int rightIcon;

    private boolean logoVisible;

    /**
     * A value of 0 means setToolBar leaves the toolbar's layout params untouched. Non-zero values
     * are applied only when the toolbar sits inside an AppBarLayout.
     */
    private int scrollFlags;

    /**
     * Null unless set; the options only carry it, and the toolbar receives it with the rest of the
     * options through setOptions.
     */
    private ICubeToolbar.OnTitleItemClickListener onTitleClickListener;

    /**
     * 标题栏右侧的一个图标按钮
     */
    public abstract static class OptionMenu {
        /**
         * Both fields are public and can be changed after construction; the constructor only
         * stores them and accepts a null view.
         */
        public int mIconId;
        public NotifyImageView mView;

        public OptionMenu(int iconId, NotifyImageView view) {
            this.mIconId = iconId;
            this.mView = view;
        }

        /**
         * Subclasses supply the action; nothing in this class calls it.
         */
        public abstract void onClick(NotifyImageView view);
    }

    /**
     * The plain getters and setters below only store and return values. None of them checks its
     * input, so negative sizes or unset colors pass through unchanged.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public boolean isBackVisible() {
        return backVisible;
    }

    public void setBackVisible(boolean backVisible) {
        this.backVisible = backVisible;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public String getBackText() {
        return backText;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public int getBackTextColor() {
        return backTextColor;
    }

    public void setBackTextColor(int backTextColor) {
        this.backTextColor = backTextColor;
    }

    public int getBackTextSize() {
        return backTextSize;
    }

    public void setBackTextSize(int backTextSize) {
        this.backTextSize = backTextSize;
    }

    public boolean isCloseVisible() {
        return closeVisible;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public boolean isRightVisible() {
        return rightVisible;
    }

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;
    }

    public boolean isRightEnabled() {
        return rightEnabled;
    }

    public void setRightEnabled(boolean rightEnabled) {
        this.rightEnabled = rightEnabled;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public int getRightTextSize() {
        return rightTextSize;
    }

    public void setRightTextSize(int rightTextSize) {
        this.rightTextSize = rightTextSize;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    public void setLogoVisible(boolean logoVisible) {
        this.logoVisible = logoVisible;
    }

    public int getScrollFlags() {
        return scrollFlags;
    }

    /**
     * 标题栏在 AppBarLayout 里时的滚动方式（AppBarLayout.LayoutParams.SCROLL_FLAG_*）
     */
    public void setScrollFlags(int scrollFlags) {
        this.scrollFlags = scrollFlags;
    }

    public ICubeToolbar.OnTitleItemClickListener getOnTitleClickListener() {
        return onTitleClickListener;
    }

    public void setOnTitleClickListener(ICubeToolbar.OnTitleItemClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }
}
