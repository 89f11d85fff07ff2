/*
 * Maps the login reply: data is a DataBean holding the token, a list of permission strings and a
 * UserBean with the user's identity fields.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Login reply.
 */
public class LoginEntity extends BaseEntity<LoginEntity.DataBean> {
    public static class DataBean {
        /**
         * Null if the reply omits it; nothing here checks it before use.
         */
        private String token;
        /**
         * Returned as held, so edits through the getter change this bean.
         */
        private List<String> permission;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public List<String> getPermission() {
            return permission;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Static and read-only: every field is a String except scope, an int that stays 0 when
         * absent.
         */
        public static class UserBean {
            private String globalId;
            private String userType;
            private String role;
            private int scope;
            private String name;
            private String schoolGuid;
            private String teacherSn;

            public String getGlobalId() {
                return globalId;
            }

            public String getUserType() {
                return userType;
            }

            public String getRole() {
                return role;
            }

            public int getScope() {
                return scope;
            }

            public String getName() {
                return name;
            }

            public String getSchoolGuid() {
                return schoolGuid;
            }

            public String getTeacherSn() {
                return teacherSn;
            }
        }
    }
}
