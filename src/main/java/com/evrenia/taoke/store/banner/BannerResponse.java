/*
 * Models a configuration response parsed from JSON with Gson: meta data plus a ResponseBean with
 * version and file fields, an ExtraBean with banner and poster lists, and a ContentBean with five
 * ActivityBean lists for different slots. Every class in the tree is Parcelable, and each Parcel
 * constructor reads its fields in the order its writeToParcel writes them. Nested objects are
 * parceled through their own CREATOR, so whole trees can travel in an Intent or Bundle.
 */
package com.evrenia.taoke.store.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

public class BannerResponse implements Parcelable {

    private MetaBean meta;
    private ResponseBean response;

    /**
     * Neither this class nor its nested classes has a no-argument constructor, so Gson creates
     * them without running one; fields missing from the JSON are left null or 0.
     */
    protected BannerResponse(Parcel in) {
        // readParcelable needs each type's class loader to find its CREATOR; meta is read before
        // response, matching the write order.
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a whole response tree, nested beans included, from a Parcel.
     */
    public static final Creator<BannerResponse> CREATOR = new Creator<BannerResponse>() {
        @Override
        public BannerResponse createFromParcel(Parcel in) {
            return new BannerResponse(in);
        }

        @Override
        public BannerResponse[] newArray(int size) {
            return new BannerResponse[size];
        }
    };

    public static BannerResponse objectFromData(String str) {

        // Gson matches JSON keys to field names, so the field names here must follow the response
        // keys; malformed JSON makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(str, BannerResponse.class);
    }


    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }


    /**
     * Can be null when the JSON has no response key, since nothing assigns a default.
     */
    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }


    /**
     * One configuration record: identity and version strings, a file URL with its MD5 string, and
     * the two nested payloads.
     */
    public static class ResponseBean implements Parcelable {

        private int id;
        private String version;
        private String name;
        private String phone_models;
        private String file_url;
        private String file_md5;
        private ContentBean content;
        private ExtraBean extra;
        private String client_version;
        private String cfg_version;

        /**
         * The parcel order differs from the declaration order: extra comes after file_md5 and
         * content comes last; writeToParcel uses the same order, so any change must be made on
         * both sides.
         */
        protected ResponseBean(Parcel in) {
            id = in.readInt();
            version = in.readString();
            name = in.readString();
            phone_models = in.readString();
            file_url = in.readString();
            file_md5 = in.readString();
            // A null written by writeParcelable is read back as null, so an absent extra or
            // content stays absent after parceling.
            extra = in.readParcelable(ExtraBean.class.getClassLoader());
            client_version = in.readString();
            cfg_version = in.readString();
            content = in.readParcelable(ContentBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(version);
            dest.writeString(name);
            dest.writeString(phone_models);
            dest.writeString(file_url);
            dest.writeString(file_md5);
            // The order of these calls defines the format read by the ResponseBean Parcel
            // constructor.
            dest.writeParcelable(extra, flags);
            dest.writeString(client_version);
            dest.writeString(cfg_version);
            dest.writeParcelable(content, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by readParcelable in BannerResponse to rebuild this record.
         */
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone_models() {
            return phone_models;
        }

        public void setPhone_models(String phone_models) {
            this.phone_models = phone_models;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getFile_md5() {
            return file_md5;
        }

        public void setFile_md5(String file_md5) {
            this.file_md5 = file_md5;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        public String getClient_version() {
            return client_version;
        }

        public void setClient_version(String client_version) {
            this.client_version = client_version;
        }

        public String getCfg_version() {
            return cfg_version;
        }

        public void setCfg_version(String cfg_version) {
            this.cfg_version = cfg_version;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        /**
         * Holds the banner and poster lists, each parceled as a typed list through the element
         * type's CREATOR.
         */
        public static class ExtraBean implements Parcelable {

            private List<BannerBean> banners;//banner列表
            private List<PosterBean> poster;//海报

            protected ExtraBean(Parcel in) {
                // createTypedArrayList returns null where writeTypedList wrote a null list, so a
                // missing list stays null after parceling; banners comes before poster on both
                // sides.
                banners = in.createTypedArrayList(BannerBean.CREATOR);
                poster = in.createTypedArrayList(PosterBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(banners);
                dest.writeTypedList(poster);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Found by readParcelable in ResponseBean through this class's class loader.
             */
            public static final Creator<ExtraBean> CREATOR = new Creator<ExtraBean>() {
                @Override
                public ExtraBean createFromParcel(Parcel in) {
                    return new ExtraBean(in);
                }

                @Override
                public ExtraBean[] newArray(int size) {
                    return new ExtraBean[size];
                }
            };

            public List<BannerBean> getBanners() {
                return banners;
            }

            public void setBanners(List<BannerBean> banners) {
                this.banners = banners;
            }

            public List<PosterBean> getPoster() {
                return poster;
            }

            public void setPoster(List<PosterBean> poster) {
                this.poster = poster;
            }
        }

        /**
         * Five lists of ActivityBean, one per slot, all parceled with ActivityBean.CREATOR.
         */
        public static class ContentBean implements Parcelable {
            private List<ActivityBean> home_activity;
            private List<ActivityBean> home_hot_category;
            private List<ActivityBean> home_banner;
            private List<ActivityBean> robot_home_banner;
            private List<ActivityBean> mine_banner;

            protected ContentBean(Parcel in) {
                // Read in declaration order, which is also the order writeToParcel uses;
                // reordering one side would hand each list to the wrong slot.
                home_activity = in.createTypedArrayList(ActivityBean.CREATOR);
                home_hot_category = in.createTypedArrayList(ActivityBean.CREATOR);
                home_banner = in.createTypedArrayList(ActivityBean.CREATOR);
                robot_home_banner = in.createTypedArrayList(ActivityBean.CREATOR);
                mine_banner = in.createTypedArrayList(ActivityBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(home_activity);
                dest.writeTypedList(home_hot_category);
                dest.writeTypedList(home_banner);
                dest.writeTypedList(robot_home_banner);
                dest.writeTypedList(mine_banner);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Found by readParcelable in ResponseBean, which reads the content field last.
             */
            public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel in) {
                    return new ContentBean(in);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };

            public List<ActivityBean> getHome_activity() {
                return home_activity;
            }

            public void setHome_activity(List<ActivityBean> home_activity) {
                this.home_activity = home_activity;
            }

            public List<ActivityBean> getHome_hot_category() {
                return home_hot_category;
            }

            public void setHome_hot_category(List<ActivityBean> home_hot_category) {
                this.home_hot_category = home_hot_category;
            }

            public List<ActivityBean> getHome_banner() {
                return home_banner;
            }

            public void setHome_banner(List<ActivityBean> home_banner) {
                this.home_banner = home_banner;
            }

            public List<ActivityBean> getRobot_home_banner() {
                return robot_home_banner;
            }

            public void setRobot_home_banner(List<ActivityBean> robot_home_banner) {
                this.robot_home_banner = robot_home_banner;
            }

            /**
             * There is a getter but no setter, so this list is filled only by Gson or by
             * parceling.
             */
            public List<ActivityBean> getMine_banner() {
                return mine_banner;
            }
        }
    }
}
