/*
 * Wraps a reply that carries a list of group members. objectFromData builds it from JSON text with
 * Gson, and Parcelable lets the result pass between Android components. The members sit in
 * ResponseBean.member_list, and each GroupMemberBean is rebuilt through its own CREATOR. Both
 * parcel methods handle meta before response, and that order must stay matched.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class MemberListResponse implements Parcelable {

    private MetaBean meta;
    private ResponseBean response;

    /**
     * Creates a new Gson for every call. Malformed JSON makes Gson throw, and null input yields
     * null instead of an object.
     */
    public static MemberListResponse objectFromData(String str){
        return new Gson().fromJson(str,MemberListResponse.class);
    }

    /**
     * meta is read before response, mirroring writeToParcel.
     */
    protected MemberListResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    public static final Creator<MemberListResponse> CREATOR = new Creator<MemberListResponse>() {
        @Override
        public MemberListResponse createFromParcel(Parcel in) {
            return new MemberListResponse(in);
        }

        @Override
        public MemberListResponse[] newArray(int size) {
            return new MemberListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Carries the member list. writeTypedList writes a null list as a marker that
     * createTypedArrayList turns back into null, while an empty list comes back empty.
     */
    public static class ResponseBean implements Parcelable {
        private List<GroupMemberBean> member_list;

        protected ResponseBean(Parcel in) {
            member_list = in.createTypedArrayList(GroupMemberBean.CREATOR);
        }

        public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
            @Override
            public ResponseBean createFromParcel(Parcel in) {
                return new ResponseBean(in);
            }

            @Override
            public ResponseBean[] newArray(int size) {
                return new ResponseBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(member_list);
        }

        public List<GroupMemberBean> getMember_list() {
            return member_list;
        }

        public void setMember_list(List<GroupMemberBean> member_list) {
            this.member_list = member_list;
        }
    }




}
