package com.norribex.iDMM.vo;

/**
 * One row of the tips list: a group header (isType true, title only) or a tip of the group whose
 * id is in type.
 */
public class Tip {
	private boolean isType;
	/**
	 * type has a setter only. In the list, headers and tips are told apart by isType alone.
	 */
	private int type;
	private String title;
	private String detail;

	/**
	 * isType starts false, so a new Tip is a tip row until marked as a header.
	 */
	public boolean getIsType() {
		return isType;
	}

	public void setIsType(boolean isType) {
		this.isType = isType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
