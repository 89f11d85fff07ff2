package com.tormeto.parentschools.entity;

/**
 * Resource pool list.
 */
public class ResourcePoolDataEntity extends BaseEntity<Object> {
}
