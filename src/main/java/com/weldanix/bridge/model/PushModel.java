/*
 * A serializable holder for one Integer map and three Integer lists of sequence numbers, each
 * starting empty so a fresh instance never returns null. The getters return the live collections,
 * not copies, and the setters replace them with whatever is passed in, including null.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushModel implements Serializable {
	private static final long serialVersionUID = -5527056252985504236L;
	
	/**
	 * HashMap keeps no order, so iterating over its entries gives no defined ordering.
	 */
	private Map<Integer, Integer> mSeqs = new HashMap<Integer, Integer>();
	private List<Integer> bSeqs = new ArrayList<Integer>();
	private List<Integer> rSeqs = new ArrayList<Integer>();
	private List<Integer> aSeqs = new ArrayList<Integer>();
	
	public Map<Integer, Integer> getmSeqs() {
		return mSeqs;
	}
	public void setmSeqs(Map<Integer, Integer> mSeqs) {
		this.mSeqs = mSeqs;
	}
	public List<Integer> getbSeqs() {
		return bSeqs;
	}
	public void setbSeqs(List<Integer> bSeqs) {
		this.bSeqs = bSeqs;
	}
	public List<Integer> getrSeqs() {
		return rSeqs;
	}
	public void setrSeqs(List<Integer> rSeqs) {
		this.rSeqs = rSeqs;
	}
	public List<Integer> getaSeqs() {
		return aSeqs;
	}
	public void setaSeqs(List<Integer> aSeqs) {
		this.aSeqs = aSeqs;
	}
	
}
