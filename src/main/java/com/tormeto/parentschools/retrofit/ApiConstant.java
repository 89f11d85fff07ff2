/*
 * Holds the relative endpoint paths, as string constants, for the personal-center count, avatar
 * and password requests and for member login.
 */
package com.tormeto.parentschools.retrofit;

/**
 * detail:API接口
 */

public class ApiConstant {

    public static final String API_PERSONAL_CENTER_COUNT = "teacher/count";
    public static final String API_PERSONAL_CENTER_AVATAR = " teacher/avatar";
    public static final String API_PERSONAL_CENTER_PASSWORD = "teacher/password";
    public static final String API_LOGIN = "login/member";
}
