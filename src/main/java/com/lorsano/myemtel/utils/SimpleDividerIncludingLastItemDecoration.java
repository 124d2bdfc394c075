/*
 * Draws a divider drawable under the attached rows of a RecyclerView, the last attached row
 * excepted. The tag "homeNavigationDrawer" picks the navigation drawer line; any other tag picks
 * the plain line.
 */
package com.lorsano.myemtel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsano.myemtel.R;

public class SimpleDividerIncludingLastItemDecoration extends RecyclerView.ItemDecoration {

  private Drawable mDivider;

    public SimpleDividerIncludingLastItemDecoration(Context context, String tag) {
        switch (tag){
            case "homeNavigationDrawer":
                mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_navigation_drawer);
                break;
            default:
                mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        }
    }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    // Stops one short of childCount, so with 5 rows attached, dividers go under rows 0 to 3; 0 or
    // 1 child draws nothing.
    for (int i = 0; i < childCount-1; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + mDivider.getIntrinsicHeight();

      mDivider.setBounds(left, top, right, bottom);
      mDivider.draw(c);
    }
  }
}
