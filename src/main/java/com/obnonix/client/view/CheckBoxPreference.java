/*
 * Settings row with a title and, on the right, either a toggle image or text, configured from
 * CheckBoxPreference XML attributes. The row intercepts every touch, so its children never get
 * them. Pressing shows the right image as pressed, and lifting flips its selected state and
 * reports it through OnCheckChangeListener. When checkable is false, touches are still consumed
 * but nothing changes.
 */
package com.obnonix.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.client.R;

@SuppressLint("NewApi")
public class CheckBoxPreference extends LinearLayout{

	private TextView titleText;
	private ImageButton rightImage;
	private ImageButton leftImage;
	private TextView rightText;
	private boolean checkable = true;
	private OnCheckChangeListener checkChangeListener;

	public CheckBoxPreference(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
		init(context, attributeSet);
	}

	public CheckBoxPreference(Context context,AttributeSet attributeSet,int defStyle){
		super(context,attributeSet,defStyle);
		init(context, attributeSet);
	}

	private void init(Context context,AttributeSet attrs){
		isInEditMode();
		// Attributes are read by position in the CheckBoxPreference styleable: 0 is the title, 1
		// the left image, 2 the right image and 3 the right text; a missing image gives -1.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference, 0, 0);
		String title = typedArray.getString(0);
		int imageRight = typedArray.getResourceId(2,-1);
		int imageLeft = typedArray.getResourceId(1, -1);
		String textRight = typedArray.getString(3);
		typedArray.recycle();

		// Inflating with this row as root and attach set to true adds the layout's views directly
		// under this row, so findViewById can find them.
		LayoutInflater.from(context).inflate(R.layout.checkboxpreference, this, true);
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText(title);
		rightImage = (ImageButton)findViewById(R.id.img_right);
		leftImage = (ImageButton)findViewById(R.id.img_left);
		rightText = (TextView) findViewById(R.id.txt_right);

		// A right image switches the row to image mode and shows both images, though the left one
		// gets a background only for a positive id. Without a right image the row shows the right
		// text instead.
		if(imageRight != -1){
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setBackgroundResource(imageRight);
			leftImage.setVisibility(View.VISIBLE);
			if(imageLeft>0)
				leftImage.setBackgroundResource(imageLeft);
		}else{
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(textRight);
		}
	}

	public void setTitle(CharSequence string){
		titleText.setText(string);
	}

	/**
	 * Switches the right side to text mode by hiding the image; setRightImg does the reverse.
	 */
	public void setRightText(int textId){
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(textId);
	}
	public void setRightText(CharSequence text){
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
	}

	public void setRightImg(int imageId){
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setBackgroundResource(imageId);
		rightText.setVisibility(View.GONE);
	}

	public void setDividerVisibility(int visibility){

	}

	public void setChecked(boolean checked){
		// The right image's selected state is the checked value, and onTouchEvent toggles the same
		// flag.
		rightImage.setSelected(checked);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends every gesture to this row's onTouchEvent instead of to the child
		// buttons.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(checkable){
			// Masking strips the pointer index bits, so multi-touch variants match the plain
			// actions.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				rightImage.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				rightImage.setPressed(false);
				// The toggle happens only on lift; a cancel just clears the pressed look and
				// leaves the checked state unchanged.
				rightImage.setSelected(!rightImage.isSelected());
				// The listener must be set before the first tap on a checkable row.
				checkChangeListener.onCheckChanged(this, rightImage.isSelected());
				break;
			case MotionEvent.ACTION_CANCEL:
				rightImage.setPressed(false);
				break;
			}
		}
		return true;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	
	public boolean getCheckable(){
		return this.checkable;
	}

	public void setOnCheckChangeListener(OnCheckChangeListener listener) {
		this.checkChangeListener = listener;
	}

	public static interface OnCheckChangeListener {
		public void onCheckChanged(View view, boolean checked);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

}
