/*
 * A toggle switch view that draws a ball bitmap over a rounded GradientDrawable background, whose
 * fill (holo style) or stroke (light style) follows the switch colour. Touch events move the ball
 * horizontally by raw-x deltas, clamp it between locLeft and locRight and blend the colour by
 * position. On release it either keeps its state or calls moveToDest, which animates position and
 * colour together and then lets showLastStatus snap the final state and notify the listener. The
 * fields currentLoc, currentColor and isOpen are shared by touch handling, the animators and
 * setBgDrawableStatus, which pushes them into the background and paint and invalidates. The ball
 * bitmap and both end positions are set only in onMeasure, so drawing and the motion math rely on
 * a prior measure pass.
 */
package com.sunmi.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sunmi.widget.R;
import com.sunmi.widget.util.ColorEvaluator;
import com.sunmi.widget.util.DpUtils;

public class SwitchButton extends View{

    /**
     * Per-instance colour pair chosen by initStyle for the current style; these are the ends that
     * drag and animation blend between.
     */
    private int COLOR_CLOSE = HOLO_COLOR_CLOSE;
    private int COLOR_OPEN = HOLO_COLOR_OPEN;

    private static final int HOLO_COLOR_CLOSE = Color.parseColor("#FFBBBBC7");
    private static final int HOLO_COLOR_OPEN = Color.parseColor("#FFFF6000");
    private static final int LIGHT_COLOR_CLOSE = Color.parseColor("#66FFFFFF");
    private static final int LIGHT_COLOR_OPEN = Color.parseColor("#CCFFFFFF");
    private static final int PAINT_COLOR = Color.parseColor("#FFFFFF");

    private static final int STROKE_WIDTH = 2;
    private static final int DURING_TIME = 250;
    /**
     * Overhang in pixels: the ball is sized real_height + 2 * paddingWidth and drawn at y =
     * -paddingWidth, so it sticks out past the view edges.
     */
    private int paddingWidth = 1;

    public static final int HOLO_STYLE = 1;
    public static final int LIGHT_STYLE = 2;

    private int style = HOLO_STYLE;

    private ColorEvaluator colorEvaluator;
    private int locLeft;
    private int locRight;
    /**
     * Left x of the ball in pixels, held within [locLeft, locRight] by the touch code.
     */
    private int currentLoc;
    private int currentColor;
    /**
     * Both defaults are replaced from dimension resources in initView and act as the preferred
     * size in measureDimension.
     */
    private int def_width = 86;
    private int def_height = 46;
    /**
     * moveX is the raw x of the last handled event and originX the raw x at ACTION_DOWN; if they
     * are still equal on ACTION_UP, no move changed the position, so the touch counts as a tap.
     */
    private float moveX;
    private float originX;

    private boolean isOpen = false;
    /**
     * When false, ACTION_MOVE is ignored, so only taps toggle, and moveToDest snaps to the end
     * without animating.
     */
    private boolean isSlide = true;

    private Bitmap ball;
    private Paint paint;
    private GradientDrawable bgDrawable;
    /**
     * Kept so a new toggle can cancel the animation still running.
     */
    private AnimatorSet animatorSet;

    private OnSwitchListener listener;
    private int real_width;
    private int real_height;

