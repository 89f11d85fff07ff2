package com.tormeto.parentschools.entity;

/**
 * Number of unread messages.
 */
public class MessageUnreadEntity extends BaseEntity<Integer> {
}
