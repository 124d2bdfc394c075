package com.lorsano.myemtel.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsano.myemtel.R;

/**
 * Keeps a list's last row (its footer) at the bottom of the list when the rows above it do not
 * fill the screen, by putting the free space above the footer. Once the rows fill the list the
 * footer simply follows them. When several of these are added to one list, only the first one
 * acts.
 */
public class StickyFooterItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first decoration to lay out this list claims it through a tag. Any other instance
        // leaves its offsets at zero.
        Object owner = parent.getTag(R.id.stickyFooterDecoration);
        if (owner == null) {
            parent.setTag(R.id.stickyFooterDecoration, this);
        } else if (owner != this) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Only the last row gets space, and only when every row is attached. Otherwise the rows
        // already overflow the list.
        if (position == RecyclerView.NO_POSITION || position != count - 1
                || parent.getChildCount() < count || parent.getLayoutManager() == null) {
            return;
        }
        int rowsHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The footer is left out of the sum, which keeps this decoration's own top offset from
            // feeding back into it.
            if (child == view) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            rowsHeight += parent.getLayoutManager().getDecoratedMeasuredHeight(child)
                    + params.topMargin + params.bottomMargin;
        }
        RecyclerView.LayoutParams footerParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                - footerParams.leftMargin - footerParams.rightMargin;
        // The footer is measured here at the exact row width, because it may not have been
        // measured yet.
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int footerHeight = view.getMeasuredHeight() + footerParams.topMargin + footerParams.bottomMargin;
        int free = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom()
                - rowsHeight - footerHeight;
        if (free > 0) {
            // For example: 1000 px inside the padding, 600 px of rows and a 150 px footer put 250
            // px above the footer.
            outRect.top = free;
        }
    }
}
