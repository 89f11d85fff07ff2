package com.tormeto.parentschools.entity;

/**
 * Sessions that can be joined.
 */
public class JoinSessionEntity extends BaseEntity<Object> {
}
