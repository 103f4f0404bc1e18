package completion;

/**
 * A completion listener a click handler reports to after running the wrapped click.
 */
public interface CompletionNotifier extends CompletionListener {
}
