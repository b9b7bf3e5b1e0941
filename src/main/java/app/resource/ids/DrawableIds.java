/*
 * Holds a single compile-time int constant, which javac inlines wherever it is referenced.
 */
package app.resource.ids;

public final class DrawableIds {
    public static final int drawableId = 2131231028;
}
