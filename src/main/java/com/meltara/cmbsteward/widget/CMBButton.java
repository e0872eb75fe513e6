/*
 * Draws a Button with a rounded GradientDrawable background and a text colour chosen by one of six
 * style constants, and ignores repeated presses for a short time. The background needs the view's
 * height, so the first onLayout registers a pre-draw listener that builds padding and background
 * when refreshStyle is set and the measured height differs from the cached height field. setText,
 * setVisibility and calculateHeight request that rebuild. setTheme rebuilds at once when a height
 * is already known, and it also toggles clickability and the stored click listener.
 */
package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.meltara.cmbsteward.utils.LogUtils;

public class CMBButton extends Button {

	// 蓝底白字，默认样式
	public static final int STYLE_COMMON_POSITIVE = 1;
	// 白底蓝字 带蓝边线
	public static final int STYLE_COMMON_NEGATIVE = 2;
	// 无背景的，带文字的
	public static final int STYLE_NO_BG = 3;
	// 蓝底灰字的，不可点击
	public static final int STYLE_DISABLED = 4;
	// 灰色底白字的，不可点击
	public static final int STYLE_DISABLED_GRAY = 5;
	// 无背景灰色的，不可点击
	public static final int STYLE_NO_BG_GRAY = 6;
	private static final String TAG = "CMBBUTTON";
	/* 父类padding和缓存计算好的padding */
	private int calculatePaddingLeft;
	/**
	 * Cached on the first background build from the padding the superclass had at that time, so
	 * later rebuilds compare against that original value rather than against the padding this
	 * class set.
	 */
	private int calculatePaddingRight;

	/**
	 * 当前样式
	 */
	public int styleCurrent = STYLE_COMMON_POSITIVE;
	/**
	 * 当前高度
	 */
	public int height = -1;
	/**
	 * 是否需要刷新样式
	 */
	private boolean refreshStyle = true;

		/* 可用的颜色 */
		/* rgb(0,171,243) */
		private int colorBlue = 0xff00abf3;
		/* rgb(255,255,254) */
		private int colorWhite = 0xfffffffe;
		/* rgb(229,229,229) */
		private int colorGray = 0xffe5e5e5;
		/* rgb(95,96,109) */
		private int colorLightGray = 0xff5f606d;
		/* 画背景的 */
		private GradientDrawable gradientDrawable;

		/* 是有设置OnClickListener */
		private boolean isHaveClickListener = false;
		/* OnClickListener保存 */
		private View.OnClickListener clickListener = null;
		/* 默认提供文档四边最小gap距离 */
		private int minGapPadding = 10;
		/* 默认边框 */
		private int stroke = 2;
		/* 默认上下padding */
		private int paddingTop = 0;
		private int paddingBottom = 0;
		/* 由于button自带padding，所以显式提供由自己控制padding的方法 */
		private int paddingLeft = 0;
		private int paddingRight = 0;
		/* 多线程同步锁 */
		private Object lock = new Object();
		/* 是否已计算padding */
		private boolean isCalculatePadding = false;
		/* 当前是否为初始化正式绘画开始前 */
		private boolean isBeforeInit = true;
		/* 当前组件矩形，激发onTouch事件后生成一次，只能在触屏之后使用才有效 */
		private Rect rect = null;
		/* 两次点击互斥 */
		private boolean doubleClick = false;

		/**
		 * Create a CMBButton with defaults implementations.
		 */
		public CMBButton(Context context) {
			super(context);
			init();
		}

		public CMBButton(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();

		}

