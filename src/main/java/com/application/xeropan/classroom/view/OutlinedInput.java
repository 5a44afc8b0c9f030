/*
 * Text field with a floating hint: a layout holding an EditText and a hint TextView is bound to
 * the fields, and init then attaches a focus listener to the EditText. Gaining focus shrinks the
 * hint from the 11ssp size to the 9ssp size and slides it up and left. Losing focus with empty
 * text reverses both. The size change runs as a ValueAnimator on text size and the move as a
 * TranslateAnimation, both over 150 ms so they finish together.
 */
package com.application.xeropan.classroom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.outlined_custom_input)
public class OutlinedInput extends ConstraintLayout {

	@ViewById
	EditText outlinedInputEditText;

	@ViewById
	TextView animatedTextHint;

	@ViewById
	ConstraintLayout inputRoot;

	/**
	 * Duration in milliseconds shared by the size and position animations of the hint.
	 */
	private final int ANIMATION_TIME = 150;

	public OutlinedInput(Context context) {
		super(context);
	}

	public OutlinedInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutlinedInput(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void animateDownHint() {

		// Dimensions come back in pixels; dividing by density and rounding gives whole numbers
		// that setTextSize(float) reads as sp. For example, 22 px at density 2.0 becomes 11.
		ValueAnimator anim = ValueAnimator.ofFloat(Math.round(getResources().getDimension(R.dimen._9ssp) /
				getResources().getDisplayMetrics().density), Math.round(getResources().getDimension(R.dimen._11ssp) /
				getResources().getDisplayMetrics().density));
		anim.setDuration(ANIMATION_TIME);
		anim.addUpdateListener(valueAnimator -> {
			float animatedValue = (float) valueAnimator.getAnimatedValue();
			animatedTextHint.setTextSize(animatedValue);
		});

		// Moves from the raised offset back to the resting place; fillAfter keeps the end position
		// drawn after the animation ends.
		TranslateAnimation translateAnimation = new TranslateAnimation(Math.round(getResources().getDimension(R.dimen._minus4sdp)), 0, Math.round(getResources().getDimension(R.dimen._minus20sdp)), 0);
		translateAnimation.setDuration(ANIMATION_TIME);
		translateAnimation.setFillAfter(true);
		animatedTextHint.startAnimation(translateAnimation);
		anim.start();
	}

	private void animateUpHint() {

		ValueAnimator anim = ValueAnimator.ofFloat(Math.round(getResources().getDimension(R.dimen._11ssp) /
				getResources().getDisplayMetrics().density), Math.round(getResources().getDimension(R.dimen._9ssp) /
				getResources().getDisplayMetrics().density));
		anim.setDuration(ANIMATION_TIME);
		anim.addUpdateListener(valueAnimator -> {
			float animatedValue = (float) valueAnimator.getAnimatedValue();
			animatedTextHint.setTextSize(animatedValue);
		});

		// Starts at the resting place and moves by the negative offsets, that is left and up.
		// TranslateAnimation moves only the drawing, not the layout position, and fillAfter keeps
		// the hint drawn there.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, Math.round(getResources().getDimension(R.dimen._minus4sdp)), 0, Math.round(getResources().getDimension(R.dimen._minus20sdp)));
		translateAnimation.setDuration(ANIMATION_TIME);
		translateAnimation.setFillAfter(true);
		animatedTextHint.startAnimation(translateAnimation);
		anim.start();
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		outlinedInputEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Sets only the hint text; the hint's size and position change only on focus changes.
	 */
	public void bind(String hint) {
		animatedTextHint.setText(hint);
	}

	public EditText getEditTextReference() {
		return outlinedInputEditText;
	}

	@AfterViews
	public void init() {
		setFocusChangeListener();
	}

	public void requestEditTextFocus() {
		outlinedInputEditText.requestFocus();
	}

	private void setFocusChangeListener() {

		outlinedInputEditText.setOnFocusChangeListener((view, isFocused) -> {
			// Focus always raises the hint, even when it is already up; losing focus lowers it
			// only when the field is empty, so typed text stays under a raised hint.
			if (isFocused) {
				animateUpHint();
			} else if (outlinedInputEditText.getText() == null || outlinedInputEditText.getText().toString().isEmpty()) {
				animateDownHint();
			}
		});

	}

}
