package com.lorsano.myemtel.listener;

/**
 * Base UI interface. This interface doesn't have any function.
 * All the UI interfaces extend this interface to provide it
 * as the base UI interface.
 *
 */
public interface BaseUIListener
{
}
