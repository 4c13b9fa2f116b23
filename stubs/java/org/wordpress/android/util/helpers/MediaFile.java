// Stand-in for the WordPress Android utils org.wordpress.android.util.helpers.MediaFile: one picture of a post.
package org.wordpress.android.util.helpers;

/**
 * Of the library's much larger MediaFile, only the id, URL and video flag exist here.
 */
public class MediaFile {

    private String mediaId;
    private String fileURL;
    private boolean video;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
