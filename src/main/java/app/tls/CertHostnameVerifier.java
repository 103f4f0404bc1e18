/*
 * Checks that a TLS peer's certificate names the host being connected to. verify passes the peer's
 * first certificate to matchesHostname. IP-address hosts are checked against the certificate's IP
 * subject alternative names, and other hosts against its DNS names, without regard to case. DNS
 * names are compared after both sides get a trailing dot. A name may start with one wildcard
 * label, which stands for a single non-empty host label. The subject's common name is never
 * consulted, so a certificate without a matching alternative name fails.
 */
package app.tls;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import netutil.HostUtil;

public final class CertHostnameVerifier implements HostnameVerifier {
    /**
     * The class keeps no state, so one shared instance serves every caller.
     */
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        // Index 0 is the peer's own certificate, ahead of its chain. An SSLException, such as for
        // an unverified peer, makes the check fail.
        try {
            return matchesHostname(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    /**
     * All IP address (type 7) and DNS (type 2) subject alternative names of the certificate.
     */
    public static ArrayList<String> allSubjectAltNames(X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7);
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2);
        ArrayList<String> result = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        result.addAll(ipAddresses);
        result.addAll(dnsNames);
        return result;
    }

    /**
     * Subject alternative names of the given type; empty if the certificate has none or cannot be parsed.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        Collection<?> subjectAlternativeNames;
        try {
            subjectAlternativeNames = certificate.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
        if (subjectAlternativeNames == null) {
            return Collections.emptyList();
        }
        for (Object subjectAlternativeName : subjectAlternativeNames) {
            // Each entry is a List whose item 0 is the Integer name type and item 1 the value;
            // type 2 and type 7 values are Strings.
            List<?> cons = (List<?>) subjectAlternativeName;
            int aType;
            String altName;
            // Entries with fewer than two items or with no type are skipped instead of failing the
            // whole lookup.
            if (cons != null && cons.size() >= 2) {
                Integer o = (Integer) cons.get(0);
                if (o == null) {
                    continue;
                }
                aType = o;
                if (aType == type) {
                    altName = (String) cons.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
        }
        return result;
    }

    public static boolean matchesHostname(String hostname, X509Certificate certificate) {
        // IP hosts must match an entry exactly; wildcards do not apply to them.
        if (HostUtil.IP_ADDRESS.matcher(hostname).matches()) {
            //ip hostname, compared against the IP address entries (type 7)
            List<String> ips = getSubjectAltNamesOfType(certificate, 7);
            for (int i = 0, size = ips.size(); i < size; i++) {
                if (hostname.equalsIgnoreCase(ips.get(i))) {
                    return true;
                }
            }
            return false;
        }
        // Lower-case the hostname.
        final String normalizedHostname = hostname.toLowerCase(Locale.US);

        // DNS name entries (type 2)
        List<String> names = getSubjectAltNamesOfType(certificate, 2);
        for (String name : names) {
            if (verifyHostname0(normalizedHostname, name)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Matches a lower-cased host name against one DNS name, allowing a single leading wildcard label.
     */
    private static boolean verifyHostname0(String normalizedHostname, String certHostname) {
        if (normalizedHostname == null || normalizedHostname.isEmpty() || normalizedHostname.startsWith(".") || normalizedHostname.endsWith("..")
                || certHostname == null || certHostname.isEmpty() || certHostname.startsWith(".") || certHostname.endsWith("..")) {
            // Invalid domain name
            return false;
        }
        String normalizedAltName = normalizedHostname;
        String cert = certHostname;

        // Trailing dots make the absolute and relative forms compare alike: both example.com and
        // example.com. become example.com.
        if (!normalizedHostname.endsWith(".")) {
            normalizedAltName += ".";
        }
        if (!certHostname.endsWith(".")) {
            cert += ".";
        }
        // Only the certificate name is lowered here; matchesHostname has already lowered the host.
        cert = cert.toLowerCase(Locale.US);

        if (!cert.contains("*")) {
            // Not a wildcard, match using equals
            return normalizedAltName.equals(cert);
        }
        // Wildcard match

        if (cert.startsWith("*.") && cert.indexOf('*', 1) == -1 && normalizedAltName.length() >= cert.length() && !"*.".equals(cert)) {
            // Example: "*.example.com." gives the suffix ".example.com.". The host
            // "a.example.com." has the suffix starting at index 1 with no dot before it, so it
            // matches. "a.b.example.com." has a dot at index 1, before its suffix start of 3, so
            // it fails.
            String suffix = cert.substring(1);
            if (normalizedAltName.endsWith(suffix)) {
                int suffixStartIndexInHostname = normalizedAltName.length() - suffix.length();
                if (suffixStartIndexInHostname <= 0) {
                    return true;
                }
                // Make sure that all characters before the .<suffix> are not dots
                return normalizedAltName.lastIndexOf('.', suffixStartIndexInHostname - 1) == -1;
            }
        }
        return false;
    }
}
