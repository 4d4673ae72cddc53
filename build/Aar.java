/*
 * Unpacks the AAR dependencies of the main and test scopes into the class output folders, builds R
 * sources and a packaged resource file with aapt, and records their locations for Robolectric.
 * main walks each scope's AARs in turn: it optionally jetifies the AAR, unzips it, copies the
 * classes from every jar it contains, and collects the res folder and manifest package of each
 * main-scope AAR. After every AAR has been handled, it runs aapt once over the app's resources
 * plus those folders. If aapt exits with a non-zero status, an exception is thrown and the config
 * file is never written.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
 * target/aar/main and target/aar/test (the two support-library AARs are jetified first), puts their
 * classes into target/classes or target/test-classes, runs Debian's aapt over the app's and the
 * AARs' res to make R and target/resources.ap_, and writes Robolectric's test_config.properties.
 * Arguments: the project folder, the framework-res.apk to link against.
 */
public class Aar {
    /** Built on the old support library: rewritten to AndroidX before use. */
    private static final List<String> JETIFY = List.of("core-0.9.6.0.aar", "library-1.4.2.aar");

    /**
     * args[0] is the project folder and args[1] is the platform resource APK passed to aapt's -I.
     * Every class folder is filled before aapt runs.
     */
    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        File target = new File(base, "target");
        // With -f, aapt overwrites existing output. With -m, it creates package folders under the
        // -J folder. The app's own res is the first -S, and each AAR res folder is appended after
        // it.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", new File(base, "src/main/AndroidManifest.xml").getPath(), "-I", args[1],
                "-S", new File(base, "src/main/res").getPath()));
        // Package names of the main AARs that have resources. They are later joined with ':' for
        // --extra-packages, so aapt also writes an R class for each of them.
        List<String> paquetes = new ArrayList<>();
        for (String scope : new String[]{"main", "test"}) {
            File[] aars = new File(target, "aar/" + scope).listFiles((d, n) -> n.endsWith(".aar"));
            File classes = new File(target, scope.equals("main") ? "classes" : "test-classes");
            for (File aar : aars == null ? new File[0] : aars) {
                // From here on, the loop uses the jetified copy. It has the same file name, so the
                // unpack folder stays the same.
                if (JETIFY.contains(aar.getName())) {
                    aar = jetify(aar, new File(target, "aar/jetified/" + aar.getName()));
                }
                // replace removes every ".aar" in the name. For example, library-1.4.2.aar unpacks
                // into target/aar/x/library-1.4.2.
                File dir = new File(target, "aar/x/" + aar.getName().replace(".aar", ""));
                // Extracts the whole AAR. Files from a previous run are overwritten, but files
                // that are no longer in the archive stay.
                unzip(aar, dir, false);
                File[] jars = new File(dir, "libs").listFiles((d, n) -> n.endsWith(".jar"));
                List<File> all = new ArrayList<>(List.of(jars == null ? new File[0] : jars));
                // classes.jar comes after the libs jars, so when two jars hold the same class
                // path, its copy is written last and is the one kept.
                all.add(new File(dir, "classes.jar"));
                for (File jar : all) {
                    if (jar.exists()) {
                        // All jars of a scope write into one shared class folder, so a later jar
                        // overwrites any equal entry name from an earlier one.
                        unzip(jar, classes, true);
                    }
                }
                File res = new File(dir, "res");
                String[] hijos = res.list();
                // Test-scope AARs only contribute classes. A main AAR with an empty or absent res
                // folder adds neither a -S nor a package.
                if (scope.equals("main") && hijos != null && hijos.length > 0) {
                    aapt.add("-S");
                    aapt.add(res.getPath());
                    paquetes.add(paquete(new File(dir, "AndroidManifest.xml")));
                }
            }
        }
        File r = new File(target, "generated-sources/r");
        r.mkdirs();
        File apk = new File(target, "resources.ap_");
        // -J places the R sources in generated-sources/r. -F writes resources.ap_, the file the
        // config below points to.
        aapt.addAll(List.of("--extra-packages", String.join(":", paquetes), "-J", r.getPath(), "-F", apk.getPath()));
        // inheritIO shows aapt's messages in the build output, and waitFor blocks until aapt ends.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        File config = new File(target, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        // The paths are absolute, so the values do not depend on the working directory of the test
        // run.
        Files.writeString(config.toPath(),
                "android_merged_manifest=" + new File(base, "src/main/AndroidManifest.xml").getAbsolutePath() + "\n"
                        + "android_resource_apk=" + apk.getAbsolutePath() + "\n"
                        + "android_custom_package=com.valnerio.loteria\n");
    }

    /**
     * Writes an AndroidX-rewritten copy of the AAR to out and returns out so the caller continues
     * with that copy.
     */
    private static File jetify(File aar, File out) {
        out.getParentFile().mkdirs();
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
        return out;
    }

    private static String paquete(File manifest) throws IOException {
        // Takes the first double-quoted package attribute in the manifest text. For example,
        // package="a.b" yields a.b.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest.toPath()));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    private static void unzip(File zip, File dir, boolean soloClases) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) {
                // Directory entries are skipped. For jars, META-INF entries are skipped too, so
                // only their other entries reach the shared class folder.
                if (e.isDirectory() || (soloClases && e.getName().startsWith("META-INF/"))) {
                    continue;
                }
                File f = new File(dir, e.getName());
                // Because directory entries are skipped, each file creates its own parent folders.
                f.getParentFile().mkdirs();
                try (InputStream in = z.getInputStream(e); FileOutputStream out = new FileOutputStream(f)) {
                    in.transferTo(out);
                }
            }
        }
    }
}
