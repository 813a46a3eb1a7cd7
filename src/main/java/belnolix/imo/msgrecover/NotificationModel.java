/*
 * Parcelable record of one notification: group, user name, message, image string and time. CREATOR
 * rebuilds instances through the Parcel constructor, so that constructor and writeToParcel must
 * agree on one order: group, userName, msg, time, img. The no-argument constructor leaves every
 * field null or zero for the setters to fill.
 */
package belnolix.imo.msgrecover;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class NotificationModel implements Parcelable {
    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        public NotificationModel createFromParcel(Parcel source) {
            return new NotificationModel(source);
        }

        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    private String group;
    private String img;
    private String msg;
    private long time;
    private String userName;

    public int describeContents() {
        // Zero declares that the parcelled content holds no file descriptors.
        return 0;
    }

    public NotificationModel() {
    }

    public String getGroup() {
        return this.group;
    }

    public String getImg() {
        return this.img;
    }

    public String getMsg() {
        return this.msg;
    }

    public long getTime() {
        return this.time;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and come back as null from readString.
        dest.writeString(this.group);
        dest.writeString(this.userName);
        dest.writeString(this.msg);
        dest.writeLong(this.time);
        dest.writeString(this.img);
    }

    /**
     * Reading in any other order would put strings into the wrong fields or misalign the long.
     */
    public NotificationModel(Parcel in) {
        this.group = in.readString();
        this.userName = in.readString();
        this.msg = in.readString();
        this.time = in.readLong();
        this.img = in.readString();
    }
}
