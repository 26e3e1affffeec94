/*
 * Gson parses the version check into meta and a ResponseBean with the package link, force flag,
 * package name, version code and release notes. The toString methods print the parsed tree for
 * logging, with meta shortened to its code and error.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of checkversion.json. A non-empty full_path means a newer package is available;
 * is_force "1" makes the update dialog non-cancelable.
 */
public class UpdateResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static UpdateResponse objectFromData(String str) {

        return new Gson().fromJson(str, UpdateResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // MetaBean has no toString here, so its code and error are printed by hand; a null meta
        // prints "meta=null".
        return "UpdateResponse{" +
                "meta=" + (meta == null ? null : "{code=" + meta.getCode() + ", error=" + meta.getError() + "}") +
                ", response=" + response +
                '}';
    }

    public static class ResponseBean {
        private String full_path;
        /**
         * A String, so the forced case is an equals("1") check; null or any other value leaves the
         * dialog cancelable.
         */
        private String is_force;
        private String package_name;
        private List<ReleaseNotesBean> release_notes;
        /**
         * Gson leaves this at 0 when the key is missing.
         */
        private int version_code;

        public String getFull_path() {
            return full_path;
        }

        public String getIs_force() {
            return is_force;
        }

        public String getPackage_name() {
            return package_name;
        }

        public List<ReleaseNotesBean> getRelease_notes() {
            return release_notes;
        }

        public int getVersion_code() {
            return version_code;
        }

        @Override
        public String toString() {
            // release_notes prints through List.toString, which calls ReleaseNotesBean.toString
            // for each note, giving [ReleaseNotesBean{notes='...'}].
            return "ResponseBean{" +
                    "full_path='" + full_path + '\'' +
                    ", is_force='" + is_force + '\'' +
                    ", package_name='" + package_name + '\'' +
                    ", release_notes=" + release_notes +
                    ", version_code=" + version_code +
                    '}';
        }

        public static class ReleaseNotesBean {
            private String notes;

            public String getNotes() {
                return notes;
            }

            @Override
            public String toString() {
                return "ReleaseNotesBean{" +
                        "notes='" + notes + '\'' +
                        '}';
            }
        }
    }
}
