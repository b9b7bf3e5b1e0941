// Replacement for the Kotlin library's Function2 (a function of two arguments).
package l.y.c;

public interface p<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
