/*
 * Reports whether scrolling is downward; the boxed Boolean argument may be null.
 */
package com.lorsano.myemtel.listener;

public interface ScrollListener
{
    boolean isScrollDown(Boolean isNormalScrolling);
}
