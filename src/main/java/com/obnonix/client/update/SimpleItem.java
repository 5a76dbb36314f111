/*
 * Pairs an int value with a text string and has no logic.
 */
package com.obnonix.client.update;

import java.io.Serializable;

public class SimpleItem implements Serializable
{
	public int value;
	public String text;
}
