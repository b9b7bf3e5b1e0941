/*
 * Holds one int constant whose value is compiled into each class that uses it.
 */
package app.resource.ids;

public final class LayoutIds {
    public static final int layoutId = 2131427423;
}
