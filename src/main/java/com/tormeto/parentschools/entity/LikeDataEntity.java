/*
 * Maps a likes reply whose payload and item types have no fields.
 */
package com.tormeto.parentschools.entity;

/**
 * Likes.
 */
public class LikeDataEntity extends BaseEntity<LikeDataEntity.DataBeanX> {
    public static class DataBeanX {
        public static class DataBean {
        }
    }
}
