// Replacement for the Kotlin library's Function1 (a function of one argument).
package l.y.c;

public interface l_2<P, R> {
    R invoke(P p);
}
