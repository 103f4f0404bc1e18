package com.dratenex.hexedit.viewmodel;

/**
 * The state of one hex editing session that HexEditActivity saves and restores.
 */
public final class EditSession {
}
