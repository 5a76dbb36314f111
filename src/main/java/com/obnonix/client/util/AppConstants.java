package com.obnonix.client.util;

/**
 * Settings and shared codes. The server is found through the system property "obnonix.server".
 */
public class AppConstants {

	/**
	 * Read once when the class loads. A later change to the system property does not apply.
	 */
	public static String serverUrl = System.getProperty("obnonix.server", "http://localhost:8765/api");

	/** where register_device is posted */
	public static String registerUrl = serverUrl;

	/** order_list filters */
	public static final String FILTER_UNFINISHED = "unfinished";
	public static final String FILTER_FINISHED = "finished";

	/** order_status codes; "0" (Order's default) is an order not yet placed */
	public static final String ORDER_STATUS_UNPAID = "1";
	public static final String ORDER_STATUS_ORDERED = "2";
	public static final String ORDER_STATUS_FINISHED = "3";
	public static final String ORDER_STATUS_CANCELED = "5";
	public static final String ORDER_STATUS_REFUNDING = "6";
	public static final String ORDER_STATUS_REFUNDED = "7";
	/**
	 * Finished and completed share code "3", so the two cannot be told apart.
	 */
	public static final String ORDER_STATUS_COMPLETED = ORDER_STATUS_FINISHED;

	/** second names of the same codes */
	public static final String STATUS_PENDING = ORDER_STATUS_UNPAID;
	public static final String STATUS_PAID = ORDER_STATUS_ORDERED;
	/**
	 * SERVED and EVALUATED are both "3", so a check on either matches both.
	 */
	public static final String STATUS_SERVED = ORDER_STATUS_FINISHED;
	public static final String STATUS_EVALUATED = ORDER_STATUS_FINISHED;
	public static final String STATUS_CANCELLED = ORDER_STATUS_CANCELED;
	public static final String STATUS_CLOSED = ORDER_STATUS_REFUNDED;

	public static final String DEFAULT_ADDRESS = "";
	public static final double DEFAULT_LATITUDE = 0;
	public static final double DEFAULT_LONGITUDE = 0;

	/** the last location fix and its address, written by LocationHelper */
	public static double latitude;
	public static double longitude;
	public static String locationAddress;

	/** photo picker Intent extras */
	public static final String maxSelect = "max_select";
	/**
	 * The default for the maxSelect extra when the picker is started without one.
	 */
	public static final int defaultMaxSelect = 6;
	public static final String cropMode = "crop_mode";
	public static final String folderName = "folder_name";
	public static final String imagePath = "image_path";
}
