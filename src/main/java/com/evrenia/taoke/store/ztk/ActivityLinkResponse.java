/*
 * Wraps the single activity-link bean found under its response key in the JSON, so Gson parses the
 * outer object and builds an ActivityLinkBean inside it. Parcelling is handed to the bean:
 * writeParcelable records the bean's class name and contents, and the Parcel constructor reads it
 * back using the bean's class loader.
 */
package com.evrenia.taoke.store.ztk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ActivityLinkResponse implements Parcelable {

    private ActivityLinkBean tbk_sc_activitylink_toolget_response;

    protected ActivityLinkResponse(Parcel in) {
        tbk_sc_activitylink_toolget_response = in.readParcelable(ActivityLinkBean.class.getClassLoader());
    }

    public static final Creator<ActivityLinkResponse> CREATOR = new Creator<ActivityLinkResponse>() {
        @Override
        public ActivityLinkResponse createFromParcel(Parcel in) {
            return new ActivityLinkResponse(in);
        }

        @Override
        public ActivityLinkResponse[] newArray(int size) {
            return new ActivityLinkResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null bean is written as null and reads back as null, so a response without that key
        // survives a round trip.
        dest.writeParcelable(tbk_sc_activitylink_toolget_response, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ActivityLinkBean getTbk_sc_activitylink_toolget_response() {
        return tbk_sc_activitylink_toolget_response;
    }

    public void setTbk_sc_activitylink_toolget_response(ActivityLinkBean tbk_sc_activitylink_toolget_response) {
        this.tbk_sc_activitylink_toolget_response = tbk_sc_activitylink_toolget_response;
    }

    public static ActivityLinkResponse objectFromData(String str) {

        return new Gson().fromJson(str, ActivityLinkResponse.class);
    }


}
