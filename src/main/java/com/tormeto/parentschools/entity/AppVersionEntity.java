package com.tormeto.parentschools.entity;

/**
 * Latest app version.
 */
public class AppVersionEntity extends BaseEntity<AppVersionEntity.DataBean> {
    public static class DataBean {
        private String download;
        private String intro;

        public String getDownload() {
            return download;
        }

        public String getIntro() {
            return intro;
        }
    }
}
