/*
 * Draws a circular chart of a list of Renderer values, either as a filled pie or as a ring of
 * stroked arcs with optional gaps between segments. add() sums the values into total and sizes
 * indexRectFs, then onDraw() lays out the circle from the view size and draws each arc in list
 * order. It can also draw leader-line labels, a two-column legend below the circle and wrapped
 * text in the ring's centre. The legend cells recorded while drawing are what onTouchEvent
 * hit-tests to choose the highlighted segment, which the next draw shifts outward. setPie()
 * switches the leader-line, legend and gap flags together.
 */
package com.elterel.finhelpers.base.client.common.widget.achart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.util.List;

public class PieCircle extends View {
	private static final float TEXT_SIZE = 15;
	private Context context;
	private double total = 0.0;// 所有数据最值的合
	private int textColor = Color.WHITE;
	private List<Renderer> renderer;
	private float gapAngle = 1;
	private boolean isPie = true;
	/**
	 * These initial values follow from isPie being true at this point: no leader lines, no label
	 * text, no gaps, legend shown. setPie() later recomputes three of them but not
	 * isShowLineLabelText.
	 */
	private boolean isShowLineLabel = !isPie;// 显示折线标签
	private boolean isShowLineLabelText = !isPie;// 显示折线标签的文字
	private boolean isShowBottomLabel = isPie;// 显示底部标签
	private boolean isGapAngle = !isPie;// 显示块与块的空隙
	private String centreText;// 中间要显示的text
	private int left, right, radius,centerx,centery;
	/**
	 * One cell per renderer entry, filled only when the legend is drawn; entries stay null until
	 * then.
	 */
	private RectF[] indexRectFs;// 描述底下颜色索引区域
	/**
	 * -1 means no highlight; an index that matches no drawn segment also leaves every segment in
	 * place.
	 */
	private int highlighted = -1;//将要高亮的索引

	public PieCircle(Context context) {
		super(context);
		this.context = context;
	}

