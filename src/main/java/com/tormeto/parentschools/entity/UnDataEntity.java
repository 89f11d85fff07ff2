package com.tormeto.parentschools.entity;

/**
 * Members who have not done it yet.
 */
public class UnDataEntity extends BaseEntity<Object> {
}
