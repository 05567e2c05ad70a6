/*
 * Replacement for the prinodor SDK's service a.a.c.g.b.a_2, which no registry serves: the service
 * that PrinodorProvider registers under "oplus_prinodor".
 */
package a.a.c.g.b;

public class a_2 {
    public static a_2 a;

    public a_2() {
    }
}
