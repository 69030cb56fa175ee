/*
 * Holds a first, middle and last name in static fields, giving one shared set of values for the
 * whole class rather than one per object. Constructing an instance or calling any setter
 * overwrites that shared set. The static getters return the latest values, or null before any name
 * has been set.
 */
package com.evbenex.objects;

public class UserName {

    /**
     * Static even though the instance setters write through this, so two UserName objects never
     * hold different names: a second construction replaces the values from the first.
     */
    private static String firstName;
    private static String lastName;
    private static String middleName;

    public static String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public static String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public static String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public UserName(String firstName, String middleName, String lastName) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
    }
}
