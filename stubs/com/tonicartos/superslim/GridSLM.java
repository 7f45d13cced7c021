// Stand-in for SuperSLiM 0.4 (com.tonicartos.superslim): GridSLM, the id of a section laid out as a grid, and
// its layout params (column count or column width, read from the section's first item).
package com.tonicartos.superslim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GridSLM {
    public static final int ID = 2;

    private GridSLM() {}

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int numColumns = -1;
        int columnWidth = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                numColumns = ((LayoutParams) other).numColumns;
                columnWidth = ((LayoutParams) other).columnWidth;
            }
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            return new LayoutParams(other);
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }
    }
}
