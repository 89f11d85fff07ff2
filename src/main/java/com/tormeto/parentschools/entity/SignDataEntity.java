package com.tormeto.parentschools.entity;

/**
 * Body of a sign-in.
 */
public class SignDataEntity {
}
