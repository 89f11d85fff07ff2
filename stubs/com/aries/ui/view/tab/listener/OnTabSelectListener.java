// Stand-in for the widget library's OnTabSelectListener (com.aries.ui.view.tab.listener): own code written from the
// app's callers.
package com.aries.ui.view.tab.listener;

/**
 * Tab taps: onTabSelect for a new tab, onTabReselect for the current one.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
