// Stand-in for the gallery3d GL library's ShaderVariable (a named GLSL variable bound to a program).
package com.android.gallery3d.shader;

public abstract class ShaderVariable {
    protected final String mName;
    protected int mHandle = -1;
    protected int mProgram;
    protected float mFloat;

    protected ShaderVariable(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void bindProgram(int program) {
        mProgram = program;
    }

    public void setFloat(float value) {
        mFloat = value;
    }
}
