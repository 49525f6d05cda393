// Stand-in helper for the game's resource manager: classpath lookups that report missing files.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Resources {
    private static final Set<String> REPORTED = Collections.synchronizedSet(new HashSet<>());
    public static java.util.function.Consumer<String> LOG = System.out::println;

    private Resources() {}

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : Resources.class.getClassLoader();
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** True when the path is on the classpath; prints "missing resource <path>" once otherwise. */
    public static boolean exists(String path) {
        if (loader().getResource(strip(path)) != null) return true;
        if (REPORTED.add(strip(path))) LOG.accept("missing resource " + strip(path));
        return false;
    }

    /** The first copy of the resource as text, or null (reported) when absent. */
    public static String read(String path) {
        if (!exists(path)) return null;
        try (InputStream in = loader().getResourceAsStream(strip(path))) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Every copy of the resource on the classpath as text (silent when none). */
    public static List<String> readAll(String path) {
        List<String> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader().getResources(strip(path));
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    out.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException ignored) {
        }
        return out;
    }

    /** Paths of all classpath resources under the folder prefix (e.g. "assets/") ending with suffix. */
    public static List<String> list(String prefix, String suffix) {
        TreeSet<String> found = new TreeSet<>();
        String dir = strip(prefix);
        if (!dir.endsWith("/")) dir += "/";
        try {
            Enumeration<URL> urls = loader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File root = new File(url.toURI());
                    walk(root, dir, suffix, found);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String name = en.nextElement().getName();
                        if (name.startsWith(dir) && name.endsWith(suffix)) found.add(name);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>(found);
    }

    private static void walk(File f, String rel, String suffix, Set<String> out) {
        File[] kids = f.listFiles();
        if (kids == null) return;
        for (File k : kids) {
            if (k.isDirectory()) walk(k, rel + k.getName() + "/", suffix, out);
            else if ((rel + k.getName()).endsWith(suffix)) out.add(rel + k.getName());
        }
    }
}
