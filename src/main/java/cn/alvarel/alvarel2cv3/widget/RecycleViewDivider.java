/*
 * Separates RecyclerView items with 1px lines. getItemOffsets reserves a 1px strip below, or to
 * the right of, every item except the last, and onDraw paints that strip before the children are
 * drawn. Both use isLast, so the last item gets neither the space nor the line.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1px light-grey divider after each item but the last: VERTICAL draws under items,
 * HORIZONTAL to their right (both on a grid give grid lines).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private static final int COLOR = 0xFFE5E5E5;
    private static final int SIZE = 1;

    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation) {
        // Only these two values can reach the branches below, which treat anything that is not
        // VERTICAL as HORIZONTAL.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        paint.setColor(COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, SIZE);
        } else {
            outRect.set(0, 0, SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the child's translation keeps the line with its item while the item is
            // animated or moved.
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts past the bottom margin, inside the strip that getItemOffsets
                // reserved, and spans only the child's own width.
                float top = child.getBottom() + lp.bottomMargin + ty;
                c.drawRect(child.getLeft() + tx, top, child.getRight() + tx, top + SIZE, paint);
            } else {
                float left = child.getRight() + lp.rightMargin + tx;
                c.drawRect(left, child.getTop() + ty, left + SIZE, child.getBottom() + ty, paint);
            }
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1). The check stops it matching
        // getItemCount() - 1 when the adapter is empty, so it counts as not last. With 5 items,
        // only position 4 is last.
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}
