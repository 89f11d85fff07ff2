package com.tormeto.parentschools.entity;

/**
 * Evaluation summary.
 */
public class EvaluationInfoEntity extends BaseEntity<Object> {
}
