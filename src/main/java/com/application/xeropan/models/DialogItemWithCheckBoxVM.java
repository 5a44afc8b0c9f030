/*
 * Describes one checkbox row of a dialog: its text and a required flag fixed at construction, an
 * optional clickable span with its colour and click action, and a checked state. The private
 * constructor leaves ItemBuilder as the way to make one. The builder creates the item at once, and
 * each setter writes straight into it and returns the builder for chaining.
 */
package com.application.xeropan.models;

/**
 * A checkbox item: its text, with clickableText inside it as a link in clickableStringColor.
 */
public class DialogItemWithCheckBoxVM extends DialogItemVM {

    private final String text;
    private final boolean required;
    private String clickableText;
    /**
     * Stays 0 unless setClickableStringColorRes is called.
     */
    private int clickableStringColor;
    private Runnable clickableStringCallback;
    /**
     * Starts false and is the only field that changes after build, through setChecked.
     */
    private boolean checked;

    private DialogItemWithCheckBoxVM(DialogItemType type, String text, boolean required) {
        super(type);
        this.text = text;
        this.required = required;
    }

    public String getText() {
        return text;
    }

    public boolean isRequired() {
        return required;
    }

    public String getClickableText() {
        return clickableText;
    }

    public int getClickableStringColor() {
        return clickableStringColor;
    }

    public Runnable getClickableStringCallback() {
        return clickableStringCallback;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static class ItemBuilder {

        private final DialogItemWithCheckBoxVM item;

        public ItemBuilder(DialogItemType type, String text, boolean required) {
            item = new DialogItemWithCheckBoxVM(type, text, required);
        }

        public ItemBuilder setOptionId(String optionId) {
            return this;
        }

        public ItemBuilder setClickableText(String clickableText) {
            item.clickableText = clickableText;
            return this;
        }

        /**
         * Takes a resolved colour, not a resource id.
         */
        public ItemBuilder setClickableStringColorRes(int color) {
            item.clickableStringColor = color;
            return this;
        }

        public ItemBuilder setClickableStringCallback(Runnable callback) {
            item.clickableStringCallback = callback;
            return this;
        }

        /**
         * Returns the very instance the setters filled, so calling build twice yields one object,
         * and setters used afterwards still change it.
         */
        public DialogItemWithCheckBoxVM build() {
            return item;
        }
    }
}
