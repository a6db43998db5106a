// Build step run by Maven at generate-sources (java build/AarResources.java <project dir>).
// Maven puts no AAR on the class path: this unpacks each AAR listed in
// target/aar-dependencies.txt, adds its classes to target/classes (test-scope ones to
// target/test-classes), runs Debian's aapt once over the app's and the libraries' resources to
// make R, and writes the config Robolectric reads to find the resources.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarResources {
    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]).toAbsolutePath();
        Path target = project.resolve("target");
        Path aarDir = target.resolve("aar");
        Path rDir = target.resolve("generated-sources/r");
        // Both output trees are wiped first, so a library dropped from the dependency list leaves
        // no stale files or R classes behind.
        deleteTree(aarDir);
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // The app's manifest and res come first, and each library's res and assets are appended in
        // the loop. --auto-add-overlay lets those library directories add resources the app does
        // not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", project.resolve("src/main/res").toString()));
        if (Files.isDirectory(project.resolve("src/main/assets"))) {
            cmd.addAll(List.of("-A", project.resolve("src/main/assets").toString()));
        }
        List<String> packages = new ArrayList<>();
        // Matches lines such as "g:lib:aar:1.0:test:/repo/lib-1.0.aar". Groups 1 and 2 give the
        // directory name g.lib, group 4 is the scope and group 5 the absolute AAR path. Any other
        // line is skipped.
        Pattern line = Pattern.compile("^\\s*(\\S+):(\\S+):aar:(\\S+):(\\S+):(/.+?\\.aar)(\\s.*)?$");
        for (String l : Files.readAllLines(target.resolve("aar-dependencies.txt"))) {
            Matcher m = line.matcher(l);
            if (!m.matches()) continue;
            String name = m.group(1) + "." + m.group(2);
            Path out = aarDir.resolve(name);
            unzip(Paths.get(m.group(5)), out);
            // Scope test goes to test-classes; every other scope goes to classes.
            Path classes = target.resolve(m.group(4).equals("test") ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>();
            // classes.jar and any jars under libs/ are unpacked into the same directory, and a
            // later file replaces an earlier one of the same name.
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs"))) {
                try (var s = Files.list(out.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classes);
            if (Files.isDirectory(out.resolve("res"))) {
                cmd.addAll(List.of("-S", out.resolve("res").toString()));
                // The package is read from the library's manifest only when the library has
                // resources, and each package is kept once.
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (pm.find() && !packages.contains(pm.group(1))) packages.add(pm.group(1));
            }
            if (Files.isDirectory(out.resolve("assets"))) cmd.addAll(List.of("-A", out.resolve("assets").toString()));
        }
        // --extra-packages makes aapt also write an R class in each library package; the list is
        // joined with colons.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Path apk = target.resolve("resources.ap_");
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit throws before the config is written, so no config points at a missing
        // resources.ap_.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // android_custom_package names the package of the app's R class for Robolectric.
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=com.cyrerex.keyboard\n");
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // These entries would clash between the many jars unpacked into one classes
                // directory, so they are dropped.
                if (n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
                Path f = dest.resolve(n).normalize();
                // An entry whose normalized path lands outside dest, such as one starting with
                // ../, is skipped.
                if (!f.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(f);
                } else {
                    Files.createDirectories(f.getParent());
                    // Files.copy reads only the current entry from the stream, and
                    // REPLACE_EXISTING lets a later archive overwrite an earlier file.
                    Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse order visits children before their parents, because a directory can only be
            // deleted once it is empty; failed deletes are ignored.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
