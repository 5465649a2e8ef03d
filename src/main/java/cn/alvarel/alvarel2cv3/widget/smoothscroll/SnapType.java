/*
 * Read by ScrollLinearLayoutManager to choose how far a smooth scroll moves.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

/**
 * Where a smooth scroll leaves its target item: at the start, centre or end of the list.
 */
public enum SnapType {
    START, CENTER, END
}
