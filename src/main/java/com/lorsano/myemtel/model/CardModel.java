package com.lorsano.myemtel.model;

/**
 * A saved payment card in the settings list (the app keeps no cards yet, so it has no fields).
 */
public class CardModel {
}
