/*
 * Replacement for the prinodor SDK's component method a.a.c.h.b, which no registry serves.
 */
package a.a.c.h;

public class b {
}
