/*
 * Marker interface with no methods; ImgsResultHandler implements it.
 */
package com.obnonix.pickpictures;

public interface ResultHandler {
}