	public PieCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Recomputes total from scratch, so repeated calls do not accumulate. A text colour still
	 * white at this point is replaced by dark grey; any other colour set earlier is kept.
	 */
	private void init(List<Renderer> renderer) {
		this.renderer = renderer;
		total = 0.0;
		indexRectFs = new RectF[renderer.size()];
		if (textColor == Color.WHITE) {
			textColor = Color.parseColor("#333333");
		}
		for (int i = 0; i < renderer.size(); i++) {
			total += renderer.get(i).value;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before add() is called or after clear().
		if(renderer==null)return;
		int w = this.getWidth();
		int h = this.getHeight();
		int min = Math.min(w, h);
		// With both leader lines and legend, the circle shrinks and moves up by an eighth of the
		// height. For example, a 400x600 view gives radius 80 at (200, 225); otherwise it gives
		// radius 120 at (200, 300).
		if (isShowLineLabel && isShowBottomLabel) {// 标签引线，标签样式
			radius = (int) (min / 2 * .4);
			centerx = w/2;
			centery = h/2-h/8;
			left = 0;
			right=w;
		} else {// 一般情况
			radius = (int) (min / 2 * .6);
			centerx = w/2;
			centery = h/2;
			left = 0;
			right=w;
		}
		RectF oval = new RectF(centerx - radius, centery - radius, centerx + radius, centery + radius);
		Paint brush = new Paint();
		brush.setAntiAlias(true);
		if (isPie) {
			brush.setStyle(Paint.Style.FILL);
		} else {
			brush.setStyle(Paint.Style.STROKE);
			if (isShowLineLabel)
				brush.setStrokeWidth(radius * 1 / 5);
			else
				brush.setStrokeWidth(radius * 4 / 5);
		}
		float starty = 0f;// 底部标签显示的y坐标
		// Angles follow Canvas.drawArc: 0 is at three o'clock and increases clockwise. Ring mode
		// starts one gap in, matching the gap added after each segment.
		float startAngle = isPie ? 0 : gapAngle;
		// Gaps are removed before the circle is shared out, so four segments with 1° gaps share
		// 356°, and equal values get 89° each.
		int totalAngle = (int) (360 - (isGapAngle ? gapAngle * renderer.size() : 0));// 总的角度
		for (int i = 0; i < renderer.size(); i++) {
			brush.setColor(renderer.get(i).getColor(i));
			float sweepAngle = (float) ((float) renderer.get(i).value / total * totalAngle);
			// The negated test also skips NaN, which appears when total is 0. A skipped segment
			// neither advances startAngle nor gets a leader line.
			if(!(sweepAngle>0))continue;
			// The highlighted slice moves 10% of the radius along its mid-angle. For example, a
			// slice centred at 90° (straight down) moves by dx 0, dy 0.1·radius. The oval is moved
			// back so later slices keep the original position.
			if(highlighted==i&&sweepAngle<totalAngle){//绘制高亮
				float SumAngle = startAngle+ (sweepAngle/2);
				double SumAngle2 = Math.toRadians(90 - SumAngle);//偏离角度
				float dx = (float) (radius * 0.1 * Math.sin(SumAngle2));
				float dy = (float) (radius * 0.1 * Math.cos(SumAngle2));
				oval.offset(dx,dy);
				canvas.drawArc(oval, startAngle, sweepAngle, isPie, brush);
				oval.offset(-dx, -dy);
			}else{
				canvas.drawArc(oval, startAngle, sweepAngle, isPie, brush);
			}
			if (isShowLineLabel) {// 显示标签引线
				// drawLabelLine returns 0, so the legend top is set only by the radius-based
				// minimum below.
				float tempy = drawLabelLine(canvas, startAngle, sweepAngle, i);
				starty = Math.max(starty, tempy);
			}
			startAngle += (isGapAngle ? gapAngle : 0) + sweepAngle;
		}
		if (isShowBottomLabel) {
			// The legend starts 20dp below the bottom of the circle.
			starty = Math.max(starty, centery+dip2px(20)+radius);
			drawIndex(canvas, starty);
		}
		// 绘制中间的文件
		if (!isPie && StringUtil.isNotEmpty(centreText)) {
			// Centre text is drawn only in ring mode, where the hole leaves room for it.
			drawCentreText(canvas);
		}
	}

	/**
	 * 绘制中间的文字
	 * @param canvas
	 */
	private void drawCentreText(Canvas canvas){
		float txtSize = dip2px(17);
		TextPaint tp = new TextPaint();
		tp.setTextSize(txtSize);
		tp.setTextAlign(Align.LEFT);
		tp.setColor(textColor);
		// Wrapping to the radius keeps lines narrower than the circle. Translating by half the
		// layout size centres the block on (centerx, centery).
		StaticLayout layout = new StaticLayout(centreText, tp, (int) radius, Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		canvas.save();
		// 移动位置
		canvas.translate(centerx-layout.getWidth()/2, centery-layout.getHeight()/2);
		layout.draw(canvas);
		canvas.restore();
	}
	
	/**
	 * Two passes: the first measures every label to find the tallest, so all rows share one
	 * height. The second draws a txtSize colour square with the wrapped label beside it, and
	 * stores each half-width cell for touch hit-testing.
	 */
	private void drawIndex(Canvas canvas, float starty) {
		float txtSize = dip2px(TEXT_SIZE);
		Paint rpaint = new Paint();
		rpaint.setStyle(Style.FILL);
		rpaint.setAntiAlias(true);
		TextPaint tp = new TextPaint();
		tp.setTextSize(txtSize);
		tp.setTextAlign(Align.LEFT);
		tp.setColor(textColor);
		int eachHeight = 0;
		for (int i = 0; i < renderer.size(); i++) {
			int eachWidth = getWidth() / 2;
			double rats=0;
			if(total!=0){
				// Two-decimal share of the total; for example, 25 of 80 gives "31.25%". It stays 0
				// when total is 0.
				rats = (renderer.get(i).value * 100) / total;
			}
			String label = " " + renderer.get(i).label + ": " + String.format("%.2f", rats) + "%";
			StaticLayout layout = new StaticLayout(label, tp, (int) (eachWidth-txtSize), Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			eachHeight = Math.max(eachHeight, layout.getHeight());
		}
		for (int i = 0; i < renderer.size(); i++) {
			rpaint.setColor(renderer.get(i).getColor(i));
			int eachWidth = getWidth() / 2;
			// Even indexes go in the left column and odd ones in the right. In a 400px-wide view,
			// index 3 spans x 200 to 400, one row height below starty.
			int left = eachWidth*(i%2);
			int right = (eachWidth)+left;
			int top = (int) ((i/2)*eachHeight+starty);
			int bottom = top+eachHeight;
			RectF indexRectF = new RectF(left, top, right, bottom);
			indexRectFs[i] = indexRectF;
			double rats=0;
			if(total!=0){
				rats = (renderer.get(i).value * 100) / total;
			}
			String label = " " + renderer.get(i).label + ": " + String.format("%.2f", rats) + "%";
			RectF rect = new RectF(indexRectF.left, indexRectF.top, indexRectF.left+txtSize, indexRectF.top+txtSize);
			canvas.drawRect(rect, rpaint);
			StaticLayout layout = new StaticLayout(label, tp, (int) (eachWidth-txtSize), Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			canvas.save();
			canvas.translate(rect.right, indexRectF.top);
			layout.draw(canvas);
			canvas.restore();
		}

	}

	/**
	 * 判断点和那个矩形区域重叠
	 * return 返回索引值
	 */
	private int contains(float x, float y) {
		// Returns the first cell containing the point, or -1 when none does or no legend has been
		// drawn.
		if (indexRectFs != null) {
			for (int i = 0; i < indexRectFs.length; i++) {
				RectF r = indexRectFs[i];
				if (r.contains(x, y)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch selection applies only in pie mode with the legend shown.
		if (!isPie||!isShowBottomLabel)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Down, up and cancel all re-select from the touch point, so releasing outside every
			// cell clears the highlight.
			float x = event.getX();
			float y = event.getY();
			highlighted = this.contains(x, y);
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Holds the previous leader label's vertical span and side. Its right edge is one pixel left
	 * or right of centerx. It is never reset, so it carries across segments and across draws.
	 */
	RectF lastRectF;

	/**
	 * 绘制折线标签
	 * 
	 * @param canvas
	 * @param startAngle
	 *            开始画扇形的角度
	 * @param sweepAngle
	 *            扇形跨越的角度
	 */
	private float drawLabelLine(Canvas canvas, float startAngle, float sweepAngle, int current) {
		float txtSize = dip2px(13.5f);
		Paint tpaint = new Paint();
		tpaint.setStyle(Style.STROKE);
		tpaint.setAntiAlias(true);
		tpaint.setTextSize(txtSize);
		tpaint.setColor(textColor);
		String txtLable = renderer.get(current).label;
		String percentage = String.format("%.2f", ((float) renderer.get(current).value * 100f) / total) + "%";
		// The line starts on the circle edge at the segment's mid-angle and bends at 1.4 radii.
		// For example, radius 100 at mid-angle 0° gives start (cx+100, cy) and bend (cx+140, cy).
		float longradius = (float) (radius * 1.4);// 手动设置折线的拐点离圆心的距离
		float shortradius = (float) (radius * 1);// 手动设置折线起点离圆心的距离
		float SumAngle = startAngle + (sweepAngle / 2);
		double SumAngle2 = Math.toRadians(90 - SumAngle);
		double sin = Math.sin(SumAngle2);
		double cos = Math.cos(SumAngle2);
		float startx, starty;// 折线开始的坐标
		startx = (float) ((centerx + shortradius * sin));
		starty = (float) ((centery + shortradius * cos));
		float stopx, stopy;// 折线拐点的坐标
		stopx = (float) ((centerx + longradius * sin));
		stopy = (float) ((centery + longradius * cos));
		float hline = 40;// 横条的长度
		RectF currRectF = new RectF();
		// The first call only creates the record and does not adjust anything.
		if (lastRectF == null) {
			lastRectF = new RectF();
		} else // 计算
		if (startx > stopx) {
			currRectF.top = stopy - txtSize / 2;
			currRectF.bottom = stopy - txtSize / 2 + 2 * txtSize;
			if (lastRectF.right < centerx && currRectF.bottom > lastRectF.top) {
				stopy -= currRectF.bottom - lastRectF.top;
			}
		} else {
			currRectF.top = stopy - txtSize / 2;
			currRectF.bottom = stopy - txtSize / 2 + 2 * txtSize;
			if (lastRectF.right > centerx && currRectF.top < lastRectF.bottom) {
				stopy += lastRectF.bottom - currRectF.top;
			}
		}
		canvas.drawLine(startx, starty, stopx, stopy, tpaint);
		// Left-half labels get a 40px tail to the left with right-aligned text. Right-half labels
		// mirror this with left-aligned text.
		if (startx > stopx) {
			canvas.drawLine(stopx, stopy, stopx - hline, stopy, tpaint);// 绘制折线
			tpaint.setTextAlign(Align.RIGHT);
			canvas.drawText(percentage, stopx - hline, stopy + txtSize / 2, tpaint);// 绘制文字
			if (isShowLineLabelText) {
				canvas.drawText(txtLable, stopx, stopy - txtSize / 2, tpaint);
			}
			// 纪录上一条显示区域
			lastRectF.top = stopy - txtSize / 2;
			lastRectF.bottom = stopy - txtSize / 2 + 2 * txtSize;
			lastRectF.right = centerx - 1;
		} else {
			canvas.drawLine(stopx, stopy, stopx + hline, stopy, tpaint);
			tpaint.setTextAlign(Align.LEFT);
			canvas.drawText(percentage, stopx + hline, stopy + txtSize / 2, tpaint);
			if (isShowLineLabelText) {
				canvas.drawText(txtLable, stopx, stopy - txtSize / 2, tpaint);
			}
			// 纪录上一条显示区域
			lastRectF.top = stopy - txtSize / 2;
			lastRectF.bottom = stopy - txtSize / 2 + 2 * txtSize;
			lastRectF.right = centerx + 1;
		}
		return 0f;
	}

	/**
	 * 截断文字以适应宽度，超出部分用...表示
	 */
	private String getFitText(String value, float width, Paint paint) {
		// Trims one character at a time from the end, adding "...", until the text fits. If every
		// character is removed, only "..." is returned.
		String txt = value;
		int len = txt.length();
		int i = 0;
		while (paint.measureText(txt) > width && i < len) {
			i++;
			txt = value.substring(0, len - i) + "...";
		}
		if (i == len) {
			txt = "...";
		}
		return txt;
	}

	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds to nearest; 20dp at density 1.5 gives 30px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Must be called before anything is drawn.
	 */
	public void add(List<Renderer> renderer) {
		init(renderer);
		this.invalidate();
	}

	public void setTextColor(int textCol) {
		// No invalidate here; the colour applies at the next draw.
		this.textColor = textCol;
	}

	/**
	 * Overwrites any earlier setShowLineLabel, setShowBottomLabel or setGapAngle choice.
	 */
	public void setPie(boolean isPie) {
		this.isPie = isPie;
		this.isShowLineLabel = !this.isPie;
		this.isShowBottomLabel = this.isPie;
		this.isGapAngle = !this.isPie;
		invalidate();
	}

	public void setShowBottomLabel(boolean isShowBottomLabel) {
		this.isShowBottomLabel = isShowBottomLabel;
		invalidate();
	}

	public void setShowLineLabel(boolean isShowLineLabel) {
		this.isShowLineLabel = isShowLineLabel;
		invalidate();
	}

	public void setGapAngle(boolean isGapAngle) {
		this.isGapAngle = isGapAngle;
		invalidate();
	}

	public void setHighlighted(int highlighted) {
		this.highlighted = highlighted;
		invalidate();
	}

	public void setShowLabelText(boolean isShowLabelText) {
		isShowLineLabelText = isShowLabelText;
		invalidate();
	}

	public void setCentreText(String centreText) {
		// Like setTextColor, this waits for the next draw.
		this.centreText = centreText;
	}

	/**
	 * Dropping the legend cells also stops touches from selecting anything.
	 */
	public void clear() {
		this.renderer = null;
		this.indexRectFs = null;
		invalidate();
	}
}
