/*
 * Holds a reference to ImgsActivity and implements ResultHandler, which declares nothing.
 */
package com.obnonix.pickpictures;

class ImgsResultHandler implements ResultHandler {

	final ImgsActivity activity;

	ImgsResultHandler(ImgsActivity activity) {
		this.activity = activity;

	}
}
