/*
 * Contract that lets pool code reach an object's release flag.
 */
package recycling;

/**
 * An object kept in a factory pool; its verifier records whether it is currently released to the
 * pool.
 */
public interface Poolable {
    StateVerifier getVerifier();
}
