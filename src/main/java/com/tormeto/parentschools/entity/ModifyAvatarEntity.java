/*
 * Carries one public avatar string, set directly with no accessor.
 */
package com.tormeto.parentschools.entity;

/**
 * Body of an avatar change.
 */
public class ModifyAvatarEntity {
    public String avatar;
}
