package mao.commons.jlua;

/**
 * Where a state created by LuaAndroid reads the scripts that require, dofile and loadfile name.
 */
public interface ResourceFinder {

    /**
     * Returns the content of the named script, or null when there is none.
     */
    byte[] findResource(String name);
}
