/*
 * Mirrors the reply's nesting, so the config is reached through
 * getResponse().getExtra().getCommon_cfg(), and any step may be null if the reply lacks that
 * level.
 */
package com.evrenia.taoke.model.bean;

/**
 * Reply of mhc/get_config.json?name=common_cfg; the config itself is response.extra.common_cfg.
 */
public class GlobalConfigBeanResponse {

    private MetaBean meta;
    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private ExtraBean extra;

        public ExtraBean getExtra() {
            return extra;
        }

        public static class ExtraBean {
            private GlobalConfigBean common_cfg;

            public GlobalConfigBean getCommon_cfg() {
                return common_cfg;
            }
        }
    }
}
