package com.tormeto.parentschools.entity;

/**
 * Sign-in details.
 */
public class SignDataDetailsEntity extends BaseEntity<Object> {
}
