package com.tormeto.parentschools.entity;

/**
 * Statistics.
 */
public class StatisticsDataEntity extends BaseEntity<Object> {
}
