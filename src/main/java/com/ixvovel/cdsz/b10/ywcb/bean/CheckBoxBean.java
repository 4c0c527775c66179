package com.ixvovel.cdsz.b10.ywcb.bean;

/**
 * The checked state of one row of the cart list.
 */
public class CheckBoxBean {
	private boolean isChecked;

	public CheckBoxBean(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
