/*
 * A mutable holder with all fields public: mask type, position, angle and radius, four line
 * values, and two intensity values that start at 5. reset puts every field back to its initializer
 * value, so a reused instance matches a new one.
 */
package com.teltario.camera.component;

public class MiniatureMaskModel {


    
    public int maskType = 0;
    public float maskX = 0f;
    public float maskY = 0f;
    public float maskAngle = 0f;
    public float maskRadius = 0f;
    public int blurActiveValue = 5;
    public int satuActiveValue = 5;
    public float lineX = 0f;
    public float lineY = 0f;
    public float lineR = 0f;
    public float lineC = 0f;
    
    public MiniatureMaskModel(){
        
    }
    
    public void reset(){
        maskType = 0;
        maskX = 0f;
        maskY = 0f;
        maskAngle = 0f;
        maskRadius = 0f;
        blurActiveValue = 5;
        satuActiveValue = 5;
        lineX = 0f;
        lineY = 0f;
        lineR = 0f;
        lineC = 0f;
    }
}
