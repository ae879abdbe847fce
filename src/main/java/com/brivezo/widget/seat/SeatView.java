/*
 * Draws a seat map laid out on a row and column grid and lets the user drag, pinch-zoom and tap
 * seats to select them. setData indexes the seats by key, finds the grid size and picks a scale
 * that fits the whole grid in the view. onDraw places each seat bitmap at mDrawStartX/Y plus its
 * column and row offsets, and onTouchEvent maps a tap back to a grid cell using those same offsets
 * and the same scale. newScale is kept between minScale and 1.0, and generateSeatDrawable rescales
 * the bitmaps when it changes. A tap that would leave a lone free seat beside a selection is
 * rolled back with a toast, and a listener is told after each tap that lands on a seat.
 */
package com.brivezo.widget.seat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatView extends View{
	private static final String TAG = "widget.SeatView";
	private PaintFlagsDrawFilter mDrawFilter;
	/**
	 * Origin bitmaps are decoded once at full size; the matching Draw bitmaps are copies scaled to
	 * the current newScale by generateSeatDrawable, and onDraw paints only the Draw copies.
	 */
	private Bitmap mSeatNormalOrigin, mSeatLockedOrigin, mSeatSelectedOrigin;
	private Bitmap mSeatNormalDraw, mSeatLockedDraw, mSeatSelectedDraw;
	private Bitmap mSeatLoverNormalLOrigin, mSeatLoverNormalROrigin, mSeatLoverLockedLOrigin, mSeatLoverLockedROrigin, mSeatLoverSelectedLOrigin, mSeatLoverSelectedROrigin;
	private Bitmap mSeatLoverNormalLDraw, mSeatLoverNormalRDraw, mSeatLoverLockedLDraw, mSeatLoverLockedRDraw, mSeatLoverSelectedLDraw, mSeatLoverSelectedRDraw;

	/**
	 * Screen position of the grid's top-left corner, written by onDraw and read by the tap
	 * handler, so a tap maps to a cell only after at least one draw.
	 */
	private float mDrawStartX, mDrawStartY;
	private boolean mSelectable;

	private static final String ID_SEAT_SINGLE_AVAILABLE = "ic_seat_single_available";
	private static final String ID_SEAT_SINGLE_LOCKED = "ic_seat_single_locked";
	private static final String ID_SEAT_SINGLE_SELECTED = "ic_seat_single_selected";

	private static final String ID_SEAT_LOVER_AVAILABLE_L = "ic_seat_lover_available_l";
	private static final String ID_SEAT_LOVER_AVAILABLE_R = "ic_seat_lover_available_r";

	private static final String ID_SEAT_LOVER_LOCKED_L = "ic_seat_lover_locked_l";
	private static final String ID_SEAT_LOVER_LOCKED_R = "ic_seat_lover_locked_r";

	private static final String ID_SEAT_LOVER_SELECTED_L = "ic_seat_lover_selected_l";
	private static final String ID_SEAT_LOVER_SELECTED_R = "ic_seat_lover_selected_r";

	/**
	 * Gesture state, one of NONE, DRAG or ZOOM; startPt is the first finger's down point, start2Pt
	 * the second finger's down point, and eventPt the last point used for panning.
	 */
	private int mode = NONE;
	private PointF eventPt = new PointF();
	private PointF startPt = new PointF();
	private PointF start2Pt = new PointF();
	private float oldDist = 1.0f;
	private float newDist = 1.0f;
	private float lastScale;
	private float oldScale = 1f;
	private float newScale = 1f;

	private static final float MAX_SCALE_UP_RANGE_TOP = 1.0f;

	private Map<String, Seat> mSeatData;
	private List<Seat> selectedSeat = new ArrayList<Seat>();
	private List<Seat> mSeats = new ArrayList<Seat>();

	/**
	 * Dimensions given through setDimens; when nonzero they take precedence over getWidth and
	 * getHeight in setData.
	 */
	private int mWidth, mHeight;
	private int mMaxRow = 0, mMaxCol = 0;
	/**
	 * Pan offset of the unscaled grid origin, kept at or below zero by limitCurrentXY so the grid
	 * is never dragged past the view's top-left edge.
	 */
	private float currentX, currentY;
	/**
	 * Scale at which the whole grid just fits the view; it is zero until initSeatScale runs.
	 */
	private float minScale;
	private int seatWidth, seatHeight;
	private long downTime;
	private Paint mCenterLinePaint;

	private Context mContext;

	private Path mLinePathX, mLinePathY;
	public SeatView(Context context) {
		this(context, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// A hardware layer is requested only when the SDK level is above Honeycomb.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
		    setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// The bitmaps must be loaded before initValue, because init calls generateSeatDrawable,
		// which scales them.
		initSeatDrawables(context);
		initValue(context);
	}

	private void initSeatDrawables(Context context){
		Resources res = context.getResources();
		mSeatNormalOrigin = createSeatBitmap(res, ID_SEAT_SINGLE_AVAILABLE);
		mSeatLockedOrigin = createSeatBitmap(res, ID_SEAT_SINGLE_LOCKED);
		mSeatSelectedOrigin = createSeatBitmap(res, ID_SEAT_SINGLE_SELECTED);

		mSeatLoverNormalLOrigin = createSeatBitmap(res, ID_SEAT_LOVER_AVAILABLE_L);
		mSeatLoverNormalROrigin = createSeatBitmap(res, ID_SEAT_LOVER_AVAILABLE_R);
		
		mSeatLoverLockedLOrigin = createSeatBitmap(res, ID_SEAT_LOVER_LOCKED_L);
		mSeatLoverLockedROrigin = createSeatBitmap(res, ID_SEAT_LOVER_LOCKED_R);
		
		mSeatLoverSelectedLOrigin = createSeatBitmap(res, ID_SEAT_LOVER_SELECTED_L);
		mSeatLoverSelectedROrigin = createSeatBitmap(res, ID_SEAT_LOVER_SELECTED_R);

		seatWidth = ResourceUtil.dp2px(mContext, 40);
		// Seat height follows the aspect ratio of the single available bitmap at a 40 dp width,
		// and lover halves use the same cell size.
		seatHeight = (seatWidth * mSeatNormalOrigin.getHeight() / mSeatNormalOrigin.getWidth());
	}
	
	private Bitmap createSeatBitmap(Resources res, String idName){
		// The drawable is found by name at runtime, so a resource missing from the app fails here
		// with an exception instead of at build time.
		int drawableId = res.getIdentifier(idName, "drawable", getContext().getPackageName());
		if(drawableId == 0){
			throw new RuntimeException("You should define seat drawable with id: " + idName);
		}
		return BitmapFactory.decodeResource(res, drawableId);
	}

	private void initValue(Context context){
		// Turns on anti-aliasing and bitmap filtering for every draw made once onDraw installs
		// this filter.
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		int dashLineLen = ResourceUtil.dp2px(context, 2);
		mCenterLinePaint = new Paint();
		mCenterLinePaint.setAntiAlias(true);
		mCenterLinePaint.setStyle(Paint.Style.STROKE);
		mCenterLinePaint.setColor(Color.argb(0xFF, 0x88, 0x88, 0x88));
		// Dash and gap are both 2 dp long, with the pattern offset by 1.
		PathEffect effect = new DashPathEffect(new float[] { dashLineLen, dashLineLen }, 1);
		mCenterLinePaint.setPathEffect(effect);
		mCenterLinePaint.setStrokeWidth(ResourceUtil.dp2px(mContext, 1));
		mLinePathX = new Path();
		mLinePathY = new Path();
		mSelectable = true;
		init();
	}

	private BitmapDrawable createSeatDrawable(Resources res, int resId){
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		return new BitmapDrawable(res, bitmap);
	}

	private void init() {
		// The first bitmaps are scaled with newScale at 1 and minScale still 0, so they match
		// seatWidth by seatHeight until setData fits the grid.
		newScale = 1f;
		currentY = 0;
		currentX = 0;
		generateSeatDrawable();
	}

	public void setSelectable(boolean selectable){
		mSelectable = selectable;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
		requestLayout();
	}

	/**
	 * Call before setData when the view has not been laid out yet; otherwise setData defers
	 * fitting by setting newScale to -1.
	 */
	public void setDimens(int w, int h){
		mWidth = w;
		mHeight = h;
	}

	public List<Seat> getSelectedSeat() {
		if(selectedSeat == null){
			selectedSeat = new ArrayList<Seat>();
		}
		return selectedSeat;
	}
	
	public int getSelectSeatCount(){
		return selectedSeat == null ? 0 : selectedSeat.size();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewW = getWidth();
		int viewH = getHeight();
		// A newScale of -1 means setData could not fit the hall yet because the view was too
		// small or there were no seats. The fit and the seat bitmaps are computed here once the
		// view exceeds 200x200 px.
		if(newScale == -1f && mMaxRow > 0 && (viewW > MIN_WIDTH_PX && viewH > MIN_HEIGHT_PX)){
			initSeatScale(viewW, viewH);
			generateSeatDrawable();
		}
		if(mMaxRow == 0 || newScale == -1f){
			// With nothing to draw the list is dropped; getSelectedSeat and later draws create a
			// new empty list.
			selectedSeat = null;
			return;
		}
		canvas.setDrawFilter(mDrawFilter);
		if(selectedSeat == null){
			selectedSeat = new ArrayList<Seat>();
		}
		// Clamping happens on every draw, so pan and scale values written elsewhere are corrected
		// before any seat is placed.
		limitScaleRange();
		//计算当前坐标
		limitCurrentXY();
		int centerCol = mMaxCol/2;
		int centerRow = mMaxRow/2;
		float centerLineX = -1, centerLineY = -1;
		float seatDrawWidth = seatWidth * newScale;
		float allSeatDrawRight = currentX + seatDrawWidth*mMaxCol;
		float seatDrawHeight = seatHeight * newScale;
		float allSeatDrawBottom = currentY + seatDrawHeight*mMaxRow;
		// A grid narrower than the view is centred: with currentX 0, a 900 px grid in a 1080 px
		// view starts at 90; a wider grid starts at currentX itself.
		if (allSeatDrawRight < viewW) {
			mDrawStartX = currentX+(viewW - allSeatDrawRight)/2;
		}else{
			mDrawStartX = currentX;
		}
		
		if (allSeatDrawBottom < viewH) {
			mDrawStartY = currentY+(viewH - allSeatDrawBottom)/2;
		}else {
			mDrawStartY = currentY;
		}
		int minRow = -1;
		
		Log.e("test", "------ currentX: " + currentX + ", currentY: " + currentY);
		Log.e("test", "------ drawx: " + mDrawStartX + ", drawy: " + mDrawStartY);
		canvas.save();
		for (int i = 0, size = mSeats.size(); i < size; i++) {
			Seat seat = mSeats.get(i);
			int col = seat.getGraphCol();
			int row = seat.getGraphRow();
			if(minRow == -1){
				minRow = row;
			}
			if(minRow > row){
				minRow = row;
			}
			int left = (int)(mDrawStartX + (col-1)*seatDrawWidth);
			int top = (int)(mDrawStartY + (row-1)*seatDrawHeight);
			// The centre lines pass through the left edge of the first seat found in column
			// mMaxCol/2 + 1 and the top edge of the first seat in row mMaxRow/2 + 1; with 20
			// columns that is column 11.
			if(centerLineX == -1 && col == centerCol+1){
				centerLineX = left;
			}
			if(centerLineY == -1 && row == centerRow+1){
				centerLineY = top;
			}
			// type 1: lover seat; status 0: saleable, 1: locked, 200: selected
			if(seat.getSeatType() == 1){
				if(seat.getSeatStatus() == Seat.STATUS_SELECTABLE){
					if (seat.isLoverL()) {
						canvas.drawBitmap(mSeatLoverNormalLDraw, left, top, null);
					}else{
						// The right half of a lover pair is drawn one pixel further left, so the
						// two halves overlap by one pixel.
						canvas.drawBitmap(mSeatLoverNormalRDraw, left-1, top, null);
					}
				}else if(seat.getSeatStatus() == Seat.STATUS_SELECTED){
					if (seat.isLoverL()) {
						canvas.drawBitmap(mSeatLoverSelectedLDraw, left, top, null);
					}else{
						canvas.drawBitmap(mSeatLoverSelectedRDraw, left-1, top, null);
					}
				}else if(seat.getSeatStatus() == 1){
					if (seat.isLoverL()) {
						canvas.drawBitmap(mSeatLoverLockedLDraw, left, top, null);
					}else{
						canvas.drawBitmap(mSeatLoverLockedRDraw, left-1, top, null);
					}
				}
			}else{
				if(seat.getSeatStatus() == Seat.STATUS_SELECTABLE){
					canvas.drawBitmap(mSeatNormalDraw, left, top, null);
				}else if(seat.getSeatStatus() == 1){					
					canvas.drawBitmap(mSeatLockedDraw, left, top, null);
				}else if(seat.getSeatStatus() == Seat.STATUS_SELECTED){
					canvas.drawBitmap(mSeatSelectedDraw, left, top, null);
				}
			}
			
		}
		canvas.restore();
		
		// A line is drawn only when both a centre column seat and a centre row seat were found and
		// both edges lie right of or below zero.
		if(centerLineX > 0 && centerLineY > 0){
			float hallWidth = seatDrawWidth * mMaxCol;
			// Height runs from the smallest row that holds a seat to mMaxRow, so empty leading
			// rows are left out of the vertical line.
			float hallHeight = seatDrawHeight * (mMaxRow - minRow + 1);
			boolean hallFitsHeight = hallHeight < getHeight();
			float lineXLength = hallWidth < getWidth()? hallWidth : getWidth();
			float lineYLength = hallFitsHeight ? hallHeight : getHeight();
			mLinePathX.reset();
			// When the hall fits vertically the line starts at the top of that smallest row;
			// otherwise it runs from the top of the view over its full height.
			float lineYTop = hallFitsHeight ? (mDrawStartY + (minRow -1) * seatDrawHeight) : 0;
			mLinePathX.moveTo(0, centerLineY);
			mLinePathX.lineTo(lineXLength, centerLineY);
			canvas.drawPath(mLinePathX, mCenterLinePaint);
			
			mLinePathY.reset();
			mLinePathY.moveTo(centerLineX, lineYTop);
			mLinePathY.lineTo(centerLineX, lineYTop + lineYLength);
			canvas.drawPath(mLinePathY, mCenterLinePaint);
		}
	}
	
	private void limitScaleRange() {
		if (newScale > MAX_SCALE_UP_RANGE_TOP) {
			newScale = MAX_SCALE_UP_RANGE_TOP;
		}
		if (newScale < minScale) {
			newScale = minScale;
		}
	}

	/**
	 * Keeps currentX between viewWidth minus grid width and 0. Order matters: for a 900 px grid in
	 * a 1080 px view minX is 180, so currentX is first raised to 180 and then pulled back to 0,
	 * and onDraw centres that grid instead.
	 */
	private void limitCurrentXY() {
		float minX = getWidth() - seatWidth * newScale * mMaxCol;
		if (currentX < minX) {
			currentX = minX;
		}
		if (currentX > 0) {
			currentX = 0;
		}
		float minY = getHeight() - seatHeight * newScale * mMaxRow;
		if (currentY < minY) {
			currentY = minY;
		}
		if (currentY > 0) {
			currentY = 0;
		}
	}

	private boolean isMoveMode;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// downTime starts the 50 ms delay before a move is treated as a drag.
		case MotionEvent.ACTION_DOWN:// 第一个手指按下事件
			downTime = System.currentTimeMillis();
			startPt.set(event.getX(), event.getY());
			eventPt.set(event.getX(), event.getY());
			mode = DRAG;
            Log.i(TAG, "action down mode = " + mode);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 多个点触摸
			start2Pt.set(event.getX(1), event.getY(1));
			// spacing reads pointer index 1, so this branch relies on a second pointer being
			// present.
			oldDist = spacing(event);
			oldScale = newScale;
			lastScale = newScale;
			// Below 10 px the fingers are too close to give a stable ratio for the scale, so the
			// mode stays DRAG.
			if (oldDist > 10f) {
				mode = ZOOM;
                Log.i(TAG, "action down mode = " + mode);
			}
			break;
		case MotionEvent.ACTION_UP:
			isMoveMode = false;
			// The squared distance must stay under 200, about 14 px of travel, for the release to
			// count as a tap.
			double dis = Math.pow((startPt.x - event.getX()), 2)
					+ Math.pow((startPt.y - event.getY()), 2);
			if (mSelectable && dis < 200) {
				// 这个事件的触发时机是：某个手指离开屏幕的时候。
				int col = (int) Math.floor((event.getX() - mDrawStartX) / seatWidth / newScale) + 1;
				int row = (int) Math.floor((event.getY() - mDrawStartY) / seatHeight / newScale) + 1;
				if(col <= mMaxCol && col > 0 && row <= mMaxRow && row > 0){
					Log.i(TAG, "ACTION_UP, row: " + row + " ,col: "+ col);
					// Lookups build keys as row-col, so they find a seat only when getSeatKey used
					// that same form in setData.
					String key = "" + row + "-" + col;
					Seat seat = mSeatData.get(key);
					if(seat != null){
						if (seat.isSelected()) {
							Log.i(TAG, "booked seat, call cancelbook");
							seat.cancelSelected();
							selectedSeat.remove(seat);
							Seat seatLover = null;
							// A lover seat's partner is the seat one column right of a left half
							// or one column left of a right half, and it is deselected along with
							// it.
							if(seat.getSeatType() == 1){
								boolean isLeft = seat.isLoverL();
								int rowLover = seat.getGraphRow();
								int colLover = seat.getGraphCol();
								if(isLeft){
									colLover++;
								}else{
									colLover--;
								}
								Seat partner = mSeatData.get(rowLover + "-" + colLover);
								if(partner != null && partner.isSelected()){
									partner.cancelSelected();
									selectedSeat.remove(partner);
									seatLover = partner;
								}
							}
							if(!checkSeatChooseAvailable()){
								ToastUtil.showShort(mContext, "亲，请不要留下单个座位哦～");
								// The rejected deselection is undone, so both halves of a lover
								// pair come back together.
								seat.selectSeat();
								selectedSeat.add(seat);
								// 情侣座的另一半一并恢复
								if(seatLover != null){
									seatLover.selectSeat();
									selectedSeat.add(seatLover);
								}
							}else{
								checkScaleDownRemoveSelectSeat();
							}
						}else if(seat.isSelectable()){
							int selectedSize = CollectionUtil.size(selectedSeat);
							// The limit counts seats already selected, before this tap adds any.
							if(selectedSize < MovieApp.sMaxSeatSelectedCount){
								seat.selectSeat();
								selectedSeat.add(seat);
								if(seat.getSeatType() == 1){
									boolean isLeft = seat.isLoverL();
									int rowLover = seat.getGraphRow();
									int colLover = seat.getGraphCol();
									if(isLeft){
										colLover++;
									}else{
										colLover--;
									}
									Seat partner = mSeatData.get(rowLover + "-" + colLover);
									// With a limit of 4 and 3 seats held, the first half makes 4
									// and there is no room for the partner, so the half is
									// released again with the limit message.
									if(CollectionUtil.size(selectedSeat) >= MovieApp.sMaxSeatSelectedCount){
										String msg = TextUtil.formatString(mContext, R.string.msg_seat_view_max_count, String.valueOf(MovieApp.sMaxSeatSelectedCount));
										ToastUtil.showShort(mContext, msg);
										seat.cancelSelected();
										selectedSeat.remove(seat);
									}else if(partner != null && partner.isSelectable()){
										partner.selectSeat();
										selectedSeat.add(partner);
										if(!checkSeatChooseAvailable()){
											ToastUtil.showShort(mContext, "亲，请不要留下单个座位哦～");
											seat.cancelSelected();
											selectedSeat.remove(seat);
											partner.cancelSelected();
											selectedSeat.remove(partner);
										}else{
											// Only the first seat selected from an empty list
											// starts the zoom-in to full scale around the tapped
											// cell.
											if(selectedSize == 0){
												performScaleUpMaximum(event.getX(), event.getY(), row, col);
											}
											Log.i("book new seat, key: " + key);
										}
									}
								}else{
									if(!checkSeatChooseAvailable()){
										ToastUtil.showShort(mContext, "亲，请不要留下单个座位哦～");
										seat.cancelSelected();
										selectedSeat.remove(seat);
									}else{
										if(selectedSize == 0){
											performScaleUpMaximum(event.getX(), event.getY(), row, col);
										}
										Log.i("book new seat, key: " + key);
									}
								}
							}else{
								String msg = TextUtil.formatString(mContext, R.string.msg_seat_view_max_count, String.valueOf(MovieApp.sMaxSeatSelectedCount));
								ToastUtil.showShort(mContext, msg);
							}
						}
						// The listener is called for any tap that lands on a seat, including one
						// whose change was rolled back.
						if(mChooseSeatListener != null){
							mChooseSeatListener.updateSelectedSeatInfo();
						}
					}
				}

				postInvalidate();
			}
		// ACTION_UP has no break and falls through here, so every release, whether tap or not,
		// resets mode to NONE.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (System.currentTimeMillis() - downTime > 50) {
				float x = event.getX();
				float y = event.getY();
				if (mode == DRAG) {
					// Panning starts only after either finger coordinate has moved more than 10 px
					// from the down point; after that each move is applied in full.
					if(!isMoveMode && (Math.abs(x - startPt.x) > 10 || Math.abs(y - startPt.y) > 10)){
						isMoveMode = true;
					}
					if(isMoveMode){
						Log.i(TAG, "mode:" + mode + " currentX=" + currentX
								+ " currentY=" + currentY);
						// Finger movement is scaled by 1.02, so the grid moves slightly more than
						// the finger does.
						currentX += (x - eventPt.x) * 1.02f;
						currentY += (y - eventPt.y) * 1.02f;
						eventPt.set(x, y);
						postInvalidate();
					}
				} else if (mode == ZOOM) {
					newDist = spacing(event);
					Log.d(TAG, "newDist=" + newDist);
					if (newDist > 10f) {// 是一个推放动作，图片做缩放
						// Scale is the ratio of the current finger distance to the distance at the
						// second finger's down, times the scale at that moment, then clamped.
						newScale = newDist / oldDist * oldScale;
						limitScaleRange();
						Log.i(TAG, "mode:" + mode + " scale=" + newScale);
						if (newScale != lastScale) {
							// The midpoint of the two down points stays fixed on screen: currentX
							// = mid - (mid - currentX) * newScale / lastScale keeps the grid point
							// under it in place as the scale changes.
							float midx = (startPt.x + start2Pt.x) / 2;
							float midy = (startPt.y + start2Pt.y) / 2;
							currentX = midx - (midx - currentX) * newScale / lastScale;
							currentY = midy - (midy - currentY) * newScale / lastScale;
							generateSeatDrawable();
							postInvalidate();
							lastScale = newScale;
						}
					}
				}
			}
			break;
		}
		return true;
	}

	private void checkScaleDownRemoveSelectSeat() {
	}

	private void performScaleUpMaximum(final float cx, final float cy, final int row, final int col){
		// An exact float comparison; any scale short of 1.0 runs the animation.
		if(newScale == MAX_SCALE_UP_RANGE_TOP){
			return;
		}
		final float initLastScale = newScale;
		// Duration is 100 ms per 0.5 of scale still to gain, with a floor of 150 ms: from 0.45
		// that gives 110, raised to 150.
		long duration = (long)Math.abs((MAX_SCALE_UP_RANGE_TOP - newScale)/0.5 * 100);
		if(duration < 150) duration = 150;
		ValueAnimator anim = ValueAnimator.ofFloat(newScale, MAX_SCALE_UP_RANGE_TOP);
		anim.setDuration(duration);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			float lastScaleValue = initLastScale;
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				newScale = (Float) animation.getAnimatedValue();
				if(row > 0 && col > 0){
					// The offset moves by the seat's centre, (col - 0.5) seat widths, times the
					// scale step, so the tapped seat's centre keeps its place relative to the grid
					// as it grows.
					currentX = currentX - seatWidth * (col  - 0.5f) * (newScale - lastScaleValue);
					currentY = currentY - seatHeight * (row - 0.5f) * (newScale - lastScaleValue);
					float drawSeatHeight = seatHeight * newScale;
					float seatTop = currentY + (row - 1) * drawSeatHeight;
					float seatBottom = seatTop + drawSeatHeight;
					//限制seat不超出最小Y
					if(seatTop < 0){
						currentY = 0 - (row - 1) * drawSeatHeight;
					}
					//限制seat不超出最大Y
					if(getHeight() > 0 && seatBottom > getHeight()){
						currentY = getHeight() - row * drawSeatHeight;
					}
					float drawSeatWidth = seatWidth * newScale;
					float seatLeft =  currentX + (col - 1) * drawSeatWidth;
					float seatRight = seatLeft + drawSeatWidth;
					//限制seat不超出最小X
					if(seatLeft < 0){
						currentX = 0 - (col - 1) * drawSeatWidth;
					}
					//限制seat不超出最大X
					if(getWidth() > 0 && seatRight > getWidth()){
						currentX = getWidth() - col * drawSeatWidth;
					}
					lastScaleValue = newScale;
					Log.e("test", "======= cx: " + currentX + ", cy: " + currentY + ", scale: " + newScale + ", col: " + col + ", row: " + row);
				}
				generateSeatDrawable();
				postInvalidate();
			}
		});
		anim.setTarget(this);
		anim.start();
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void generateSeatDrawable(){
		// The bitmap scale is clamped to the same range as limitScaleRange, so bitmaps always
		// match the cell size onDraw uses.
		float scale = newScale;
		if(scale > MAX_SCALE_UP_RANGE_TOP){
			scale = MAX_SCALE_UP_RANGE_TOP;
		}
		if(scale <= minScale){
			scale = minScale;
		}
		// Sizes are truncated to whole pixels, while onDraw places cells at fractional offsets.
		int scaleW = (int)(seatWidth * scale);
		int scaleH = (int)(seatHeight * scale);
		mSeatNormalDraw = Bitmap.createScaledBitmap(mSeatNormalOrigin, scaleW, scaleH, false);
		mSeatLockedDraw = Bitmap.createScaledBitmap(mSeatLockedOrigin, scaleW, scaleH, false);
		mSeatSelectedDraw = Bitmap.createScaledBitmap(mSeatSelectedOrigin, scaleW, scaleH, false);

		mSeatLoverNormalLDraw = Bitmap.createScaledBitmap(mSeatLoverNormalLOrigin, scaleW, scaleH, false);
		mSeatLoverNormalRDraw = Bitmap.createScaledBitmap(mSeatLoverNormalROrigin, scaleW, scaleH, false);

		mSeatLoverLockedLDraw = Bitmap.createScaledBitmap(mSeatLoverLockedLOrigin, scaleW, scaleH, false);
		mSeatLoverLockedRDraw = Bitmap.createScaledBitmap(mSeatLoverLockedROrigin, scaleW, scaleH, false);

		mSeatLoverSelectedLDraw = Bitmap.createScaledBitmap(mSeatLoverSelectedLOrigin, scaleW, scaleH, false);
		mSeatLoverSelectedRDraw = Bitmap.createScaledBitmap(mSeatLoverSelectedROrigin, scaleW, scaleH, false);
	}

	private static final int MIN_WIDTH_PX = 200;
	private static final int MIN_HEIGHT_PX = 200;
	/**
	 * A null list is treated as empty. Any previous selection list is cleared, seats are indexed
	 * by getSeatKey, and the largest graph row and column become the grid size.
	 */
	public void setData(List<Seat> data){
		if (data == null ) {
			mSeats = new ArrayList<Seat>();
		}else{
			mSeats = data;
		}
		if(selectedSeat != null){
			selectedSeat.clear();
		}
		mSeatData = new HashMap<String, Seat>();
		int size = CollectionUtil.size(mSeats);

		int maxRow = 0;
		int maxCol = 0;
		for (int i = 0; i < size; i++) {
			Seat seat = mSeats.get(i);
			// The returned value is not kept.
			seat.getSeatNo();
			mSeatData.put(seat.getSeatKey(), seat);
			if (seat.getGraphCol() > maxCol) {
				maxCol = seat.getGraphCol();
			}
			if (seat.getGraphRow() > maxRow) {
				maxRow = seat.getGraphRow();
			}
		}
		mMaxRow = maxRow;
		mMaxCol = maxCol;
		// Without dimensions from setDimens and with the view smaller than 200 by 200 px, fitting
		// is postponed by marking newScale -1 for onDraw.
		if((mWidth == 0 || mHeight == 0) && (getWidth() < MIN_WIDTH_PX || getHeight() < MIN_HEIGHT_PX)){
			newScale = -1f;
			return;
		}
		int viewW = mWidth != 0 ? mWidth : getWidth();
		int viewH = mHeight != 0 ? mHeight : getHeight();
		// 没有座位时无从适配，不计算缩放
		if(mMaxRow == 0 || viewW < MIN_WIDTH_PX || viewH < MIN_HEIGHT_PX){
			newScale = -1f;
			return;
		}
		initSeatScale(viewW, viewH);
		generateSeatDrawable();
	}
	/**
	 * Takes the smaller of the width fit and the height fit, so the whole grid is visible at
	 * minScale. Example: 1080 by 1200 px, 20 columns of 120 px and 10 rows of 108 px give 0.45 and
	 * about 1.11, so 0.45.
	 */
	private void initSeatScale(int viewW, int viewH){
		float scale;
		float rowScale = viewW * 1.0f / mMaxCol / seatWidth;
		float colScale = viewH * 1.0f / mMaxRow / seatHeight;
		if (rowScale > colScale) {
			scale = colScale;
		} else {
			scale = rowScale;
		}
		minScale = scale;
		newScale = scale;
	}

	public List<Seat> getData(){
		return mSeats;
	}

	/**
	 * Returns true when nothing is selected. Otherwise each distinct row that holds a seat is
	 * checked, and the first failing row makes the result false.
	 */
	public boolean checkSeatChooseAvailable(){
		if(selectedSeat == null || selectedSeat.size() <= 0){
			return true;
		}
		SparseArray<int[]> rowStates = new SparseArray<int[]>();
		for (Seat seat : mSeats) {
			int row = seat.getGraphRow();
			if(rowStates.get(row) == null){
				int[] cols = new int[100];
				// Only columns 0 to 98 are read; a missing seat reads as -1.
				for(int i=0; i<99; i++){
					cols[i] = getSeatStateByKey(row + "-" + i);
				}
				rowStates.put(row, cols);
			}
		}
		boolean available = true;
		for(int i=0; i<rowStates.size(); i++){
			int r = rowStates.keyAt(i);
			if(!checkSeatRowAvailable(r, rowStates.get(r))){
				available = false;
				break;
			}
		}
		return available;
	}

	private int getSeatStateByKey(String key){
		Seat seat = mSeatData.get(key);
		return seat == null ? -1 : seat.getSeatStatus();
	}

	/**
	 * Finds each run of selected seats from s to j - 1, then looks at the one and two seats beyond
	 * each end; -1 means no seat there, and 1 is the locked status drawn by onDraw. For example,
	 * with free columns 1 to 5, selecting column 3 passes, but selecting column 2 fails because
	 * column 1 would be a lone free seat before the row's start.
	 */
	private boolean checkSeatRowAvailable(int r, int[] rows){
		for(int s=0; s<99; s++){
			int seatState = getSeatStateByKey(r+"-"+s);
			if(seatState == Seat.STATUS_SELECTED){
				int j = s+1;
				while(j < 99){
					seatState = getSeatStateByKey(r+"-"+j);
					if(seatState == Seat.STATUS_SELECTED){
						j++;
					}else{
						break;
					}
				}

				int l1 = getSeatStateByKey(r + "-" + (s-1));
				int l2 = getSeatStateByKey(r + "-" + (s-2));
				int r1 = getSeatStateByKey(r + "-" + (j));
				int r2 = getSeatStateByKey(r + "-" + (j+1));
				// both neighbours of the selected block are free seats
				boolean sidesOpen = l1 != 1 && l1 != -1 && r1 != 1 && r1 != -1;
				if (sidesOpen ? (l2 != Seat.STATUS_SELECTABLE || r2 != Seat.STATUS_SELECTABLE)
						: ((l2 == Seat.STATUS_SELECTED && l1 != -1 && l1 != 1) || (r2 == Seat.STATUS_SELECTED && r1 != -1 && r1 != 1))) {
					return false;
				}
				// Scanning resumes after j, which the loop already found not selected.
				s = j;
			}
		}
		return true;
	}

	/**
	 * Parses the text after the first dash, so "3-12" gives 12.
	 */
	public int getColumnFromKey(String key){
		int i = key.indexOf("-");
		String c = key.substring(i + 1, key.length());
		return NumberUtil.parseInt(c);
	}

	/**
	 * Each held seat has its selection cancelled before the list is emptied, so seat statuses and
	 * the list stay in step.
	 */
	public void clearSelectedSeats(){
		if(selectedSeat == null){
			selectedSeat = new ArrayList<Seat>();
		}
		int size = CollectionUtil.size(selectedSeat);
		for(int i=0; i<size; i++){
			Seat seat = selectedSeat.get(i);
			if(seat != null){
				seat.cancelSelected();
			}
		}
		selectedSeat.clear();
		invalidate();
	}
	/**
	 * Deselects without the lone-seat check or any lover partner handling.
	 */
	public void removeSeat(Seat seat){
		seat.cancelSelected();
		if(selectedSeat != null){
			selectedSeat.remove(seat);
		}
		checkScaleDownRemoveSelectSeat();
		postInvalidate();
	}
	public void clearSeatData(){
		// A zero row count makes onDraw return without drawing; the seat list itself is kept.
		mMaxRow = 0;
		mMaxCol = 0;
		if(selectedSeat != null){
			selectedSeat.clear();
		}
		invalidate();
	}
	public void setSelectedSeats(List<Seat> seats){
		// Takes a copy of the given list and does not change any seat's status.
		selectedSeat = new ArrayList<Seat>(seats);
		invalidate();
	}


	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private IOnChooseSeatListener mChooseSeatListener;
	public void setOnChooseSeatListener(IOnChooseSeatListener listener){
		mChooseSeatListener = listener;
	}
	/**
	 * Called after each tap that lands on a seat, so the host can refresh its selected-seat
	 * summary.
	 */
	public interface IOnChooseSeatListener{
		void updateSelectedSeatInfo();
	}
}
