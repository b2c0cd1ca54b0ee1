package com.yz.widget;

/**
 * auto create, don't modify
 */
public final class R {
	private R() {
		// dummy constructor . Class should not be instantiated.
	}
	public static final class id {
		private id() {
			// dummy constructor . Class should not be instantiated.
		}

		public static final int loading_anim_progress = 2131362383;
		public static final int bottom = 2131361925;
		public static final int left = 2131362346;
		public static final int right = 2131362588;
		public static final int top = 2131362756;
		public static final int center = 2131361959;
	}

	public static final class color {
		private color() {
			// dummy constructor . Class should not be instantiated.
		}

		public static final int fffca800 = 2131099861;
		public static final int FF4E8FF4 = 2131099649;
		public static final int FF5A96F3 = 2131099650;
		public static final int FF8AB5F8 = 2131099651;
	}

	public static final class attr {
		private attr() {
			// dummy constructor . Class should not be instantiated.
		}

		public static final int trv_color = 2130969976;
		public static final int trv_direction = 2130969977;
		public static final int max_select = 2130969415;
		public static final int tag_gravity = 2130969822;
		public static final int axesColor = 2130968651;
		public static final int axesWidth = 2130968652;
		public static final int bgColor = 2130968722;
		public static final int lineColor = 2130969327;
		public static final int textColor = 2130969870;
		public static final int textSize = 2130969888;
		public static final int bubbleBgRes = 2130968750;
		public static final int bubbleArrowDownLeftRadius = 2130968746;
		public static final int bubbleArrowDownRightRadius = 2130968747;
		public static final int bubbleArrowTopLeftRadius = 2130968748;
		public static final int bubbleArrowTopRightRadius = 2130968749;
		public static final int lookAt = 2130969350;
		public static final int lookLength = 2130969351;
		public static final int lookPosition = 2130969352;
		public static final int lookWidth = 2130969353;
		public static final int bubbleBorderSize = 2130968752;
		public static final int bubbleColor = 2130968753;
		public static final int bubbleBorderColor = 2130968751;
		public static final int bubblePadding = 2130968756;
		public static final int bubbleRadius = 2130968757;
		public static final int bubbleLeftTopRadius = 2130968755;
		public static final int bubbleRightTopRadius = 2130968759;
		public static final int bubbleLeftDownRadius = 2130968754;
		public static final int bubbleRightDownRadius = 2130968758;
		public static final int shadowX = 2130969634;
		public static final int shadowY = 2130969635;
		public static final int shadowRadius = 2130969633;
		public static final int shadowColor = 2130969632;
	}

	public static final class drawable {
		private drawable() {
			// dummy constructor . Class should not be instantiated.
		}

		public static final int gif6 = 2131231021;
		public static final int gif7 = 2131231022;
		public static final int progress_drawable_logo = 2131231209;
		public static final int gif1 = 2131231016;
		public static final int gif2 = 2131231017;
		public static final int gif3 = 2131231018;
		public static final int gif4 = 2131231019;
		public static final int gif5 = 2131231020;
	}

	public static final class styleable {
		private styleable() {
			// dummy constructor . Class should not be instantiated.
		}

		public static final int TriangleView_trv_color = 0;
		public static final int TriangleView_trv_direction = 1;
		public static final int[] TriangleView={
				R.attr.trv_color, R.attr.trv_direction
		};
		public static final int TagFlowLayout_max_select = 0;
		public static final int TagFlowLayout_tag_gravity = 1;
		public static final int[] TagFlowLayout={
				R.attr.max_select, R.attr.tag_gravity
		};
		public static final int LineChartView_axesColor = 0;
		public static final int LineChartView_axesWidth = 1;
		public static final int LineChartView_bgColor = 2;
		public static final int LineChartView_lineColor = 3;
		public static final int LineChartView_textColor = 4;
		public static final int LineChartView_textSize = 5;
		public static final int[] LineChartView={
				R.attr.axesColor, R.attr.axesWidth, R.attr.bgColor,
				R.attr.lineColor, R.attr.textColor, R.attr.textSize
		};
		public static final int BubbleLayout_bubbleArrowDownLeftRadius = 0;
		public static final int BubbleLayout_bubbleArrowDownRightRadius = 1;
		public static final int BubbleLayout_bubbleArrowTopLeftRadius = 2;
		public static final int BubbleLayout_bubbleArrowTopRightRadius = 3;
		public static final int BubbleLayout_bubbleBgRes = 4;
		public static final int BubbleLayout_bubbleBorderColor = 5;
		public static final int BubbleLayout_bubbleBorderSize = 6;
		public static final int BubbleLayout_bubbleColor = 7;
		public static final int BubbleLayout_bubbleLeftDownRadius = 8;
		public static final int BubbleLayout_bubbleLeftTopRadius = 9;
		public static final int BubbleLayout_bubblePadding = 10;
		public static final int BubbleLayout_bubbleRadius = 11;
		public static final int BubbleLayout_bubbleRightDownRadius = 12;
		public static final int BubbleLayout_bubbleRightTopRadius = 13;
		public static final int BubbleLayout_lookAt = 14;
		public static final int BubbleLayout_lookLength = 15;
		public static final int BubbleLayout_lookPosition = 16;
		public static final int BubbleLayout_lookWidth = 17;
		public static final int BubbleLayout_shadowColor = 18;
		public static final int BubbleLayout_shadowRadius = 19;
		public static final int BubbleLayout_shadowX = 20;
		public static final int BubbleLayout_shadowY = 21;
		public static final int[] BubbleLayout={
				R.attr.bubbleArrowDownLeftRadius, R.attr.bubbleArrowDownRightRadius, R.attr.bubbleArrowTopLeftRadius,
				R.attr.bubbleArrowTopRightRadius, R.attr.bubbleBgRes, R.attr.bubbleBorderColor,
				R.attr.bubbleBorderSize, R.attr.bubbleColor, R.attr.bubbleLeftDownRadius,
				R.attr.bubbleLeftTopRadius, R.attr.bubblePadding, R.attr.bubbleRadius,
				R.attr.bubbleRightDownRadius, R.attr.bubbleRightTopRadius, R.attr.lookAt,
				R.attr.lookLength, R.attr.lookPosition, R.attr.lookWidth,
				R.attr.shadowColor, R.attr.shadowRadius, R.attr.shadowX,
				R.attr.shadowY
		};
	}

	public static final class layout {
		private layout() {
			// dummy constructor . Class should not be instantiated.
		}

		public static final int loading_anim = 2131558618;
	}

}
