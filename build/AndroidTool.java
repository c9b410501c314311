/*
 * Prepares Android library archives and compiles resources for the build; main picks one of two
 * steps by its first argument. The unpack step reads every .aar in a folder and copies the entries
 * of each embedded jar into one class folder, passing class files that name old support-library
 * types through remap. It writes each archive's resources (via writeRes), manifest and R.txt into
 * a folder of their own, plus packages.txt and res-dirs.txt. The link step reads those two lists
 * to build a single aapt package command, so unpack must run first. Link skips aapt when its
 * outputs are newer than its inputs.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by the Maven build (single-file program: java build/AndroidTool.java ...).
 *   unpack AAR_DIR CLASSES_OUT RES_OUT   AAR classes (classes.jar, libs/*.jar) into CLASSES_OUT; each AAR's res,
 *                                        R.txt and manifest into RES_OUT/name, rewritten for Debian's aapt v1 (API 29);
 *                                        old support-library class names in the classes become their AndroidX ones.
 *   link MANIFEST APP_RES RES_OUT GEN_OUT AP_OUT PACKAGES FRAMEWORK_RES CONFIG_OUT
 *                                        aapt package: R.java for the app, its own R packages (PACKAGES, ':' separated)
 *                                        and every library package; resources.ap_; Robolectric's test_config.properties.
 */
