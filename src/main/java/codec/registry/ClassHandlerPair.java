package codec.registry;

import resource.ResourceHandler;

/**
 * Immutable pairing of a class with its ResourceHandler.
 */
public final class ClassHandlerPair {
    public final Class type;
    public final ResourceHandler handler;

    public ClassHandlerPair(Class type, ResourceHandler handler) {
        this.type = type;
        this.handler = handler;
    }
}
