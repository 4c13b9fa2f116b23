// Stand-in for the WordPress Android editor org.wordpress.android.editor.EditorMediaUploadListener.
package org.wordpress.android.editor;

import org.wordpress.android.util.helpers.MediaFile;

public interface EditorMediaUploadListener {

    void onMediaUploadSucceeded(String localId, MediaFile mediaFile);

    void onMediaUploadFailed(String localId, String errorMessage);
}
