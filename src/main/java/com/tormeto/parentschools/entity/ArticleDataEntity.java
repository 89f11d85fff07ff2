package com.tormeto.parentschools.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Article list.
 */
public class ArticleDataEntity extends BaseEntity<ArticleDataEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private int articleId;
            private String author;
            private String cover;
            private String publishDate;
            private String title;

            public int getArticleId() {
                return articleId;
            }

            public String getAuthor() {
                return author;
            }

            public String getCover() {
                return cover;
            }

            public String getPublishDate() {
                return publishDate;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
