package com.tormeto.parentschools.entity;

/**
 * Resources the user published.
 */
public class ResourceDataEntity extends BaseEntity<BroadcastEntity.DataBeanX> {
}
