package com.tormeto.parentschools.entity;

/**
 * Details of one article.
 */
public class ArticleDataDetailsEntity extends BaseEntity<Object> {
}
