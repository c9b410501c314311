/*
 * Holds the position and size of one PDF page, with a skip flag that PdfPageRenderer checks before
 * it renders. Position, size and aspect ratio are fixed at construction and parceled. The skip
 * flag is neither parceled nor part of equals, so a page rebuilt from a parcel starts with skip
 * set to false.
 */
package com.mibetro.corrigonet.ui.pdf;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public class PdfPageData implements MibetroParcelable {

	/**
	 * The render size is twice the page size, so a 600 by 800 page reports 1200 by 1600.
	 */
	private static final int RENDER_SCALE = 2;

	private final int _position;
	private final int _width;
	private final int _height;
	/**
	 * Width divided by height as a float: 600 by 800 gives 0.75. A zero height gives Infinity, or
	 * NaN if the width is also zero.
	 */
	private final float _aspectRatio;

	/**
	 * Atomic, so a value set from any thread is seen by the renderer. The renderer reads the flag
	 * under its own lock, which the setter never takes.
	 */
	private final AtomicBoolean _skip = new AtomicBoolean(false);

	public PdfPageData(int position, int width, int height) {
		_position = position;
		_width = width;
		_height = height;
		_aspectRatio = (float)width / height;
	}

	private PdfPageData(ParcelReader p) {
		_position = p.readInt();
		_width = p.readInt();
		_height = p.readInt();
		// The aspect ratio is read back as it was written, not recomputed from the size.
		_aspectRatio = p.readFloat();
	}

	@Override
	public void writeToParcel(ParcelWriter p) {
		p.writeInt(_position);
		p.writeInt(_width);
		p.writeInt(_height);
		p.writeFloat(_aspectRatio);
	}

	public int getPosition() {
		return _position;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public float getAspectRatio() {
		return _aspectRatio;
	}

	public int getRenderWidth() {
		return _width * RENDER_SCALE;
	}

	public int getRenderHeight() {
		return _height * RENDER_SCALE;
	}

	public boolean isSkip() {
		return _skip.get();
	}

	public void setSkip(boolean skip) {
		_skip.set(skip);
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only position and size. The aspect ratio is derived from them, and skip is
		// mutable state.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PdfPageData that = (PdfPageData)o;
		return _position == that._position && _width == that._width && _height == that._height;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_position, _width, _height);
	}

	@NonNull
	@Override
	public String toString() {
		return "PdfPageData{"
			+ "_position=" + _position
			+ ", _width=" + _width
			+ ", _height=" + _height
			+ ", _aspectRatio=" + _aspectRatio
			+ ", _skip=" + _skip
			+ '}';
	}
}
