package com.tormeto.parentschools.entity;

/**
 * Evaluated members.
 */
public class EvaluationedDataEntity extends BaseEntity<Object> {
}
