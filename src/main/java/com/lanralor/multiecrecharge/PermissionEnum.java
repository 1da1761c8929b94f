package com.lanralor.multiecrecharge;

/**
 * The type of FullCallback's permission lists; nothing names a constant of it.
 */
public enum PermissionEnum {
}
