// Replacement for the Kotlin library's Unit, under the obfuscated name the app's code uses.
package l;

public final class s {
    public static final s a = new s();

    private s() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
