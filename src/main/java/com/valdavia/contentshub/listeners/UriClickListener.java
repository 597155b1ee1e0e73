/*
 * Single-method callback that receives the Uri of a clicked item.
 */
package com.valdavia.contentshub.listeners;

import android.net.Uri;

public interface UriClickListener {
    void onClick(Uri uri);
}
