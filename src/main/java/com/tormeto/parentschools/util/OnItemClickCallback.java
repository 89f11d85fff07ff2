/*
 * Single-method callback reporting a clicked item's adapter position.
 */
package com.tormeto.parentschools.util;

public interface OnItemClickCallback {

    public void onItemClick(int position);
}
