/*
 * Wraps a list of earnings-history records together with a meta block. It can be built from JSON
 * through Gson or rebuilt from a Parcel. objectFromData maps the JSON keys "meta" and "response"
 * onto fields of the same names. On the Parcel path, meta is written first and the list second,
 * and the constructor reads them back in that order.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class EarnHistoryResponse implements Parcelable {

    /**
     * "response":[
     *             {
     *                 "id": 15237,
     *                 "changed_fee": "0.00",
     *                 "type_name": "customTypeName",
     *                 "type": 12,
     *                 "trade_tk_status": 3,
     *                 "created_at": "2022-11-04 08:22:33",
     *                 "status_name": "已失效",
     *                 "trade_id": "",
     *                 "trade_source": ""
     *             }
     *         ]
     */

    /**
     * "meta": {
     *         "errno": 0,
     *         "errmsg": "",
     *         "total": 41,
     *         "has_more": false
     *     },
     */
    protected EarnHistoryResponse(Parcel in) {
        // readParcelable needs a class loader that can resolve MetaBean, and it must come before
        // the list read to match writeToParcel.
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        // Each element is rebuilt through EarnHistoryBean.CREATOR. A list written as null comes
        // back as null rather than empty.
        response = in.createTypedArrayList(EarnHistoryBean.CREATOR);
    }


    public static final Creator<EarnHistoryResponse> CREATOR = new Creator<EarnHistoryResponse>() {
        @Override
        public EarnHistoryResponse createFromParcel(Parcel in) {
            return new EarnHistoryResponse(in);
        }

        @Override
        public EarnHistoryResponse[] newArray(int size) {
            return new EarnHistoryResponse[size];
        }
    };

    /**
     * A new Gson is created on every call. Malformed JSON throws JsonSyntaxException, and a null
     * string yields null.
     */
    public static EarnHistoryResponse objectFromData(String str) {

        return new Gson().fromJson(str, EarnHistoryResponse.class);
    }

    private MetaBean meta;

    /**
     * Gson reads the generic element type from this field declaration, so each JSON array item
     * becomes an EarnHistoryBean.
     */
    private List<EarnHistoryBean> response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<EarnHistoryBean> getResponse() {
        return response;
    }

    public void setResponse(List<EarnHistoryBean> response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed through to MetaBean unchanged.
        dest.writeParcelable(meta, flags);
        dest.writeTypedList(response);
    }

}
