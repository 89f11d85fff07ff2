package com.tormeto.parentschools.entity;

/**
 * Details of one broadcast (publicity item).
 */
public class BroadcastDetailEntity extends BaseEntity<BroadcastEntity.DataBeanX.DataBean> {
}
