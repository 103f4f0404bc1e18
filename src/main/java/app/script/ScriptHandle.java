package app.script;

/**
 * What ScriptKeyHandler returns for a script class; no caller reads it.
 */
public final class ScriptHandle {
}
