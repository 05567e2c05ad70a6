/*
 * Replacement for the prinodor SDK's dynamic route a.a.c.b, which no registry serves.
 */
package a.a.c;

public class b {
    private final String mName;

    public b(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
