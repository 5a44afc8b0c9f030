/*
 * Wires the view: each constructor registers the instance with its own notifier, onFinishInflate
 * inflates the outlined input layout once and notifies, and onViewChanged then looks up the three
 * child views and calls init. The static build methods create an instance and call onFinishInflate
 * at once for use from code. Instances inflated from XML get that call from the framework after
 * inflation.
 */
package com.application.xeropan.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutlinedInput_ extends OutlinedInput
    implements HasViews, OnViewChangedListener {

  /**
   * Ensures that repeated onFinishInflate calls inflate and bind the layout only once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public OutlinedInput_(Context context) {
    super(context);
    init_();
  }

  public static OutlinedInput build(Context context) {
    OutlinedInput_ instance = new OutlinedInput_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // The instance notifier is active only while registering, so this view listens on its own
    // notifier and the previous global one is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups search this view's own hierarchy.
    return findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflates with this view as parent, so the layout's children are added to this
      // ConstraintLayout.
      ViewGroup.inflate(getContext(), R.layout.outlined_custom_input, this);
      // Triggers onViewChanged below, which binds the fields and runs init; before this point the
      // view fields are null.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The superclass call runs every time, whether or not the layout was inflated on this call.
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    outlinedInputEditText = (EditText) hasViews.internalFindViewById(R.id.outlinedInputEditText);
    animatedTextHint = (TextView) hasViews.internalFindViewById(R.id.animatedTextHint);
    inputRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.inputRoot);
    init();
  }

  public static OutlinedInput build(Context context, AttributeSet attrs) {
    OutlinedInput_ instance = new OutlinedInput_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public OutlinedInput_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static OutlinedInput build(Context context, AttributeSet attrs, int defStyleAttr) {
    OutlinedInput_ instance = new OutlinedInput_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public OutlinedInput_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

}
