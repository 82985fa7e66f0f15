/*
 * Single-method callback that receives a success flag and returns a boolean.
 */
package com.teltario.camera.thumb;

public interface ResultCallback2 {
    boolean onResult(boolean isOk);
}
