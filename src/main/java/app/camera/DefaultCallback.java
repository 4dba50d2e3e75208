/*
 * A shared three-argument Lambda, created with arity 3, whose invoke ignores its collector, value
 * and callback and just returns Unit.INSTANCE.
 */
package app.camera;

import c8.Function3;

import d8.Lambda;

import ha.Collector;

import j9.Callback;

import o7.Unit;

public final class DefaultCallback extends Lambda implements Function3 {
    public static final DefaultCallback INSTANCE = new DefaultCallback(3);

    public DefaultCallback(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Collector collector, Object obj, Callback callback) {
        return Unit.INSTANCE;
    }
}
