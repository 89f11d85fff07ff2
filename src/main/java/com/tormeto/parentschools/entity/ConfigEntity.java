package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * One list of configured values (phases or tags).
 */
public class ConfigEntity extends BaseEntity<List<String>> {
}
