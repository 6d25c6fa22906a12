/*
 * Draws its image as a centre-cropped circle inside the padding, with an optional ring border.
 * onDraw gets a Bitmap from any Drawable through getBitmap, scales it with a matrix on a
 * BitmapShader to fill the inner circle, and then strokes the border around it. The border width
 * and colour are read once from XML attributes in the constructor.
 */
package com.ixtevex.bconsult.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtevex.bconsult.activity.R;

/**
 * 圆形头像：图片居中裁剪成圆形，外加一圈边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {
	private int mBorderWidth;
	private int mBorderColor;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The defaults are no border and black when the attributes are absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		// The border paint only strokes the ring and never fills the circle.
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the area inside the padding is used, and the circle is centred in it.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap(getDrawable(), width, height);
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;
		// The image circle is shrunk by the border width. A 100x80 content area with a 4px border
		// gives radius 40 and inner radius 36.
		float innerRadius = radius - mBorderWidth;
		if (bitmap != null && innerRadius > 0) {
			// 按较短边缩放到圆的直径，居中
			float scale = innerRadius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			// CLAMP repeats the edge pixels, but after scaling the bitmap already covers the whole
			// inner circle.
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, innerRadius, mBitmapPaint);
		}
		// No border is drawn when its width is 0 or the view has no room.
		if (mBorderWidth > 0 && radius > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke straddles its path, so drawing at radius - width/2 keeps the ring inside
			// the view. With radius 40 and width 4 the path is at 38, and the stroke spans 36 to
			// 40, meeting the image edge at 36.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * 取出图片；不是BitmapDrawable时画到一张新位图上
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A Drawable with no intrinsic size, such as a colour, is drawn at the content size
		// instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		// This avoids createBitmap with a zero size, which can happen before layout when the view
		// has no width yet.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
