// Stand-in for the host (Minecraft 1.21): MatrixStack, here a stack of 2D translate-and-scale transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /** {translateX, translateY, scaleX, scaleY} */
    private float[] top = {0, 0, 1, 1};
    private final Deque<float[]> saved = new ArrayDeque<>();

    public void method_22903() { saved.push(top.clone()); }
    public void method_22909() { top = saved.pop(); }

    public void method_46416(float x, float y, float z) {
        top[0] += top[2] * x;
        top[1] += top[3] * y;
    }

    public void method_22905(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    public float x(float x) { return top[0] + top[2] * x; }
    public float y(float y) { return top[1] + top[3] * y; }
}