    public SwitchButton(Context context) {
        super(context);
        initView(context,null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Reads isOpen and style only when inflated with attributes; initStyle treats any style other
     * than HOLO_STYLE as light.
     */
    private void initView(Context context, AttributeSet attrs){
        if (attrs!=null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            isOpen = array.getBoolean(R.styleable.SwitchButton_isOpen, false);
            style = array.getInt(R.styleable.SwitchButton_isStyle, HOLO_STYLE);
            array.recycle();
        }

        paint = new Paint();
        paint.setColor(PAINT_COLOR);
        paint.setAntiAlias(true);
        colorEvaluator = new ColorEvaluator();
        def_width = getResources().getDimensionPixelSize(R.dimen.switch_def_width);
        def_height = getResources().getDimensionPixelSize(R.dimen.switch_def_height);

        initStyle();
    }

    /**
     * mutate() gives this view its own drawable state, so the colour and corner changes below do
     * not alter other users of the same resource.
     */
    private void initStyle() {
        if (style == HOLO_STYLE) {
            paddingWidth = DpUtils.dip2px(getContext(), 2.5f);
            bgDrawable = (GradientDrawable) getContext().getDrawable(R.drawable.switch_holo_shape).mutate();
            COLOR_CLOSE = HOLO_COLOR_CLOSE;
            COLOR_OPEN = HOLO_COLOR_OPEN;
        } else {
            paddingWidth = DpUtils.dip2px(getContext(), 2.0f);
            bgDrawable = (GradientDrawable) getContext().getDrawable(R.drawable.switch_light_shape).mutate();
            COLOR_CLOSE = LIGHT_COLOR_CLOSE;
            COLOR_OPEN = LIGHT_COLOR_OPEN;
        }

        if (style == HOLO_STYLE) {
            bgDrawable.setColor(isOpen ? COLOR_OPEN : COLOR_CLOSE);
        } else {
            bgDrawable.setStroke(STROKE_WIDTH, isOpen ? COLOR_OPEN : COLOR_CLOSE);
        }

        setBackground(bgDrawable);
    }

    /**
     * Decodes and scales the ball on every measure pass, then resets currentLoc and currentColor
     * from isOpen. Example: height 46 px with paddingWidth 5 gives a 56 px ball; in holo style
     * with width 86, locLeft = -5 and locRight = 86 - 56 + 5 = 35.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        real_width = measureDimension(def_width, widthMeasureSpec);
        real_height = measureDimension(def_height, heightMeasureSpec);
        setMeasuredDimension(real_width, real_height);

        ball = BitmapFactory.decodeResource(getResources(), R.drawable.switch_ball);
        int ball_wh = real_height + paddingWidth * 2;
        ball = ThumbnailUtils.extractThumbnail(ball, ball_wh, ball_wh);
        if (null != bgDrawable) {
            bgDrawable.setCornerRadius(real_width/2 + 10);
            setBackground(bgDrawable);
        }
        if (ball!=null) {
            // Light style moves each end one pixel inward compared with holo.
            locLeft = -paddingWidth + (style == LIGHT_STYLE?1:0);
            locRight = real_width - ball.getWidth() + paddingWidth - (style == LIGHT_STYLE?1:0);
        }

        currentLoc = isOpen? locRight : locLeft;
        currentColor = isOpen? COLOR_OPEN : COLOR_CLOSE;

        setBgDrawableStatus();
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps the default (default 86, limit 60 gives 60), and
     * UNSPECIFIED keeps the default.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("SwitchButton", "onDraw");
        // The ball colour and alpha come from the paint that setBgDrawableStatus sets for the
        // enabled state.
        canvas.drawBitmap(ball, currentLoc, -paddingWidth, paint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event so a scrolling parent cannot take over a horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // A disabled switch falls back to View's default handling and never moves or toggles.
        if (!isEnabled()){
            return super.onTouchEvent(event);
        }

        if (action == MotionEvent.ACTION_DOWN) {
            originX = event.getRawX();
            moveX = originX;
        } else if(action == MotionEvent.ACTION_MOVE) {

            if (!isSlide) {
                return super.onTouchEvent(event);
            }

            // move by the distance since the previous event only
            float deltaX = event.getRawX() - moveX;
            moveX = event.getRawX();
            // The compound assignment narrows back to int, so the fractional part of each delta is
            // dropped.
            currentLoc += deltaX;
            if (currentLoc > locRight) {
                currentLoc = locRight;
            }
            if (currentLoc < locLeft) {
                currentLoc = locLeft;
            }
            // Position maps linearly to colour: with locLeft -5, locRight 35 and currentLoc 15 the
            // fraction is 0.5, halfway between the two colours.
            float fraction = (float)(currentLoc - locLeft) / (locRight - locLeft);
            currentColor = colorEvaluator.evaluate(fraction, COLOR_CLOSE, COLOR_OPEN);

            setBgDrawableStatus();
        } else if (action == MotionEvent.ACTION_UP) {
            float upX = event.getRawX();
            float deltaX = upX - moveX;

            currentLoc += deltaX;
            if (currentLoc > locRight) {
                currentLoc = locRight;
            }
            if (currentLoc < locLeft) {
                currentLoc = locLeft;
            }

            // A drag that ends back at the end it started from keeps the state. A tap (moveX still
            // equals originX) toggles, and so does any release away from the current end.
            if (currentLoc == locLeft && !isOpen) {
                if (moveX != originX) {
                    return super.onTouchEvent(event);
                }
            }

            if (currentLoc == locRight && isOpen) {
                if (moveX != originX) {
                    return super.onTouchEvent(event);
                }
            }

            moveToDest(!isOpen);
        }


        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    private void moveToDest(final boolean open) {
        // isOpen takes the new state at once, so a tap or setOpen during the animation turns it
        // back; the animation it replaces ends without reporting.
        isOpen = open;
        // cancel() fires onAnimationEnd, so the listeners are removed first to stop the old target
        // from being applied over the new one.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (isSlide) {
            // Starts from currentLoc, so a partial drag or an interrupted animation continues from
            // where the ball is.
            ValueAnimator loc_animator = ValueAnimator.ofInt(currentLoc, open? locRight : locLeft);
            loc_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentLoc = (int) animation.getAnimatedValue();
                    setBgDrawableStatus();
                }
            });

            // This animator only updates currentColor; the position animator's update pushes it
            // into the background each frame.
            ValueAnimator color_animator = ValueAnimator.ofObject(new ColorEvaluator(), currentColor, open? COLOR_OPEN : COLOR_CLOSE);
            color_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentColor = (int) animation.getAnimatedValue();
                }
            });

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(loc_animator, color_animator);
            // Linear motion over DURING_TIME, 250 ms.
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(DURING_TIME);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                            // Snaps to the exact end and reports the change once the animation
                            // finishes.
                            showLastStatus(open);
                        }
            });

            animatorSet.start();
        } else {
            showLastStatus(open);
        }

    }

    /**
     * The listener runs after isOpen and currentColor are updated but before currentLoc moves to
     * the end and before the redraw. It fires on every completed toggle, including those started
     * by setOpen.
     */
    private void showLastStatus(boolean open) {
        if (open) {
                    isOpen = true;
                    currentColor = COLOR_OPEN;
                    if (null != listener) {
                        listener.open();
                    }
                    currentLoc = locRight;
        } else {
                    isOpen = false;
                    currentColor = COLOR_CLOSE;
                    if (null != listener) {
                        listener.close();
                    }
                    currentLoc = locLeft;
        }
        setBgDrawableStatus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBgDrawableStatus();
    }

    /**
     * When enabled, the background follows currentColor. When disabled, it uses fixed translucent
     * colours (chosen by isOpen in holo style) and a translucent paint for the ball. invalidate()
     * is needed because onDraw reads currentLoc.
     */
    private void setBgDrawableStatus() {
        paint.setColor(PAINT_COLOR);
        if (isEnabled()) {
            if (style == HOLO_STYLE) {
                bgDrawable.setColor(currentColor);
            } else {
                bgDrawable.setStroke(STROKE_WIDTH, currentColor);
            }
            setBackground(bgDrawable);
            paint.setColor(PAINT_COLOR);
        } else {
            if (style == HOLO_STYLE) {
                bgDrawable.setColor(Color.parseColor(isOpen ? "#66FF6000" : "#66BBBBC7"));
            } else {
                bgDrawable.setStroke(STROKE_WIDTH, getResources().getColor(R.color.translucent_white_80));
            }
            setBackground(bgDrawable);
            paint.setColor(Color.parseColor(style == HOLO_STYLE ? "#D9ffffff" : "#66FFFFFF"));
        }
        invalidate();
    }

    public void setListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * requestLayout is needed because onMeasure recomputes the ball size, the end positions and
     * currentColor from the new padding and colours.
     */
    public void setStyle(int style) {
        this.style = style;
        initStyle();
        requestLayout();
        invalidate();
    }

    /**
     * 设置开关状态
     * @param open 是否开启
     */
    public void setOpen(boolean open) {
        // Ignored while disabled. Asking for the current state does nothing, so no listener call
        // follows.
        if (!isEnabled()) {
            return;
        }
        if (isOpen != open){
            moveToDest(open);
        }
    }

    /**
     * false 为不允许滑动操作，只能通过点击切换视图
     * @param slide
     */
    public void setSlide(boolean slide) {
        // Like setOpen, this is ignored while the view is disabled.
        if (!isEnabled()){
            return;
        }
        this.isSlide = slide;
    }

    public boolean getSlide(){
        return this.isSlide;
    }

    /**
     * 获取开关状态
     * @return 是否开启
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * showLastStatus calls open or close once for each completed toggle.
     */
    public interface OnSwitchListener {
        void open();
        void close();
    }

}
