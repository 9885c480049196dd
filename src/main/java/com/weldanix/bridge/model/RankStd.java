/*
 * A serializable pair of a stdType and a point value; Setting carries a list of these in
 * rankStdList.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

public class RankStd implements Serializable {
	private static final long serialVersionUID = -2820808651123768067L;

	private Integer stdType;
	private Integer point;
	
	public Integer getPoint() {
		return point;
	}
	public void setPoint(Integer point) {
		this.point = point;
	}
	public Integer getStdType() {
		return stdType;
	}
	public void setStdType(Integer stdType) {
		this.stdType = stdType;
	}
	
}