		public CMBButton(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		/**
		 * 【通过父类设置padding】
		 */
		private void setSuperPadding(int left, int top, int right, int bottom) {
			super.setPadding(left, top, right, bottom);

		}

		private void init() {
			this.setGravity(Gravity.CENTER);
			calculatePadding();
		}

		/**
		 * 【首次初始化正确获取画背景】
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (isBeforeInit) {
				isBeforeInit = false;
				/* 紧随布局完成后绘画按钮 */
				ViewTreeObserver vto = getViewTreeObserver();
				// Registered only on the first layout; the listener stays attached and runs before
				// every frame, so the check inside decides whether anything is rebuilt.
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Both conditions must hold. setText and setVisibility only set the flag,
						// so nothing changes unless the height also differs from the cached one;
						// calculateHeight sets height to -1 so that the next frame rebuilds.
						synchronized (lock) {
							/*
							 * 可能调用多次，通过样式刷新标识、高度一致性， 避开双重重复绘画
							 */
							if (refreshStyle
									&& height != CMBButton.this.getHeight()) {

								refreshStyle = false;
								height = CMBButton.this.getHeight();
								// A third of the height serves as corner radius and as minimum
								// horizontal padding. For example, a 90 px tall button gives r =
								// 30: a cached left padding of 40 keeps the cached left and right
								// paddings, while one of 20 is replaced by 30 on both sides. Top
								// and bottom become dip2px(5).
								float r = CMBButton.this.getHeight() / 3f;
								/* 在样式构造之前计算padding */
								{
									if (isCalculatePadding) {
										if (calculatePaddingLeft > (int) r) {
											setSuperPadding(calculatePaddingLeft,
													dip2px(paddingTop),
													calculatePaddingRight,
													dip2px(paddingBottom));
										} else {
											setSuperPadding((int) r,
													dip2px(paddingTop), (int) r,
													dip2px(paddingBottom));
										}

									} else {
										calculatePaddingLeft = CMBButton.this
												.getPaddingLeft();
										calculatePaddingRight = CMBButton.this
												.getPaddingRight();
										isCalculatePadding = true;
										if (calculatePaddingLeft > (int) r) {
											setSuperPadding(calculatePaddingLeft,
													dip2px(paddingTop),
													calculatePaddingRight,
													dip2px(paddingBottom));
										} else {
											setSuperPadding((int) r,
													dip2px(paddingTop), (int) r,
													dip2px(paddingBottom));
										}
									}
								}
								// Style 0, which setTheme accepts, falls to the final branch
								// together with STYLE_COMMON_POSITIVE: blue fill with white text.
								// The two no-background styles leave only coloured text.
								if (STYLE_COMMON_NEGATIVE == styleCurrent) {
									gradientDrawable = new GradientDrawable();
									gradientDrawable.setCornerRadius(dip2px(r));
									gradientDrawable.setStroke(dip2px(stroke),
											colorBlue);
									gradientDrawable.setColor(colorWhite);

									setTextColor(colorBlue);
								} else if (STYLE_NO_BG == styleCurrent) {
									gradientDrawable = null;
									setTextColor(colorBlue);
								} else if (STYLE_NO_BG_GRAY == styleCurrent) {
									gradientDrawable = null;
									setTextColor(colorLightGray);
								} else if (STYLE_DISABLED == styleCurrent) {
									gradientDrawable = new GradientDrawable();
									gradientDrawable.setCornerRadius(dip2px(r));
									gradientDrawable.setColor(colorBlue);
									setTextColor(colorGray);
								} else if (STYLE_DISABLED_GRAY == styleCurrent) {
									gradientDrawable = new GradientDrawable();
									gradientDrawable.setCornerRadius(dip2px(r));
									gradientDrawable.setColor(colorGray);
									setTextColor(colorWhite);
								} else {

									gradientDrawable = new GradientDrawable();
									gradientDrawable.setCornerRadius(dip2px(r));
									gradientDrawable.setColor(colorBlue);

									setTextColor(colorWhite);
								}
								setBackgroundDrawable(gradientDrawable);
							}
						}
						return true;
					}
				});

			}

		}

		/**
		 * 【计算padding】
		 */
		private void calculatePadding() {

			/* 默认上下padding限定 */
			paddingTop = 5;
			paddingBottom = 5;
		}

		/**
		 * 【刷新样式】
		 */
		public void setText(String text) {
			// Overloads rather than overrides setText(CharSequence), so only calls with a
			// String-typed argument set the refresh flag.
			refreshStyle = true;
			super.setText(text);
		}

		/**
		 * 【刷新样式】
		 */
		@Override
		public void setVisibility(int visibility) {
			refreshStyle = true;
			super.setVisibility(visibility);
		}

		/**
		 * 【重写此方法，不可点击的样式下不设置监听】
		 */
		@Override
		public void setOnClickListener(OnClickListener l) {
			// In the three non-clickable styles the argument is dropped and any listener already
			// on the superclass is removed. clickListener keeps the last accepted listener, which
			// setTheme restores when the style changes back to a clickable one.
			if (STYLE_DISABLED == styleCurrent
					|| STYLE_DISABLED_GRAY == styleCurrent
					|| STYLE_NO_BG_GRAY == styleCurrent) {
				LogUtils.defaultLog("当前样式不支持点击事件");
				if (isHaveClickListener) {
					isHaveClickListener = false;
					super.setOnClickListener(null);
				}
				return;
			}
			isHaveClickListener = true;
			this.clickListener = l;
			super.setOnClickListener(this.clickListener);
		}

		/**
		 * 【设置样式】
		 *
		 * @param theme
		 *            样式，0 到 STYLE_NO_BG_GRAY
		 */
		public void setTheme(int theme) {
			refreshStyle = true;
			// The flag is set before the range check, so an out-of-range theme still marks a
			// refresh before the exception is thrown.
			if (theme < 0 || theme > STYLE_NO_BG_GRAY) {
				throw new IllegalArgumentException("error cmbbutton style");
			}
			if (theme != styleCurrent) {
				styleCurrent = theme;
				if (STYLE_DISABLED == styleCurrent
						|| STYLE_DISABLED_GRAY == styleCurrent
						|| STYLE_NO_BG_GRAY == styleCurrent) {
					setClickable(false);
					setOnClickListener(null);
				} else {
					setClickable(true);
					setOnClickListener(clickListener);
				}
				/* 由于在onLayout中进行样式构造，所以这里也要先判断是否已经构造 */
				if (height > 0) {
					// Rebuilds only after the pre-draw listener has stored a height. This path
					// takes half the height as the radius (90 px gives 45) and leaves the padding
					// unchanged.
					float r = height / 2f;
					if (STYLE_COMMON_NEGATIVE == styleCurrent) {
						gradientDrawable = new GradientDrawable();
						gradientDrawable.setCornerRadius(dip2px(r));
						gradientDrawable.setStroke(dip2px(stroke), colorBlue);
						gradientDrawable.setColor(colorWhite);

						setTextColor(colorBlue);
					} else if (STYLE_NO_BG == styleCurrent) {
						gradientDrawable = null;
						setTextColor(colorBlue);
					} else if (STYLE_NO_BG_GRAY == styleCurrent) {
						gradientDrawable = null;
						setTextColor(colorLightGray);
					} else if (STYLE_DISABLED == styleCurrent) {
						gradientDrawable = new GradientDrawable();
						gradientDrawable.setCornerRadius(dip2px(r));
						gradientDrawable.setColor(colorBlue);
						setTextColor(colorGray);
					} else if (STYLE_DISABLED_GRAY == styleCurrent) {
						gradientDrawable = new GradientDrawable();
						gradientDrawable.setCornerRadius(dip2px(r));
						gradientDrawable.setColor(colorGray);
						setTextColor(colorWhite);
					} else {
						gradientDrawable = new GradientDrawable();
						gradientDrawable.setCornerRadius(dip2px(r));
						gradientDrawable.setColor(colorBlue);
						setTextColor(colorWhite);
					}
					setBackgroundDrawable(gradientDrawable);
				}
				postInvalidate();
			}
		}

		/**
		 * 【计算高度】
		 */
		public void calculateHeight() {
			// With height at -1 the pre-draw check passes on the next frame even if the size is
			// unchanged, and setTheme skips its immediate rebuild until then.
			height = -1;
			refreshStyle = true;
		}

		/* 重置按钮状态 */
		public void resetButton() {
			doubleClick = false;
			if (STYLE_DISABLED != styleCurrent
					&& STYLE_DISABLED_GRAY != styleCurrent) {
				setClickable(true);
			}
		}

		public boolean isDoubleClick() {
			return doubleClick;
		}

		public void setDoubleClick(boolean doubleClick) {
			this.doubleClick = doubleClick;
		}

		/**
		 * 【判断双击】
		 *
		 * @return true 是
		 */
		private boolean isFastDoubleClick() {
			if (!doubleClick) {
				doubleClick = true;
				// The Handler posts to the looper of the thread delivering touch events, so
				// resetButton runs there 2000 ms after the first press.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					public void run() {
						resetButton();
					}
				};
				handler.postDelayed(runnable, 2000);
				return false;
			}
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The bounds are in parent coordinates, so the checks below add getLeft and getTop
				// to the event's view-relative x and y. For example, with left 100 and an up event
				// at x = -5 the test point is 95, which lies outside, so the button resets at
				// once.
				rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
				// 判断双击
				if (isClickable() && isFastDoubleClick()) {
					// Consuming the down event keeps the superclass from starting a press, so no
					// click fires while the mark is set. isClickable is tested first, so a
					// non-clickable button never sets the mark.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
				if (rect != null
						&& !rect.contains(getLeft() + (int) event.getX(),
								getTop() + (int) event.getY())) {
					resetButton();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (rect != null
						&& !rect.contains(getLeft() + (int) event.getX(),
								getTop() + (int) event.getY())) {
					resetButton();
				}
				break;
			default:
				break;
			}
			return super.onTouchEvent(event);
		}

		/**
		 * 【DIP转换为PX 分辨率大小】
		 */
		public static final int dip2px(float dpValue) {
			// Uses the system display density; e.g. a density of 2.0 turns 5 dp into 10 px, and
			// the cast drops any fraction.
			final float scale = Resources.getSystem().getDisplayMetrics().density;
			return (int) (dpValue * scale);
		}
	}
