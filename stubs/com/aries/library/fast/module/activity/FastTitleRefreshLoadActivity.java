// Stand-in for the app framework's FastTitleRefreshLoadActivity (com.aries.library.fast.module.activity): own code
// written from the app's callers.
package com.aries.library.fast.module.activity;

/**
 * Title bar plus pull-to-refresh, load-more list; see FastRefreshLoadActivity.
 */
public abstract class FastTitleRefreshLoadActivity<T> extends FastRefreshLoadActivity<T> {
}
