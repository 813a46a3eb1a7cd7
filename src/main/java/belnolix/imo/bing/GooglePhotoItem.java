/*
 * Plain holder pairing a full image URL with its thumbnail URL; @Keep keeps the class and its
 * members from being removed or renamed when code is shrunk.
 */
package belnolix.imo.bing;

import androidx.annotation.Keep;

@Keep
public class GooglePhotoItem {

    public String thumb_url;
    public String url;

    /**
     * The url argument comes before thumb_url, the reverse of the field order.
     */
    public GooglePhotoItem(String url,String thumb_url) {
        this.url = url;
        this.thumb_url = thumb_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getUrl() {
        return url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
