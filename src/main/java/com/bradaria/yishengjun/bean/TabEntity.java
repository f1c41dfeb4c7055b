/*
 * A plain holder for CommonTabLayout: the three getters just return the title and the two icon
 * resource ids.
 */
package com.bradaria.yishengjun.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of a CommonTabLayout; id is the category id where the tab stands for one.
 */
public class TabEntity implements CustomTabEntity {
    public String id;
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    /**
     * Sets id after delegating, so with the three-argument constructor id stays null.
     */
    public TabEntity(String id, String title, int selectedIcon, int unSelectedIcon) {
        this(title, selectedIcon, unSelectedIcon);
        this.id = id;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
