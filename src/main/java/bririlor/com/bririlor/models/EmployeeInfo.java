/*
 * Keeps an employee's name, surname and email in memory with an icon field; each setter ignores
 * null input and leaves the stored value as it was.
 */
package bririlor.com.bririlor.models;

import android.graphics.drawable.Drawable;

public class EmployeeInfo {

    protected String surname;
    protected String email;
    protected String name;

    /**
     * Protected, so subclasses and classes in this package can read these prefix strings.
     */
    protected static final String NAME_PREFIX = "Name_";
    protected static final String SURNAME_PREFIX = "Surname_";
    protected static final String EMAIL_PREFIX = "email_";

    private Drawable icon = null;

    public String getName() {
        if(name != null) {
            return name;
        }
        return null;
    }

    /**
     * Returns the icon field, which starts as null.
     */
    public Drawable getIcon() {
        if(icon != null) {
            return icon;
        }
        return null;
    }

    /**
     * Returns the value it stored, or null when given null, in which case the old name stays; a
     * caller can check the result to see whether the assignment happened.
     */
    public String setName(String name) {
        if(name != null) {
            this.name = name;
            return name;
        }
        return null;
    }

    public String setSurname(String surname) {
        if(surname != null) {
            this.surname = surname;
            return surname;
        }
        return null;
    }

    public String setEmail(String mail) {
        if(mail != null) {
            this.email = mail;
            return mail;
        }
        return null;
    }

    public String getEmail() {
        return email;
    }

    public String getSurname() {
        return surname;
    }

}
