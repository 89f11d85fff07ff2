package com.tormeto.parentschools.entity;

/**
 * Details of one resource pool item.
 */
public class ResourcePoolDataDetailsEntity extends BaseEntity<Object> {
}
