/*
 * Static helpers for the client app: network detection, dp conversion, star ratings, weekly
 * open/booked checks for scheduling, date strings, login gating, order payment launch, device id,
 * manual update check and user-info upload. The scheduling checks are layered: isSlotAvailable
 * calls isAvailableOnDate, which merges the two weekly arrays with mergeDayFlags and reads the
 * result through isOpenOnDate. checkUpdate first asks getNetworkType, then hands UpdateManager a
 * FinishActivityCallback and a HideDialogCallback for the dialog it opened. uploadUserInfo uses
 * getDeviceId and BindUniqidCallback. Persistent state lives in PrefUtil under keys such as "uid"
 * and, in the "setting" file, "uuid".
 */
package com.obnonix.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.obnonix.client.R;
import com.obnonix.client.activity.AccountActivity;
import com.obnonix.client.activity.OrderWritePayActivity;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.UpdateManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.UUID;

public class AppUtils {

	public static enum NetworkType {
		NONE, WIFI, CELLULAR
	};

	/**
	 * NONE is returned both when there is no connectivity service and when there is no active,
	 * available network; any other available type counts as CELLULAR, not just mobile data.
	 */
	public static NetworkType getNetworkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkType type = NetworkType.NONE;

		if (connectMgr == null) {
			return type;
		}

		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = NetworkType.WIFI;
			} else {
				type = NetworkType.CELLULAR;
			}
		}

		return type;
	}

	/**
	 * dp转px.
	 * 
	 * @param context
	 *            上下文.
	 * @param dp
	 *            dp值
	 * @return 像素值.
	 */
	public static int dpToPx(final Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 设置评分星型button.
	 * 
	 * @param btnStars
	 *            星型button.
	 * @param score
	 *            评分.
	 */
	public static void setRatingStars(ImageView[] btnStars, float score) {

		// The score is scaled by ten so that its first decimal decides the half star: 3.5 gives
		// 35, so three full stars, 35 % 10 = 5 > 0 so one half star, then one empty star. Any
		// nonzero tenth, such as 4.1, shows a half star. btnStars needs five entries, and the
		// score must be between 0 and 5.
		int intScore = (int) (score * 10);
		boolean haveFloat = ((intScore % 10) > 0);

		int i = 0;
		for (i = 0; i < (intScore / 10); i++) {
			btnStars[i].setBackgroundResource(R.drawable.mine_orderform_btn_stars_press);
		}

		// With five full stars there is no slot left, so the method returns before btnStars[5] is
		// touched.
		if (i == 5) {
			return;
		}

		// 加入半颗星的显示
		if (haveFloat) {
			btnStars[i].setBackgroundResource(R.drawable.mine_orderform_btn_stars_half);
			i++;
		}

		for (int j = i; j < 5; j++) {
			btnStars[j].setBackgroundResource(R.drawable.mine_orderform_btn_stars_normal);
		}

	}

	/**
	 * 在客户端的push提交状态完成提交的情况下可用来作本地标记
	 * 
	 * @param context
	 * @param submitted
	 */
	public static void reportPushSubmitted(Context context, boolean submitted) {
		if (submitted) {
			// A false report stores the empty string rather than removing the key.
			PrefUtil.putString(context, "has submit push info", "has finished");
		} else {
			PrefUtil.putString(context, "has submit push info", "");
		}
	}

	/**
	 * 合并两组按星期排列的标记，任一组中非0的那天记为1
	 * 
	 * @param openTime
	 * @param bookedOffTime
	 */
	public static int[] mergeDayFlags(int[] openTime, int[] bookedOffTime) {
		// Index i is a weekday from 0 (Sunday) to 6, matching isOpenOnDate. Both inputs need at
		// least seven entries. For example, open {0,9,...} and booked {0,0,...} give {0,1,...}.
		int[] result = new int[7];
		
		for (int i = 0; i < 7; i++) {
			if (openTime[i] == 0 && bookedOffTime[i] == 0) {
				result[i] = 0;
			}
			else {
				result[i] = 1;
			}
		}
		
		return result;
	}
	public static boolean isOpenOnDate(Context context, Date date, int[] openDays) {
		Calendar selectedCal = Calendar.getInstance();
		selectedCal.setTime(date);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one yields the 0..6
		// array index.
		int dayIndex = selectedCal.get(Calendar.DAY_OF_WEEK) - 1;
		
		return openDays[dayIndex] == 0 ? false : true;
	}
	public static boolean isAvailableOnDate(Context context, Date date, int[] openDays, 
			int[] bookedDays) {
		
		// A weekday counts as available when either array has a nonzero value for it.
		int[] mergeDays = mergeDayFlags(openDays, bookedDays);
		return isOpenOnDate(context, date, mergeDays);
	}

	/**
	 * 根据营业时间和已预订时间判断一个时间点是否可预订
	 * 
	 * @param date
	 * @param openDays
	 * @param bookedDays
	 */
	public static boolean isSlotAvailable(Context context, Date date, int[] openDays, int[] bookedDays,
			TreeSet<Date> bookedSlot) {
		// 1. 先检测是否营业
		if (!isAvailableOnDate(context, date, openDays, bookedDays)) {
			return false;
		}

		// 2. 在检测有没有被订过
		Iterator<Date> iter = bookedSlot.iterator();

		// A slot is taken only when a booked Date has exactly the same millisecond time, so a
		// booking one second off does not block it.
		while (iter.hasNext()) {
			Date di = iter.next();
			if (di.getTime() == date.getTime()) {
				return false;
			}

		}

		return true;
	}

	/**
	 * 一天内的可预订时间段判定。
	 * 
	 * @param context
	 * @param currentTime
	 */
	public static boolean isTimeInRange(Context context, int currentTime, Date date, int[] openDays,
			int[] bookedDays) {
		Calendar selectedCal = Calendar.getInstance();
		selectedCal.setTime(date);

		int dayIndex = selectedCal.get(Calendar.DAY_OF_WEEK);
		// Unlike isOpenOnDate, this method reads the two arrays as per-weekday bounds. It returns
		// true only when openDays[d] <= currentTime <= bookedDays[d] and the two values are not
		// both zero. For example, with bounds 9 and 18, currentTime 12 passes and 20 fails.
		if (openDays[dayIndex - 1] == 0 && bookedDays[dayIndex - 1] == 0) {
			return false;
		}

		if (openDays[dayIndex - 1] > currentTime) {
			return false;
		}

		if (currentTime > bookedDays[dayIndex - 1]) {
			return false;
		}

		return true;
	}

	/**
	 * 获取所期望的日期
	 * 
	 * @param addDays
	 *            相对于今天的增加天数，负数表示相对于今天以前的日期
	 * @return 日期的string
	 */
	public static String getDateAfterDays(int addDays) {
		Calendar calendar = Calendar.getInstance();
		// A negative addDays moves back in time. Calendar.add carries across month and year ends,
		// and the default time zone applies.
		calendar.add(Calendar.DAY_OF_YEAR, addDays);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTimeInMillis());
	}
	
	public static long parseDateTime(String dateTimeStr) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A string that cannot be parsed returns 0 after the stack trace is printed.
		long milliseconds = 0;
		try {
		    Date d = dateTimeFormat.parse(dateTimeStr);
		    milliseconds = d.getTime();
		} catch (ParseException e) {
		    e.printStackTrace();
		}
		return milliseconds;
	}

	/**
	 * 检查是否登录，如果没有登录，显示登录框
	 * 
	 * @param context
	 */
	public static boolean checkLoggedIn(Context context) {
		String uid = PrefUtil.getString(context, "uid");
		// Only an empty uid counts as logged out. In that case the login screen is started and the
		// caller gets false so it can stop.
		if ("".equals(uid)) {
			// 显示登录框
			Intent intent = new Intent(context, AccountActivity.class);
			context.startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 首次下单时先显示提示，否则直接进入下单支付页面
	 * 
	 * @param context
	 * @param order
	 * @param categoryId
	 * @param technicianId
	 */
	public static void startOrderPay(Context context, Order order, String categoryId, String technicianId) {
		// showFirstOrderTip returns true when it shows the tip; OrderPayListener then opens the
		// same payment screen when the tip's button is pressed. So the payment screen opens either
		// now or after the tip, never both.
		if (!UiHelper.showFirstOrderTip(context, categoryId, new OrderPayListener(order, context, technicianId,
                categoryId))) {
			Intent intent = new Intent();
			intent.putExtra("order", order);
			intent.setClass(context, OrderWritePayActivity.class);
			intent.putExtra("technician_id", technicianId);
			intent.putExtra("category_id", categoryId);
			context.startActivity(intent);
		}
    }

	/**
	 * 拨打电话
	 * @param context
	 * @param phone
	 */
	public static void dial(Context context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(it);
	}

	/**
	 * 弹出软键盘
	 * @param context 当前获得焦点的Activity
	 */
	public static void showKeyboard(Context context) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(((Activity) context).getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * 根据屏幕大小调整对话框尺寸
	 * 
	 * @param activity
	 * @param dialog
	 * @param widthRatio
	 * @param heightRatio
	 */
	public static void resizeDialog(Activity activity, Dialog dialog, float widthRatio, float heightRatio) {
		WindowManager windowManager = activity.getWindowManager();
		
		// The size comes from ApplicationLin's screen dimensions times each ratio; a 1080 px width
		// with ratio 0.8 gives 864.
		int width = (int) (ApplicationLin.getScreenWidth() * widthRatio);
		int height = (int) (ApplicationLin.getScreenHeight() * heightRatio);
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
		params.height = height; 
		params.width = width; 
		dialog.getWindow().setAttributes(params);
	}
	
	public static String getDatePart(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		
		// Returns the text before the first space, so "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd". A
		// string with no space is returned whole.
		String[] parts = str.split(" ");
		return parts[0];
	}
	
	/**
	 * 去掉字符串末尾的三个字符（秒部分）
	 * 
	 * @param dateTime
	 */
	static public String trimSeconds(String dateTime) {
		if (dateTime != null && dateTime.length() >= 3) {
			// Drops the last three characters, so "...HH:mm:ss" becomes "...HH:mm". Null or
			// shorter input yields null.
			return dateTime.substring(0, dateTime.length() - 3);
		}
		
		return null;
	}
	
	/**
	 * 删除apk安装包
	 */
	public static boolean deleteApkCache(Context mContext) {
		String fileName = mContext.getCacheDir().getPath();
		fileName += mContext.getPackageName() + ".apk";
		File f = new File(fileName);
		// Returns true only when the file existed and was deleted.
		if (f.exists()){
			return f.delete();
		}
		return false;
	}

	public static String toHalfWidth(String input) {
		if (input == null) {
	        input = "";
	    }
	    char[] chars = input.toCharArray();
	    for (int i = 0; i < chars.length; i ++) {
	        // The full-width space and the full-width block '！' to '～' (inclusive) are shifted to
	        // their half-width forms; subtracting 65248 turns '！' into '!'. Other characters are
	        // kept, and null input gives "".
	        if (chars[i] == '　') {
	            chars[i] = ' ';
	        } else if (chars[i] >'！'-1 && chars[i]<'～'+1) {
	            chars[i] -= 65248;
	        }
	    }
	    return new String(chars);
	}

	/**
	 * 手动检查更新
	 */
	public static void checkUpdate(Context context) {
		// 显示进度条，更新app
		final ProgressDialog progressDialog = ProgressDialog.show(context, null, context.getString(R.string.update_checking), true,
        true);
		// Each early exit dismisses the dialog shown above. On the update path, HideDialogCallback
		// dismisses it once UpdateManager reports a check, and FinishActivityCallback finishes the
		// context on cancel, so the context must be an Activity. The updateDownloading test keeps
		// a second check from starting during a download.
		if (AppUtils.getNetworkType(context) == AppUtils.NetworkType.NONE) {
            UiHelper.showToast(context, context.getResources().getString(R.string.no_network), 1000);
            progressDialog.dismiss();
        }
        else {
            if (ApplicationLin.updateDownloading) {
                UiHelper.showToast(context, context.getResources().getString(R.string.is_update), 1000);
                progressDialog.dismiss();
            }
            else {
                UpdateManager.checkUpdateManually(context, new FinishActivityCallback(context),
                        new HideDialogCallback(progressDialog));
            }
        }
	}

	/**
	 * 根据Uri获取图片绝对路径
	 * 
	 * @param activity
	 * @param imageUri
	 */
	public static String getRealPathFromUri(Activity activity, Uri imageUri) {
	    String[] proj = { MediaStore.Images.Media.DATA};
	    
	    // The query must return a cursor with at least one row holding the DATA column.
	    Cursor cursor = activity.getContentResolver().query(imageUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    // The first row is assumed to exist.
	    cursor.moveToFirst(); 
	    String path = cursor.getString(column_index);
	    cursor.close();
	    return path;
	}
	
	/**
	 * 获取日期所对应的星期几的名称。
	 * 
	 * @param date 日期
	 * @return 星期几的名称。
	 */
	public static String getWeekdayName(Date date) {
		String weekdayName = "星期";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and reparsing as yyyy-MM-dd drops the time of day. The name is the fixed
		// prefix plus one character chosen by DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
		String dateString = simpleDateFormat.format(date);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(simpleDateFormat.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			weekdayName += "天";
			break;
		case 2:
			weekdayName += "一";
			break;
		case 3:
			weekdayName += "二";
			break;
		case 4:
			weekdayName += "三";
			break;
		case 5:
			weekdayName += "四";
			break;
		case 6:
			weekdayName += "五";
			break;
		case 7:
			weekdayName += "\u516d";
			break;
		}
		return weekdayName;
	}
	
	/**
	 * 获取Device ID。
	 * 
	 * 首先获取IMEI号，获取不到时使用MAC地址，
	 * 然后再获取不到时使用保存的uuid，
	 * 最后生成uuid保存。
	 * 保证始终能够获取到device ID。
	 * 
	 * @param context 上下文环境。
	 * @return device ID。
	 */
    public static String getDeviceId(Context context) {

        String deviceId = null;

        // The fallback order is: the telephony id, then the Wi-Fi MAC, then the "uuid" stored in
        // "setting", and finally a new random UUID. The new UUID is saved so that later calls
        // return the same value.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();

        if (deviceId == null || deviceId.length() <= 0) {

            WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // Cleared so that an empty telephony id cannot survive when there is no Wi-Fi info.
            deviceId = null;
            if (wifiInfo != null) {
                deviceId = wifiInfo.getMacAddress();
            }
            if (deviceId == null || deviceId.length() <= 0) {
                deviceId = PrefUtil.getString("setting", context, "uuid");
                if (deviceId == null || deviceId.length() == 0) {
                    deviceId = UUID.randomUUID().toString();
                    PrefUtil.putString("setting", context, "uuid", deviceId);
                }
            }
        }

        return deviceId;
    }

    public static void uploadUserInfo(Context context) {
        // The upload only runs for a logged-in user when PrefUtil reports no earlier upload. The
        // response goes to BindUniqidCallback, which records bind_uniqid.
        if (!PrefUtil.isUploaded(context) && PrefUtil.isUserLoggedIn(context)) {
            String uid = PrefUtil.getString(context, "uid");

            String uniqid = getDeviceId(context);

            String url = ApiUrls.getUploadUrl();
            String param = ApiUrls.buildUploadParams(context, uid, uniqid);

            ResourceManager.fetchWithParams(context, url, param, new BindUniqidCallback(context));
        }

    }
}
