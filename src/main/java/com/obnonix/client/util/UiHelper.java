/*
 * View helpers shared across screens: they build and fill rating star rows, reuse one toast, and
 * show alert dialogs and one-time tips. They also toggle the loading, loading-failed and no-data
 * layouts by id. The tips are gated by flags in the "application" preferences; each is marked "no"
 * when shown, so it appears once until that flag is cleared. The loading helpers accept -1 to mean
 * the default loading layout.
 */
package com.obnonix.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obnonix.client.R;

public class UiHelper {
	
	/**
	 * A single Toast is shared by every call, so a new message replaces the one on screen instead
	 * of queuing behind it.
	 */
	private static Toast toast;
	
	/**
	 * Replaces the layout's children with five equally weighted stars, each dp by dp in size.
	 * setRatingStars then overwrites the initial full-star background according to the rating.
	 */
	public static ImageView[] createRatingStars(Context context, LinearLayout ratingLayout, float rating, int dp) {
		ratingLayout.removeAllViews();
		ImageView[] stars = new ImageView[5];
		for (int i = 0; i < 5; i++) {
			stars[i] = new ImageView(context);
			stars[i].setBackgroundResource(R.drawable.mine_orderform_btn_stars_press);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.width = AppUtils.dpToPx(context, dp);
			params.height = AppUtils.dpToPx(context, dp);
			ratingLayout.addView(stars[i], params);
		}

		AppUtils.setRatingStars(stars, rating);
		return stars;
	}

	public static void showToast(Context context, String text, int duration) {
		if (toast == null) {
			// The application's context is kept for every later toast, not the first caller's.
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		}

		toast.setDuration(duration);
		toast.setText(text);
		toast.show();
	}
	
	public static AlertDialog showAlertDialog(Context context, String title, String message, String buttonTitle,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonTitle, listener);
        
        // Builds and shows the dialog in one call, returning it so the caller can dismiss it
        // later.
        return builder.show();
    }
	
	public static AlertDialog showNoUpdateDialog(Context context) {
	    return showAlertDialog(context, context.getString(R.string.warning), context.getString(R.string.no_update), 
                context.getString(R.string.i_know), new NoOpClickListener());
    }
	
	public static void showLoadingFailed(Activity activity) {
	    LinearLayout ll = (LinearLayout) activity.findViewById(R.id.layout_loading_failed);
	    // An activity without this layout is simply left unchanged, as in the other show and hide
	    // helpers.
	    if (ll != null) {
	        ll.setVisibility(View.VISIBLE);
	    }
    }
	
	public static void hideLoadingFailed(Activity activity) {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.layout_loading_failed);
        if (ll != null) {
            ll.setVisibility(View.GONE);
        }
    }

	public static void showNoData(Activity activity) {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.layout_loading_no_data);
        if (ll != null) {
            ll.setVisibility(View.VISIBLE);
        }
    }
    
    public static void hideNoData(Activity activity) {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.layout_loading_no_data);
        if (ll != null) {
            ll.setVisibility(View.GONE);
        }
    }

    public static void showLoading(Activity activity, int layoutId) {
	    // -1 selects the default R.id.layout_loading.
	    if (layoutId == -1) {
	        layoutId = R.id.layout_loading;
        }
	    
        RelativeLayout rl = (RelativeLayout) activity.findViewById(layoutId);
        if (rl == null) {
            return;
        }
        rl.setVisibility(View.VISIBLE);
        
        // Turns the icon around its own centre, one full turn every 2 seconds at constant speed,
        // repeating until the view is hidden or the animation is replaced.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setInterpolator(new LinearInterpolator());
        ra.setDuration(2000);
        ra.setRepeatMode(Animation.RESTART);
        ra.setRepeatCount(Animation.INFINITE);
        // The rotating icon is looked up in the whole activity, so R.id.iv_rotate must exist
        // whenever the loading layout is found.
        ImageView imageView = (ImageView) activity.findViewById(R.id.iv_rotate);
        imageView.setAnimation(ra);

        ra.startNow();
	}
	
	public static void showDefaultLoading(Activity activity) {
        showLoading(activity, -1);
    }
	
	public static void hideLoading(Activity activity, int layoutId) {
        if (layoutId == -1) {
            layoutId = R.id.layout_loading;
        }
        
        RelativeLayout rl = (RelativeLayout) activity.findViewById(layoutId);
        if (rl != null) {
            rl.setVisibility(View.GONE);
        }
    }
	
	public static void hideDefaultLoading(Activity activity) {
	    hideLoading(activity, -1);
	}
	
	public static boolean showFirstOrderTip(Context context, String categoryId, DialogInterface.OnClickListener listener) {
		boolean showTip = false;
		
    	// A null category, or category "3" in any case, never gets the tip; the caller receives
    	// false and continues directly.
    	if (null != categoryId && !categoryId.equalsIgnoreCase("3")) {
			String firstOrder = PrefUtil.getString("application", context,
	        		"first_order");

	        if (null == firstOrder || firstOrder.trim().length() <= 0) {
	        	
	        	String priceNote = "由于配件市场价格波动，建议您先联系工程师确定价格，下单时可修改支付金额。";
	        	
				AlertDialog.Builder moreToPayDialog = new AlertDialog.Builder(context).setMessage(priceNote);
				moreToPayDialog.setNegativeButton("确定", listener).create().show();
			
				// The flag is written as soon as the tip is shown. If the dialog is dismissed
				// without its button, the listener never runs, and the tip will not appear again.
				PrefUtil.putString("application", context, "first_order", "no");
				showTip = true;
	        }
        }
        
        return showTip;
    }
	
	public static boolean showFirstContactTip(Context context, DialogInterface.OnClickListener listener) {
	    boolean showTip = false;
	    
	    String firstContact = PrefUtil.getString("application", context,
                "first_contact");
	    // Same one-time pattern as the order tip, keyed by "first_contact". A true result tells
	    // the caller that the listener will carry on after the button.
	    if (null == firstContact || firstContact.trim().length() <= 0) {
	        String notePayMsg = "记得沟通完在线下单哦，这样我们就能全程监控，为您提供更好的服务了！";
            AlertDialog.Builder notePayDialog = new AlertDialog.Builder(context).setMessage(notePayMsg);
            notePayDialog.setNegativeButton("确定", listener).create().show();
            PrefUtil.putString("application", context, "first_contact", "no");
            showTip = true;
        }
	    
	    return showTip;
	}

}
