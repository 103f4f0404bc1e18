package app.state;

/**
 * State object that UnsafeLazy's mode 1 keeps next to its FTP client; its users read no members.
 */
public final class InitialState {
}
