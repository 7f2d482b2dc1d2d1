// The Android part of the Maven build, run by exec-maven-plugin in generate-sources (JDK only: `java build/AndroidBuild.java`).
// 1. Unpacks the AARs that Maven copied to target/aars (main) and target/aars-all (main + test): their classes.jar and
//    libs/*.jar go to target/classes (test-only AARs to target/test-classes), their res to target/aar/<name>/res.
// 2. Rewrites copies of the AARs' res where Debian's aapt (v1) rejects aapt2 syntax.
// 3. Runs `node build/quran-assets.js` for the generated Quran assets and merges them with src/main/assets.
// 4. Runs aapt: target/resources.ap_ (the resource apk Robolectric loads) and sydarix.com.aya.R.
// 5. Writes each library package's R from its R.txt with aapt's final ids, and compiles all R classes to target/classes.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All paths are relative, so they resolve against the working directory; the steps in main run in
 * order because each one reads the files the previous one wrote.
 */
public class AndroidBuild {
    static final Path TARGET = Paths.get("target");
    /**
     * Passed to aapt with -I so android: attributes and framework ids resolve without being
     * packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    // a library's res comes before its dependencies' res (aapt: the leftmost -S wins)
    static final List<String> FIRST = List.of("material", "colorpickerview", "lottie", "constraintlayout", "appcompat",
            "appcompat-resources", "media3-exoplayer", "recyclerview", "viewpager2", "coordinatorlayout", "drawerlayout",
            "transition", "fragment", "activity", "customview", "core");

    /**
     * args[0], when given, is the path of the android-all jar used by restoreFrameworkAttrs;
     * without it that step does nothing.
     */
    public static void main(String[] args) throws Exception {
        Path aarDir = TARGET.resolve("aar");
        List<Path> mainAars = list(TARGET.resolve("aars"));
        // Only file names are compared, so an AAR counts as main when a file of the same name sits
        // in target/aars.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<String[]> libs = new ArrayList<>(); // {name, package}
        for (Path aar : list(TARGET.resolve("aars-all"))) {
            String file = aar.getFileName().toString();
            // Strips the version and an optional classifier, e.g.
            // "media3-exoplayer-1.1.0-rc01.aar" becomes "media3-exoplayer"; this name is the key
            // into FIRST and the folder under target/aar.
            String name = file.replaceAll("-[0-9][^-]*(-[a-z0-9]+)?\\.aar$", "");
            boolean main = mainNames.contains(file);
            Path out = aarDir.resolve(name);
            unzip(aar, out);
            Path classes = TARGET.resolve(main ? "classes" : "test-classes");
            if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), classes);
            for (Path jar : list(out.resolve("libs"))) unzip(jar, classes);
            // Test-only AARs stop here: their res is not rewritten and they get no R class.
            if (!main) continue;
            if (Files.isDirectory(out.resolve("res"))) fixRes(out.resolve("res"), out.resolve("res-fixed"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
            // A library without a package attribute or without R.txt is left out of libs, so its
            // res-fixed is never passed to aapt and no R is written for it.
            if (m.find() && Files.exists(out.resolve("R.txt"))) libs.add(new String[]{name, m.group(1)});
        }

        Path assets = TARGET.resolve("assets");
        Path generated = TARGET.resolve("generated-assets");
        // Skipped when the script is absent or arabic.json already exists, so the assets are
        // regenerated only after that file is removed.
        if (Files.exists(Paths.get("build/quran-assets.js")) && !Files.exists(generated.resolve("arabic.json")))
            run(List.of("node", "build/quran-assets.js", generated.toString()));
        copyTree(Paths.get("src/main/assets"), assets);
        // Copied second, so a generated file with the same relative path replaces the one from
        // src/main/assets.
        copyTree(generated, assets);

        Path rSrc = TARGET.resolve("generated-sources/r");
        Path symbols = TARGET.resolve("r-symbols");
        Files.createDirectories(rSrc);
        Files.createDirectories(symbols);
        // src/main/res is the first -S, so the app's resources win over every library's; -m with
        // -J writes R.java under package folders, and R.txt goes to the symbols folder.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-I", FRAMEWORK, "-F", TARGET.resolve("resources.ap_").toString(), "-m", "-J", rSrc.toString(),
                "--output-text-symbols", symbols.toString(), "-A", assets.toString(), "-S", "src/main/res"));
        // Libraries in FIRST take their list position; all others share FIRST.size() and, since
        // List.sort is stable, keep the sorted file-name order after them.
        libs.sort(Comparator.comparingInt(l -> FIRST.contains(l[0]) ? FIRST.indexOf(l[0]) : FIRST.size()));
        for (String[] lib : libs) {
            Path res = aarDir.resolve(lib[0]).resolve("res-fixed");
            if (Files.isDirectory(res)) { aapt.add("-S"); aapt.add(res.toString()); }
        }
        run(aapt);

        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            // Keyed by "type name", e.g. "attr colorPrimary"; the limit of 4 keeps an int[] value
            // such as "{ 0x01010034, 0x7f040001 }" whole in field 3.
            ids.put(f[1] + " " + f[2], line);
        }
        // Runs before the library R classes are written so they get the restored arrays and
        // indexes; aapt's own R.java for the app is not changed.
        restoreFrameworkAttrs(ids, libs, aarDir, args.length > 0 ? args[0] : null);
        List<String> sources = new ArrayList<>(List.of(rSrc.resolve("sydarix/com/aya/R.java").toString()));
        for (String[] lib : libs) {
            // Writing it would overwrite aapt's R.java for the app at the same path.
            if (lib[1].equals("sydarix.com.aya")) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(aarDir.resolve(lib[0]).resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                String fin = ids.get(f[1] + " " + f[2]);
                // Symbols aapt did not output are dropped from the library's R.
                if (fin == null) continue;
                String[] g = fin.split(" ", 4);
                // The name comes from the library's R.txt, but the int or int[] type and the value
                // come from aapt's line, so ids match resources.ap_.
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ")
                        .append(g[0].equals("int[]") ? "int[]" : "int").append(' ').append(f[2]).append(" = ").append(g[3]).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + lib[1] + ";\n\npublic final class R {\n");
            types.forEach((type, body) -> java.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
            java.append("}\n");
            Path file = rSrc.resolve(lib[1].replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java);
            sources.add(file.toString());
        }
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", TARGET.resolve("classes").toString(), "--release", "17"));
        javac.addAll(sources);
        // Null streams make javac use System.in, out and err; a non-zero result means at least one
        // R class failed to compile.
        int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0]));
        if (rc != 0) throw new IllegalStateException("javac of the R classes failed");
    }

    // framework-res (API 29) lacks newer android: attrs (android:lStar), so aapt drops them from the styleables that
    // name them; put them back with their ids from the runtime's android.R (the android-all jar), keeping arrays sorted
    static void restoreFrameworkAttrs(Map<String, String> ids, List<String[]> libs, Path aarDir, String androidJar) throws Exception {
        if (androidJar == null) return;
        Map<String, Set<String>> missing = new TreeMap<>();
        for (String[] lib : libs)
            for (String line : Files.readAllLines(aarDir.resolve(lib[0]).resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                // A library entry such as "ColorStateListItem_android_lStar" is missing when aapt
                // kept the array "ColorStateListItem" but not that index; 9 is the length of
                // "_android_", so the attr name is "lStar".
                int at = f[2].indexOf("_android_");
                if (f[1].equals("styleable") && at > 0 && !ids.containsKey("styleable " + f[2]) && ids.containsKey("styleable " + f[2].substring(0, at)))
                    missing.computeIfAbsent(f[2].substring(0, at), k -> new TreeSet<>()).add(f[2].substring(at + 9));
            }
        if (missing.isEmpty()) return;
        // A null parent makes android.R$attr load only from the given jar, so its static int
        // fields are that platform's ids.
        Class<?> attr = new java.net.URLClassLoader(new java.net.URL[]{Paths.get(androidJar).toUri().toURL()}, null).loadClass("android.R$attr");
        for (Map.Entry<String, Set<String>> e : missing.entrySet()) {
            String array = e.getKey();
            String[] values = ids.get("styleable " + array).split(" ", 4)[3].replaceAll("[{} ]", "").split(",");
            TreeMap<Long, String> members = new TreeMap<>();
            // Entries of a longer array that shares the prefix, like "Foo_Bar_x" when both Foo and
            // Foo_Bar exist, are excluded by checking for an int[] key that the entry starts with.
            for (String key : new ArrayList<>(ids.keySet()))
                if (key.startsWith("styleable " + array + "_") && !ids.get(key).startsWith("int[]")
                        && ids.keySet().stream().noneMatch(k -> ids.get(k).startsWith("int[] styleable " + array + "_") && key.startsWith(k + "_"))) {
                    int index = Integer.parseInt(ids.get(key).split(" ", 4)[3].trim());
                    // 10 is the length of "styleable "; members maps each attr id to the entry
                    // name after "Array_".
                    if (index < values.length && !values[index].isEmpty()) members.put(Long.decode(values[index]), key.substring(10 + array.length() + 1));
                }
            for (String name : e.getValue()) {
                // An attr that the jar lacks is skipped and stays absent from the array.
                try { members.put((long) attr.getField(name).getInt(null), "android_" + name); } catch (NoSuchFieldException ignored) { }
            }
            List<String> hex = new ArrayList<>();
            int index = 0;
            // The TreeMap yields ids in ascending order, so each member's index is renumbered; a
            // restored id between two existing ones moves every later index up by one.
            for (Map.Entry<Long, String> m : members.entrySet()) {
                hex.add(String.format("0x%08x", m.getKey()));
                ids.put("styleable " + array + "_" + m.getValue(), "int styleable " + array + "_" + m.getValue() + " " + index++);
            }
            ids.put("styleable " + array, "int[] styleable " + array + " { " + String.join(", ", hex) + " }");
        }
    }

    // aapt v1 rejects some aapt2 syntax; rewrite a copy of the res folder
    static void fixRes(Path res, Path out) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // All macros are collected before any file is rewritten, so a reference resolves whatever
        // file defines it.
        for (Path f : walk(res)) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : walk(res)) {
            String dir = f.getParent().getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)").matcher(dir);
            // Folders qualified above v29, such as values-v31, are dropped because the framework
            // used is API 29; values-v21 is kept.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            Path dest = out.resolve(res.relativize(f).toString());
            Files.createDirectories(dest.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING); continue; }
            String s = Files.readString(f);
            s = macro.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet())
                s = s.replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"").replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Removes format from android: attr declarations, whether it comes after or before the
            // name.
            s = s.replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1").replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
            // A percent dimen becomes a fraction item, e.g. 50% keeps its value under type dimen
            // with format fraction.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            s = s.replaceAll("\\s*android:lStar=\"[^\"]*\"", "").replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
            // In layouts every @id reference becomes @+id, so aapt creates the id there rather
            // than requiring it to be declared elsewhere.
            if (dir.startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
            Files.writeString(dest, s);
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // The message names only the first three arguments, e.g. "aapt package -f", while
        // inheritIO already showed the tool's own output.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, Math.min(3, cmd.size()))));
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        // A missing folder gives an empty list; sorting fixes the processing order, which decides
        // unpack overwrites and the library order after FIRST.
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static List<Path> walk(Path dir) throws IOException {
        // Only regular files are returned, so empty folders are not recreated by callers; a
        // missing folder makes Files.walk throw.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        for (Path f : walk(from)) {
            Path dest = to.resolve(from.relativize(f).toString());
            Files.createDirectories(dest.getParent());
            Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path dest = to.resolve(e.getName()).normalize();
                // && binds before ||, so directories are skipped and so is META-INF except
                // META-INF/services; folders are created from each file's parent instead.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
                Files.createDirectories(dest.getParent());
                // A later archive with the same entry path replaces the earlier file.
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
