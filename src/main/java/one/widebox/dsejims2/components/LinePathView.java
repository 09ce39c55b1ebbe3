package one.widebox.dsejims2.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import one.widebox.dsejims2.components.utils.StringHelper;

/**
 * Handwriting pad: draws the strokes of the finger and saves them as a JPEG image on the
 * background colour.
 */
public class LinePathView extends View {

    /**
     * Finished strokes, on a transparent bitmap of the view's size.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * The stroke being drawn.
     */
    private Path mStrokePath = new Path();
    private Paint mPaint = new Paint();
    private float mX;
    private float mY;
    private boolean mMoved;
    private boolean isTouched = false;
    private int mBackColor = Color.WHITE;
    /**
     * Absolute path and name of the last saved file.
     */
    private String mPath;
    private String fileName;

    public LinePathView(Context context) {
        super(context);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        // Strokes drawn before a size change are kept.
        if (old != null) {
            cacheCanvas.drawBitmap(old, 0, 0, null);
            old.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackColor);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(mStrokePath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mStrokePath.reset();
                mStrokePath.moveTo(x, y);
                mX = x;
                mY = y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mStrokePath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                mMoved = true;
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                if (cacheCanvas != null) {
                    if (mMoved) {
                        mStrokePath.lineTo(x, y);
                        cacheCanvas.drawPath(mStrokePath, mPaint);
                    } else {
                        // A tap leaves a dot.
                        cacheCanvas.drawPoint(x, y, mPaint);
                    }
                }
                mStrokePath.reset();
                isTouched = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                mStrokePath.reset();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Saves the drawing on the background colour as a JPEG file. A blank path writes a new file
     * with a unique name in the app's files directory. getmPath() and getFileName() then give the
     * saved file.
     */
    public void save(String path) throws IOException {
        if (cacheBitmap == null) {
            throw new IOException("The signature pad has not been laid out");
        }
        File file;
        if (StringHelper.isBlank(path)) {
            file = new File(getContext().getFilesDir(), "signature_" + UUIDHelper.randomUUIDHexString() + ".jpg");
        } else {
            file = new File(path);
        }
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBackColor);
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("Could not write " + file);
            }
            fos.flush();
        } finally {
            fos.close();
            bitmap.recycle();
        }
        mPath = file.getAbsolutePath();
        fileName = file.getName();
    }

    /**
     * Erases all strokes; getTouched() is false again until the next stroke.
     */
    public void clear() {
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        mStrokePath.reset();
        isTouched = false;
        invalidate();
    }

    /**
     * Whether a stroke has been drawn since the view was created or last cleared.
     */
    public boolean getTouched() {
        return isTouched;
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
        invalidate();
    }

    public void setPaintWidth(int paintWidth) {
        mPaint.setStrokeWidth(paintWidth);
    }

    public void setPenColor(int penColor) {
        mPaint.setColor(penColor);
    }

    public String getmPath() {
        return mPath;
    }

    public String getFileName() {
        return fileName;
    }
}
