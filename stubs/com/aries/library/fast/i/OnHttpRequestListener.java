// Stand-in for the app framework's request listener (com.aries.library.fast.i): own code written from the app's callers.
package com.aries.library.fast.i;

import java.util.List;

/**
 * Optional hook run after the shared request control has shown a page.
 */
public interface OnHttpRequestListener {

    void onRequestDone(IHttpRequestControl control, List<?> data);
}
