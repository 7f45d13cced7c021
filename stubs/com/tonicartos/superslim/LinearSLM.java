// Stand-in for SuperSLiM 0.4 (com.tonicartos.superslim): LinearSLM, the id of a section laid out as a list.
package com.tonicartos.superslim;

public final class LinearSLM {
    public static final int ID = 1;

    private LinearSLM() {}
}
