/*
 * Lets the user pan and pinch-zoom a photo behind a TransparentCoverView and then crops the square
 * under its transparent window. onTouch edits a Matrix copied from savedMatrix on every move, and
 * constrainMatrix keeps the image covering the window. cropImage converts the window's screen
 * rectangle into bitmap coordinates using the matrix's scale and translation. It then cuts out the
 * square and hands it to CropSaveTask on a new thread. appDir and headPath are shared with
 * CropSaveTask and with the camera capture in ImgFileListActivity.
 */
package com.obnonix.pickpictures;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obnonix.client.R;
import com.obnonix.client.ui.widget.HeaderView;
import com.obnonix.client.ui.widget.TransparentCoverView;
import com.obnonix.client.util.AppConstants;

public class ImageCropActivity extends Activity implements View.OnTouchListener, HeaderView.OnHeaderClickListener {

	private ImageView imageView;
	private TransparentCoverView coverView;
	private Bitmap bitmap;
	private String imagePath;

	// 记录触摸模式, 为0是无触摸, 为1是拖动, 为2是缩放
	private int touchMode = 0;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();// 保留一份

	// 记录touch down的坐标
	private PointF lastPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDist = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);

		readIntent();
		this.initViews();
	}

	private void readIntent() {
		Intent intent = this.getIntent();
		imagePath = intent.getStringExtra(AppConstants.imagePath);
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.imag1);
		coverView = (TransparentCoverView) findViewById(R.id.cover_view);
		// The image is decoded at a reduced size and then turned upright by its EXIF rotation.
		// Every later matrix calculation works on this rotated bitmap.
		bitmap = decodeSampledBitmap(imagePath);
		Matrix m = new Matrix();
		int degree = ExifUtils.readPictureDegree(imagePath);
		m.setRotate(degree);
		this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		imageView.setImageBitmap(bitmap);
		imageView.setOnTouchListener(this);
		imageView.setLongClickable(true);
		HeaderView header = (HeaderView) this.findViewById(R.id.header);
		header.setOnHeaderClickListener(this);
	}

	public void onCropClick(View view) {
		cropImage();
	}

	/**
	 * Returns the distance between the first two pointers. For example, fingers at (0,0) and
	 * (30,40) are 50 apart.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * A first pass with inJustDecodeBounds reads only the dimensions. Dividing the height by 300
	 * then sets the sample size, so a 1200-pixel-tall photo gives 4 and decodes at about 300 tall.
	 * Photos under 300 tall give 0, which is raised to 1 and decoded at full size.
	 */
	private Bitmap decodeSampledBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int yratio = (int) (opts.outHeight / 300f);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = yratio > 0 ? yratio : 1;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 设置为matrix模式，使用matrix进行缩放和平移
		imageView.setScaleType(ImageView.ScaleType.MATRIX);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The drag and zoom math is relative to the matrix the view shows at touch-down, so
			// offsets do not accumulate across MOVE events.
			matrix.set(imageView.getImageMatrix());
			savedMatrix.set(matrix);
			lastPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// The zoom ratio uses oldDist as its divisor. Requiring more than 10 pixels keeps two
			// nearly touching fingers from producing huge ratios.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				setMidPoint(midPoint, event);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				drag(event);
			} else if (touchMode == 2) {
				zoom(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture entirely. The finger left on the screen will
			// not drag until a new ACTION_DOWN.
			touchMode = 0;
			break;
		default:
			break;
		}

		// 把此matrix设置到imageView内，进行缩放和平移
		imageView.setImageMatrix(matrix);

		return false;
	}

	private void zoom(MotionEvent event) {
		float newDist = spacing(event);
		if (newDist > 10f) {
			matrix.set(savedMatrix);// 回到上一次保存的矩阵，在此基础上加上缩放
			float scale = newDist / oldDist;

			// The scale is clamped so the image never becomes narrower or shorter than the window.
			// For example, with scaledWidth 800, a window 600 wide and a pinch ratio of 0.5, 400
			// is too small, so scale becomes 600/800 = 0.75.
			if (scaledWidth() * scale < coverView.getTransparentRight() - coverView.getTransparentLeft()) {
				scale = (coverView.getTransparentRight() - coverView.getTransparentLeft()) / scaledWidth();
			}
			if (scaledHeight() * scale < coverView.getTransparentBottom() - coverView.getTransparentTop()) {
				scale = (coverView.getTransparentBottom() - coverView.getTransparentTop()) / scaledHeight();
			}
			matrix.postScale(scale, scale, midPoint.x, midPoint.y);
			constrainMatrix();
		}
	}

	private void drag(MotionEvent event) {
		matrix.set(savedMatrix);// 在保存的矩阵基础之上，添加平移信息
		matrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
		constrainMatrix();
	}

	/**
	 * Keeps the window fully covered. The left and top edges may not move inside the window's left
	 * and top, and the right and bottom edges may not move inside its right and bottom. The right
	 * and bottom checks run later and overwrite the earlier values when both apply.
	 */
	private void constrainMatrix() {
		float[] values = new float[9];
		matrix.getValues(values);
		if (translateX() > coverView.getTransparentLeft()) {
			values[Matrix.MTRANS_X] = coverView.getTransparentLeft();
		}
		if (translateY() > coverView.getTransparentTop()) {
			values[Matrix.MTRANS_Y] = coverView.getTransparentTop();
		}
		if (translateX() + scaledWidth() < coverView.getTransparentRight()) {
			values[Matrix.MTRANS_X] = coverView.getTransparentRight() - scaledWidth();
		}
		if (translateY() + scaledHeight() < coverView.getTransparentBottom()) {
			values[Matrix.MTRANS_Y] = coverView.getTransparentBottom() - scaledHeight();
		}
		matrix.setValues(values);
	}

	private void cropImage() {
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		matrix.set(imageView.getImageMatrix());
		float[] values = new float[9];
		matrix.getValues(values);// scaleX[0]和scaleY[4]

		// Screen coordinates map back to bitmap coordinates by subtracting the translation and
		// dividing by the scale. For example, a window left of 100 with translateX 40 and scale 2
		// gives x = 30. The window's width is used for both sides, so the crop is square.
		float y = (coverView.getTransparentTop() - translateY()) / values[0];
		float x = (coverView.getTransparentLeft() - translateX()) / values[0];
		float width = (coverView.getTransparentRight() - coverView.getTransparentLeft()) / values[0];

				// Passing the matrix scales the cut-out region by the display scale, so the saved
				// square comes out at its on-screen size.
				bitmap = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) width, (int) width, matrix, true);
				new Thread(new CropSaveTask(this, bitmap)).start();
				
	}

	public float translateX() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MTRANS_X];
	}

	public float translateY() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	public float scaledWidth() {
		float[] values = new float[9];
		matrix.getValues(values);
		return bitmap.getWidth() * values[Matrix.MSCALE_X];
	}

	public float scaledHeight() {
		float[] values = new float[9];
		matrix.getValues(values);
		// The height is scaled with MSCALE_X as well, which relies on the scaling being uniform.
		return bitmap.getHeight() * values[Matrix.MSCALE_X];
	}

	@Override
	public void onHeaderButtonClick(View v, int position) {
		switch (position) {
		case 0:
			finish();
			break;
		case 1:
			cropImage();
			break;
		}
	}

	/**
	 * These paths are computed when the class loads, from the external storage root at that
	 * moment.
	 */
	final static String appDir = Environment.getExternalStorageDirectory().toString() + "/exampleapp";
	final static String headPath = appDir + "/head.jpg";

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// This frees the pixel memory of the current bitmap, which is the cropped one if a
			// crop has already run.
			bitmap.recycle();
			bitmap = null;
		}
	}

}
