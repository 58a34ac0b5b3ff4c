package com.elterel.finhelpers.base.client.common.widget.tree;

import android.graphics.RectF;

/**
 * Tree node drawn by TreeView: pId "0" marks a root; level and bounds are set by TreeView.
 */
public class Node {

	private final String nodeId;
	private final String pId;
	private final String nodeName;
	private final String nodeValue;
	private final String nodeOrder;
	private int level;
	private RectF mRectF;

	public Node(String nodeId, String pId, String nodeName, String nodeValue, String nodeOrder) {
		this.nodeId = nodeId;
		this.pId = pId;
		this.nodeName = nodeName;
		this.nodeValue = nodeValue;
		this.nodeOrder = nodeOrder;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getpId() {
		return pId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getNodeValue() {
		return nodeValue;
	}

	public String getNodeOrder() {
		return nodeOrder;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public RectF getmRectF() {
		return mRectF;
	}

	public void setmRectF(RectF mRectF) {
		this.mRectF = mRectF;
	}
}
