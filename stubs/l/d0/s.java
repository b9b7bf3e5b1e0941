// Replacement for a Kotlin library strings file that the StringsKt facade (l.d0.g_2) extends;
// nothing in it is called.
package l.d0;

public class s {
}
