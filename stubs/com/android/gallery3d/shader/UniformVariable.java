// Stand-in for the gallery3d GL library's UniformVariable (a GLSL uniform).
package com.android.gallery3d.shader;

public class UniformVariable extends ShaderVariable {
    public UniformVariable(String name) {
        super(name);
    }
}
