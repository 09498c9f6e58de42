/*
 * Draws a rotating half-wheel menu whose centre sits on the view's left edge, and turns touches
 * into rotation. addMenuEntry and addMenuEntries store entries and call determineWedges. On a
 * background thread it builds the per-index icon drawables, icon rectangle, label lines, font
 * sizes and ten wedge shapes from MyGlobalApp.mSettingShortcutList, then posts an invalidate.
 * onDraw scales the background to the wedge bounds and draws six consecutive entries, each rotated
 * 36 degrees past the last, and reports the entry in the centre slot to the listener. Dragging,
 * flinging and tapping all change mRotationAngle, which is snapped to a multiple of 36 whenever
 * motion ends.
 */
package com.calletec.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class RotaryWheelView extends View {

    /**
     * Entries in wheel order. Their count sizes every per-index array and is the modulus in
     * onDraw. Entry i is paired only by position with shortcut i of
     * MyGlobalApp.mSettingShortcutList, which supplies its icon and label.
     */
    private List<RotaryWheelMenuEntry> mMenuEntries = new ArrayList<RotaryWheelMenuEntry>();
    /**
     * Last entry reported to the listener. Each build resets it to entry 0, and onDraw compares it
     * by reference to decide whether to report again.
     */
    private RotaryWheelMenuEntry mCurrentSelection = null;
    private static final String DEBUG_TAG = "Gestures";
    private GestureDetector mDetector;
    private RotaryWheelViewListener mListener = null;
    /**
     * mRotationAngle is the wheel rotation in degrees with no range limit. onDraw reduces it
     * modulo 36 for drawing and uses its floor to pick the first entry index.
     */
    private double mRotationAngle, mRealAngleOf;
    /**
     * Angle of the last touch point. Each ACTION_MOVE replaces it, so every move adds only the
     * change since the previous event.
     */
    private double mStartAngle;

    /**
     * Indexed by getQuadrant, which returns 1 to 4, so slot 0 is never set. All slots are cleared
     * on ACTION_DOWN.
     */
    private boolean mQuadrantTouched[] = {false, false, false, false, false};
    /**
     * False while a finger is down and true after ACTION_UP. FlingRunnable only advances while it
     * is true, so a new touch stops a running fling at its next step.
     */
    private boolean mAllowRotating = true;
    /**
     * Set while a fling runs. mActionUpEventRunnable skips its snap while this is set, so the
     * fling is not cut short.
     */
    private boolean mIsFlingRotating = false;
    private boolean mIsActionMoving = false;

    /**
     * Default background decoded at construction. The constructor may replace it with a baked-in
     * image or with one loaded later.
     */
    private Bitmap mBackgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wheel_half);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float screen_density;
    private int screen_width;
    private int screen_height;
    private int screen_orientation;
    private int mMinSize;
    private int mMaxSize;
    private int MinIconSize;
    private int MaxIconSize;
    private int cRadius;
    private double textSize;
    private double textPaddingRigth;
    private double EnlargeFactor;
    private Wedge[] mWedges;
    private int mWedgeQty;
    /**
     * xPosition and yPosition are the wheel centre in view coordinates. Every angle, wedge path
     * and canvas rotation is taken about this point.
     */
    private int xPosition;
    private int yPosition;
    private int outlineColor;
    private int outlineAlpha;
    private Wedge mSelectionWedge = null;
    /**
     * Union of all wedge bounds. Each build widens it and nothing resets it. It sizes the
     * background bitmap in onDraw and is the natural size in onMeasure, and it stays empty until a
     * build with entries finishes.
     */
    private RectF mViewRect = new RectF();
    private RectF mSelectionWedgeRect, mWedgeRect;
    /**
     * Per-index normal and focused icons. A null focused icon makes onDraw fall back to the normal
     * one.
     */
    private Drawable[] wedgeImages, wedgeHightedImages;
    /**
     * Per-index icon bounds. Each is centred on the horizontal line through the wheel centre, and
     * onDraw moves it into its slot by rotating the canvas.
     */
    private Rect[] iconRect;

    private int textColor;
    private int focustextColor;
    private int textAlpha;
    /**
     * One list of label lines per processed shortcut. getAdjustTextSize and getClippedAdjustText
     * each append exactly one list per call, so list i matches wedge index i.
     */
    ArrayList<ArrayList<String>> mTextScaleOrClipGroup;
    /**
     * Per-index label font size in pixels. In scale mode it is the shrunken size, and in clip mode
     * the unscaled size.
     */
    private float[] mScaledFonts;

    /**
     * Wrap width for labels: the measured width of a fixed sample string at the base text size,
     * rounded to the nearest pixel.
     */
    int mTextMaxWidth;
    int mLineHeight;

    private Shader mShader;
    private final ReentrantLock mWedgeBuildLock = new ReentrantLock();  // one wedge build at a time
    private int mWedgeBuilds = 0;   // builds started and not yet done; main thread only

    /**
     * Set by a single tap and passed to the listener with the next report, after which onDraw
     * clears it.
     */
    private boolean mIsClicked = false;

    public RotaryWheelView(Context context) {
        this(context, null);
    }

    public RotaryWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDetector = new GestureDetector(context, new MyGestureDetector());

        screen_density = getContext().getResources().getDisplayMetrics().density;
        screen_width = getContext().getResources().getDisplayMetrics().widthPixels;
        screen_height = getContext().getResources().getDisplayMetrics().heightPixels;
        screen_orientation = getContext().getResources().getConfiguration().orientation;

        mWedgeQty = 10;
        // dp sizes converted to pixels. At density 2.0, mMinSize is 42 (inner radius), mMaxSize is
        // 320 (outer radius), and icons are kept between 16 and 72 px.
        mMinSize = scalePX(21);
        mMaxSize = scalePX(160);
        MinIconSize = scalePX(8);
        MaxIconSize = scalePX(36);

        cRadius = mMinSize - scalePX(7);
        textSize = 21;
        textPaddingRigth = 45;

        // Example at 1080 px wide and density 3.0: ribbonWidth is 540 + 60 = 600. mMaxSize is
        // raised from 480 to 600, and EnlargeFactor becomes 600 / 270 ≈ 2.22.
        int ribbonWidth = screen_width / 2 + (int) (20 * screen_density);   //  half screen plus some padding
        if (mMaxSize < ribbonWidth)
            mMaxSize = ribbonWidth;
        EnlargeFactor = mMaxSize / 270.0;   //  scale factor for wheel elements on different screen sizes

        outlineColor = Color.rgb(150, 150, 150);
        outlineAlpha = 255;
        xPosition = 0;
        // The centre is ribbonWidth below the top. Because mMaxSize is at least ribbonWidth, the
        // outer edge reaches at least the top of the view.
        yPosition = ribbonWidth;
        mRealAngleOf = 0.0;
        mRotationAngle = 0;

        isViewInitialized = false;
        mIsSingleTapped = false;

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colour setting fails construction. A null or empty setting falls back to the literal
        // colours.
        if (MyGlobalApp.SETTING_WHEEL_TEXT_COLOR != null && MyGlobalApp.SETTING_WHEEL_TEXT_COLOR.length() > 0)
            textColor = Color.parseColor(MyGlobalApp.SETTING_WHEEL_TEXT_COLOR);
        else
            textColor = Color.parseColor("#6b6b6b");
        if (MyGlobalApp.SETTING_WHEEL_TEXT_FOCUS_COLOR != null && MyGlobalApp.SETTING_WHEEL_TEXT_FOCUS_COLOR.length() > 0)
            focustextColor = Color.parseColor(MyGlobalApp.SETTING_WHEEL_TEXT_FOCUS_COLOR);
        else
            focustextColor = Color.parseColor("#ffffff");

        textAlpha = 255;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize((float)(textSize * EnlargeFactor));
        // Label wrap width: the sample string measured at 21 * EnlargeFactor px, with 0.5 added
        // before truncation to round it.
        mTextMaxWidth = (int)(mPaint.measureText("Auto Repairs") + 0.5);

        mPaint.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        // There are three cases. A key in GLOBAL_BAKEDIN_IMAGES is decoded from resources at once.
        // Any other non-empty value is treated as an image URI and loaded asynchronously, while
        // the default stays in use. An empty or null setting keeps the default.
        if (MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE != null && MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE.length() > 0) {
            if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE))
                mBackgroundBitmap = BitmapFactory.decodeResource(this.getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE));
            else {  //  keep the default image and load the real background image
                // The loaded background is cached on disk only, not in memory, and decoded as
                // RGB_565, which has no alpha channel.
                DisplayImageOptions imageoptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().loadImage(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE, imageoptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The new bitmap is drawn only after a rebuild. The rebuild also
                        // recomputes mViewRect, the rectangle the bitmap is scaled into.
                        mBackgroundBitmap = loadedImage;

                        determineWedges();
                    }
                });
            }
        } else
            mBackgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wheel_half);

        // At construction no entries exist yet, so this build only runs its finally block and
        // brings mWedgeBuilds back to zero.
        determineWedges();
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 7 dp at
     * density 1.5 gives 10.5 + 0.5 = 11.
     */
    private int scalePX(int dp_size) {
        int px_size = (int) (dp_size * screen_density + 0.5f); // Convert the dps to pixels
        return px_size;
    }

    /**
     * Euclidean distance from the wheel centre. The sum of squares is cast to float before the
     * square root.
     */
    private double distanceFrom(double x_point, double y_point) {
        double xDelta = x_point - (double) xPosition;
        double yDelta = y_point - (double) yPosition;
        return Math.sqrt((float) ((xDelta * xDelta) + (yDelta * yDelta)));
    }

    /**
     * Clamps a size into [minSize, maxSize]. For example, 100 with range 16..72 gives 72. An
     * intrinsic size of -1, which drawables report when they have none, becomes minSize.
     */
    private int getIconSize(int iconSize, int minSize, int maxSize) {
        if (iconSize <= minSize)
            iconSize = minSize;
        else if(iconSize > maxSize)
            iconSize = maxSize;

        return iconSize;
    }

    /**
     * Rounds to the nearest multiple of 36, with halves rounded away from zero. value and
     * secondValue differ only when the remainder past a multiple of 36 is at least 18. For
     * example, 50 gives 36 and 60 gives 72. For -50, both are -36, so the result is -36; for -60
     * they differ and the result is -72. Exactly 18 gives 36.
     */
    private double modifyRotationAngle(double rotationangle) {
        int value, k = 1;

        if (rotationangle < 0)
            k = -1;

        value = ((int) (rotationangle / 18)) * 18;
        int secondValue = ((int) (rotationangle / 36)) * 36;
        if (value != secondValue)
            secondValue = secondValue + (k * 36);   // rotate either +36 or -36

        return secondValue;
    }

    /**
     * Builds every per-index array for the current entries. Only the first min(entry count,
     * shortcut count) indices are filled. The wedge geometry is always ten 36-degree slices
     * whatever the entry count.
     */
    private void determineWedges() {
        // Icons may be fetched synchronously by the image loader, so this runs off the UI thread
        // and posts an invalidate back to the main looper when finished. Builds run one at a
        // time, and onDraw draws no wedges until every build started has finished.
        mWedgeBuilds++;
        Thread thread = new Thread() {
            @Override public void run() {
                // The lock is held for the whole build, so a build started while another runs
                // waits and then overwrites the earlier arrays.
                mWedgeBuildLock.lock();
                try {
                    int entriesQty = mMenuEntries.size();
                    // With no entries nothing is rebuilt, and onDraw draws only the background.
                    if (entriesQty > 0) {
                        mWedgeQty = entriesQty;
                        // Fresh arrays replace the old ones. onDraw reads them only when
                        // mWedgeBuilds is zero, which means no build is still writing.
                        iconRect = new Rect[mWedgeQty];
                        mScaledFonts = new float[mWedgeQty];
                        wedgeImages = new Drawable[mWedgeQty];
                        wedgeHightedImages = new Drawable[mWedgeQty];   //  focus images
                        mTextScaleOrClipGroup = new ArrayList<ArrayList<String>>();
                        int index = 0;      //  Wedge index of view
                        double realImageIconScale;
                        while (index < iconRect.length && index < MyGlobalApp.mSettingShortcutList.size()) {
                            ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(index);
                            // Per-item scale times the global ratio, each applied only if
                            // positive. For example, scale 0.5 and ratio 1.2 give 0.6, so a 72 px
                            // maximum becomes a 43 px cap.
                            realImageIconScale = 1.0;
                            if (myShortcutItem.getIconScale() > 0)
                                realImageIconScale = realImageIconScale * myShortcutItem.getIconScale();

                            if (MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO > 0)
                                realImageIconScale = realImageIconScale * MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO;

                            int realIconSize = (int)(MaxIconSize * realImageIconScale);
                            int iconHeight, iconWidth;
                            // Icons come from one of three sources: a baked-in resource keyed by
                            // the URL, a synchronous image-loader fetch of the URL, or the item's
                            // resource ID.
                            if (myShortcutItem.getImageUrl() != null) {
                                if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(myShortcutItem.getImageUrl())) {
                                    Drawable drawable = ContextCompat.getDrawable(getContext(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(myShortcutItem.getImageUrl()));
                                    wedgeImages[index] = drawable;

                                    iconHeight = getIconSize(drawable.getIntrinsicHeight(), MinIconSize, realIconSize);
                                    iconWidth = getIconSize(drawable.getIntrinsicWidth(), MinIconSize, realIconSize);
                                } else {
                                    // loadImageSync can return null. The BitmapDrawable is still
                                    // stored, and the icon box falls back to realIconSize.
                                    Bitmap bm = ImageLoader.getInstance().loadImageSync(myShortcutItem.getImageUrl());
                                    wedgeImages[index] = new BitmapDrawable(getResources(), bm);
                                    if (bm == null) {
                                        iconHeight = realIconSize;
                                        iconWidth = realIconSize;
                                    } else {
                                        Drawable drawable = new BitmapDrawable(getResources(), bm);

                                        iconHeight = getIconSize(drawable.getIntrinsicHeight(), MinIconSize, realIconSize);
                                        iconWidth = getIconSize(drawable.getIntrinsicWidth(), MinIconSize, realIconSize);
                                    }
                                }
                            } else {
                                Drawable drawable = ContextCompat.getDrawable(getContext(), myShortcutItem.getRourceID());
                                wedgeImages[index] = drawable;

                                // Resource-ID icons are clamped to MaxIconSize, not realIconSize,
                                // so the per-item and global scale do not cap them.
                                iconHeight = getIconSize(drawable.getIntrinsicHeight(), MinIconSize, MaxIconSize);
                                iconWidth = getIconSize(drawable.getIntrinsicWidth(), MinIconSize, MaxIconSize);
                            }

                            // Scales the clamped size by the wheel factor and removes density. For
                            // example, 72 px with EnlargeFactor 2.22 at density 3.0 gives 72 * 1.5
                            // * 2.22 / 3 ≈ 79 px.
                            iconWidth = (int)(iconWidth * 1.5 * EnlargeFactor  / screen_density);
                            iconHeight = (int)(iconHeight * 1.5 * EnlargeFactor / screen_density);

                            // The icon centre lies on the centre row, 47 * EnlargeFactor inside
                            // the outer edge. With mMaxSize 600 and factor 2.22, ribbonWidth is
                            // 105 and x is 495 right of the centre.
                            int ribbonWidth = (int)(47 * EnlargeFactor + 0.5);
                            float x = (float)(mMaxSize - ribbonWidth) + xPosition;
                            float y = yPosition;
                            iconRect[index] = new Rect((int)(x-iconWidth/2), (int)(y-iconHeight/2), (int)(x+iconWidth/2), (int)(y+iconHeight/2));

                            //  define focus image icons
                            if (myShortcutItem.getFocusImageUrl() != null && myShortcutItem.getFocusImageUrl().length() > 0) {
                                Drawable drawable;
                                if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(myShortcutItem.getFocusImageUrl())) {
                                    drawable = ContextCompat.getDrawable(getContext(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(myShortcutItem.getFocusImageUrl()));
                                    wedgeHightedImages[index] = drawable;
                                } else {
                                    Bitmap focusBitmap = ImageLoader.getInstance().loadImageSync(myShortcutItem.getFocusImageUrl());
                                    wedgeHightedImages[index] = new BitmapDrawable(getResources(), focusBitmap);
                                }
                            } else {
                                Drawable drawable = null;
                                if (myShortcutItem.getFocusResourceID() > 0)
                                    drawable = ContextCompat.getDrawable(getContext(), myShortcutItem.getFocusResourceID());

                                wedgeHightedImages[index] = drawable;
                            }

                            // Base label size: 21 px times EnlargeFactor times the global font
                            // ratio.
                            float mAdjustedFonsize = (float)(textSize * EnlargeFactor * MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO);
                            String menuItemName = myShortcutItem.getLabel();
                            // Mode 2 shrinks the font until the label fits
                            // SETTING_WHEEL_TEXT_LINES lines. Any other mode keeps the size and
                            // cuts the label with an ellipsis.
                            if (MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW == 2) { //Scaled text overflow mode
                                mAdjustedFonsize = getAdjustTextSize(menuItemName, MyGlobalApp.SETTING_WHEEL_TEXT_LINES, mAdjustedFonsize, mTextMaxWidth);
                                mScaledFonts[index] = mAdjustedFonsize;
                            } else {    //  clip
                                getClippedAdjustText(menuItemName, MyGlobalApp.SETTING_WHEEL_TEXT_LINES, mAdjustedFonsize, mTextMaxWidth);
                                mScaledFonts[index] = mAdjustedFonsize;
                            }
                            index++;
                        }

                        // Android arc angles run clockwise from +x. Slice i spans 162 + 36i to 198
                        // + 36i degrees, so slice 0 is centred on the left and slice 5 (342 to
                        // 378) is centred on +x, the slot onDraw treats as the middle.
                        float degSlice = (float) 36.0;
                        float orig_start_degSlice = (float) 180;
                        float start_degSlice = (float) (orig_start_degSlice - degSlice / 2.0);
                        double rSlice = 0.6283185307179586;
                        double rStart = 2 * Math.PI * (orig_start_degSlice / 360.0);

                        mWedges = new Wedge[10];
                        for (index = 0; index < 10; index++) {
                            mWedges[index] = new Wedge(xPosition, yPosition, mMinSize, mMaxSize, start_degSlice + index * degSlice, degSlice);

                            float x = (float) (Math.cos(rStart + index * rSlice) * (mMaxSize + mMinSize) / 2.0) + xPosition;
                            float y = (float) (Math.sin(rStart + index * rSlice) * (mMaxSize + mMinSize) / 2.0) + yPosition;
                            // normalizeAngle returns its argument unchanged, so for slice 5 min,
                            // mid and max are 342, 360 and 378.
                            double mid = normalizeAngle(start_degSlice + index * degSlice + degSlice / 2.0);

                            double min = normalizeAngle(start_degSlice + index * degSlice);
                            double max = normalizeAngle(start_degSlice + index * degSlice + degSlice);

                            mWedges[index].minValue = min;
                            mWedges[index].midValue = mid;
                            mWedges[index].maxValue = max;

                            // The selection wedge covers the same arc as slice 5 but with inner
                            // radius 0, so it is a full pie slice rather than a ring segment.
                            if (index == 5) {
                                mSelectionWedge = new Wedge(xPosition, yPosition, 0, mMaxSize, start_degSlice + index * degSlice, degSlice);
                                mSelectionWedge.midValue = mid;
                                mSelectionWedge.minValue = min;
                                mSelectionWedge.maxValue = max;
                            }

                            mViewRect.union(new RectF(mWedges[index].getWedgeRegion().getBounds()));
                        }

                        // The list is known to be non-empty here. Resetting to entry 0 means the
                        // first draw after a build reports the centred entry only if it is a
                        // different entry.
                        mCurrentSelection = mMenuEntries.get(0);
                        mSelectionWedgeRect = new RectF(mSelectionWedge.getWedgeRegion().getBounds());
                        mWedgeRect = new RectF();

                        // getWedgeRegion returns the wedge's own Region, so set() replaces the
                        // selection wedge's region. Since orig_start_degSlice is 180, only the
                        // third branch runs, keeping the right half of the bounds inset by 14 dp
                        // top and bottom and 6 dp on the right.
                        Region selectionWedgeRegion= mSelectionWedge.getWedgeRegion();
                        Rect r = selectionWedgeRegion.getBounds();
                        if (orig_start_degSlice == 0)
                            selectionWedgeRegion.set(r.left + scalePX(6), r.top + scalePX(14), r.right - r.width()/2, r.bottom - scalePX(14));
                        if(orig_start_degSlice == 90)
                            selectionWedgeRegion.set(r.left + scalePX(14), r.top + scalePX(6), r.right - scalePX(14), r.bottom - r.height()/2);
                        if(orig_start_degSlice == 180)
                            selectionWedgeRegion.set(r.left + r.width()/2, r.top + scalePX(14), r.right - scalePX(6), r.bottom - scalePX(14));
                        if(orig_start_degSlice == 270)
                            selectionWedgeRegion.set(r.left + scalePX(14), r.top + r.height()/2, r.right - scalePX(14), r.bottom - scalePX(6));

                        // Radial gradient centred on the wheel with radius mMaxSize and three
                        // evenly spaced colour stops, mirrored beyond the radius.
                        mShader = new RadialGradient(xPosition, yPosition, mMaxSize, new int[]{0xff595756, 0xffccc5c3, 0x0f878280}, null, Shader.TileMode.MIRROR);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                 invalidate();
                            }
                        });
                    }
                } catch (Exception e) {
                } finally {
                    mWedgeBuildLock.unlock();
                    // The decrement is posted to the main looper so the counter is only touched
                    // there. The invalidate lets the wedges appear once the last pending build
                    // ends.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            mWedgeBuilds--;
                            invalidate();
                        }
                    });
                }
            };
        };
        thread.start();
    }

    int startWedgeIndex;
    private double mStartWedgeOffset;
    @Override
    public void onDraw(Canvas canvas) {
        checkSelection(canvas);
            
        canvas.save();
        // Stretches the background to exactly fill mViewRect. Before any build with entries,
        // mViewRect is empty and the scale is zero.
        canvas.scale(mViewRect.width() / mBackgroundBitmap.getWidth(), mViewRect.height() / mBackgroundBitmap.getHeight(), mViewRect.left, mViewRect.top);
        canvas.drawBitmap(mBackgroundBitmap, mViewRect.left, mViewRect.top, mPaint);
        canvas.restore();
        // Only the background is drawn while any build is pending or there are no entries, because
        // the per-index arrays may be incomplete.
        if (mWedgeBuilds > 0 || mMenuEntries.isEmpty())
            return;

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Index of the entry drawn first: with zero rotation it is -3 mod the entry count, so the
        // centre slot (j = 3) shows entry 0. The double modulo keeps the result non-negative for
        // negative angles.
        startWedgeIndex = (((int) -Math.floor(mRotationAngle / 36.0) - 3) % mMenuEntries.size() + mMenuEntries.size()) % mMenuEntries.size();
        // Always in [-108, -72). For example, mRotationAngle 50 gives 14 - 108 = -94 and
        // startWedgeIndex (-1 - 3) mod 10 = 6. Slot j = 3 is then at offset 14, the centre, and
        // shows entry 9.
        mStartWedgeOffset = ((mRotationAngle % 36.0) + 36.0) % 36.0 - 108.0;

        // The whole canvas is turned to the first slot. Each pass draws at the shared iconRect,
        // then turns 36 degrees more, so slot j lands at mStartWedgeOffset + 36j degrees clockwise
        // from +x.
        canvas.rotate((float) (mStartWedgeOffset), xPosition, yPosition);
        for (int j = 0; j < 6; j++) {   //  display 6 of the 10 wedges each time
            // Entries wrap around, so with fewer than six entries the same entry appears in more
            // than one slot.
            int wedgeIndex = (startWedgeIndex + j) % mMenuEntries.size();
            double wedgeoffset = mStartWedgeOffset + j * 36;    //  each offset 36 degrees for 10 Wedges

            //  display image icons & texts
            Rect rf = iconRect[wedgeIndex];
            try {
                // Exactly one slot passes this test. Slot 3 passes when the offset plus 108 is
                // under 18, and slot 2 when it is 18 or more.
                if (wedgeoffset >= (-18) && wedgeoffset < 18) { //  middle one, need to check to show selection shortcut entry
                    if (mListener != null) {
                        // mIsSingleTapped is cleared only on the next ACTION_DOWN. While it stays
                        // set, every redraw reports the centred entry again, with mIsClicked true
                        // only on the first report.
                        if (mCurrentSelection != mMenuEntries.get(wedgeIndex) || mIsSingleTapped) {
                            mListener.onMenuEntryChanged(mMenuEntries.get(wedgeIndex), mIsClicked);
                            mCurrentSelection = mMenuEntries.get(wedgeIndex);
                            mIsClicked = false;
                        }
                    }
                    //  Show focused image if there is
                    Drawable drawable = wedgeHightedImages[wedgeIndex];
                    if (drawable == null)
                        drawable = wedgeImages[wedgeIndex];

                    // A null drawable throws here and is caught below. The label for this slot is
                    // still drawn.
                    drawable.setBounds(rf);
                    drawable.draw(canvas);
                } else {
                    Drawable drawable = wedgeImages[wedgeIndex];
                    drawable.setBounds(rf);
                    drawable.draw(canvas);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            float mAdjustedFonsize = (float)(mScaledFonts[wedgeIndex]);
            String[] strArray = mTextScaleOrClipGroup.get(wedgeIndex).toArray(new String[0]);
            if (wedgeoffset >= (-18) && wedgeoffset < 18)
                mPaint.setColor(focustextColor);
            else
                mPaint.setColor(textColor);
            mPaint.setTextSize(mAdjustedFonsize);
            mPaint.setTextAlign(Paint.Align.RIGHT);

            Rect bound = new Rect();
            // The line height is taken from the bounds of a sample holding capitals, lower case
            // letters and digits, so it covers both ascenders and descenders at the current font
            // size.
            String spec = "&$ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
            mPaint.getTextBounds(spec, 0, spec.length(), bound);
            mLineHeight = bound.height();

            // Labels are right-aligned to end textPaddingRigth * EnlargeFactor left of the icon
            // centre. A single line gets its baseline at centre + half the line height - 2.5 dp.
            // For example, with a 40 px line height at density 3.0 that is centre + 20 - 7.5. For
            // several lines the first baseline is a quarter line above the centre, and each later
            // line is one line height plus 1 dp lower.
            float mMarginTop = rf.centerY();
            float mMarginRight = (float)(textPaddingRigth * EnlargeFactor);
            for (int i = 0; i < strArray.length; i++) {
                float mMarginLeft = rf.centerX() - mMarginRight;
                if (i == 0) {
                    if (1 == strArray.length)
                        mMarginTop = (float)(mMarginTop + mLineHeight/2.0 - scalePX(5)/2.0);
                    else
                        mMarginTop = (float)(mMarginTop - mLineHeight/4.0);
                }

                //  Draw multiple lines
                canvas.drawText(strArray[i], mMarginLeft, mMarginTop, mPaint);
                mMarginTop = mMarginTop + mLineHeight + scalePX(1);
            }

            canvas.rotate((float)36.0, xPosition, yPosition);
        }

        // Undoes the base rotation and all six per-slot rotations at once.
        canvas.restore();
        checkSelection(canvas);
    }

    /**
     * Returns the angle unchanged, so every caller works with raw, unbounded degrees.
     */
    private double normalizeAngle(double angle) {
        return angle;
    }

    private void checkSelection(Canvas canvas) {
    }

    /**
     * WheelView listener lets another class know when the user has selected a menuEntry.
     */
    public void setRotaryWheelViewListener(RotaryWheelViewListener listener) {
        // A null listener turns off selection reports in onDraw.
        mListener = listener;
    }

    /**
     * The natural size is mViewRect, which is 0 by 0 before the first build with entries. Only an
     * EXACTLY spec overrides it. Under AT_MOST the wedge bounds are used even if they exceed the
     * given size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        int hsize = MeasureSpec.getSize(heightMeasureSpec);

        int width = (int) mViewRect.width();
        int height = (int) mViewRect.height();

        if (wmode == MeasureSpec.EXACTLY) {
            width = wsize;
        }

        if (hmode == MeasureSpec.EXACTLY) {
            height = hsize;
        }

        setMeasuredDimension(width, height);
        invalidate();
    }

    private boolean isViewInitialized;
    private boolean mIsSingleTapped;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // getAction keeps the pointer-index bits, so secondary-pointer events match no case and
        // only reach the shared code after the switch.
        int state = e.getAction();     // Get the event type
        int eventX = (int) e.getX();
        int eventY = (int) e.getY();

        switch(state) {
            case MotionEvent.ACTION_DOWN: {
                // Stops an enclosing scrolling parent from taking over a drag that is meant to
                // turn the wheel.
                this.getParent().requestDisallowInterceptTouchEvent(true); // keep the parent from intercepting touches
                for (int i = 0; i < mQuadrantTouched.length; i++) {
                    mQuadrantTouched[i] = false;
                }

                // The start angle and time are kept apart from mStartAngle, which later moves
                // overwrite. onFling reads the time to turn a swipe into a speed.
                mStartAngle = getAngle(eventX, eventY);
                mStartActionDownAngle = mStartAngle;
                mStartTimeStamp = System.currentTimeMillis();
                mAllowRotating = false;
                mIsActionMoving = false;
                mIsSingleTapped = false;
                if (mIsFlingRotating) {
                }
                // Snaps at once, so a touch that interrupts a fling leaves the wheel on a slot.
                mRotationAngle = modifyRotationAngle(mRotationAngle);
                mIsFlingRotating = false;
                invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                this.getParent().requestDisallowInterceptTouchEvent(true); // keep the parent from intercepting touches

                // Because getAngle grows counter-clockwise, a clockwise drag from 30 to 20 degrees
                // adds 10 to mRotationAngle.
                double currentAngle = getAngle(eventX, eventY);
                mRotationAngle += (mStartAngle - currentAngle);
                mStartAngle = currentAngle;

                mIsActionMoving = true;
                for (Wedge w: mWedges) {
                    w.minValue += normalizeAngle(mRotationAngle);
                    w.midValue += normalizeAngle(mRotationAngle);
                    w.maxValue += normalizeAngle(mRotationAngle);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                this.getParent().requestDisallowInterceptTouchEvent(false); // let the parent intercept touches again

                // These fields are set before mDetector sees the event further down. onFling
                // therefore finds mAllowRotating true and mEndTimeStamp filled in when it runs for
                // this same ACTION_UP.
                mAllowRotating = true;
                mIsActionMoving = false;

                mEndTimeStamp = System.currentTimeMillis();
                mEndActionDownAngle = getAngle(eventX, eventY);

                float flingAngle = ((float)((mStartActionDownAngle - mEndActionDownAngle) / (mEndTimeStamp - mStartTimeStamp) * 3000));
                // Schedules a snap 50 ms later. If this ACTION_UP completes a fling, onFling
                // removes it again before it runs.
                mGlobalDataHandler.removeCallbacks(mActionUpEventRunnable);
                mGlobalDataHandler.postDelayed(mActionUpEventRunnable, 50);
                break;
            }
        }

        // The y axis is flipped so quadrants follow the usual maths layout around the wheel
        // centre.
        mQuadrantTouched[getQuadrant(e.getX() - xPosition, yPosition - e.getY())] = true;
        // The detector runs after the switch, so the fields set above are already current in its
        // callbacks.
        mDetector.onTouchEvent(e);      //  Deal with Gesture

        invalidate();
        return true;
    }

    /**
     * Boxed timestamps stay null until the first touch. They are filled on ACTION_DOWN and
     * ACTION_UP before onFling unboxes them.
     */
    private Long mStartTimeStamp;
    private Long mEndTimeStamp;
    /**
     * Appends one entry and rebuilds everything. Always returns true.
     */
    public boolean addMenuEntry(RotaryWheelMenuEntry menuEntry) {
        mMenuEntries.add(menuEntry);

        determineWedges();
        return true;
    }

    /**
     * Replaces the menu entries of the widget with the given list.
     */
    public boolean addMenuEntries(ArrayList<RotaryWheelMenuEntry> menuEntryList) {
        // The entries are copied into the view's own list, so later changes to the caller's list
        // do not affect the wheel until this method is called again.
        mMenuEntries.clear();
        for (RotaryWheelMenuEntry menuEntry : menuEntryList) {
            mMenuEntries.add(menuEntry);
        }

        determineWedges();
        return true;
    }

    /**
     * Degrees in (-180, 180], counter-clockwise from +x with y pointing up. A touch 100 px right
     * of the centre gives 0, and one 100 px above gives 90.
     */
    private double getAngle(double xTouch, double yTouch) {
        double x = xTouch - xPosition;
        double y = yPosition - yTouch;
        return (Math.atan2(y, x)*180/3.141592653589793);
    }

    /**
     * Points on an axis go to the quadrant on its non-negative side. For example, (0, -5) gives 4
     * and (-5, 0) gives 2.
     */
    private static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        }
        else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Snaps the angle after a release that did not start a fling.
     */
    final Runnable mActionUpEventRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsFlingRotating) {
                mRotationAngle = modifyRotationAngle(mRotationAngle);
                invalidate();
            }
        }
    };

    /**
     * Handler() binds to the looper of the thread running the constructor.
     */
    private Handler mGlobalDataHandler = new Handler();
    private double mStartActionDownAngle = 0;
    private double mEndActionDownAngle = 0;
    /**
     * Each run adds velocity / 75 degrees and divides velocity by 1.0666, then reposts itself. It
     * snaps once the speed drops below 150. Starting at the 1200 cap, the first step is 16
     * degrees, and about 32 steps follow, turning roughly 224 degrees in all before the snap.
     */
    private class FlingRunnable implements Runnable {
        private float velocity;

        public FlingRunnable(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void run() {
            if (mAllowRotating) {
                mIsActionMoving = false;
                if ((Math.abs(velocity) < 150)) {
                    mRotationAngle = modifyRotationAngle(mRotationAngle);
                    velocity = 0;
                    mIsFlingRotating = false;
                    invalidate();
                } else { // fling continues
                    mIsFlingRotating = true;
                    if (velocity > 1200) {
                        velocity = 1200;
                    } else if (velocity < -1200) {
                        velocity = -1200;
                    }

                    mRotationAngle = mRotationAngle + velocity / 75.0F;
                    invalidate();
                    velocity /= 1.0666F;
                    post(this); // post itself for the next run
                }
            }
        }
    };

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mIsFlingRotating = true;
            //Remove runnable for Rotation finished detection
            mGlobalDataHandler.removeCallbacks(mActionUpEventRunnable);

            // start the rotation using a Runnable
            float flingStartAngle = (float)getAngle(e1.getX(), e1.getY());
            float flingEndAngle = (float)getAngle(e2.getX(), e2.getY());
            float flingAngle = ((float)((flingStartAngle - flingEndAngle) / (mEndTimeStamp - mStartTimeStamp) * 3000));
            RotaryWheelView.this.post(new FlingRunnable(flingAngle));
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mGlobalDataHandler.removeCallbacks(mActionUpEventRunnable);
            mAllowRotating = false;
            mIsActionMoving = false;
            mIsSingleTapped = true;
            if (mIsFlingRotating) {
                mRotationAngle = modifyRotationAngle(mRotationAngle);
                mIsFlingRotating = false;
            }

            double angleFromposition = Math.atan2(yPosition - e.getY(), e.getX() - xPosition)*180/Math.PI;
            if(!((angleFromposition >= (-18)) && (angleFromposition <= 18))) {
                if (angleFromposition > 18 && angleFromposition <= 54) {
                    mRotationAngle += 36;
                } else if (angleFromposition > 54 && angleFromposition <= 90) {
                    mRotationAngle += 72;
                } else if (angleFromposition < -18 && angleFromposition >= -54) {
                    mRotationAngle -= 36;
                } else if (angleFromposition < -54 && angleFromposition >= -90) {
                    mRotationAngle -= 72;
                }
            }

            mRotationAngle = normalizeAngle(mRotationAngle);
            // Snap the rotation to a multiple of 36 degrees
            mRotationAngle = modifyRotationAngle(mRotationAngle);

            mIsFlingRotating = false;
            // Passed to the listener with the report the next redraw makes.
            mIsClicked = true;
            invalidate();
            return true;
        }
    }

    /**
     * A ring segment around (x, y) between radii InnerSize and OuterSize, covering ArcWidth
     * degrees clockwise from StartArc. Its region is kept for hit bounds and layout.
     */
    private class Wedge extends Path {
        private int x, y, InnerSize, OuterSize;
        private float StartArc, ArcWidth;
        public double maxValue, midValue, minValue;
        private Region mWedgeRegion;

        private Wedge(int x, int y, int InnerSize, int OuterSize, float StartArc, float ArcWidth) {
            this.maxValue = this.midValue = this.minValue = 0.0D;
            this.mWedgeRegion = new Region();
            this.x = x;
            this.y = y;
            this.InnerSize = InnerSize;
            this.OuterSize = OuterSize;
            // Only one wrap is removed, so a start of 378 becomes 18. The largest start used here
            // is 486, which becomes 126.
            this.StartArc = (StartArc >= 360.0D ? StartArc - 360.0F : StartArc);
            this.ArcWidth = ArcWidth;

            buildPath();
        }

        @Override
        public String toString() {
            return minValue + "  " + midValue + "  " + maxValue;
        }

        public Region getWedgeRegion() {
            return mWedgeRegion;
        }

        private void buildPath() {
            RectF rect = new RectF();
            RectF rect2 = new RectF();

            rect.set(x - InnerSize, y - InnerSize, x + InnerSize, y + InnerSize);
            rect2.set(x - OuterSize, y - OuterSize, x + OuterSize, y + OuterSize);

            reset();
            // Traces the outer arc forward and the inner arc backward, then closes the shape. With
            // InnerSize 0 the inner arc shrinks to the centre point, giving a pie slice.
            arcTo(rect2, StartArc, ArcWidth);
            arcTo(rect, StartArc + ArcWidth, -ArcWidth);
            close();
            // The region is clipped to the screen size, so wedge bounds, and with them mViewRect,
            // never exceed the screen.
            mWedgeRegion.setPath(this, new Region(0, 0, screen_width, screen_height));
        }
    }

    /**
     * Starts at defaultFontSize (COMPLEX_UNIT_PX leaves it unchanged) and lowers it by 1 sp in
     * pixels, for example 3 px at density 3.0, rewrapping each time. It appends and returns the
     * first size that gives 1 to maxLines lines. Empty text gives 0 lines at every size, so it
     * ends with an empty list and returns 1.0.
     */
    public float getAdjustTextSize(String text, int maxLines, float defaultFontSize , int maxWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, defaultFontSize, getResources().getDisplayMetrics());
        float interval = (float)(1.0);
        float intervalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, interval, getResources().getDisplayMetrics());
        ArrayList<String> txtWordArray;
        String wrapString;
        /* shrink the font until the text wraps into at most maxLines lines */
        while (textSize > 0) {
            paint.setTextSize(textSize);
            txtWordArray = new ArrayList<String>();
            int numLines = 0;
            int printedCount = 0;
            int numChars = 0;
            int totalCount = text.length();

            while (printedCount < totalCount) {
                //get no of Characters can be printed in the given width
                numChars = IP_Methods.getCharacterNumbersWithinWidth(text, printedCount, maxWidth, paint);
                //Take out the required text string that is fit for the screen
                if (MyGlobalApp.SETTING_TEXT_WRAP_MODE == 0 && printedCount + numChars < totalCount) {  //   Separate words
                    // In word mode the line breaks at the last space within the fitting span, and
                    // the next line starts on that space. No space after the line start means this
                    // size is rejected and the next smaller one is tried.
                    int offset = text.lastIndexOf(" ", printedCount + numChars);
                    if (offset <= printedCount) {   // no space to wrap at with this size
                        numLines = -1;
                        break;
                    }
                    wrapString = text.substring(printedCount, offset);
                    txtWordArray.add(wrapString);
                    printedCount = offset;
                } else {
                    wrapString = text.substring(printedCount, printedCount + numChars);
                    txtWordArray.add(wrapString);
                    printedCount += numChars;
                }

                numLines++;
            }

            if (numLines > 0 && numLines <= maxLines) {   //  Meet the requirement.
                mTextScaleOrClipGroup.add(txtWordArray);
                return textSize;
            }

            textSize -= intervalSize;
        }

        mTextScaleOrClipGroup.add(new ArrayList<String>());   // no size fits: no lines
        return 1.0f;
    }

    /**
     * Wraps at the given size without shrinking. When the maxLines-th line is reached and text
     * remains, the last three fitting characters are replaced with "...". If maxLines is zero or
     * less this cap never applies. Empty text gives an empty list. Exactly one list is appended
     * per call.
     */
    public void getClippedAdjustText(String text, int maxLines, float defaultFontSize , int maxWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, defaultFontSize, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);

        ArrayList<String> txtWordArray = new ArrayList<String>();
        String abbreviate = "...";
        int printedCount = 0;
        int numChars = 0;
        int totalCount = text.length();
        int numLines = 0;
        float offset = 0.0f;
        String wrapString;
        while (printedCount < totalCount) {
            //get no of Characters can be printed in the given width
            numChars = IP_Methods.getCharacterNumbersWithinWidth(text, printedCount, maxWidth, paint);
            if (++numLines == maxLines) {
                if (printedCount + numChars < totalCount) {
                    wrapString = String.format("%s%s", text.substring(printedCount, printedCount + numChars - 3), abbreviate);
                    txtWordArray.add(wrapString);
                }
                else {
                    wrapString = text.substring(printedCount, printedCount + numChars);
                    txtWordArray.add(wrapString);
                }

                break;
            }

            //Take out the required text string that is fit for the screen
            if (MyGlobalApp.SETTING_TEXT_WRAP_MODE == 0) {  //   Separate words, but might show overflow text
                if (printedCount + numChars < totalCount) {
                    offset = text.lastIndexOf(" ", printedCount + numChars);
                    // In word mode a line with no space to break at is cut with the ellipsis, and
                    // wrapping stops there even if lines remain.
                    if (offset < printedCount) {    // no space found, clip the long word
                        wrapString = String.format("%s%s", text.substring(printedCount, printedCount + numChars - 3), abbreviate);
                        txtWordArray.add(wrapString);
                        break;
                    }

                    wrapString = text.substring(printedCount, (int)offset);
                    txtWordArray.add(wrapString);
                    printedCount = (int)offset;
                } else {
                    wrapString = text.substring(printedCount, printedCount + numChars);
                    txtWordArray.add(wrapString);
                    printedCount += numChars;
                }
            } else {
                wrapString = text.substring(printedCount, printedCount + numChars);
                txtWordArray.add(wrapString);
                printedCount += numChars;
            }
        }

        mTextScaleOrClipGroup.add(txtWordArray);
    }
}
