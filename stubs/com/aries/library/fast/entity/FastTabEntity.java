// Stand-in for the app framework's FastTabEntity (com.aries.library.fast.entity): own code written from the app's
// callers.
package com.aries.library.fast.entity;

import androidx.fragment.app.Fragment;

/**
 * One bottom tab of FastMainActivity: title, icons when not selected and selected, and its page.
 */
public class FastTabEntity {

    private final String mTitle;
    private final int mUnselectedIcon;
    private final int mSelectedIcon;
    private final Fragment mFragment;

    public FastTabEntity(String title, int unselectedIcon, int selectedIcon, Fragment fragment) {
        mTitle = title;
        mUnselectedIcon = unselectedIcon;
        mSelectedIcon = selectedIcon;
        mFragment = fragment;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getUnselectedIcon() {
        return mUnselectedIcon;
    }

    public int getSelectedIcon() {
        return mSelectedIcon;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
