/*
 * Skips all work when the stamp file is newer than every AAR, the manifest and each path under
 * src/main/res, and the compiled R class exists. Otherwise main walks the AARs in sorted order,
 * copying their jar classes and collecting their res folders and manifest package names. One aapt
 * run then writes the R sources and resources.ap_, javac compiles them, and the Robolectric
 * properties and the stamp are written last. Any failing step throws, so the stamp keeps its old
 * time and the next run repeats the work.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources), with the project folder as its argument. Without an
 * Android SDK it does what the Android Gradle plugin would: unpacks each AAR's classes (main AARs
 * into target/classes, test-only ones into target/test-classes), makes the R classes and
 * resources.ap_ with Debian's aapt over the app's and the libraries' resources, compiles R, and
 * tells Robolectric where the manifest and resources are (test_config.properties).
 */
public class PrepareAndroid {
    /**
     * Passed to aapt as -I so that resources can reference android: attributes and styles; aapt
     * fails, and run throws, if the file is absent.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is required; called with no argument, main throws ArrayIndexOutOfBoundsException
        // before touching any file.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res"), gen = target.resolve("generated-r");
        Path stamp = target.resolve("prepare-android.stamp");
        // Every file in aar/all, the manifest and each file and directory under src/main/res;
        // these are all the paths the timestamp check compares.
        List<Path> inputs = new ArrayList<>(list(target.resolve("aar/all")));
        inputs.add(base.resolve("src/main/AndroidManifest.xml"));
        try (Stream<Path> s = Files.walk(base.resolve("src/main/res"))) { s.forEach(inputs::add); }
        // Checking R.class as well means a cleaned target/classes forces a rebuild even when the
        // stamp survives.
        if (Files.exists(stamp) && Files.exists(classes.resolve("com/garvalio/R.class"))) {
            long made = Files.getLastModifiedTime(stamp).toMillis();
            boolean fresh = true;
            // A single input changed after the stamp makes fresh false; for example, a stamp at
            // 1000 ms and a layout at 1500 ms.
            for (Path p : inputs) fresh &= Files.getLastModifiedTime(p).toMillis() <= made;
            if (fresh) return;
        }
        // An AAR counts as main only if a file of the same name sits in aar/main; one found only
        // in aar/all goes to test-classes.
        Set<String> mainNames = list(target.resolve("aar/main")).stream()
                .map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // The app's res is first in the -S list, and aapt lets the leftmost directory win on
        // duplicate resources, so app values override library ones.
        List<String> resDirs = new ArrayList<>(List.of(base.resolve("src/main/res").toString()));
        // A TreeSet drops duplicate packages and sorts them, so --extra-packages has the same
        // order on every run.
        Set<String> packages = new TreeSet<>();
        for (Path aar : list(target.resolve("aar/all"))) {
            String name = aar.getFileName().toString();
            Path into = mainNames.contains(name) ? classes : testClasses;
            // For example, foo-1.0.aar has its resources extracted under aar-res/foo-1.0/res.
            Path res = resRoot.resolve(name.replace(".aar", ""));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), into);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // XML resources are rewritten through fixXml before writing; other
                        // resources, such as images, are copied byte for byte.
                        if (n.endsWith(".xml")) data = fixXml(new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // A regex rather than an XML parser: the first package="..." in the
                        // manifest text is taken, and a manifest without one adds nothing.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // Only AARs that had res/ entries add an -S directory.
            if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res").toString());
        }
        // The app's own package is dropped from the extra list, because aapt already makes R for
        // the package of the -M manifest.
        packages.remove("com.garvalio");
        Files.createDirectories(gen);
        // -f overwrites old output, -m makes package folders under -J, and --auto-add-overlay
        // accepts resources found only in later -S folders.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        for (String dir : resDirs) { aapt.add("-S"); aapt.add(dir); }
        // Library R classes are generated once for each collected package, joined with colons; for
        // example, packages a and b give "a:b".
        aapt.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        run(aapt);
        List<String> javac = new ArrayList<>(List.of("javac", "-nowarn", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(gen)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        run(javac);
        // Robolectric looks this file up on the test classpath under com/android/tools.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_merged_resources=" + base.resolve("src/main/res")
                + "\nandroid_merged_assets=" + base.resolve("src/main/assets")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.garvalio\n");
        // Written last, so its timestamp marks a run that finished every step.
        Files.writeString(stamp, "");
    }

    /** aapt 10 reads neither the short id form nor the API 31 lStar attribute. */
    static String fixXml(String xml) {
        // For example, <id name="a"/> becomes <item type="id" name="a"/>, an <attr
        // name="android:lStar"/> declaration is deleted, and an android:lStar="..." attribute is
        // stripped from its element.
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "").replaceAll("android:lStar=\"[^\"]*\"", "");
    }

    static List<Path> list(Path dir) throws IOException {
        // Sorting makes the processing order, and so the overwrite order in the output folders,
        // the same on every run.
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    /**
     * jar reads the entry stream of the AAR; Files.copy reads only up to the end of the current
     * entry, so the loop can go on to the next one.
     */
    static void unjar(InputStream in, Path into) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Multi-release copies under META-INF/versions are skipped, so only the base class
            // files reach the folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/versions")) continue;
            Path out = into.resolve(e.getName()).normalize();
            // An entry whose normalized path leaves into, such as ../x.class, is skipped.
            if (!out.startsWith(into)) continue;
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void run(List<String> command) throws Exception {
        Process p = new ProcessBuilder(command).inheritIO().start();
        // inheritIO puts the tool's output in the build log; a nonzero exit throws and ends main
        // before the stamp is written.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + command.get(0));
    }
}
