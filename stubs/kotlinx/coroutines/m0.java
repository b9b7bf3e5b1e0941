// Plain stand-in for kotlinx.coroutines' CoroutineStart.
package kotlinx.coroutines;

public enum m0 {
    DEFAULT, LAZY, ATOMIC, UNDISPATCHED
}
