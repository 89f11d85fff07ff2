package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Answers of one consult.
 */
public class AnswerListEntity extends BaseEntity<AnswerListEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One answer; also the body of a new answer.
         */
        public static class DataBean {
            private String content;
            private String createDate;
            private List<String> fileArray;
            private String memberId;
            private String memberName;
            private String reason;
            private int status;
            private boolean type;
            private int consultId;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public List<String> getFileArray() {
                return fileArray;
            }

            public void setFileArray(List<String> fileArray) {
                this.fileArray = fileArray;
            }

            public String getMemberId() {
                return memberId;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getReason() {
                return reason;
            }

            public int getStatus() {
                return status;
            }

            public boolean isType() {
                return type;
            }

            public void setConsultId(int consultId) {
                this.consultId = consultId;
            }
        }
    }
}
