// Stand-in for the widget library's FindViewUtil (com.aries.ui.util): own code written from the app's callers.
package com.aries.ui.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Depth-first search for a view by id under a root (the root included).
 */
public class FindViewUtil {

    public static View getTargetView(View root, int id) {
        if (root == null) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = getTargetView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
