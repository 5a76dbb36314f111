/*
 * Holds a Date, an int code and a label, with no methods.
 */
package com.obnonix.client.update;

import java.io.Serializable;
import java.util.Date;

/**
 * 带有时间戳的信息结构
 * 
 * 
 */
public class Stamped implements Serializable {
	public Date time;
	public int code;
	public String label;
}
