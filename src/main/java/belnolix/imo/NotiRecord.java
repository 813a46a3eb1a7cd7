/*
 * An immutable value read by NotiAdapter. filter matches on the name, the image is either the
 * marker "no" or Base64 PNG data, and a tap passes the id on.
 */
package belnolix.imo;

/** One row of the noti table: name, message, the Base64 PNG picture or "no", and the row id. */
public class NotiRecord {
    private final String name;
    private final String msg;
    private final String img;
    private final String id;

    public NotiRecord(String name, String msg, String img, String id) {
        this.name = name;
        this.msg = msg;
        this.img = img;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }

    public String getId() {
        return id;
    }
}
