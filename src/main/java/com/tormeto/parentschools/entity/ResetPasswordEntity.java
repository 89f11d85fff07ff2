/*
 * Plain request body: callers assign the three public fields directly.
 */
package com.tormeto.parentschools.entity;

/**
 * Body of a password change or reset.
 */
public class ResetPasswordEntity {
    public String newPassword;
    public String teacherSn;
    public String password;
}
