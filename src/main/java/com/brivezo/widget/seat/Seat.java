/*
 * Plain data object for one seat in a hall's seat map, holding its grid position, status, type and
 * display texts. The selection helpers only move the status between the selectable code and the
 * selected code. The derived getters are excluded from fastjson serialization, so they don't
 * appear as extra keys in the output.
 */
package com.brivezo.widget.seat;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 座位。
 * <p>
 * seatStatus：0可售，1已售/锁定，200已选；seatType：1情侣座。
 */
public class Seat {

	static final int STATUS_SELECTABLE = 0;
	/**
	 * Only these two codes are written by selectSeat and cancelSelected; any other status counts
	 * as neither selected nor selectable.
	 */
	static final int STATUS_SELECTED = 200;

	/** 在座位图中的行列，从1开始 */
	private int graphRow;
	private int graphCol;
	private int seatStatus;
	private int seatType;
	/** 情侣座的左座 */
	private boolean loverL;
	private String seatNo;
	/** 座位的显示文字 */
	private String seatInfo;
	private String seatAreaId;
	private String seatRow;
	private String seatCol;

	public int getGraphRow() {
		return graphRow;
	}

	public void setGraphRow(int graphRow) {
		this.graphRow = graphRow;
	}

	public int getGraphCol() {
		return graphCol;
	}

	public void setGraphCol(int graphCol) {
		this.graphCol = graphCol;
	}

	public int getSeatStatus() {
		return seatStatus;
	}

	public void setSeatStatus(int seatStatus) {
		this.seatStatus = seatStatus;
	}

	public int getSeatType() {
		return seatType;
	}

	public void setSeatType(int seatType) {
		this.seatType = seatType;
	}

	public boolean isLoverL() {
		return loverL;
	}

	public void setLoverL(boolean loverL) {
		this.loverL = loverL;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public String getSeatAreaId() {
		return seatAreaId;
	}

	public void setSeatAreaId(String seatAreaId) {
		this.seatAreaId = seatAreaId;
	}

	public String getSeatRow() {
		return seatRow;
	}

	public void setSeatRow(String seatRow) {
		this.seatRow = seatRow;
	}

	public String getSeatCol() {
		return seatCol;
	}

	public void setSeatCol(String seatCol) {
		this.seatCol = seatCol;
	}

	/** 座位图中的位置："行-列" */
	@JSONField(serialize = false)
	public String getSeatKey() {
		// Built from the grid position, not from the seat's row and column labels: graphRow 5 and
		// graphCol 4 give "5-4".
		return graphRow + "-" + graphCol;
	}

	@JSONField(serialize = false)
	public boolean isSelected() {
		return seatStatus == STATUS_SELECTED;
	}

	@JSONField(serialize = false)
	public boolean isSelectable() {
		return seatStatus == STATUS_SELECTABLE;
	}

	public void selectSeat() {
		seatStatus = STATUS_SELECTED;
	}

	/**
	 * Writes the selectable code without looking at the previous status.
	 */
	public void cancelSelected() {
		seatStatus = STATUS_SELECTABLE;
	}
}
