/*
 * Parcelable holder for one push message's task id, message id and decoded payload. It lets the
 * message travel as an Intent extra from the push service to the module and inside notification
 * intents.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.getui;

import android.os.Parcel;
import android.os.Parcelable;

public class GeTuiMessage implements Parcelable {
    String taskid;
    String messageid;
    String payload;

    public GeTuiMessage(String taskid, String messageid, String payload) {
        this.taskid = taskid;
        this.messageid = messageid;
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; changing one without the other shifts the values.
        dest.writeString(this.taskid);
        dest.writeString(this.messageid);
        dest.writeString(this.payload);
    }

    /**
     * Leaves all three fields null.
     */
    public GeTuiMessage() {
    }

    protected GeTuiMessage(Parcel in) {
        this.taskid = in.readString();
        this.messageid = in.readString();
        this.payload = in.readString();
    }

    /**
     * The static CREATOR is what the Parcel machinery uses to rebuild instances, for example when
     * getParcelable reads the "message" extra.
     */
    public static final Parcelable.Creator<GeTuiMessage> CREATOR = new Parcelable.Creator<GeTuiMessage>() {
        @Override
        public GeTuiMessage createFromParcel(Parcel source) {
            return new GeTuiMessage(source);
        }

        @Override
        public GeTuiMessage[] newArray(int size) {
            return new GeTuiMessage[size];
        }
    };

    @Override
    public String toString() {
        return "GeTuiMessage{" +
                "taskid='" + taskid + '\'' +
                ", messageid='" + messageid + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }
}
