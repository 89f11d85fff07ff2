package com.tormeto.parentschools.entity;

/**
 * Details of one resource.
 */
public class ResourceDataDetailsEntity extends BaseEntity<BroadcastEntity.DataBeanX.DataBean> {
}
