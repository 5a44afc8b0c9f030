/*
 * bind puts the item's text on the checkbox and turns the first occurrence of the clickable text
 * into a colored link that runs the item's callback. It writes every check change back into the
 * item before calling onCheckedChanged, so a rule read in that callback sees the new value.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;

import com.application.xeropan.models.DialogItemWithCheckBoxVM;

/**
 * Shows a DialogItemWithCheckBoxVM: its checkbox, and its clickable text as a link.
 */
public class DialogItemWithCheckBoxView extends CheckBox {

    public DialogItemWithCheckBoxView(Context context) {
        super(context);
    }

    public void bind(DialogItemWithCheckBoxVM item, Runnable onCheckedChanged) {
        String text = item.getText();
        String clickable = item.getClickableText();
        SpannableString spannable = new SpannableString(text);
        if (clickable != null && text.contains(clickable)) {
            int start = text.indexOf(clickable);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (item.getClickableStringCallback() != null) {
                        item.getClickableStringCallback().run();
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(item.getClickableStringColor());
                }
            }, start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without a link movement method, taps on the span would not reach onClick.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(spannable);
        // The stored state is set before the new listener, so showing it does not call
        // onCheckedChanged.
        setChecked(item.isChecked());
        setOnCheckedChangeListener((button, checked) -> {
            item.setChecked(checked);
            onCheckedChanged.run();
        });
    }
}
