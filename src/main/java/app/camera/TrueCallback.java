/*
 * A shared singleton with arity 1 whose invoke ignores its argument and always returns
 * Boolean.TRUE.
 */
package app.camera;

import c8.Function1;

import d8.Lambda;

public final class TrueCallback extends Lambda implements Function1 {
    public static final TrueCallback INSTANCE = new TrueCallback(1);

    public TrueCallback(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        return Boolean.TRUE;
    }
}
