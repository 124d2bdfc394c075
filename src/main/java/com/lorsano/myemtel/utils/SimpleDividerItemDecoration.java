/*
 * Draws the caller-chosen divider drawable under every attached RecyclerView row, the last one
 * included, spanning the list's padded width.
 */
package com.lorsano.myemtel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

  private Drawable mDivider;

  public SimpleDividerItemDecoration(Context context,int drawable) {
    mDivider = ContextCompat.getDrawable(context, drawable);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // Each line starts below the row's bottom margin and is as tall as the drawable's intrinsic
      // height; onDrawOver paints after the rows, so it sits over that gap.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + mDivider.getIntrinsicHeight();

      mDivider.setBounds(left, top, right, bottom);
      mDivider.draw(c);
    }
  }
}
