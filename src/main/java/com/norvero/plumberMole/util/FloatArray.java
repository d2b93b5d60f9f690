package com.norvero.plumberMole.util;

public class FloatArray {
	public float[] array = new float[0];
	private int lenth;

	public int getLenth() {
		return lenth;
	}

	private void setLenth(int len) {
		// A new array is made only when the size changes, so values of the same length overwrite
		// the existing array in place.
		if (array.length != len) {
			this.lenth = len;
			array = new float[len];
		}
	}

	public void setValue(float[] b) {
		setLenth(b.length);
		System.arraycopy(b, 0, array, 0, b.length);
	}
}
