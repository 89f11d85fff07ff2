package com.tormeto.parentschools.entity;

/**
 * Details of one course video.
 */
public class CourseDataDetailsEntity extends BaseEntity<Object> {
}
