/*
 * Maps a reply whose data is a list of menus, each exposing only its menuAlias.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Menus the user may see.
 */
public class MenuEntity extends BaseEntity<List<MenuEntity.DataBean>> {
    public static class DataBean {
        private String menuAlias;

        public String getMenuAlias() {
            return menuAlias;
        }
    }
}
