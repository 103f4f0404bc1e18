/*
 * Serves a directory tree over HTTP with NanoHTTPD. serve maps the request path under root and
 * answers 403 for anything that resolves outside it and 404 for missing files. It streams files
 * with a type guessed from the name and renders directories through listing.
 */
package httpserver;

import android.text.Html;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.List;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

/**
 * The HTTP file server NanoHttpdService runs: serves the files under path read-only, with an
 * HTML listing for directories.
 */
public class HttpServer extends NanoHTTPD {
    public final FilePath root;

    public HttpServer(int port, String hostname, String path) {
        super(hostname, port);
        this.root = FileSystemRegistry.fromPath(path);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        // The leading slash is dropped so the URI resolves relative to root; the isUnder check
        // below then catches paths that climb out.
        FilePath file = root.resolve(uri.startsWith("/") ? uri.substring(1) : uri);
        if (!file.isUnder(root)) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
        }
        if (!file.exists()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        try {
            if (file.isDirectory()) {
                return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listing(file));
            }
            // The stream goes to NanoHTTPD with the file size as its length. An IOException
            // becomes a 500 whose body is the message, or "null" when there is none.
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.name),
                    file.openInputStream(), file.getSize());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
                    String.valueOf(e.getMessage()));
        }
    }

    /**
     * One link per child, directories marked with a trailing slash, and a link to the parent
     * below the root.
     */
    public String listing(FilePath dir) {
        // Titles carry slashes on both ends, and the root shows as a single slash.
        String path = dir.isSame(root) ? "/" : "/" + dir.getRelativePath(root) + "/";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(Html.escapeHtml(path)).append("</title></head><body><h3>")
                .append(Html.escapeHtml(path)).append("</h3><ul>");
        if (!dir.isSame(root)) {
            html.append("<li><a href=\"../\">..</a></li>");
        }
        List<FilePath> children = dir.listChildren();
        for (FilePath child : children) {
            String name = child.isDirectory() ? child.name + "/" : child.name;
            // The href percent-encodes the name, so spaces or # cannot break the link. Directories
            // get a trailing slash so that relative links on their page resolve inside them. The
            // visible text is HTML-escaped separately.
            html.append("<li><a href=\"").append(android.net.Uri.encode(child.name))
                    .append(child.isDirectory() ? "/" : "").append("\">")
                    .append(Html.escapeHtml(name)).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}
