/*
 * Contract shared by the form field widgets: they set and read text, set hints, cap length, switch
 * input kinds and editability, and mark the field mandatory.
 */
package com.elterel.finhelpers.base.client.common.widget;

public interface FormEditAction {
    public abstract void setEtText(String text);

    public abstract void setText(String text);

    public abstract void setEtHint(String text);

    public abstract void setTvHint(String text);

    public abstract void setHint(String text);

    public abstract void setMaxLength(int length);

    public abstract String getText();

    public abstract void setEditable(boolean b);

    public abstract void isPassword(boolean b);

    public abstract void isNumber(boolean b);

    public abstract void setDigitalOnly(boolean b);

    public abstract void setIsMust(boolean b);
}
