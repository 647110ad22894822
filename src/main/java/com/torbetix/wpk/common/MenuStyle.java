package com.torbetix.wpk.common;

/**
 * How the PED lays out a menu.
 */
public enum MenuStyle {
    LIST, ICONS
}
