package com.elterel.finhelpers.base.client.common.widget.tree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形结构控件,用户可左右拖动x轴,竖直方向可选是否同样滑动
 */
public class TreeView extends View {
    private static final String TAG = "TreeView";

    /**
     * Round corner value.
     */
    private static final int ROUND_CORNER = 3;

    /**
     * Line color value.
     */
    private static int COLOR_LINE = -9975281;

    /**
     * Rectangle color value.
     */
    private static int COLOR_RECT = -1638449;

    /**
     * Text color value.
     */
    private static int COLOR_TEXT = -11776948;

    /**
     * Arraw color.
     */
    private static int COLOR_ARRAW = -9975281;

    /**
     * Surrounding white margins.
     */
    private static int PADDING = 90;

    /**
     * Single node height.
     */
    private static int VIEWHEIGHT = 60;

    /**
     * Single node width.
     */
    private static int VIEWWIDTH = 90;

    /**
     * Boundary parameters.
     */
    private static float BOUND_UP = 0.0f, BOUND_DOWN = 0.0f, BOUND_LEFT = 0.0f, BOUND_RIGHT = 0.0f;

    /**
     * Rectangular fill paint object.
     */
    private Paint rectPaint;

    /**
     * Line paint object.
     */
    private Paint linePaint;

    /**
     * Arraw paint object.
     */
    private Paint arrowPaint;

    /**
     * Text paint object.
     */
    private Paint textPaint;

    /**
     * Node List.
     */
    private List<Node> mNodes;

    /**
     * SCroller
     */
    private Scroller mScroller;

    /**
     * Child nodes grouped by parent node id.
     */
    private Map<String, List<Node>> nodesMap;

    /**
     * Temporary parameters.
     */
    private int tempLevel = 0;
    /**
     * Left offset for the root being laid out, copied from tempRootNodeMax.
     */
    private float nextRootNodeOffset;
    private float tempRootNodeMax;

    /**
     * Cache Node Position.
     */
    private Map<Object, float[]> everyLevelLastestPositionMap = new HashMap<Object, float[]>();
    //标识是否处于移动中
    private boolean isDoMove;

    /**
     * Last touch point; each ACTION_MOVE scrolls by the distance from it.
     */
    private Point pointMove;

    /**
     * 是否可以在竖直方向滑动
     */
    private boolean canSmoothV = false;

    public TreeView(Context context, List<Node> nodeList) {
        super(context);
        this.mNodes = nodeList;
        this.mScroller = new Scroller(context);
        this.nodesMap = buildNodes(nodeList);
        // With no root nodes, layout and paint setup are skipped. onDraw then returns before any
        // paint is used.
        if (nodesMap == null || nodesMap.get("0") == null || nodesMap.get("0").isEmpty()) {
            return;
        }
        // buildNodes must already have filled nodesMap, the levels and the root rectangles before
        // this runs.
        setNodesRectF();
        initPaints();
    }


