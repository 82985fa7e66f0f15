// Stand-in for b.c.c.b_2, an obfuscated helper of an outside theme library that no registry serves:
// f(Context, boolean) tells whether the ROG theme is in use (the mini viewer then picks its ROG
// colours and dialog themes), the boolean being the answer when the library cannot tell. Off the
// vendor's devices it cannot: the stand-in answers the default.
package b.c.c;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static boolean f(Context context, boolean defValue) {
        return defValue;
    }
}
