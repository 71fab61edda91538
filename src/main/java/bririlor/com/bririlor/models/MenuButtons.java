/*
 * Holds a main-menu button's label, icon and target class as plain mutable fields, all null until
 * their setters are called.
 */
package bririlor.com.bririlor.models;

import android.graphics.drawable.Drawable;

/**
 * One main-menu button: its label, its icon and the screen it opens.
 */
public class MenuButtons {

    private String btnName;
    private Drawable btnImage;
    /**
     * A raw Class, so any class can be stored here without a compile-time check.
     */
    private Class activityClass;

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public Drawable getBtnImage() {
        return btnImage;
    }

    public void setBtnImage(Drawable btnImage) {
        this.btnImage = btnImage;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }
}
