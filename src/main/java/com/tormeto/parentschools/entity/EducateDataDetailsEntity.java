/*
 * Maps the reply for one education activity: data is a DataBean with its scalar fields plus two
 * lists, issueArray of IssueArrayBean and joinArray of JoinArrayBean. An issue and a member's
 * answer both carry an issueId. IssueArrayBean and JoinArrayBean also have setters, so the app can
 * fill their file lists and build answers on the same types it reads.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Details of one collaborative education activity.
 */
public class EducateDataDetailsEntity extends BaseEntity<EducateDataDetailsEntity.DataBean> {
    /**
     * Read-only from outside; the getters return the held lists themselves, not copies.
     */
    public static class DataBean {
        private String cover;
        private int educateId;
        private String endTime;
        private String intro;
        private int joinCount;
        private String scopeName;
        private String startTime;
        private String suggest;
        private String title;
        /**
         * status is a boolean here, read through isStatus, and is false when the reply omits it.
         */
        private boolean status;
        /**
         * Null when the reply omits the key, so a caller iterating it must check first.
         */
        private List<IssueArrayBean> issueArray;
        private List<JoinArrayBean> joinArray;

        public String getCover() {
            return cover;
        }

        public int getEducateId() {
            return educateId;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getIntro() {
            return intro;
        }

        public int getJoinCount() {
            return joinCount;
        }

        public String getScopeName() {
            return scopeName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getSuggest() {
            return suggest;
        }

        public String getTitle() {
            return title;
        }

        public boolean isStatus() {
            return status;
        }

        public List<IssueArrayBean> getIssueArray() {
            return issueArray;
        }

        public List<JoinArrayBean> getJoinArray() {
            return joinArray;
        }

        /**
         * One issue; fileList and upLoadFileList are the member's local and uploaded files.
         */
        public static class IssueArrayBean {
            private String content;
            private int issueId;
            /**
             * content and issueId are read-only; only the two file lists can be replaced.
             */
            private List<String> fileList;
            private List<String> upLoadFileList;

            public String getContent() {
                return content;
            }

            public int getIssueId() {
                return issueId;
            }

            public List<String> getFileList() {
                return fileList;
            }

            /**
             * Stores the given list without copying, so later changes to that list show here.
             */
            public void setFileList(List<String> fileList) {
                this.fileList = fileList;
            }

            public List<String> getUpLoadFileList() {
                return upLoadFileList;
            }

            /**
             * As with setFileList, the reference is kept, not copied.
             */
            public void setUpLoadFileList(List<String> upLoadFileList) {
                this.upLoadFileList = upLoadFileList;
            }
        }

        /**
         * One member's answer to an issue; a list of them is the body of a join.
         */
        public static class JoinArrayBean {
            private String content;
            private List<String> fileArray;
            /**
             * issueId names the issue this answer belongs to, matching the issueId of an
             * IssueArrayBean.
             */
            private int issueId;
            private String remark;
            private int educateId;
            /**
             * memberId is a String, unlike the int ids beside it.
             */
            private String memberId;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<String> getFileArray() {
                return fileArray;
            }

            /**
             * Stores the list as given, so a caller that keeps changing it changes this answer
             * too.
             */
            public void setFileArray(List<String> fileArray) {
                this.fileArray = fileArray;
            }

            public int getIssueId() {
                return issueId;
            }

            public void setIssueId(int issueId) {
                this.issueId = issueId;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setEducateId(int educateId) {
                this.educateId = educateId;
            }

            /**
             * memberId has a getter but no setter, so the app cannot fill it on an answer it
             * builds.
             */
            public String getMemberId() {
                return memberId;
            }
        }
    }
}
