/*
 * Holds one int constant; javac copies its value into every class that reads it.
 */
package app.resource.ids;

public final class DimenIds {
    public static final int dimenId = 2131165373;
}
