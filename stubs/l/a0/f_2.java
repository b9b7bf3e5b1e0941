// Replacement for the Kotlin library's IntRange: first to last, both included.
package l.a0;

public class f_2 extends d {
    public f_2(int first, int last) {
        super(first, last, 1);
    }
}