    /**
     * Initializes the various Paint object.
     */
    private void initPaints() {
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(COLOR_RECT);
        rectPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(1.0f);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(COLOR_ARRAW);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setStrokeWidth(1.0f);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextSize(getResources().getDimension(R.dimen.meta_text_size_small));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1.0f);
    }

    /**
     * A smooth roll.
     *
     * @param fx X the corresponding position of the coordinates.
     * @param fy Y the corresponding position of the coordinates.
     */
    public void smoothScrollTo(int fx, int fy) {
        // Offsets are measured from the current scroll position, or from the Scroller's final
        // position while an animation is running.
        int dx = fx - (mScroller.isFinished() ? getScrollX() : mScroller.getFinalX());
        int dy = fy - (mScroller.isFinished() ? getScrollY() : mScroller.getFinalY());
        smoothScrollBy(dx, dy);
    }

    /**
     * A smooth roll.
     *
     * @param dx X the start and end locations of the coordinates.
     * @param dy Y the start and end locations of the coordinates.
     */
    public void smoothScrollBy(int dx, int dy) {
        // Starting from the final position lets a call made mid-animation continue from where the
        // previous one would end.
        mScroller.startScroll(mScroller.isFinished() ? getScrollX() : mScroller.getFinalX(),
                mScroller.isFinished() ? getScrollY() : mScroller.getFinalY(), dx, dy);
        invalidate();
    }

    /**
     * OverWright computeScroll method.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // This keeps frames coming until computeScrollOffset reports that the animation has
            // finished.
            postInvalidate();
        }

        super.computeScroll();
    }

    /**
     * Initializes the RectF of each node.
     */
    private void setNodesRectF() {
        List<Node> rootNodesList = nodesMap.get("0");
        if (rootNodesList.isEmpty()) {
            return;
        }
        sortNodeOrder(rootNodesList);
        boolean isSet = true;
        for (Node rootNode : rootNodesList) {
            // Each root starts to the right of the widest edge recorded for the previous root,
            // its own included. The first root keeps the position set in buildNodes.
            nextRootNodeOffset = tempRootNodeMax;
            if (isSet) { //First created
                isSet = false;
            } else {
                // This clears the level cache and zeroes tempRootNodeMax, so only this root and
                // its descendants raise it again.
                resetRootNodesRectF(rootNode);
            }

            setChildNodesRectF(rootNode);
            tempRootNodeMax = Math.max(tempRootNodeMax, rootNode.getmRectF().right);

            LogUtil.d(TAG, " nextRootNodeOffset:" + nextRootNodeOffset);
        }
    }

    /**
     * Set the position of each child node. Movement of data rectangular area RectF () method.
     *
     * @param node Any parent node.
     */
    private void setChildNodesRectF(Node node) {
        List<Node> childNodesList = nodesMap.get(node.getNodeId());
        if (childNodesList == null || childNodesList.isEmpty()) {
            return;
        }
        sortNodeOrder(childNodesList);
        for (Node child : childNodesList) {
            float left = 0, top = 0, right = 0, bottom = 0;
            int level = child.getLevel();
            // The level cache maps a level to {top, next free left}. A later node on the same
            // level, from any parent under the current root, is placed PADDING to the right of the
            // previous one.
            if (everyLevelLastestPositionMap.containsKey(level)) {
                // 处理同辈分紧靠
                float[] last = everyLevelLastestPositionMap.get(level);
                top = last[0];
                left = last[1];
            } else {
                // 第一个
                top = (PADDING + VIEWHEIGHT) * level + PADDING / 4;
                float tleft = node.getmRectF().left;
                left = tleft;
            }
            right = left + VIEWWIDTH;
            bottom = top + VIEWHEIGHT;

            //计算根节点发散数最大值
            float tmpMax = Math.min(tempRootNodeMax, right);
            // Math.min returns tempRootNodeMax only when it is not greater than right, so this
            // keeps a running maximum of child right edges. The value is taken before the
            // alignment shift below.
            if (Math.abs(tempRootNodeMax - tmpMax) < 0.000001) {
                tempRootNodeMax = right;
            }

            // 有子节点时与下一辈已排到的位置对齐
            float[] nextChild = everyLevelLastestPositionMap.get(level + 1);

            if (nodesMap.get(child.getNodeId()) != null && !nodesMap.get(child.getNodeId()).isEmpty()
                    && nextChild != null) {
                // The node shifts only when the next level's free column lies at least PADDING
                // past its right edge. It then starts at that column, above where its own children
                // will begin.
                float max = Math.max(nextChild[1], right + PADDING);
                if (Math.abs(nextChild[1] - max) < 0.000001) {
                    left = nextChild[1];
                    right = left + VIEWWIDTH;
                }
            }
            // 缓存当前的列的位置
            float[] neaLastLePosition = {top, right + PADDING};
            everyLevelLastestPositionMap.put(level, neaLastLePosition);


            if (Math.abs(BOUND_DOWN - (Math.max(BOUND_DOWN, bottom))) < 0.000001) {
                BOUND_DOWN = bottom;
            }
            if (Math.abs(BOUND_RIGHT - (Math.max(BOUND_RIGHT, right))) < 0.000001) {
                BOUND_RIGHT = right;
            }

            RectF rectF = new RectF(left, top, right, bottom);
            LogUtil.d(TAG, child.getNodeName() + " Position: left = " + left + ", top = " + top
                    + ", right = " + right + ", bottom = " + bottom);

            child.setmRectF(rectF);

            // If there are child nodes of the node recursively call setChildNodesRectF method
            String childId = child.getNodeId();
            if (nodesMap.get(childId) == null || nodesMap.get(childId).isEmpty()) {
                continue;
            } else {
                // Layout is depth-first: a child's whole subtree is placed before its next
                // sibling, so wide subtrees push later siblings right through the level cache.
                setChildNodesRectF(child);
            }
        }
    }

    private void sortNodeOrder(List<Node> rootNodesList) {
        if (rootNodesList.size() != 1) {
            // Nodes are ordered by nodeOrder as strings, so "10" sorts before "2". The lists in
            // nodesMap are sorted in place, and onDraw walks them in this order. A single-element
            // list is left untouched.
            Collections.sort(rootNodesList, new Comparator<Node>() {
                public int compare(Node o1, Node o2) {
                    if (StringUtil.isEmpty(o1.getNodeOrder())) {
                        return -1;
                    } else if (StringUtil.isEmpty(o2.getNodeOrder())) {
                        return -1;
                    }
                    return o1.getNodeOrder().compareTo(o2.getNodeOrder());
                }
            });
        }
    }

    /**
     * Re-set the offset location RectF.
     */
    private void resetRootNodesRectF(Node preRootNode) {
        everyLevelLastestPositionMap.clear();
        RectF rectF = preRootNode.getmRectF();
        rectF.left = PADDING + nextRootNodeOffset;
        rectF.right = rectF.left + VIEWWIDTH;
        LogUtil.d(TAG, preRootNode.getNodeName() + " Position: left = " + rectF.left
                + ", top = " + rectF.top
                + ", right = " + rectF.right + ", bottom = " + rectF.bottom);
        preRootNode.setmRectF(rectF);
        // The root's own right edge is added to tempRootNodeMax after its children are laid out.
        tempRootNodeMax = 0.0f;
    }

    /**
     * Get the level of the node in the tree.
     *
     * @param node the node that need to get level.
     */
    private void getNodeLevel(Node node) {
        if (node == null) {
            return;
        } else {
            String parentId = node.getpId();
            if (StringUtil.isNotEmpty(parentId)) {
                // Each non-empty parent id adds one level. The walk stops when getNode finds no
                // node with that id, so a node whose parent is not in the list still gets level 1.
                // Roots get level 0.
                tempLevel++;
                getNodeLevel(getNode(parentId));
            }
        }
    }

    /**
     * Gets the specified node from TreeNodeList.
     *
     * @param nodeId the specified node id
     * @return A node that you are looking for.
     */
    private Node getNode(String nodeId) {
        for (Node n : mNodes) {
            if (n.getNodeId().equals(nodeId)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Define some view sizes.
     */
    private void setBound() {
        // Sizes are recomputed from the screen width here and in onDraw, which replaces any value
        // passed to setVIEWWIDTH or setVIEWHEIGHT. A 1080 px screen gives 360 x 120.
        VIEWWIDTH = getResources().getDisplayMetrics().widthPixels / 3;
        VIEWHEIGHT = VIEWWIDTH / 3;
    }

    /**
     * Organization the data.
     *
     * @param nodeList The list of TreeNode.
     * @return Specified structure node map
     */
    private Map<String, List<Node>> buildNodes(List<Node> nodeList) {
        Map<String, List<Node>> nodesMap = new HashMap<String, List<Node>>();
        String rootId = "0";
        // setBound must run first, because the root rectangles below use VIEWWIDTH and VIEWHEIGHT.
        setBound();
        float top = 0, right = 0, bottom = 0;
        top = PADDING / 4;
        bottom = top + VIEWHEIGHT;
        for (Node node : nodeList) {
            String pId = node.getpId();

            //Calculate the root node coordinates.
            if (StringUtil.isEmpty(pId)) {
                // Nodes with an empty parent id are grouped under "0" and placed in one row. For
                // example, widthPixels 1080 gives VIEWWIDTH 360, so two roots sit at left 90 and
                // 540.
                pId = rootId;
                float left = right + PADDING;
                right = left + VIEWWIDTH;
                RectF rectF = new RectF(left, top, right, bottom);
                LogUtil.d(TAG, node.getNodeName() + " Position: left = " + left + ", top = " + top
                        + ", right = " + right + ", bottom = " + bottom);
                node.setmRectF(rectF);
            }

            List<Node> childNodesList = nodesMap.get(pId);
            if (childNodesList == null) {
                childNodesList = new ArrayList<Node>();
            }
            // tempLevel is a shared field counter and must be reset before each getNodeLevel call.
            tempLevel = 0;

            getNodeLevel(node);
            LogUtil.d(TAG, node.getNodeName() + " level:" + tempLevel);
            node.setLevel(tempLevel);
            childNodesList.add(node);

            nodesMap.put(pId, childNodesList);
        }
        return nodesMap;
    }

    /**
     * OverWright onMeasure method.
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the screen width, whatever the parent offers.
        int width = getResources().getDisplayMetrics().widthPixels;
        int specHeight = MeasureSpec.makeMeasureSpec((PADDING + VIEWHEIGHT) * getMaxLevel() + VIEWHEIGHT + PADDING, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, specHeight);
    }

    private int getMaxLevel() {
        int maxLevel = 0;
        for (Node n : mNodes) {
            maxLevel = Math.max(maxLevel, n.getLevel());
        }
        return maxLevel;
    }

    /**
     * OverWright onDraw method.
     *
     * @param canvas Draws the specified.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        setBound();
        canvas.drawColor(Color.WHITE);

        List<Node> rootNodesList = nodesMap.get("0");
        if (rootNodesList == null || rootNodesList.isEmpty()) {
            return;
        }

        for (Node rootNode : rootNodesList) {
            canvas.drawRoundRect(rootNode.getmRectF(), ROUND_CORNER, ROUND_CORNER, rectPaint);

            float x = rootNode.getmRectF().centerX();
            float y = rootNode.getmRectF().centerY();
            String value = rootNode.getNodeName() + rootNode.getNodeValue();
            drawText(canvas, value, x, y);
            drawChildNodes(canvas, rootNode);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //ACTION_DOWN，按下，移动结束标记
                pointMove = point;
                isDoMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isDoMove = true;
                // The offset is the previous point minus the current one, so the content follows
                // the finger. pointMove must already have been set by ACTION_DOWN.
                int dx = pointMove.x - point.x;
                int dy = pointMove.y - point.y;
                pointMove = point;
                if (canSmoothV) {
                    scrollBy(dx, dy);
                } else {
                    scrollBy(dx, 0);
                }
                LogUtil.d(TAG, "touchPoint.x :  " + point.x + " , touchPoint.y:  " + point.y);
                LogUtil.d(TAG, "pointMove.x :  " + pointMove.x + " , pointMove.y:  " + pointMove.y);
                LogUtil.d(TAG, "offsetX :  " + dx + " , offsetY:  " + dy);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (isDoMove) {
                    isDoMove = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDoMove = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                isDoMove = false;
                break;
            default:
                break;
        }

        // Consuming every event, ACTION_DOWN included, is what lets the view receive the
        // ACTION_MOVE events that follow.
        return true;
    }

    /**
     * Initializes the sub-nodes.
     *
     * @param canvas the canvas.
     * @param node   Where the child node should be drawn node.
     */
    private void drawChildNodes(Canvas canvas, Node node) {
        List<Node> childNodesList = nodesMap.get(node.getNodeId());
        float rootX = node.getmRectF().centerX();
        float rootY = node.getmRectF().centerY();
        float start_x = rootX;
        float start_y = rootY + VIEWHEIGHT / 2;
        if (childNodesList == null || childNodesList.isEmpty()) {
            return;
        } else {
            boolean isFrist = true;
            float t_end_x = rootX;
            for (Node child : childNodesList) {
                float end_x = 0;
                float end_y = 0;
                String childId = child.getNodeId();
                canvas.drawRoundRect(child.getmRectF(), ROUND_CORNER, ROUND_CORNER, rectPaint);
                float x = child.getmRectF().centerX();
                float y = child.getmRectF().centerY();
                end_x = x;
                end_y = y - VIEWHEIGHT / 2;
                String value = child.getNodeName() + child.getNodeValue();
                drawText(canvas, value, x, y);
                // The first child sharing the parent's centre x gets one straight connector with
                // an arrow.
                if (isFrist && Math.abs(rootX - x) < 0.000001) {
                    canvas.drawLine(start_x, start_y, end_x, end_y, linePaint);
                    drawArrow(canvas, Math.round(start_x), Math.round(start_y), Math.round(end_x), Math.round(end_y));
                } else {
                    // When the child is not directly under the parent, a horizontal segment at
                    // half the gap joins the previous child's x, or the parent's x for the first
                    // child, to this one. A vertical segment with an arrow then drops to the
                    // child's top. Rows are PADDING apart, so with PADDING 90 the joint lies 45 px
                    // below the parent.
                    if (isFrist) {
                        canvas.drawLine(start_x, start_y, start_x, start_y + (end_y - start_y) / 2, linePaint);
                    }
                    canvas.drawLine(t_end_x, start_y + (end_y - start_y) / 2, end_x, start_y + (end_y - start_y) / 2, linePaint);
                    canvas.drawLine(end_x, end_y - (end_y - start_y) / 2, end_x, end_y, linePaint);
                    drawArrow(canvas, Math.round(end_x), Math.round(end_y - (end_y - start_y) / 2),
                            Math.round(end_x), Math.round(end_y));
                }

                if (!isFrist && Math.abs(rootX - x) < 0.000001) {
                    // A child directly under the parent that is not the first still needs the stub
                    // from the parent down to the joint height, start_y + PADDING / 2.
                    canvas.drawLine(start_x, start_y, end_x, start_y + PADDING / 2, linePaint);
                }

                t_end_x = end_x;
                isFrist = false;

                if (nodesMap.get(childId) == null || nodesMap.get(childId).isEmpty()) {
                    continue;
                } else {
                    drawChildNodes(canvas, child);
                }
            }
        }

    }

    /**
     * Draws text.
     *
     * @param canvas the canvas
     * @param text   the text
     * @param x      the x
     * @param y      the y
     */
    private void drawText(Canvas canvas, String text, float x, float y) {
        TextPaint drawPaint = new TextPaint(textPaint);

        int width = VIEWWIDTH - 10;
        // Text wraps at VIEWWIDTH - 10 and each line is centred. The translate then centres the
        // whole block on (x, y).
        StaticLayout layout = new StaticLayout(text, drawPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        canvas.save();
        canvas.translate(x - layout.getWidth() / 2, y - layout.getHeight() / 2);  //以(x, y)为中心画
        layout.draw(canvas);
        canvas.restore();//重置
    }

    /**
     * Draw arrow.
     *
     * @param canvas  the canvas.
     * @param startX  startPointX.
     * @param startY  startPointY.
     * @param stopX   stopPointX.
     * @param stopY   stopPointY.
     */
    private void drawArrow(Canvas canvas, int startX, int startY, int stopX, int stopY) {
        double H = 8; // 箭头高度
        double L = 3.5; // 底边的一半
        // With H 8 and L 3.5 the half angle is atan(0.4375), about 0.41 rad, and each wing is
        // sqrt(76.25), about 8.73 px long.
        double awrad = Math.atan(L / H); // 箭头角度
        double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度
        // The shaft direction is rotated by plus and minus the half angle and scaled to the wing
        // length. This gives the two offsets subtracted from the tip.
        double[] arrXY_1 = rotateVec(stopX - startX, stopY - startY, awrad, true, arraow_len);
        double[] arrXY_2 = rotateVec(stopX - startX, stopY - startY, -awrad, true, arraow_len);
        double x_3 = stopX - arrXY_1[0]; // (x3,y3)是第一端点
        double y_3 = stopY - arrXY_1[1];
        double x_4 = stopX - arrXY_2[0]; // (x4,y4)是第二端点
        double y_4 = stopY - arrXY_2[1];
        Double X3 = new Double(x_3);
        // intValue truncates toward zero.
        int x3 = X3.intValue();
        Double Y3 = new Double(y_3);
        int y3 = Y3.intValue();
        Double X4 = new Double(x_4);
        int x4 = X4.intValue();
        Double Y4 = new Double(y_4);
        int y4 = Y4.intValue();
        // 画箭头三角形
        Path triangle = new Path();
        triangle.moveTo(stopX, stopY);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();
        canvas.drawPath(triangle, arrowPaint);
    }

    private double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
        double[] mathstr = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        // When isChLen is false the result stays {0, 0}.
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    /**
     * Sets the c ol o r_ line.
     *
     * @param cOLOR_LINE the new c ol o r_ line
     */
    public static void setCOLOR_LINE(int cOLOR_LINE) {
        // Colors are static and read only in initPaints, so a change reaches only views
        // constructed afterwards.
        COLOR_LINE = cOLOR_LINE;
    }

    /**
     * Sets the c ol o r_ rect.
     *
     * @param cOLOR_RECT the new c ol o r_ rect
     */
    public static void setCOLOR_RECT(int cOLOR_RECT) {
        COLOR_RECT = cOLOR_RECT;
    }

    /**
     * Sets the c ol o r_ text.
     *
     * @param cOLOR_TEXT the new c ol o r_ text
     */
    public static void setCOLOR_TEXT(int cOLOR_TEXT) {
        COLOR_TEXT = cOLOR_TEXT;
    }

    /**
     * Sets the c ol o r_ arraw.
     *
     * @param cOLOR_ARRAW the new c ol o r_ arraw
     */
    public static void setCOLOR_ARRAW(int cOLOR_ARRAW) {
        COLOR_ARRAW = cOLOR_ARRAW;
    }

    /**
     * Sets the pad ding.
     *
     * @param pADDING the new pad ding
     */
    public static void setPADDING(int pADDING) {
        // PADDING is shared by all instances and is read during layout in the constructor and
        // while drawing.
        PADDING = pADDING;
    }

    /**
     * Sets the v iewheight.
     *
     * @param vIEWHEIGHT the new v iewheight
     */
    public static void setVIEWHEIGHT(int vIEWHEIGHT) {
        VIEWHEIGHT = vIEWHEIGHT;
    }

    /**
     * Sets the v iewwidth.
     *
     * @param vIEWWIDTH the new v iewwidth
     */
    public static void setVIEWWIDTH(int vIEWWIDTH) {
        VIEWWIDTH = vIEWWIDTH;
    }

    public void setCanSmoothV(boolean canSmoothV) {
        this.canSmoothV = canSmoothV;
    }
}
