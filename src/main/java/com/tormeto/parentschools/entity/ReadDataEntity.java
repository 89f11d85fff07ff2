package com.tormeto.parentschools.entity;

/**
 * Readers.
 */
public class ReadDataEntity extends BaseEntity<Object> {
}
