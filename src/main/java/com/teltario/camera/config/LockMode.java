/*
 * Lock mode choices: TWO_A_LOCK or THREE_A_LOCK.
 */
package com.teltario.camera.config;

public enum LockMode {
    TWO_A_LOCK,
    THREE_A_LOCK
}
