package com.tormeto.parentschools.entity;

/**
 * Counts of the personal center.
 */
public class PersonalCenterNumEntity extends BaseEntity<Object> {
}