public class AndroidTool {
    public static void main(String[] a) throws Exception {
        // unpack takes exactly three paths, while link reads its arguments by position, a[1]
        // through a[8]; any other first word throws with that word as the message.
        if (a[0].equals("unpack")) unpack(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
        else if (a[0].equals("link")) link(a);
        else throw new IllegalArgumentException(a[0]);
    }

    /**
     * packages.txt lists a library package only when its R.txt is non-blank, and res-dirs.txt
     * lists only archives that have res entries.
     */
    static void unpack(Path aars, Path classes, Path resOut) throws IOException {
        Files.createDirectories(classes);
        List<String> packages = new ArrayList<>(), dirs = new ArrayList<>();
        List<Path> list;
        // Archives are handled in sorted name order, so when two jars hold the same entry path,
        // the file from the later archive overwrites the earlier one.
        try (Stream<Path> s = Files.list(aars)) { list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : list) {
            // For example, foo-1.0.aar gets the folder RES_OUT/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = resOut.resolve(name);
            // The TreeMap keeps res entries in path order, so writeRes handles them in a stable
            // order.
            Map<String, byte[]> res = new TreeMap<>();
            String manifest = "", rtxt = "";
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // && binds tighter than ||, so this matches classes.jar or any jar under
                    // libs/; each nested jar is read fully into memory and expanded straight into
                    // the class folder.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) extractJar(z.readAllBytes(), classes);
                    else if (n.startsWith("res/")) res.put(n, z.readAllBytes());
                    else if (n.equals("AndroidManifest.xml")) manifest = new String(z.readAllBytes(), StandardCharsets.UTF_8);
                    else if (n.equals("R.txt")) rtxt = new String(z.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            // The first package attribute anywhere in the manifest text is taken; a missing or
            // empty manifest gives null, and the archive adds no package.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            String pkg = m.find() ? m.group(1) : null;
            // This runs before the res check below, so a package is listed even when its archive
            // has no res entries.
            if (pkg != null && !rtxt.isBlank()) packages.add(pkg);
            // An archive with classes but no resources stops here, so it gets no folder and no
            // res-dirs.txt line.
            if (res.isEmpty()) continue;
            writeRes(res, out);
            Files.writeString(out.resolve("AndroidManifest.xml"), manifest);
            Files.writeString(out.resolve("R.txt"), rtxt);
            dirs.add(out.resolve("res").toString());
        }
        Path compat = resOut.resolve("compat/res/values");
        Files.createDirectories(compat);
        // Declares the android_lStar attribute that writeRes puts in place of android:lStar, so
        // library styles that use the renamed attribute still resolve.
        Files.writeString(compat.resolve("attrs.xml"), "<resources>\n  <attr name=\"android_lStar\" format=\"float\"/>\n</resources>\n");
        // The compat folder goes to the front of the list, ahead of every library folder.
        dirs.add(0, resOut.resolve("compat/res").toString());
        // Both lists are rewritten on every run, which updates res-dirs.txt's modification time
        // and so makes link's freshness check rerun aapt.
        Files.write(resOut.resolve("packages.txt"), packages);
        Files.write(resOut.resolve("res-dirs.txt"), dirs);
    }

    static void extractJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips directories, module-info.class and everything under META-INF except
                // services files, .kotlin_module files and .version files; because && binds
                // tighter than ||, the four META-INF tests form one group.
                if (e.isDirectory() || n.equals("module-info.class") || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")
                        && !n.endsWith(".kotlin_module") && !n.endsWith(".version")) continue;
                Path p = classes.resolve(n);
                Files.createDirectories(p.getParent());
                byte[] b = z.readAllBytes();
                // Decoding as ISO-8859-1 maps each byte to one char, so contains works as a plain
                // byte search. Only class files that hold the android/support/ prefix go through
                // remap.
                Files.write(p, n.endsWith(".class") && new String(b, StandardCharsets.ISO_8859_1).contains("android/support/") ? remap(b) : b);
            }
        }
    }

    /** Old support-library names still used by material-calendarview 1.4.3, and their AndroidX classes. */
    static final String[][] SUPPORT_TO_ANDROIDX = {
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/util/SparseArrayCompat", "androidx/collection/SparseArrayCompat"},
        {"android/support/annotation/", "androidx/annotation/"}};

    /** Copies a class file, rewriting each CONSTANT_Utf8 entry through SUPPORT_TO_ANDROIDX; every other byte is kept. */
    static byte[] remap(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        // The first int is the class-file magic number and the second holds the minor and major
        // version; both are copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Slot 0 of the constant pool is unused and the count is one more than the last index,
        // which is why the loop starts at 1.
        int n = in.readUnsignedShort();
        out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    // readUTF and writeUTF use the same two-byte length plus modified UTF-8 form
                    // as Utf8 entries, so the longer rewritten string gets a correct length; a
                    // result over 65535 encoded bytes would throw.
                    String s = in.readUTF();
                    // Replacements run in table order over the whole string, so descriptors and
                    // signatures are rewritten too, e.g. Landroid/support/v4/view/ViewPager;
                    // becomes Landroidx/viewpager/widget/ViewPager;.
                    for (String[] m : SUPPORT_TO_ANDROIDX) s = s.replace(m[0], m[1]);
                    out.writeUTF(s);
                }
                // Each of these entries is a single two-byte pool index: class, string, method
                // type, module and package.
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                // A method handle is a one-byte reference kind followed by a two-byte index.
                case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
                // Four-byte entries: int and float values, plus the field, method,
                // interface-method, name-and-type, dynamic and invoke-dynamic references, which
                // are index pairs.
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
                // Long and double constants take two pool slots, so the index moves one extra
                // step.
                case 5, 6 -> { out.writeLong(in.readLong()); i++; }
                // An unknown tag stops the copy, because its length cannot be known and the rest
                // of the pool would be misread.
                default -> throw new IOException("constant tag " + tag);
            }
        }
        // The rest is copied byte for byte: fields, methods and attributes refer to pool entries
        // by index, and the number and order of entries are unchanged.
        in.transferTo(out);
        return bo.toByteArray();
    }

    /** Rewrites a library's res for aapt v1 with the API 29 framework (see BUILD.md). */
    static void writeRes(Map<String, byte[]> res, Path out) throws IOException {
        // Macros from every values file are gathered before any file is written, so a layout can
        // use a macro defined in another file.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (var e : res.entrySet()) {
            if (!e.getKey().contains("/values")) continue;
            Matcher m = macro.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (var e : res.entrySet()) {
            // Keys look like res/values-v31/values.xml, so the second segment is the resource
            // folder, e.g. values-v31.
            String n = e.getKey(), dir = n.split("/")[1];
            Matcher v = Pattern.compile("-v(\\d+)$").matcher(dir);
            // Folders qualified for a platform version above 29 are dropped whole: values-v31 is
            // skipped and drawable-v21 is kept. Only a trailing -vN qualifier is tested.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            Path p = out.resolve(n);
            Files.createDirectories(p.getParent());
            if (!n.endsWith(".xml")) { Files.write(p, e.getValue()); continue; }
            String s = new String(e.getValue(), StandardCharsets.UTF_8);
            // Macro definitions are stripped from the output, and their uses are expanded below.
            s = macro.matcher(s).replaceAll("");
            // Up to three rounds let a macro whose value names another macro expand fully. Unknown
            // names stay as written, so a leftover reference ends the loop after three rounds.
            for (int i = 0; i < 3 && s.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                // quoteReplacement keeps any $ or backslash in a macro value literal.
                s = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group(0))));
            }
            if (dir.startsWith("values")) {
                s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\"/>");
                // For example, <id name="a"/> becomes <item type="id" name="a"/>.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Drops the format from declarations of android: attributes, whether it comes
                // after or before the name, so they only refer to the framework attribute.
                s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                // A dimen whose value ends in %, e.g. <dimen name="w">50%</dimen>, becomes a dimen
                // item in fraction format that holds the same 50%.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            } else {
                // In layouts and other non-values XML, id references become id definitions, so an
                // id that is used but never declared is still created.
                s = s.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(p, s);
        }
    }

    /**
     * Runs aapt once over the app and all unpacked library resources, then records the PACKAGES
     * value it built for and writes Robolectric's test config.
     */
    static void link(String[] a) throws Exception {
        Path manifest = Path.of(a[1]), appRes = Path.of(a[2]), resOut = Path.of(a[3]), gen = Path.of(a[4]), ap = Path.of(a[5]);
        Path config = Path.of(a[8]);
        List<String> dirs = Files.readAllLines(resOut.resolve("res-dirs.txt"));
        // newest returns Long.MAX_VALUE for a missing input, which makes the check below fail and
        // forces a rebuild.
        long newest = Math.max(newest(manifest), Math.max(newest(appRes), newest(resOut.resolve("res-dirs.txt"))));
        // The stamp next to resources.ap_ holds the PACKAGES argument of the last successful run,
        // so changing the app's R packages also forces a rebuild.
        Path stamp = ap.resolveSibling("aapt-packages.txt");
        // The archive must be strictly newer than the manifest, every file in the app res tree and
        // res-dirs.txt; the library res folders themselves are not walked.
        if (Files.exists(ap) && Files.exists(config) && Files.getLastModifiedTime(ap).toMillis() > newest
                && Files.exists(stamp) && Files.readString(stamp).equals(a[6])) {
            System.out.println("resources up to date");
            return;
        }
        // Library packages come first, in file order, and the app's own follow; LinkedHashSet
        // drops a repeated package but keeps that order.
        Set<String> pkgs = new LinkedHashSet<>(Files.readAllLines(resOut.resolve("packages.txt")));
        pkgs.addAll(Arrays.asList(a[6].split(":")));
        // -m creates package folders for the generated R.java files under GEN_OUT, and -f
        // overwrites existing outputs; the app's res folder is the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", a[7], "-J", gen.toString(), "-F", ap.toString(), "-S", appRes.toString()));
        for (String d : dirs) { cmd.add("-S"); cmd.add(d); }
        cmd.add("--extra-packages");
        // aapt generates an R class for each listed package as well as for the manifest's own
        // package.
        cmd.add(String.join(":", pkgs));
        Files.createDirectories(gen);
        Files.createDirectories(ap.getParent());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failure throws before the stamp and config are written, so the next run does not count
        // as up to date.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Files.writeString(stamp, a[6]);
        Files.createDirectories(config.getParent());
        // Absolute paths let the properties be read from any working directory.
        Files.writeString(config, "android_resource_apk=" + ap.toAbsolutePath() + "\nandroid_merged_manifest="
                + manifest.toAbsolutePath() + "\nandroid_custom_package=com.mibetro.enterprise\n");
    }

    /**
     * Returns the latest modification time, in milliseconds, of p and everything beneath it.
     */
    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return Long.MAX_VALUE;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }
}
