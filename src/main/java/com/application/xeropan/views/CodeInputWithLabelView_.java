/*
 * Makes a working CodeInputWithLabelView. The constructor runs init_, which fills in the classroom
 * service and registers the view with its own change notifier. onFinishInflate inflates the layout
 * once and then notifies, which makes onViewChanged look up codeInput. build calls onFinishInflate
 * itself, so an instance made with it has codeInput ready for bind.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.classroom.view.OutlinedInput;
import com.application.xeropan.net.ClassRoomWebServerService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CodeInputWithLabelView_ extends CodeInputWithLabelView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CodeInputWithLabelView_(Context context) {
    super(context);
    init_();
  }

  public static CodeInputWithLabelView build(Context context) {
    CodeInputWithLabelView_ instance = new CodeInputWithLabelView_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // The notifier is swapped in only for the registration and the previous one is restored, so
    // this listener lands in this view's own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.classRoomWebServerService = ClassRoomWebServerService_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    // The flag keeps a later onFinishInflate call from inflating the layout a second time.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_code_input_with_label, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.codeInput = (OutlinedInput) hasViews.internalFindViewById(R.id.codeInput);
  }

}
