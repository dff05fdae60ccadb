package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x engine's GL view (not here): keeps its renderer and text field and
 * starts no GL thread, so nothing is drawn. isPaused tells the tests whether it was paused last.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private Cocos2dxRenderer mRenderer;
	private Cocos2dxEditText mTextField;
	private boolean mPaused;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mRenderer = renderer;
	}

	public void setTextField(Cocos2dxEditText textField) {
		mTextField = textField;
	}

	@Override
	public void onPause() {
		super.onPause();
		mPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPaused = false;
	}

	public boolean isPaused() {
		return mPaused;
	}
}
