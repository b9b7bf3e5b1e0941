// Replacement for a Kotlin library maps file that the MapsKt facade (l.t.y) extends; nothing in it
// is called.
package l.t;

public class c0 {
}
