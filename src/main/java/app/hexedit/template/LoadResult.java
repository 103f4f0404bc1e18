/*
 * Outcome of a load: code 0 with no error means success, and code 1 carries the exception.
 */
package app.hexedit.template;

public final class LoadResult {
    public final Exception error;
    public final int code;

    public LoadResult() {
        code = 0;
        error = null;
    }

    public LoadResult(Exception error) {
        this.code = 1;  //error
        this.error = error;
    }

}
