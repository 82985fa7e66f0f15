/*
 * A mutable holder of public selection fields. Its package-private constructor limits creation to
 * this package, and moveToIndex starts at 1 while the other numbers start at 0.
 */
package com.teltario.camera.component.sphere;

public class SelectedResult {
    public float[] vertexArr;
    public float[] targetVertexArr;
    
    public boolean isSelected = false;
    
    public long frameCount = 0;
    public long vertexHori = 0;
    public long vertexVert = 0;
    public long resultState = 0;
    public long targetNum = 0;
    public long moveToIndex = 1;
    
    public int curSmallBlockIDArr0 = 0;
    public int curSmallBlockIDArr1 = 0;
    
    SelectedResult() { }
}
