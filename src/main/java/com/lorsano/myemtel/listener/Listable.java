/*
 * Single-method contract in which implementers supply a String label through getLabel.
 */
package com.lorsano.myemtel.listener;

public interface Listable {
    String getLabel();
}
