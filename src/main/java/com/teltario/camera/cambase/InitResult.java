/*
 * Holder for the nativeInitToolLib result, read by FeatureSphere.init.
 */
package com.teltario.camera.cambase;

class InitResult {
    float focalDistance = 0;
    boolean isOK;
    long previewPerimeter = 0;
}
